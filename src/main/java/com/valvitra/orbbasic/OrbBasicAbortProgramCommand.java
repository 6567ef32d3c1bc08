package com.valvitra.orbbasic;

import com.valvitra.common.internal.DeviceCommand;

/**
 * Stops the program running on the robot.
 */
public class OrbBasicAbortProgramCommand extends DeviceCommand
{
	public OrbBasicAbortProgramCommand()
	{
		super(0x02, 0x63);
	}
}
