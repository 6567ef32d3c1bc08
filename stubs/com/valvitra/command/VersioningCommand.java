// Stand-in for the robot's SDK: asks the robot for its firmware versions.
package com.valvitra.command;

import com.valvitra.common.internal.DeviceCommand;

public class VersioningCommand extends DeviceCommand {
    public VersioningCommand() {
        super(0x00, 0x02);
    }
}
