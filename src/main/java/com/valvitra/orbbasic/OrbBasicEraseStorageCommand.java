package com.valvitra.orbbasic;

import com.valvitra.common.internal.DeviceCommand;

/**
 * Erases the robot's orbBasic program area: RAM (0) or persistent storage (1).
 */
public class OrbBasicEraseStorageCommand extends DeviceCommand
{
	public OrbBasicEraseStorageCommand(boolean persistent)
	{
		super(0x02, 0x60, (byte) (persistent ? 1 : 0));
	}
}
