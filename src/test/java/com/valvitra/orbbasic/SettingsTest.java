/*
 * Tests the settings dialog: the version rows, robot versions filled in whichever comes first of
 * connecting and opening, the compatibility and abort-on-exit switches with their stored
 * preferences, and erasing and restoring programs. Helpers find views inside the dialog fragment
 * tagged "settings dialog" and confirm the prompts its buttons open.
 */
package com.valvitra.orbbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private App mApp;

	@After
	public void close()
	{
		mApp.close();
	}

	@Test
	public void settingsShowTheAppVersionAndBuild()
	{
		mApp = new App();
		mApp.click(R.id.settings_button);
		assertEquals("1.2", value(R.id.app_version_item));
		assertEquals("12", value(R.id.build_item));
	}

	@Test
	public void robotVersionsFillInWhenARobotConnectsWhileOpen()
	{
		mApp = new App("Sphero-RBY");
		mApp.pick(false);
		// The pick connects on the idle that this click runs, so the robot connects after settings
		// is open.
		mApp.click(R.id.settings_button);
		assertEquals("3.47", value(R.id.sphero_fw_item));
		assertEquals("2.0", value(R.id.sphero_orbbasic_item));
	}

	@Test
	public void robotVersionsFillInWhenSettingsAreTappedWhileARobotConnects()
	{
		mApp = new App("Sphero-RBY");
		mApp.pick(false);
		// Discovery reports the robot, which starts connecting; Settings is tapped before it is connected.
		shadowOf(Looper.getMainLooper()).runOneTask();
		mApp.click(R.id.settings_button);
		assertEquals("3.47", value(R.id.sphero_fw_item));
	}

	@Test
	public void compatibilityModeIsStoredAndSentToAnLERobot()
	{
		mApp = RobotTest.connected("Ollie-BB", true);
		mApp.click(R.id.settings_button);
		setting(R.id.compatibility_mode_checkbox).performClick();
		assertFalse(pref(LaunchActivity.SHARED_PREFERENCES_COMPATIBILITY_MODE_KEY));
		// Index 2 follows the VersioningCommand and the flags sent on connecting; turning the mode
		// off sends flags ending in 00.
		assertEquals("Ollie-BB SetNonPersistentOptionFlagsCommand did=02 cid=37 data=00 00 00 00", App.sent().get(2));
	}

	@Test
	public void withAbortOnExitOffLeavingKeepsTheProgram()
	{
		mApp = RobotTest.connected("Sphero-RBY", false);
		mApp.click(R.id.settings_button);
		setting(R.id.abort_on_exit_checkbox).performClick();
		assertFalse(pref(LaunchActivity.SHARED_PREFERENCES_ABORT_ON_EXIT_KEY));
		mApp.close();
		// Neither command is sent on leaving once the switch is off.
		assertFalse(App.commands().contains("OrbBasicAbortProgramCommand") || App.commands().contains("OrbBasicEraseStorageCommand"));
	}

	@Test
	public void eraseAllEmptiesTheListAndRestoreBringsTheDefaultsBack()
	{
		mApp = new App();
		mApp.click(R.id.settings_button);
		confirm(R.id.erase_all_programs_button);
		assertEquals(Collections.emptyList(), mApp.listed());
		// An empty list is hidden rather than shown blank.
		assertEquals(View.INVISIBLE, mApp.find(R.id.programs_list_view).getVisibility());
		confirm(R.id.restore_default_programs_button);
		// Restore brings back all seven defaults.
		assertEquals(7, mApp.listed().size());
	}

	private View setting(int id)
	{
		DialogFragment settings = (DialogFragment) mApp.activity.getSupportFragmentManager().findFragmentByTag("settings dialog");
		return settings.getDialog().findViewById(id);
	}

	private String value(int itemId)
	{
		return ((TextView) setting(itemId).findViewById(R.id.value)).getText().toString();
	}

	private boolean pref(String key)
	{
		// A missing key reads as true, so assertFalse passes only when false was stored.
		return mApp.activity.getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(key, true);
	}

	/** Taps a settings button and the positive button of the confirm dialog it opens. */
	private void confirm(int buttonId)
	{
		setting(buttonId).performClick();
		// The idle lets the confirm dialog show before it is fetched as the latest dialog.
		App.idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
	}
}
