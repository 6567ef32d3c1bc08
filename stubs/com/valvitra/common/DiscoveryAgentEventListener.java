// Stand-in for the robot's SDK: told of the robots a discovery found.
package com.valvitra.common;

import java.util.List;

public interface DiscoveryAgentEventListener {
    void handleRobotsAvailable(List<Robot> robots);
}
