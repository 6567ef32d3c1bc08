// Stand-in for the robot's SDK: an LE robot with fixed firmware.
package com.valvitra.le;

import com.valvitra.common.Robot;
import com.valvitra.common.internal.RobotVersion;

public class RobotLE extends Robot {
    public RobotLE(String name) {
        super(name, DiscoveryAgentLE.getInstance(), new RobotVersion(3, "4.25", "2.1"));
    }
}
