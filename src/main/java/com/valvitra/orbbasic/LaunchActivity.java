package com.valvitra.orbbasic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.valvitra.async.SleepDidOccurMessage;
import com.valvitra.classic.DiscoveryAgentClassic;
import com.valvitra.classic.RobotClassic;
import com.valvitra.command.BackLEDOutputCommand;
import com.valvitra.command.NonPersistentOptionFlags;
import com.valvitra.command.RollCommand;
import com.valvitra.command.SetNonPersistentOptionFlagsCommand;
import com.valvitra.command.SleepCommand;
import com.valvitra.command.StabilizationCommand;
import com.valvitra.command.VersioningCommand;
import com.valvitra.command.VersioningResponse;
import com.valvitra.common.DiscoveryAgentEventListener;
import com.valvitra.common.DiscoveryException;
import com.valvitra.common.ResponseListener;
import com.valvitra.common.Robot;
import com.valvitra.common.RobotChangedStateListener;
import com.valvitra.common.RobotMajorMinorVersion;
import com.valvitra.common.internal.AsyncMessage;
import com.valvitra.common.internal.DeviceResponse;
import com.valvitra.common.internal.RobotVersion;
import com.valvitra.le.DiscoveryAgentLE;
import com.valvitra.le.RobotLE;
import com.valvitra.robot_picker.RobotPickerDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the programs list and IDE fragments in one container and owns the single robot connection,
 * acting as discovery, robot state, response and program list listener at once.
 */
public class LaunchActivity extends FragmentActivity implements DiscoveryAgentEventListener, RobotChangedStateListener, ResponseListener, ProgramsListFragment.ProgramsListListener
{

	// #################
	// # Final Variables
	// #################

	private static final String sProgramsFolder = "orbBasicPrograms";
	private static final String sDefaultProgramsFolder = "programs";
	private final String sCreateProgramDialogId = "create program dialog";
	private static final String sIdeFragmentId = "IdeFragment";
	private static final String sSwitchToIdeFragmentId = "Switch To IdeFragment";
	private static final String sShowMainViewId = "show main view";
	public static final String SHARED_PREFERENCES_KEY = "com.valvitra.orbbasic.prefs";
	public static final String SHARED_PREFERENCES_DEFAULTS_INSTALLED_KEY = "default_installed";
	public static final String SHARED_PREFERENCES_COMPATIBILITY_MODE_KEY = "compatibility_mode";
	public static final String SHARED_PREFERENCES_ABORT_ON_EXIT_KEY = "abort_on_exit";
	public static final String TAG = "orbBASIC";
	

	// #########################
	// # Inter-Fragment Objects
	// #########################

	private AndroidSaver mSaver;
	private OrbBasicSaver mOrbBasicSaver;
	private ProgramsListFragment mProgramsListFragment;
	private IdeFragment mIdeFragment;

	// #################
	// # Private Objects
	// #################
	
	/** Which type of robot to search for */
	private Boolean mDriveOllie = false;

	/** The active robot */
	private Robot mRobot;

	/** Builds and controls the UI for robot selection */
	private RobotPickerDialog mRobotPicker;

	/** Reports connection information to the user */
	private Toast mConnectionToast;

	/** accesses the connected Sphero's API and hardware version information */
	private RobotVersion mRobotVersion;

	private boolean mAsyncSleepOccurred;

	/**
	 * Savers and both fragments are built once per activity instance and reused, so switching
	 * between list and IDE never creates new fragment objects.
	 */
	public LaunchActivity()
	{
		mSaver = new AndroidSaver(this, sProgramsFolder);
		mOrbBasicSaver = new OrbBasicSaver(mSaver, this, sDefaultProgramsFolder);
		mProgramsListFragment = new ProgramsListFragment(mSaver, mOrbBasicSaver);
		mIdeFragment = new IdeFragment(mSaver);

		mRobotVersion = null;
		mRobotPicker = null;
		mConnectionToast = null;
		mAsyncSleepOccurred = false;
	}

