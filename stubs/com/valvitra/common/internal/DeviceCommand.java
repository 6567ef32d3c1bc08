// Stand-in for the robot's SDK: a command packet (device id, command id, data) that Robot.sendCommand takes.
package com.valvitra.common.internal;

public class DeviceCommand {
    private final int mDeviceId;
    private final int mCommandId;
    private final byte[] mData;

    public DeviceCommand(int deviceId, int commandId, byte... data) {
        mDeviceId = deviceId;
        mCommandId = commandId;
        mData = data;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public int getCommandId() {
        return mCommandId;
    }

    public byte[] getData() {
        return mData;
    }
}
