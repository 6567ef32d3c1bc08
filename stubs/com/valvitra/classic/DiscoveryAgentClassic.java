// Stand-in for the robot's SDK: finds classic robots (paired devices named "Sphero...").
package com.valvitra.classic;

import com.valvitra.common.DiscoveryAgent;
import com.valvitra.common.Robot;

public class DiscoveryAgentClassic extends DiscoveryAgent {
    private static final DiscoveryAgentClassic sInstance = new DiscoveryAgentClassic();

    private DiscoveryAgentClassic() {
        super("Sphero");
    }

    public static DiscoveryAgentClassic getInstance() {
        return sInstance;
    }

    @Override
    protected Robot createRobot(String name) {
        return new RobotClassic(name);
    }
}