	/**
	 * The first thing executed when the app launches. This method creates the layout for the main activity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.launch_activity);

		// Default programs are installed before the list is shown so its first refresh already
		// sees them.
		checkForDefaultPrograms();

		showProgramsListFragment();
	}

	@Override
	public void onDestroy()
	{
		// disconnectRobot does nothing when no robot is held, so calling this after onPause is
		// harmless.
		disconnectAllRobots();
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The picker is shown on every resume; listeners and discovery start only once the user
		// picks, because mDriveOllie decides which discovery agent is used.
		askUserToPickControllableRobotType();
	}

	@Override
	public void onPause()
	{
		if (mRobotPicker != null && mRobotPicker.isShowing())
		{
			mRobotPicker.dismiss();
		}
		// Discovery is stopped and listeners removed before disconnecting, so the Disconnected
		// callback, which restarts discovery for classic robots, is not received while pausing.
		// Both calls branch on mDriveOllie and must hit the same agent addListeners used.
		stopDiscovery();
		removeListeners();
		disconnectAllRobots();
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	// "A new Robot has been found" callback
	@Override
	public void handleRobotsAvailable(List<Robot> robots)
	{
		// Only classic robots are connected automatically, each one in the list; LE robots are
		// collected but not connected here.
		List<RobotClassic> spheros = new ArrayList<RobotClassic>();
		List<RobotLE> ollies = new ArrayList<RobotLE>();

		// Discover what type of robots were found
		Iterator<Robot> discoveredRobotsIterator = robots.iterator();
		while (discoveredRobotsIterator.hasNext())
		{
			Robot robot = discoveredRobotsIterator.next();
			if (robot instanceof RobotClassic)
			{
				spheros.add((RobotClassic) robot);
			}
			else if (robot instanceof RobotLE)
			{
				ollies.add((RobotLE) robot);
			}
		}

		// If Spheros were found, connect to them automatically
		Iterator<RobotClassic> spherosIterator = spheros.iterator();
		while (spherosIterator.hasNext())
		{
			RobotClassic sphero = spherosIterator.next();
			DiscoveryAgentClassic.getInstance().connect(sphero);
		}
	}

	// Handles most Robot state changes
	@Override
	public void changedState(Robot robot, RobotChangedStateNotificationType type)
	{
		// A Robot changed state:
		// Connecting, Connected, Disconnected, FailedConnect
		if (robot != null)
		{
			// The most recently connected robot replaces mRobot; only one robot is tracked at a
			// time.
			if (type == RobotChangedStateNotificationType.Connected)
			{
				// If a robot just connected
				mRobot = robot;

				// Add this activity as a response listener, so its handleAsyncMessage method can receive async messages
				mRobot.addResponseListener(LaunchActivity.this);

				// One-shot listener: it removes itself on the first VersioningResponse. It is
				// registered before VersioningCommand is sent so the reply cannot arrive unheard.
				mRobot.addResponseListener(new ResponseListener() {

					@Override
					public void handleResponse(DeviceResponse deviceResponse, Robot robot) {
						if (deviceResponse instanceof VersioningResponse) {
							VersioningResponse versioningResponse = (VersioningResponse) deviceResponse;
							// Only the first versioning response is needed, so this listener detaches itself
							// from the robot that answered.
							robot.removeResponseListener(this);
							// When we get the versioning message back, we compare it with the JSONObject given by
							// VersioningAsyncTask's onPostExecute method.
							if (versioningResponse != null) {
								mRobotVersion = versioningResponse.getVersion();
								VersioningAsyncTask versioningAsyncTask = new VersioningAsyncTask();
								versioningAsyncTask.setListener(new VersioningAsyncTaskListener() {
									@Override
									public void onVersionCheckReturnedObject(JSONObject serverVersionList) {
										// The model number is the JSON key as a decimal string,
										// e.g. model 2 looks up "2". A missing key throws
										// JSONException, which is caught, and no prompt is shown.
										String mainChipName = Integer.toString(mRobotVersion.getModelNumber());
										String requiredVersionString;
										try {
											requiredVersionString = serverVersionList.get(mainChipName).toString();
											RobotMajorMinorVersion requiredVersion = new RobotMajorMinorVersion(
													requiredVersionString);
											// The user is prompted only when the listed version is
											// strictly greater than the installed main app
											// version.
											if (requiredVersion.isGreaterThan(mRobotVersion.getMainAppMajorMinorVersion())) {
												// If this is true, there is a newer version on the server.
												promptForFirmwareUpdate(mRobotVersion.getMainAppMajorMinorVersion()
														.versionString(), requiredVersionString);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
								// The file is fetched off the UI thread; onPostExecute runs the
								// listener back on the UI thread, where the dialog can be built.
								versioningAsyncTask.execute("http://updates.example/appVersioning/orbbasic_versions.json");
							}
						}
					}

					@Override
					public void handleStringResponse(String stringResponse, Robot robot) {

					}

					@Override
					public void handleAsyncMessage(AsyncMessage asyncMessage, Robot robot) {

					}
				});

				mRobot.sendCommand(new VersioningCommand());

				// If Ollie then send compatibility mode
				if (mRobot != null && mRobot instanceof RobotLE)
				{
					// The preference defaults to true, so an LE robot gets CompatibilityMode
					// unless the user turned it off; otherwise None is sent explicitly.
					boolean compatibilityMode = getSharedPreferences(SHARED_PREFERENCES_KEY, MODE_PRIVATE).getBoolean(SHARED_PREFERENCES_COMPATIBILITY_MODE_KEY, true);
					NonPersistentOptionFlags flag = NonPersistentOptionFlags.None;
					if (compatibilityMode)
						flag = NonPersistentOptionFlags.CompatibilityMode;
					mRobot.sendCommand(new SetNonPersistentOptionFlagsCommand(flag));
				}

			}
			else if (type == RobotChangedStateNotificationType.Disconnected)
			{
				if (robot != null && robot.equals(mRobot))
				{
					robot.removeResponseListener(this);
				}
				mRobot = null;

				// Discovery restarts after a sleep for either robot type, or after any classic
				// disconnect. An LE robot that disconnects without sleeping does not restart
				// discovery.
				if (mAsyncSleepOccurred)
				{
					mAsyncSleepOccurred = false;
					startDiscovery();
				}
				else if (robot instanceof RobotClassic)
				{
					startDiscovery();
				}
			}

		}

		/* Create and display the toast */
		String robotDisplayString = "Robot";
		// With a null robot the name stays "Robot"; a type not listed in the switch leaves the
		// status text empty.
		String readyString = "";

