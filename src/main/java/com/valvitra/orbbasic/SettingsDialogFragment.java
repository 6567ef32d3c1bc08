/*
 * Shows a settings dialog with the app and robot versions, two boolean preferences, and buttons
 * that erase or restore the stored programs. The constructor registers with both discovery agents
 * and onDestroy unregisters, so each Connected event in between refills the robot version items.
 * onCreateView inflates the layout and setupViews wires every control. Both checkboxes write into
 * the shared preferences file that LaunchActivity defines, and the compatibility one also sends a
 * flag command to a connected LE robot. The two inner confirmation dialogs change the files and
 * then call the optional OnModifiedFilesListener.
 */
package com.valvitra.orbbasic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valvitra.classic.DiscoveryAgentClassic;
import com.valvitra.command.NonPersistentOptionFlags;
import com.valvitra.command.SetNonPersistentOptionFlagsCommand;
import com.valvitra.common.Robot;
import com.valvitra.common.RobotChangedStateListener;
import com.valvitra.common.internal.RobotVersion;
import com.valvitra.le.DiscoveryAgentLE;
import com.valvitra.le.RobotLE;

import java.io.IOException;

public class SettingsDialogFragment extends DialogFragment implements RobotChangedStateListener {
    /**
     * The restore confirmation calls installDefaultPrograms on this.
     */
    private final OrbBasicSaver mOrbBasicSaver;
    /**
     * The erase confirmation calls deleteDir on this to remove the stored programs.
     */
    private final AndroidSaver mSaver;
    private SettingListItem mAppVersionItem;
    private SettingListItem mBuildItem;
    /**
     * Shows the main application version from the RobotVersion held by LaunchActivity, once one is
     * available.
     */
    private SettingListItem mSpheroFwItem;
    /**
     * Shows the orbBasic version from the same RobotVersion as mSpheroFwItem.
     */
    private SettingListItem mSpheroOrbBasicItem;
    private CheckBox mCompatibilityModeCheckbox;
    private CheckBox mAbortOnExitCheckbox;
    private Button mEraseAllProgramsButton;
    /**
     * Tags used to find a confirmation dialog that is already shown, so a second tap replaces it
     * instead of stacking another.
     */
    private static final String sConfirmEraseDialogId = "confirm erase dialog";
    private static final String sConfirmRestoreDefaultProgramsDialogId = "confirm restore default programs";
    private Button mRestoreDefaultProgramsButton;

    /**
     * Called after an erase or a restore, so the host can refresh whatever shows the stored
     * programs.
     */
    public static interface OnModifiedFilesListener {
        public void onModifiedFiles();
    }

    /**
     * Stays null until setOnModifiedFilesListener is called; both confirmations check for null
     * before calling it.
     */
    private OnModifiedFilesListener mOnModifiedFilesListener;

    public SettingsDialogFragment(OrbBasicSaver saver, AndroidSaver androidSaver) {
        mOrbBasicSaver = saver;
        mSaver = androidSaver;

        // Registration happens before any view exists, so Connected events can arrive early;
        // fillSpheroVersionViews checks for that case.
        DiscoveryAgentClassic.getInstance().addRobotStateListener(this);
        DiscoveryAgentLE.getInstance().addRobotStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_dialog_fragment, container, false);

        setupViews(view);

