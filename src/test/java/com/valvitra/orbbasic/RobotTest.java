/*
 * Tests connecting to robots paired through App: Bluetooth errors, connect toasts, the firmware
 * update prompt and its absence behind a Wi-Fi sign-in page, the option flags an LE robot gets,
 * reconnecting after sleep, and the commands sent on leaving. Classic robots are picked with false
 * and LE robots with true. The connected helper is also used by the IDE and settings tests.
 */
package com.valvitra.orbbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.valvitra.command.SleepCommand;
import com.valvitra.robot_picker.RobotPickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RobotTest
{
	private App mApp;

	@After
	public void close()
	{
		mApp.close();
	}

	@Test
	public void pickingWithBluetoothOffShowsTheError()
	{
		mApp = new App();
		// With no robot named, App turns Bluetooth off, so picking shows the error toast.
		mApp.pick(false);
		assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPairedClassicRobotConnects()
	{
		mApp = connected("Sphero-RBY", false);
		assertTrue(ShadowToast.showedToast("Connecting Sphero-RBY") && ShadowToast.showedToast("Connected Sphero-RBY"));
		assertEquals("Sphero-RBY", mApp.activity.getRobot().getName());
	}

	@Test
	public void anOlderFirmwareIsOfferedAnUpdateThatOpensTheRobotsApp()
	{
		// The robot's own app is installed first, so the prompt has an app to open.
		installApp("com.valvitra.sphero");
		mApp = connected("Sphero-RBY", false);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String message = shadowOf(prompt).getMessage().toString();
		// The message names both versions; the connected robot reports 3.47.
		assertTrue(message, message.contains("3.59") && message.contains("3.47"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		// The positive button launches the installed package.
		assertEquals("com.valvitra.sphero", shadowOf(mApp.activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aPortalPageOnWiFiInsteadOfTheVersionsFileGivesNoPrompt() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", exchange -> {
			// A length of 0 makes the server send the body chunked, with no set length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<html>Sign in</html>".getBytes());
			exchange.close();
		});
		portal.start();
		// Every web request goes to the portal on this machine, as on a Wi-Fi that asks to sign in.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + portal.getAddress().getPort());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The app sees a connected Wi-Fi network.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try
		{
			mApp = connected("Sphero-RBY", false);
		}
		finally
		{
			// The server and proxy settings are removed even if connecting fails, since system
			// properties outlive this test.
			portal.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The robot picker is still the last dialog: no update prompt.
		assertTrue(ShadowAlertDialog.getLatestDialog() instanceof RobotPickerDialog);
		assertEquals("Sphero-RBY", mApp.activity.getRobot().getName());
	}

	@Test
	public void anLERobotGetsTheCompatibilityFlagByDefault()
	{
		mApp = connected("Ollie-BB", true);
		// Index 0 is the VersioningCommand; with compatibility mode at its default, the flags end
		// in 01.
		assertEquals("Ollie-BB SetNonPersistentOptionFlagsCommand did=02 cid=37 data=00 00 00 01", App.sent().get(1));
	}

	@Test
	public void anLERobotGetsNoFlagWhenCompatibilityModeIsOff()
	{
		// The commit writes the preference before the activity starts and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
				.edit().putBoolean(LaunchActivity.SHARED_PREFERENCES_COMPATIBILITY_MODE_KEY, false).commit();
		mApp = connected("Ollie-BB", true);
		assertEquals("Ollie-BB SetNonPersistentOptionFlagsCommand did=02 cid=37 data=00 00 00 00", App.sent().get(1));
	}

	@Test
	public void aRobotThatFallsAsleepIsFoundAgain()
	{
		mApp = connected("Ollie-BB", true);
		mApp.activity.getRobot().sendCommand(new SleepCommand());
		App.idle();
		// A second VersioningCommand shows that the robot was connected again after sleeping.
		assertEquals(2, Collections.frequency(App.commands(), "VersioningCommand"));
		assertEquals("Ollie-BB", mApp.activity.getRobot().getName());
	}

	@Test
	public void leavingCleansUpAndDisconnectsAClassicRobot()
	{
		mApp = connected("Sphero-RBY", false);
		mApp.close();
		// With abort on exit at its default, leaving stops and erases the program, then sends
		// stabilization, back LED and roll commands, in this order.
		assertEquals(Arrays.asList("VersioningCommand", "OrbBasicAbortProgramCommand", "OrbBasicEraseStorageCommand",
				"StabilizationCommand", "BackLEDOutputCommand", "RollCommand"), App.commands());
		// Index 4 is the back LED command, and its data 00 turns the LED off.
		assertEquals("Sphero-RBY BackLEDOutputCommand did=02 cid=21 data=00", App.sent().get(4));
	}

	@Test
	public void leavingPutsAnLERobotToSleep()
	{
		mApp = connected("Ollie-BB", true);
		mApp.close();
		// Only the last command is checked: an LE robot ends with SleepCommand.
		assertEquals("SleepCommand", App.commands().get(App.commands().size() - 1));
	}

	static App connected(String robotName, boolean ollie)
	{
		// One paired robot turns Bluetooth on; the pick connects it on the idle that follows.
		App app = new App(robotName);
		app.pick(ollie);
		App.idle();
		return app;
	}

	private static void installApp(String packageName)
	{
		// Registers the package and a launcher activity for it, so the package manager can resolve
		// an intent that launches that package.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packageManager).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		shadowOf(packageManager).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
	}
}
