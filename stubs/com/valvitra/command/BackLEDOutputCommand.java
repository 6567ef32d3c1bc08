// Stand-in for the robot's SDK: sets the back LED's brightness (0 to 1).
package com.valvitra.command;

import com.valvitra.common.internal.DeviceCommand;

public class BackLEDOutputCommand extends DeviceCommand {
    public BackLEDOutputCommand(float brightness) {
        super(0x02, 0x21, (byte) Math.round(brightness * 255));
    }
}
