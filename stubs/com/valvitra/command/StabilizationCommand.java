// Stand-in for the robot's SDK: turns the robot's stabilization on or off.
package com.valvitra.command;

import com.valvitra.common.internal.DeviceCommand;

public class StabilizationCommand extends DeviceCommand {
    public StabilizationCommand(boolean on) {
        super(0x02, 0x02, (byte) (on ? 1 : 0));
    }
}
