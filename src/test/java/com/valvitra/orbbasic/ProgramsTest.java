/*
 * Tests the program list on a launch with no robot paired: the defaults installed on first launch,
 * creating a program through the name dialog, refused names and the help page. Each test gets a
 * fresh App from the field initializer and closes it afterwards.
 */
package com.valvitra.orbbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitra.robot_picker.RobotPickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest
{
	private App mApp = new App();

	@After
	public void close()
	{
		mApp.close();
	}

	@Test
	public void firstLaunchInstallsTheDefaultProgramsAndShowsThePicker()
	{
		assertTrue(mApp.activity.getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
				.getBoolean(LaunchActivity.SHARED_PREFERENCES_DEFAULTS_INSTALLED_KEY, false));
		// The seven installed defaults appear in sorted order.
		assertEquals(Arrays.asList("20cm Geofence", "Auto Drive", "Crazy Colors", "Fast Primes", "Reprocessed Driving",
				"Slow Primes", "TX Observer"), mApp.listed());
		assertTrue(ShadowDialog.getLatestDialog() instanceof RobotPickerDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aGoodNameCreatesAnEmptyProgramAndOpensIt() throws Exception
	{
		create("Mine");
		// A length of 0 shows the new program file was created empty.
		assertTrue(mApp.file("Mine.bas").exists() && mApp.file("Mine.bas").length() == 0);
		assertEquals("Mine.bas", ((TextView) mApp.find(R.id.program_name_text)).getText().toString());
		mApp.activity.onBackPressed();
		App.idle();
		// Back returns to the list, which now shows the new program by its name without the
		// extension.
		assertTrue(mApp.listed().contains("Mine"));
	}

	@Test
	public void emptyAndExistingNamesAreRefused() throws Exception
	{
		mApp.file("Mine.bas").createNewFile();
		assertEquals("Not a valid name", create("").<EditText>findViewById(R.id.editText).getError().toString());
		assertEquals("A program with this name already exists",
				create("Mine").<EditText>findViewById(R.id.editText).getError().toString());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		// The seven defaults plus the Mine.bas made above: neither refused name added a file.
		assertEquals(8, mApp.activity.getDir("orbBasicPrograms", 0).list().length);
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception
	{
		mApp.click(R.id.help_button);
		WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
		// Opening the asset throws if help.html is not packaged, so this checks that the page
		// exists as well as the URL.
		mApp.activity.getAssets().open("help.html").close();
	}

	/** Taps create, types the name and taps the dialog's create button. */
	private AlertDialog create(String name)
	{
		mApp.click(R.id.create_button);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.<EditText>findViewById(R.id.editText).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the tap posted, such as opening the new program, before the caller
		// checks.
		App.idle();
		return dialog;
	}
}
