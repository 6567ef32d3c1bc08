package com.valvitra.orbbasic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a new program's name; a refused name keeps the dialog open with its message.
 */
public class CreateProgramDialogFragment extends DialogFragment
{
	public interface OnNameChosenListener
	{
		void onNameChosen(String filename);
	}

	private final AndroidSaver mSaver;
	private OnNameChosenListener mOnNameChosenListener;
	private EditText mEditText;

	public CreateProgramDialogFragment(AndroidSaver saver)
	{
		mSaver = saver;
	}

	public void setOnNameChosenListener(OnNameChosenListener onNameChosenListener)
	{
		mOnNameChosenListener = onNameChosenListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.create_program_dialog, null);
		mEditText = (EditText) view.findViewById(R.id.editText);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.new_program)
				.setView(view)
				.setPositiveButton(R.string.create, null)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Set once the dialog shows, so that a refused name does not close it.
		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseName(mEditText.getText().toString());
			}
		});
	}

	private void chooseName(String name)
	{
		// The list cuts a file name at its first '.', so every program gets the extension.
		String filename = name + "." + OrbBasicSaver.FILE_EXTENSION;
		if (name.length() == 0 || name.contains("/"))
		{
			mEditText.setError(getString(R.string.not_valid_name));
		}
		else if (mSaver.loadFileNames().contains(filename))
		{
			mEditText.setError(getString(R.string.name_already_exists));
		}
		else if (mOnNameChosenListener != null)
		{
			mOnNameChosenListener.onNameChosen(filename);
		}
	}
}