		if (robot != null)
		{
			robotDisplayString = robot.getName();
		}

		switch (type)
		{
			case Connecting:
				readyString = getResources().getString(R.string.connecting);
				break;
			case Connected:
				readyString = getResources().getString(R.string.connected);
				break;
			case Disconnected:
				readyString = getResources().getString(R.string.disconnected);
				break;
			case FailedConnect:
				readyString = getResources().getString(R.string.failed_to_connect);
				break;
		}

		String finalString = readyString + " " + robotDisplayString;

		// The previous toast is cancelled so quick state changes replace each other instead of
		// queueing.
		if (mConnectionToast != null)
		{
			mConnectionToast.cancel();
		}

		mConnectionToast = Toast.makeText(this, finalString, Toast.LENGTH_SHORT);

		if (mConnectionToast != null)
		{
			mConnectionToast.show();
		}
	}

	@Override
	public void handleResponse(DeviceResponse response, Robot robot) {

	}

	@Override
	public void handleStringResponse(String stringResponse, Robot robot) {

	}

	@Override
	public void handleAsyncMessage(final AsyncMessage asyncMessage, Robot robot)
	{
		// Only sleep messages matter: mRobot is cleared and the flag set, so the later
		// Disconnected callback restarts discovery.
		if(asyncMessage instanceof SleepDidOccurMessage)
		{
			mRobot = null;
			mAsyncSleepOccurred = true;
		}
	}

	private void addListeners()
	{
		if (!mDriveOllie)
		{
			// Subscribe to Robot changes and if a new robot was found
			DiscoveryAgentClassic.getInstance().addRobotStateListener(this);
			DiscoveryAgentClassic.getInstance().addDiscoveryListener(this);
		}
		else
		{
			// Subscribe to Robot changes and if a new robot was found
			DiscoveryAgentLE.getInstance().addRobotStateListener(this);
			DiscoveryAgentLE.getInstance().addDiscoveryListener(this);
		}
	}

	private void removeListeners()
	{
		if (!mDriveOllie)
		{
			// Unsubscribe from Robot changes and new robot notifications
			DiscoveryAgentClassic.getInstance().removeRobotStateListener(this);
			DiscoveryAgentClassic.getInstance().removeDiscoveryListener(this);
		}
		else
		{
			// Unsubscribe from Robot changes and new robot notifications
			DiscoveryAgentLE.getInstance().removeRobotStateListener(this);
			DiscoveryAgentLE.getInstance().removeDiscoveryListener(this);
		}
	}

	private void startDiscovery()
	{
		try
		{
			if (!mDriveOllie)
			{
				DiscoveryAgentClassic.getInstance().startDiscovery(this);
			}
			else
			{
				DiscoveryAgentLE.getInstance().startDiscovery(this);
			}
		}
		catch (DiscoveryException e)
		{
			// The error toast is posted to the UI thread because this method is also reached from
			// robot callbacks.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast errorToast = Toast.makeText(LaunchActivity.this, e.getMessage(), Toast.LENGTH_LONG);
					errorToast.show();
				}
			});

			Log.e(LaunchActivity.TAG, "Discovery did not start code=" + e.getCode());
		}
	}

	// Stop an ongoing search for robots
	private void stopDiscovery()
	{
		if (!mDriveOllie)
		{
			DiscoveryAgentClassic.getInstance().stopDiscovery();
		}
		else
		{
			DiscoveryAgentLE.getInstance().stopDiscovery();
		}
	}

	// Disconnect all connected robots
	private void disconnectAllRobots()
	{
		disconnectRobot(mRobot);
	}

	private void disconnectRobot(Robot robot)
	{
		// LE robots are only put to sleep and not disconnected here. Classic robots get program
		// cleanup, stabilization on, back LED off and a stop at the current heading, all sent
		// before disconnect so they reach the robot.
		if (robot != null)
		{
			robot.removeResponseListener(this);

			// Ollies are put to sleep, Spheros are cleaned up and disconnected
			if (robot instanceof RobotLE)
			{
				robot.sendCommand(new SleepCommand());
			}
			else
			{
				// cleanUpProgramInRobot sends to mRobot, not to the robot argument; the two match
				// because disconnectAllRobots passes mRobot.
				cleanUpProgramInRobot();
				robot.sendCommand(new StabilizationCommand(true));
				robot.sendCommand(new BackLEDOutputCommand(0.f));
				robot.sendCommand(new RollCommand(RollCommand.getCurrentHeading(), 0.f, RollCommand.State.Stop));
				robot.disconnect();
			}
		}
	}

	// Show the robot selection UI
	private void askUserToPickControllableRobotType()
	{
		// A new picker is built on each resume. Its callback stores the type before addListeners
		// and startDiscovery, since both branch on it.
		mRobotPicker = new RobotPickerDialog(this);
		mRobotPicker.setPickerListener(new RobotPickerDialog.RobotPickerListener()
		{
			@Override
			public void onRobotPickerPickedRobot(boolean robotIsOllie) {
				mDriveOllie = robotIsOllie;
				addListeners();
				startDiscovery();

				mRobotPicker.dismiss();
				mRobotPicker = null;
			}
		});

		if (!mRobotPicker.isShowing())
		{
			mRobotPicker.show();
		}
	}

	private void showProgramsListFragment()
	{
		addFragment(mProgramsListFragment, false);
		mProgramsListFragment.refreshFilesList();
		mProgramsListFragment.setProgramsListListener(this);
	}

	private void promptForFirmwareUpdate(String installedVersion, String requiredVersion) {
		String robotName = getResources().getString(R.string.sphero_update_title);
		// Format arguments are the required version first and the installed version second; LE
		// robots get the Ollie title, message and app.
		String message = String.format(getResources().getString(R.string.sphero_update_message), requiredVersion, installedVersion);
		boolean robotIsSphero = true;

		if (mRobot != null && mRobot instanceof RobotLE){
			robotName = getResources().getString(R.string.ollie_update_title);
			message = String.format(getResources().getString(R.string.ollie_update_message), requiredVersion, installedVersion);
			robotIsSphero = false;
		}

		final boolean finalRobotIsSphero = robotIsSphero;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(robotName);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.ignore, null);
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (finalRobotIsSphero)
					launchSpheroAppOrPlayStore();
				else
					launchOllieAppOrPlayStore();
			}
		});
		builder.show();
	}

	private void launchOllieAppOrPlayStore()
	{
		launchApp("com.valvitra.enterprise.ollie", null);
	}

	private void launchSpheroAppOrPlayStore()
	{
		launchApp("com.valvitra.sphero", null);
	}

	/**
	 * @param appName
	 *        package name of the app you wish to check if it's installed. If it is, launch it.
	 * @param playStoreUrl
	 *        play store URL of the application (not used)
	 */
	private void launchApp(String appName, String playStoreUrl)
	{
		// The launcher intent is looked up only if the package is among installed applications;
		// otherwise the method does nothing.
		boolean installed = false;

		List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

		for (ApplicationInfo packageInfo : packages)
		{
			if (packageInfo.packageName.equals(appName))
			{
				installed = true;
				break;
			}
		}

		if (installed) // The package is installed
		{
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appName);
			startActivity(launchIntent);
		}
	}

	/**
	 * Abort the current program (if there is any) and erase the robot's program storage, if the abort-on-exit
	 * preference is set. This method should only be called when disconnecting from the robot.
	 */
	private void cleanUpProgramInRobot()
	{
		// Abort-on-exit defaults to true when unset. The running program is aborted before storage
		// is erased.
		if (getSharedPreferences(SHARED_PREFERENCES_KEY, MODE_PRIVATE).getBoolean(SHARED_PREFERENCES_ABORT_ON_EXIT_KEY, true))
		{
			mRobot.sendCommand(new OrbBasicAbortProgramCommand());
			mRobot.sendCommand(new OrbBasicEraseStorageCommand(false));
		}
	}

	private void checkForDefaultPrograms()
	{
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

		// The flag stays false until an install left at least one file, so installation is retried
		// on each launch until then.
		boolean installedPreference = prefs.getBoolean(SHARED_PREFERENCES_DEFAULTS_INSTALLED_KEY, false);
		if (!installedPreference)
		{
			installDefaultPrograms(prefs);
		}
	}

	/**
	 * Install the default programs to the filesystem and mark {@code prefs} to reflect that they have been installed.
	 * 
	 * @param prefs
	 *        The default SharedPreferences for this activity.
	 */
	private void installDefaultPrograms(SharedPreferences prefs)
	{
		try
		{
			mOrbBasicSaver.installDefaultPrograms();
			setDefaultProgramsInstalledPreference(prefs);
		}
		catch (IOException e)
		{
			// On IOException the flag is not written, so the next launch tries again.
			Log.e(TAG, "Failed to install default programs.", e);
		}
	}

	/**
	 * Set the defaults installed preference depending on whether or not files were able to be copied to the
	 * filesystem.
	 * 
	 * @param prefs
	 *        The default SharedPreferences for this Activity.
	 */
	private void setDefaultProgramsInstalledPreference(SharedPreferences prefs)
	{
		// Success means the saver lists at least one file; an empty list stores false and leaves
		// the install to be retried.
		boolean programsInstalled = mSaver.loadFileList().size() > 0;
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(SHARED_PREFERENCES_DEFAULTS_INSTALLED_KEY, programsInstalled);
		editor.commit();
	}

	// #########################################
	// # Methods for the Programs List Fragment
	// #########################################

	private void addFragment(Fragment newFragment, boolean addToBackStack)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_root, newFragment);
		// The programs list is added without a back stack entry, so Back never removes it.
		if (addToBackStack)
		{
			transaction.addToBackStack(sShowMainViewId);
		}
		transaction.commit();
	}

	@Override
	public void onCreateClicked()
	{
		showCreateDialog();
	}

	/**
	 * Allow the user to enter a file name.
	 */
	private void showCreateDialog()
	{
		CreateProgramDialogFragment dialog = new CreateProgramDialogFragment(mSaver);
		dialog.setOnNameChosenListener(new CreateProgramDialogFragment.OnNameChosenListener()
		{
			@Override
			public void onNameChosen(String filename)
			{
				try
				{
					// A new program starts as an empty file before the IDE opens it; when it
					// cannot be saved, the user is told and the dialog stays open.
					mSaver.save("", filename);
				}
				catch (IOException e)
				{
					Toast.makeText(LaunchActivity.this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
					return;
				}

				removeCreateDialog();
				onFilenameSelected(filename);
			}
		});

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any dialog already under the same tag is removed so only one create dialog shows; show()
		// commits the transaction.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(sCreateProgramDialogId);
		if (prev != null)
		{
			ft.remove(prev);
		}

		dialog.show(ft, sCreateProgramDialogId);
	}

	/**
	 * Hide the create program dialog.
	 */
	private void removeCreateDialog()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(sCreateProgramDialogId);
		if (prev != null)
		{
			ft.remove(prev);
			ft.commit();
		}
	}

	@Override
	public void onFilenameSelected(String fileName)
	{
		switchToIdeFragment(fileName);
	}

	private void switchToIdeFragment(String fileName)
	{
		// Removing the list and adding the IDE share one back stack entry, so Back restores the
		// list.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.remove(mProgramsListFragment);

		ft.add(R.id.fragment_root, mIdeFragment, sIdeFragmentId);

		ft.addToBackStack(sSwitchToIdeFragmentId);

		ft.commit();

		mIdeFragment.setProgramFileName(fileName);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch goes to the IDE fragment first, even when the list is showing, then normal
		// dispatch continues.
		mIdeFragment.interpretMotionEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

	@SuppressWarnings("serial")
	private class FailedToCreateProgramException extends RuntimeException
	{
		public FailedToCreateProgramException(IOException e)
		{
			super(e);
		}
	}

	public Robot getRobot()
	{
		return mRobot;
	}

	public RobotVersion getRobotVersion(){
		return mRobotVersion;
	}

	@SuppressWarnings("unused")
	private class VersioningAsyncTask extends AsyncTask<String, Void, JSONObject> {
		private VersioningAsyncTaskListener mListener;

		@Override
		protected JSONObject doInBackground(String... url) {
			JSONObject jsonObject = null;
			boolean readLocally = false;

			for (String urlAddress : url) {
				// Check to see if there is a available Wifi connection.
				// If there is no available Wifi connection, then it will check the local file.
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				InputStream stream = null;

				if (wifi != null && wifi.isConnected()) {
					try {
						URL versionsUrl = new URL(urlAddress);
						HttpURLConnection urlConnection = (HttpURLConnection) versionsUrl.openConnection();
						stream = new BufferedInputStream(urlConnection.getInputStream());
					} catch (MalformedURLException e) {
						Log.e(TAG, e.getLocalizedMessage() + "");
					} catch (IOException e) {
						Log.e(TAG, e.getLocalizedMessage() + "");
						readLocally = true;
					}
				} else {
					readLocally = true;
				}
				if (readLocally) {
					AssetManager am = getAssets();
					try {
						stream = am.open("versioning/orbbasic_versions.json");
					} catch (IOException e) {
						Log.e(TAG, e.getLocalizedMessage() + "");
					}
				}
				try {
					jsonObject = new JSONObject(readStream(stream));
				} catch (IOException e) {
					Log.e(TAG, e.getLocalizedMessage() + "");
				} catch (JSONException e) {
					Log.e(TAG, e.getLocalizedMessage() + "");
				}
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A file that could not be read or parsed gives no result, and no prompt is shown.
			if (mListener != null && result != null) {
				mListener.onVersionCheckReturnedObject(result);
			}
		}

		private String readStream(InputStream stream) throws IOException {
			// Lines are joined without separators, e.g. "{\n}" becomes "{}", which JSON parsing
			// tolerates. The stream is closed after reading, also when reading fails.
			String result = "";
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			try {
				while (true) {
					String line = br.readLine();
					if (line == null) break;
					result += line;
				}
			} finally {
				stream.close();
			}
			return result;
		}

		public void setListener(VersioningAsyncTaskListener listener) {
			mListener = listener;
		}
	}

	interface VersioningAsyncTaskListener {
		public void onVersionCheckReturnedObject(JSONObject serverVersionList);
	}

}
