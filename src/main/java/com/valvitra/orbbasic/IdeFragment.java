package com.valvitra.orbbasic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitra.calibration.CalibrationView;
import com.valvitra.common.Robot;

import java.io.IOException;
import java.util.Arrays;

/**
 * Shows one program for editing, saves it when left, and runs or stops it on the connected robot.
 */
public class IdeFragment extends Fragment
{
	private final AndroidSaver mSaver;
	private String mProgramFileName;
	private EditText mEditText;
	private TextView mOutputTextView;
	private ScrollView mOutputScrollView;

	/** Null while the IDE has no view */
	private CalibrationView mCalibrationView;

	public IdeFragment(AndroidSaver saver)
	{
		mSaver = saver;
	}

	/**
	 * The name is kept until the view is created, since the transaction that adds this fragment
	 * runs after this call.
	 */
	public void setProgramFileName(String fileName)
	{
		mProgramFileName = fileName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ide_fragment, container, false);
		((TextView) view.findViewById(R.id.program_name_text)).setText(mProgramFileName);
		mEditText = (EditText) view.findViewById(R.id.ide_edit_text_view);
		mOutputTextView = (TextView) view.findViewById(R.id.output_text_view);
		mOutputScrollView = (ScrollView) view.findViewById(R.id.output_scroll_view);
		mCalibrationView = (CalibrationView) view.findViewById(R.id.calibration_view);
		try
		{
			mEditText.setText(mSaver.load(mProgramFileName));
		}
		catch (IOException e)
		{
			Log.e(LaunchActivity.TAG, "Failed to load " + mProgramFileName, e);
		}

		view.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				runProgram();
			}
		});
		view.findViewById(R.id.stop_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopProgram();
			}
		});
		return view;
	}

	@Override
	public void onPause()
	{
		saveProgram();
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		mCalibrationView = null;
		super.onDestroyView();
	}

	private void saveProgram()
	{
		try
		{
			mSaver.save(mEditText.getText().toString(), mProgramFileName);
		}
		catch (IOException e)
		{
			Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
		}
	}

	private void runProgram()
	{
		saveProgram();
		Robot robot = getConnectedRobot();
		if (robot == null)
		{
			return;
		}

		showOutput(R.string.loading_program);
		// The program goes to RAM in fragments the robot accepts, then runs from its first line.
		robot.sendCommand(new OrbBasicEraseStorageCommand(false));
		byte[] program = mEditText.getText().toString().getBytes();
		for (int start = 0; start < program.length; start += OrbBasicAppendFragmentCommand.MAX_FRAGMENT_LENGTH)
		{
			int end = Math.min(program.length, start + OrbBasicAppendFragmentCommand.MAX_FRAGMENT_LENGTH);
			robot.sendCommand(new OrbBasicAppendFragmentCommand(false, Arrays.copyOfRange(program, start, end)));
		}
		robot.sendCommand(new OrbBasicExecuteProgramCommand(false, 0));
		showOutput(R.string.running_program);
	}

	private void stopProgram()
	{
		Robot robot = getConnectedRobot();
		if (robot == null)
		{
			return;
		}
		robot.sendCommand(new OrbBasicAbortProgramCommand());
		showOutput(R.string.program_stopped);
	}

	/**
	 * The connected robot, or null after saying that none is connected.
	 */
	private Robot getConnectedRobot()
	{
		Robot robot = ((LaunchActivity) getActivity()).getRobot();
		if (robot == null)
		{
			showOutput(R.string.no_sphero_connected);
		}
		return robot;
	}

	private void showOutput(int stringId)
	{
		mOutputTextView.append(getString(stringId) + "\n");
		mOutputScrollView.post(new Runnable()
		{
			@Override
			public void run()
			{
				mOutputScrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Gets every touch of the activity; a two-finger twist on the IDE turns the connected robot.
	 */
	public void interpretMotionEvent(MotionEvent event)
	{
		if (mCalibrationView != null)
		{
			mCalibrationView.setRobot(((LaunchActivity) getActivity()).getRobot());
			mCalibrationView.interpretMotionEvent(event);
		}
	}
}