        // Removes the dialog's title area; a window feature has to be requested before the
        // dialog's content is set, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes the constructor's registration; without it the shared agents would keep calling
        // changedState on a destroyed fragment.
        DiscoveryAgentClassic.getInstance().removeRobotStateListener(this);
        DiscoveryAgentLE.getInstance().removeRobotStateListener(this);
        super.onDestroy();
    }

    @Override
    public void changedState(Robot robot, RobotChangedStateNotificationType type) {
        if (robot != null) {
            // Only Connected refreshes the versions; on Disconnected nothing changes, so the last
            // versions shown stay on screen.
            if (type == RobotChangedStateNotificationType.Connected) {
                fillSpheroVersionViews();
            } else if (type == RobotChangedStateNotificationType.Disconnected) {
            }
        }
    }

    private void setupViews(View view) {
        setupVersionViews(view);
        setupCompatibilityModeCheckbox(view);
        setupAbortOnExitCheckbox(view);
        setupEraseAllProgramsButton(view);
        setupRestoreDefaultProgramsButton(view);
    }

    private void setupRestoreDefaultProgramsButton(View view) {
        mRestoreDefaultProgramsButton = (Button) view.findViewById(R.id.restore_default_programs_button);

        mRestoreDefaultProgramsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmRestoreDefaultProgramsDialog();
            }
        });
    }

    private void showConfirmRestoreDefaultProgramsDialog() {
        ConfirmRestoreDefaultProgramsDialogFragment dialog = new ConfirmRestoreDefaultProgramsDialogFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Any restore confirmation still shown under the same tag is dismissed first, so only one
        // stays open.
        ConfirmRestoreDefaultProgramsDialogFragment prevDialog = (ConfirmRestoreDefaultProgramsDialogFragment) fm.findFragmentByTag(sConfirmRestoreDefaultProgramsDialogId);

        if (prevDialog != null) {
            prevDialog.dismiss();
        }

        dialog.show(fm, sConfirmRestoreDefaultProgramsDialogId);
    }

    private void setupEraseAllProgramsButton(View view) {
        mEraseAllProgramsButton = (Button) view.findViewById(R.id.erase_all_programs_button);

        mEraseAllProgramsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmEraseDialog();
            }
        });
    }

    private void showConfirmEraseDialog() {
        ConfirmEraseProgramsDialogFragment dialog = new ConfirmEraseProgramsDialogFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Unlike the restore path, the old erase dialog is removed in the same transaction that
        // show adds the new one to and commits, so the swap happens in one step.
        FragmentTransaction ft = fm.beginTransaction();
        DialogFragment prevDialog = (DialogFragment) fm.findFragmentByTag(sConfirmEraseDialogId);

        if (prevDialog != null) {
            ft.remove(prevDialog);
        }

        dialog.show(ft, sConfirmEraseDialogId);
    }

    private void setupCompatibilityModeCheckbox(View view) {
        mCompatibilityModeCheckbox = (CheckBox) view.findViewById(R.id.compatibility_mode_checkbox);

        SharedPreferences prefs = getActivity().getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

        // Defaults to true when the key has never been written, so compatibility mode starts on.
        final boolean compatibilityChecked = prefs.getBoolean(LaunchActivity.SHARED_PREFERENCES_COMPATIBILITY_MODE_KEY, true);

        mCompatibilityModeCheckbox.setChecked(compatibilityChecked);

        // The listener is attached after setChecked, so loading the stored value neither writes it
        // back nor sends a command.
        mCompatibilityModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Context context = compoundButton.getContext();
                setCompatibilityModePref(isChecked, context);

                // The preference is saved first, so the choice is kept even when no robot is
                // connected to receive it.
                updateConnectedRobot(isChecked);
            }
        });
    }

    /**
     * commit writes to storage before it returns, so the value is in place for later reads of the
     * same key.
     */
    private void setCompatibilityModePref(boolean compatibilityMode, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LaunchActivity.SHARED_PREFERENCES_COMPATIBILITY_MODE_KEY, compatibilityMode);
        editor.commit();
    }

    /**
     * Only an LE robot gets the command. For example, checked sends CompatibilityMode and
     * unchecked sends None. If there is no robot, or it is another type, only the stored
     * preference records the choice.
     */
    private void updateConnectedRobot(boolean checkedValue) {
        // Assumes the host activity is a LaunchActivity; getRobot returns null when nothing is
        // connected.
        LaunchActivity activity = (LaunchActivity) getActivity();
        Robot robot = activity.getRobot();

        if (robot != null) {
            if (robot instanceof RobotLE) {
                NonPersistentOptionFlags flag = NonPersistentOptionFlags.None;

                if (checkedValue) {
                    flag = NonPersistentOptionFlags.CompatibilityMode;
                }

                robot.sendCommand(new SetNonPersistentOptionFlagsCommand(flag));
            }
        }
    }

    private void setupAbortOnExitCheckbox(View view) {
        mAbortOnExitCheckbox = (CheckBox) view.findViewById(R.id.abort_on_exit_checkbox);

        SharedPreferences prefs = getActivity().getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

        // Also defaults to true when the key has never been written.
        final boolean abortChecked = prefs.getBoolean(LaunchActivity.SHARED_PREFERENCES_ABORT_ON_EXIT_KEY, true);

        mAbortOnExitCheckbox.setChecked(abortChecked);

        // As with the compatibility box, the listener is attached after the initial setChecked, so
        // the first display stores nothing.
        mAbortOnExitCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Context context = compoundButton.getContext();
                setAbortOnExitPref(isChecked, context);
            }

        });
    }

    /**
     * Same file and commit pattern as setCompatibilityModePref, under the abort on exit key.
     */
    private void setAbortOnExitPref(boolean abortOnExit, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LaunchActivity.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LaunchActivity.SHARED_PREFERENCES_ABORT_ON_EXIT_KEY, abortOnExit);
        editor.commit();
    }

    private void setupVersionViews(View view) {
        setupAppVersionViews(view);
        setupSpheroVersionViews(view);
    }

    private void setupSpheroVersionViews(View view) {
        mSpheroFwItem = (SettingListItem) view.findViewById(R.id.sphero_fw_item);
        mSpheroOrbBasicItem = (SettingListItem) view.findViewById(R.id.sphero_orbbasic_item);

        fillSpheroVersionViews();
    }

    /**
     * Runs once during setup and again on each Connected event.
     */
    private void fillSpheroVersionViews() {
        LaunchActivity activity = (LaunchActivity) getActivity();

        // getActivity returns null while the fragment is detached, so the version is then treated
        // as unavailable.
        RobotVersion robotVersion = activity != null ? activity.getRobotVersion() : null;

        // A Connected event can arrive before this fragment is attached or setupViews has found
        // these items, and the version can still be null after connecting. In each case the items
        // keep their layout values.
        if (robotVersion != null && mSpheroFwItem != null && mSpheroOrbBasicItem != null) {
            mSpheroFwItem.setValue(robotVersion.getMainApplicationVersion());
            mSpheroOrbBasicItem.setValue(robotVersion.getOrbBasicVersion());
        }
    }

    private void setupAppVersionViews(View view) {
        mAppVersionItem = (SettingListItem) view.findViewById(R.id.app_version_item);
        mBuildItem = (SettingListItem) view.findViewById(R.id.build_item);

        Context context = view.getContext();

        try {
            // Flag 0 requests only the basic package info, which already includes versionName and
            // versionCode.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            mAppVersionItem.setValue(pInfo.versionName);
            // versionCode is an int, so it is turned into text before setValue; for example, 42 is
            // shown as 42.
            mBuildItem.setValue("" + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, both items keep their layout values and only an error is
            // logged.
            Log.e(LaunchActivity.TAG, "Failed to fill the version info in the settings.", e);
        }
    }

    /**
     * Passing null stops the notifications; the latest listener replaces any earlier one.
     */
    public void setOnModifiedFilesListener(OnModifiedFilesListener onModifiedFilesListener) {
        mOnModifiedFilesListener = onModifiedFilesListener;
    }

    /**
     * An inner class, so its button handlers can reach mSaver and the enclosing fragment's
     * listener.
     */
    private class ConfirmEraseProgramsDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.erase_all_programs_title)
                    .setMessage(R.string.erase_all_programs_message)
                    .setPositiveButton(R.string.erase, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The files are deleted before the dialog closes and the listener
                            // runs, so the listener sees them already gone.
                            mSaver.deleteDir();
                            dialogInterface.dismiss();

                            if (mOnModifiedFilesListener != null) {
                                mOnModifiedFilesListener.onModifiedFiles();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            return builder.create();
        }
    }

    /**
     * An inner class, so its handlers can use mOrbBasicSaver and the enclosing fragment's
     * listener.
     */
    private class ConfirmRestoreDefaultProgramsDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.restore_default_programs)
                    .setMessage(R.string.restore_default_programs_message)
                    .setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Runs on the click handler's thread before the dialog closes.
                                mOrbBasicSaver.installDefaultPrograms();
                            } catch (IOException e) {
                                // On failure the error is only logged; the dialog still closes and
                                // the listener is still called, so the host refreshes either way.
                                Log.e(LaunchActivity.TAG, "Failed to restore default programs", e);
                            }
                            dialogInterface.dismiss();

                            if (mOnModifiedFilesListener != null) {
                                mOnModifiedFilesListener.onModifiedFiles();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            return builder.create();
        }
    }
}
