// Stand-in for the robot's SDK: a "major.minor" firmware version.
package com.valvitra.common;

public class RobotMajorMinorVersion {
    private final int mMajor;
    private final int mMinor;

    public RobotMajorMinorVersion(String version) {
        String[] parts = version.split("\\.");
        mMajor = Integer.parseInt(parts[0]);
        mMinor = Integer.parseInt(parts[1]);
    }

    public boolean isGreaterThan(RobotMajorMinorVersion other) {
        return mMajor > other.mMajor || (mMajor == other.mMajor && mMinor > other.mMinor);
    }

    public String versionString() {
        return mMajor + "." + mMinor;
    }
}
