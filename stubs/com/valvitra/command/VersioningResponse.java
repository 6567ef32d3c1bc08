// Stand-in for the robot's SDK: the robot's reply to a VersioningCommand.
package com.valvitra.command;

import com.valvitra.common.internal.DeviceResponse;
import com.valvitra.common.internal.RobotVersion;

public class VersioningResponse extends DeviceResponse {
    private final RobotVersion mVersion;

    public VersioningResponse(RobotVersion version) {
        mVersion = version;
    }

    public RobotVersion getVersion() {
        return mVersion;
    }
}
