// Stand-in for the robot's SDK: rolls the robot at a heading (degrees) and speed (0 to 1).
package com.valvitra.command;

import com.valvitra.common.internal.DeviceCommand;

public class RollCommand extends DeviceCommand {
    public enum State {
        Stop
    }

    private static float sCurrentHeading;

    public RollCommand(float heading, float speed, State state) {
        super(0x02, 0x30, (byte) Math.round(speed * 255), (byte) ((int) heading >> 8), (byte) heading,
                (byte) state.ordinal());
        sCurrentHeading = heading;
    }

    public static float getCurrentHeading() {
        return sCurrentHeading;
    }
}
