// Stand-in for the robot's SDK: discovery could not start.
package com.valvitra.common;

@SuppressWarnings("serial")
public class DiscoveryException extends Exception {
    private final int mCode;

    public DiscoveryException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
