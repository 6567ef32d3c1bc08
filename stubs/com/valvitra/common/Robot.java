// Stand-in for the robot's SDK: a robot that logs each command it gets under the tag "Robot"
// (name, command, device id, command id and data bytes in hex) and answers versioning and sleep.
package com.valvitra.common;

import android.util.Log;

import com.valvitra.async.SleepDidOccurMessage;
import com.valvitra.command.SleepCommand;
import com.valvitra.command.VersioningCommand;
import com.valvitra.command.VersioningResponse;
import com.valvitra.common.internal.DeviceCommand;
import com.valvitra.common.internal.RobotVersion;

import java.util.ArrayList;
import java.util.List;

public abstract class Robot {
    public static final String TAG = "Robot";

    private final String mName;
    private final DiscoveryAgent mAgent;
    private final RobotVersion mVersion;
    private final List<ResponseListener> mResponseListeners = new ArrayList<ResponseListener>();
    boolean mConnected;

    protected Robot(String name, DiscoveryAgent agent, RobotVersion version) {
        mName = name;
        mAgent = agent;
        mVersion = version;
    }

    public String getName() {
        return mName;
    }

    public void addResponseListener(ResponseListener listener) {
        mResponseListeners.add(listener);
    }

    public void removeResponseListener(ResponseListener listener) {
        mResponseListeners.remove(listener);
    }

    public void sendCommand(DeviceCommand command) {
        // A disconnected robot gets nothing.
        if (!mConnected) {
            return;
        }
        StringBuilder data = new StringBuilder();
        for (byte b : command.getData()) {
            data.append(String.format(" %02x", b));
        }
        Log.i(TAG, String.format("%s %s did=%02x cid=%02x data=%s", mName, command.getClass().getSimpleName(),
                command.getDeviceId(), command.getCommandId(), data.toString().trim()));

        // Listeners may remove themselves while handling, so a copy is walked.
        for (ResponseListener listener : new ArrayList<ResponseListener>(mResponseListeners)) {
            if (command instanceof VersioningCommand) {
                listener.handleResponse(new VersioningResponse(mVersion), this);
            } else if (command instanceof SleepCommand) {
                listener.handleAsyncMessage(new SleepDidOccurMessage(), this);
            }
        }
        if (command instanceof SleepCommand) {
            disconnect();
        }
    }

    public void disconnect() {
        if (mConnected) {
            mConnected = false;
            mAgent.notifyState(this, RobotChangedStateListener.RobotChangedStateNotificationType.Disconnected);
        }
    }
}
