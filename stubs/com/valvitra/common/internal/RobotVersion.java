// Stand-in for the robot's SDK: the firmware versions a robot reports.
package com.valvitra.common.internal;

import com.valvitra.common.RobotMajorMinorVersion;

public class RobotVersion {
    private final int mModelNumber;
    private final String mMainApplicationVersion;
    private final String mOrbBasicVersion;

    public RobotVersion(int modelNumber, String mainApplicationVersion, String orbBasicVersion) {
        mModelNumber = modelNumber;
        mMainApplicationVersion = mainApplicationVersion;
        mOrbBasicVersion = orbBasicVersion;
    }

    public int getModelNumber() {
        return mModelNumber;
    }

    public String getMainApplicationVersion() {
        return mMainApplicationVersion;
    }

    public RobotMajorMinorVersion getMainAppMajorMinorVersion() {
        return new RobotMajorMinorVersion(mMainApplicationVersion);
    }

    public String getOrbBasicVersion() {
        return mOrbBasicVersion;
    }
}
