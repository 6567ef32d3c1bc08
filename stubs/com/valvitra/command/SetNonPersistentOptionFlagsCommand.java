// Stand-in for the robot's SDK: sets the robot's non-persistent option flags.
package com.valvitra.command;

import com.valvitra.common.internal.DeviceCommand;

public class SetNonPersistentOptionFlagsCommand extends DeviceCommand {
    public SetNonPersistentOptionFlagsCommand(NonPersistentOptionFlags flags) {
        super(0x02, 0x37, (byte) 0, (byte) 0, (byte) 0, (byte) flags.mValue);
    }
}
