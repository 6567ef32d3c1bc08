// Stand-in for the robot's SDK: a classic robot with fixed firmware.
package com.valvitra.classic;

import com.valvitra.common.Robot;
import com.valvitra.common.internal.RobotVersion;

public class RobotClassic extends Robot {
    public RobotClassic(String name) {
        super(name, DiscoveryAgentClassic.getInstance(), new RobotVersion(2, "3.47", "2.0"));
    }
}
