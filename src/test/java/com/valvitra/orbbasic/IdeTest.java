/*
 * Tests the program editor through App. Each test opens the first listed program by tapping it,
 * then checks the text loaded and saved, the output shown, and the commands the connected robot
 * got in order. The close method tears the activity down after each test.
 */
package com.valvitra.orbbasic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitra.command.RollCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IdeTest
{
	private App mApp;

	@After
	public void close()
	{
		mApp.close();
	}

	@Test
	public void aProgramOpensWithItsTextAndEditsAreSavedOnLeaving() throws Exception
	{
		mApp = open(new App());
		assertEquals("20cmGeofence.txt", mApp.<TextView>find(R.id.program_name_text).getText().toString());
		assertEquals(read(mApp.file("20cmGeofence.txt")), editor().getText().toString());
		editor().setText("10 print 1\n");
		// Leaving the IDE pauses its fragment, and its onPause writes the editor's text to the
		// file; the idle runs that step.
		mApp.activity.onBackPressed();
		App.idle();
		assertEquals("10 print 1\n", read(mApp.file("20cmGeofence.txt")));
	}

	@Test
	public void runWithNoRobotSaysSo()
	{
		mApp = open(new App());
		mApp.click(R.id.play_button);
		assertEquals("No robot is connected\n", mApp.<TextView>find(R.id.output_text_view).getText().toString());
	}

	@Test
	public void runSendsTheProgramInFragmentsAndStopAbortsIt()
	{
		mApp = open(RobotTest.connected("Sphero-RBY", false));
		// Twenty-four copies of an 11-byte line make 264 bytes, so the program needs two
		// fragments: 253 bytes, then 11.
		editor().setText("10 print 1\n".repeat(24));
		mApp.click(R.id.play_button);
		mApp.click(R.id.stop_button);
		// VersioningCommand comes first because it is sent while the robot connects, before any
		// tap.
		assertEquals(Arrays.asList("VersioningCommand", "OrbBasicEraseStorageCommand", "OrbBasicAppendFragmentCommand",
				"OrbBasicAppendFragmentCommand", "OrbBasicExecuteProgramCommand", "OrbBasicAbortProgramCommand"), App.commands());
		assertEquals("Sphero-RBY OrbBasicEraseStorageCommand did=02 cid=60 data=00", App.sent().get(1));
		// Area 0, then the program's bytes: 253 in the first fragment, the rest in the second.
		String first = App.sent().get(2).split("data=00")[1];
		// Each byte prints as a space and two hex digits, so 253 bytes take 759 characters.
		assertEquals(253 * 3, first.length());
		assertEquals(" 31 30 20 70 72 69 6e 74 20 31 0a".repeat(24), first + App.sent().get(3).split("data=00")[1]);
		assertEquals("Sphero-RBY OrbBasicExecuteProgramCommand did=02 cid=62 data=00 00 00", App.sent().get(4));
		assertEquals("Sphero-RBY OrbBasicAbortProgramCommand did=02 cid=63 data=", App.sent().get(5));
		assertEquals("Loading program…\nRunning program\nProgram stopped\n",
				mApp.<TextView>find(R.id.output_text_view).getText().toString());
	}

	@Test
	public void aTwoFingerTwistTurnsTheRobot()
	{
		mApp = open(RobotTest.connected("Sphero-RBY", false));
		// The second finger moves from the right of the first to below it, a quarter turn, so the
		// robot should head 90 degrees further, wrapping at 360; from heading 300 that gives 30,
		// sent as bytes 00 1e.
		int heading = ((int) RollCommand.getCurrentHeading() + 90) % 360;
		mApp.activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The pointer index shifted into the action marks the second finger, index 1, as the one
		// going down or up.
		mApp.activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		mApp.activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
		mApp.activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 200));
		// Index 0 is the VersioningCommand from connecting; the twist lights the back LED, rolls
		// to the new heading, then turns the LED off.
		assertEquals(Arrays.asList("Sphero-RBY BackLEDOutputCommand did=02 cid=21 data=ff",
				String.format("Sphero-RBY RollCommand did=02 cid=30 data=00 %02x %02x 00", heading >> 8, heading & 0xff),
				"Sphero-RBY BackLEDOutputCommand did=02 cid=21 data=00"), App.sent().subList(1, 4));
	}

	/** Opens the first program of the list, as a tap on it does. */
	private static App open(App app)
	{
		shadowOf((ListView) app.find(R.id.programs_list_view)).performItemClick(0);
		App.idle();
		return app;
	}

	private EditText editor()
	{
		return mApp.find(R.id.ide_edit_text_view);
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	private static MotionEvent touch(int action, float... xy)
	{
		// Coordinates come in x, y pairs, one pair per finger, and each finger's pointer id is its
		// index.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
