package com.valvitra.orbbasic;

import com.valvitra.common.internal.DeviceCommand;

/**
 * Appends up to MAX_FRAGMENT_LENGTH bytes of program to the robot's RAM (0) or persistent (1) area.
 */
public class OrbBasicAppendFragmentCommand extends DeviceCommand
{
	public static final int MAX_FRAGMENT_LENGTH = 253;

	public OrbBasicAppendFragmentCommand(boolean persistent, byte[] fragment)
	{
		super(0x02, 0x61, withArea(persistent, fragment));
	}

	private static byte[] withArea(boolean persistent, byte[] fragment)
	{
		byte[] data = new byte[fragment.length + 1];
		data[0] = (byte) (persistent ? 1 : 0);
		System.arraycopy(fragment, 0, data, 1, fragment.length);
		return data;
	}
}
