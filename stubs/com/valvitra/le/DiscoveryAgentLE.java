// Stand-in for the robot's SDK: finds LE robots (paired devices named "Ollie...") and connects the
// first one found.
package com.valvitra.le;

import com.valvitra.common.DiscoveryAgent;
import com.valvitra.common.Robot;

import java.util.List;

public class DiscoveryAgentLE extends DiscoveryAgent {
    private static final DiscoveryAgentLE sInstance = new DiscoveryAgentLE();

    private DiscoveryAgentLE() {
        super("Ollie");
    }

    public static DiscoveryAgentLE getInstance() {
        return sInstance;
    }

    @Override
    protected Robot createRobot(String name) {
        return new RobotLE(name);
    }

    @Override
    protected void robotsFound(List<Robot> robots) {
        super.robotsFound(robots);
        if (!robots.isEmpty()) {
            connect(robots.get(0));
        }
    }
}
