// Stand-in for the robot's SDK: a dialog with one button for each kind of robot.
package com.valvitra.robot_picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvitra.orbbasic.R;

public class RobotPickerDialog extends Dialog {
    public interface RobotPickerListener {
        void onRobotPickerPickedRobot(boolean robotIsOllie);
    }

    private RobotPickerListener mListener;

    public RobotPickerDialog(Context context) {
        super(context);
        setTitle(R.string.robot_picker_dialog_prompt);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(createButton(context, R.id.sphero_button, R.string.sphero, false));
        layout.addView(createButton(context, R.id.ollie_button, R.string.ollie, true));
        setContentView(layout);
    }

    private Button createButton(Context context, int id, int text, final boolean isOllie) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRobotPickerPickedRobot(isOllie);
                }
            }
        });
        return button;
    }

    public void setPickerListener(RobotPickerListener listener) {
        mListener = listener;
    }
}
