// Stand-in for the robot's SDK: finds the paired Bluetooth devices whose names start with the
// agent's prefix, reports them as robots a moment later, and connects robots.
package com.valvitra.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoveryAgent {
    private final String mNamePrefix;
    private final List<RobotChangedStateListener> mStateListeners = new ArrayList<RobotChangedStateListener>();
    private final List<DiscoveryAgentEventListener> mDiscoveryListeners = new ArrayList<DiscoveryAgentEventListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingReport;

    protected DiscoveryAgent(String namePrefix) {
        mNamePrefix = namePrefix;
    }

    protected abstract Robot createRobot(String name);

    public void addRobotStateListener(RobotChangedStateListener listener) {
        mStateListeners.add(listener);
    }

    public void removeRobotStateListener(RobotChangedStateListener listener) {
        mStateListeners.remove(listener);
    }

    public void addDiscoveryListener(DiscoveryAgentEventListener listener) {
        mDiscoveryListeners.add(listener);
    }

    public void removeDiscoveryListener(DiscoveryAgentEventListener listener) {
        mDiscoveryListeners.remove(listener);
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public void startDiscovery(Context context) throws DiscoveryException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new DiscoveryException(1, "This device has no Bluetooth");
        }
        if (!adapter.isEnabled()) {
            throw new DiscoveryException(2, "Bluetooth is off");
        }
        final List<Robot> robots = new ArrayList<Robot>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getName() != null && device.getName().startsWith(mNamePrefix)) {
                robots.add(createRobot(device.getName()));
            }
        }
        stopDiscovery();
        mPendingReport = new Runnable() {
            @Override
            public void run() {
                mPendingReport = null;
                robotsFound(robots);
            }
        };
        mHandler.post(mPendingReport);
    }

    protected void robotsFound(List<Robot> robots) {
        for (DiscoveryAgentEventListener listener : new ArrayList<DiscoveryAgentEventListener>(mDiscoveryListeners)) {
            listener.handleRobotsAvailable(robots);
        }
    }

    public void stopDiscovery() {
        if (mPendingReport != null) {
            mHandler.removeCallbacks(mPendingReport);
            mPendingReport = null;
        }
    }

    public void connect(final Robot robot) {
        notifyState(robot, RobotChangedStateListener.RobotChangedStateNotificationType.Connecting);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                robot.mConnected = true;
                notifyState(robot, RobotChangedStateListener.RobotChangedStateNotificationType.Connected);
            }
        });
    }

    void notifyState(Robot robot, RobotChangedStateListener.RobotChangedStateNotificationType type) {
        for (RobotChangedStateListener listener : new ArrayList<RobotChangedStateListener>(mStateListeners)) {
            listener.changedState(robot, type);
        }
    }
}
