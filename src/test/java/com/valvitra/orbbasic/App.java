package com.valvitra.orbbasic;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Test helper: starts LaunchActivity with the named stand-in robots paired (Bluetooth is on when
 * any are), taps like a user, and reads what the robots were sent.
 */
class App
{
	final ActivityController<LaunchActivity> controller;
	final LaunchActivity activity;

	@SuppressWarnings("deprecation")
	App(String... robotNames)
	{
		Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
		for (String name : robotNames)
		{
			BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:" + (10 + devices.size()));
			shadowOf(device).setName(name);
			devices.add(device);
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(robotNames.length > 0);
		shadowOf(adapter).setBondedDevices(devices);
		// The versions file is read at once, and its answer comes on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(LaunchActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Taps a kind in the robot picker; the robot connects on the next idle. */
	void pick(boolean ollie)
	{
		ShadowDialog.getLatestDialog().findViewById(ollie ? R.id.ollie_button : R.id.sphero_button).performClick();
	}

	<T extends View> T find(int id)
	{
		return activity.findViewById(id);
	}

	void click(int id)
	{
		find(id).performClick();
		idle();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The commands the robots got, each as "name Command did=.. cid=.. data=..". */
	static List<String> sent()
	{
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Robot"))
		{
			sent.add(item.msg);
		}
		return sent;
	}

	/** The command names alone, in the order sent. */
	static List<String> commands()
	{
		List<String> commands = new ArrayList<String>();
		for (String line : sent())
		{
			commands.add(line.split(" ")[1]);
		}
		return commands;
	}

	/** The texts that the programs list shows. */
	List<String> listed()
	{
		ListView list = find(R.id.programs_list_view);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View item = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) item.findViewById(R.id.item_text)).getText().toString());
		}
		return texts;
	}

	/** A program file in the app's storage. */
	File file(String name)
	{
		return new File(activity.getDir("orbBasicPrograms", 0), name);
	}

	void close()
	{
		if (!activity.isDestroyed())
		{
			controller.pause().stop().destroy();
		}
	}
}
