// Stand-in for the robot's SDK: puts the robot to sleep.
package com.valvitra.command;

import com.valvitra.common.internal.DeviceCommand;

public class SleepCommand extends DeviceCommand {
    public SleepCommand() {
        super(0x00, 0x22);
    }
}
