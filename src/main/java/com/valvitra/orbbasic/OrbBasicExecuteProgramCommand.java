package com.valvitra.orbbasic;

import com.valvitra.common.internal.DeviceCommand;

/**
 * Runs the program in the robot's RAM (0) or persistent (1) area from the given line on.
 */
public class OrbBasicExecuteProgramCommand extends DeviceCommand
{
	public OrbBasicExecuteProgramCommand(boolean persistent, int startLine)
	{
		super(0x02, 0x62, (byte) (persistent ? 1 : 0), (byte) (startLine >> 8), (byte) startLine);
	}
}
