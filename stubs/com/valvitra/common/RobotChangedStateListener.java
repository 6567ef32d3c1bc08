// Stand-in for the robot's SDK: told when a robot connects or disconnects.
package com.valvitra.common;

public interface RobotChangedStateListener {
    enum RobotChangedStateNotificationType {
        Connecting, Connected, Disconnected, FailedConnect
    }

    void changedState(Robot robot, RobotChangedStateNotificationType type);
}
