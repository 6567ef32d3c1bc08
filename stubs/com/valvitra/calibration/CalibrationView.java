// Stand-in for the robot's SDK: the calibration widget. While two fingers twist, the back LED is
// on and the robot turns to the heading it had plus the twist angle. It draws nothing.
package com.valvitra.calibration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvitra.command.BackLEDOutputCommand;
import com.valvitra.command.RollCommand;
import com.valvitra.common.Robot;

public class CalibrationView extends View {
    private Robot mRobot;
    private boolean mCalibrating;
    private double mStartAngle;
    private float mStartHeading;

    public CalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRobot(Robot robot) {
        mRobot = robot;
    }

    public void interpretMotionEvent(MotionEvent event) {
        if (mRobot == null) {
            mCalibrating = false;
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mCalibrating = true;
                    mStartAngle = angle(event);
                    mStartHeading = RollCommand.getCurrentHeading();
                    mRobot.sendCommand(new BackLEDOutputCommand(1.f));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCalibrating && event.getPointerCount() >= 2) {
                    int heading = (int) Math.round(mStartHeading + angle(event) - mStartAngle);
                    mRobot.sendCommand(new RollCommand(((heading % 360) + 360) % 360, 0.f, RollCommand.State.Stop));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCalibrating) {
                    mCalibrating = false;
                    mRobot.sendCommand(new BackLEDOutputCommand(0.f));
                }
                break;
        }
    }

    private static double angle(MotionEvent event) {
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
