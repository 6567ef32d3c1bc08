package com.valvitra.orbbasic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of programs available on the device
 *
 */
public class ProgramsListFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Id used to find the help dialog
     */
    private static final String sHelpDialogFragmentId = "help dialog";

    /**
     * button used to start creating a new program
     */
    private ImageButton mCreateButton;

    /**
     * button used to bring up the help menu
     */
    private ImageButton mHelpButton;

    /**
     * The ListAdapter used to populate mProgramsListView
     */
    private FilesListAdapter mFilesListAdapter;

    /**
     * Used to detect when a program is selected from the list of programs
     */
    private ProgramsListListener mProgramsListListener;

    /**
     * The list of programs.
     */
    private ListView mProgramsListView;

    /**
     * Used to open the settings dialog
     */
    private Button mSettingsButton;

    /**
     * The id of the settings dialog
     */
    private static final String sSettingsDialogId = "settings dialog";

    /**
     * Saves and loads programs from disk
     */
    private final AndroidSaver mSaver;

    /**
     * Another save class, handed to the settings dialog
     */
    private final OrbBasicSaver mOrbBasicSaver;
    /**
     * Creates a new ProgramsListFragment
     *
     * @param saver The class used to save and load project files
     * @param orbBasicSaver The saver handed to the settings dialog
     */
    public ProgramsListFragment(AndroidSaver saver, OrbBasicSaver orbBasicSaver) {
        mSaver = saver;
        mOrbBasicSaver = orbBasicSaver;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pass false so the fragment manager attaches the view itself; attaching here as well
        // would add it to the container twice.
        View view = inflater.inflate(R.layout.programs_list_fragment, container, false);
        setupViews(view);
        // This must run after setupViews, because refreshFilesList does nothing while
        // mProgramsListView is still null.
        refreshFilesList();
        return view;
    }

    /**
     * sets up the views
     * @param view The parent view to use.
     */
    private void setupViews(View view) {
        setupCreateButton(view);
        // The adapter must exist before setupProgramsListView, which hands it to the list view.
        mFilesListAdapter = new FilesListAdapter();
        setupProgramsListView(view);
        setupSettingsButton(view);
        setupHelpButton(view);
    }

    /**
     * Set up the help button
     * @param view The parent view
     */
    private void setupHelpButton(View view) {
        mHelpButton = (ImageButton) view.findViewById(R.id.help_button);
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialogFragment();
            }
        });
    }

    /**
     * Shows the help dialog fragment
     */
    private void showHelpDialogFragment() {
        HelpDialogFragment dialog = new HelpDialogFragment();
        FragmentManager manager = getFragmentManager();
        // Dismiss any dialog already shown under this tag so that only one help dialog is open at
        // a time.
        HelpDialogFragment prevDialog = (HelpDialogFragment) manager.findFragmentByTag(sHelpDialogFragmentId);
        if(prevDialog != null)
        {
            prevDialog.dismiss();
        }
        dialog.show(manager, sHelpDialogFragmentId);
    }

    /**
     * Sets up the create button
     * @param view The parent view
     */
    private void setupCreateButton(View view) {
        mCreateButton = (ImageButton) view.findViewById(R.id.create_button);
        mCreateButton.setVisibility(View.VISIBLE);
        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, so clicks are ignored until setProgramsListListener is
                // called.
                if(mProgramsListListener != null)
                {
                    mProgramsListListener.onCreateClicked();
                }
            }
        });
    }

    /**
     * Sets up the programs list view
     * @param view The parent view
     */
    private void setupProgramsListView(View view) {
        mProgramsListView = (ListView) view.findViewById(R.id.programs_list_view);
        mProgramsListView.setAdapter(mFilesListAdapter);
        mProgramsListView.setOnItemClickListener(this);
    }

    /**
     * Sets up the settings button
     * @param view The parent view
     */
    private void setupSettingsButton(View view) {
        mSettingsButton = (Button) view.findViewById(R.id.settings_button);
        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    showSettingsDialog();
            }
        });
    }

    /**
     * Shows the settings dialog
     *
     */
    private void showSettingsDialog(){
        SettingsDialogFragment dialog = new SettingsDialogFragment(mOrbBasicSaver, mSaver);
        // Erasing or restoring programs in the settings dialog changes the files on disk, so the
        // list is reloaded from the saver.
        dialog.setOnModifiedFilesListener(new SettingsDialogFragment.OnModifiedFilesListener() {
            @Override
            public void onModifiedFiles() {
                refreshFilesList();
            }
        });
         // This uses the activity's support manager, while the help dialog uses
         // getFragmentManager(); a tag lookup only finds dialogs added to the same manager.
         FragmentManager manager = getActivity().getSupportFragmentManager();
         SettingsDialogFragment prevDialog = (SettingsDialogFragment) manager.findFragmentByTag(sSettingsDialogId);
         if(prevDialog != null)
         {
            prevDialog.dismiss();
         }
        dialog.show(manager, sSettingsDialogId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
       // Items are the File objects held by the adapter. Only the bare name, without its
       // directory, reaches the listener.
       File file = (File) adapterView.getItemAtPosition(position);
       String filename = file.getName();
       if(mProgramsListListener != null)
       {
           mProgramsListListener.onFilenameSelected(filename);
       }
    }

    /**
     * Refreshes the files list
     */
    public void refreshFilesList(){
        // The list view is null until onCreateView has run, so earlier calls do nothing;
        // onCreateView refreshes the list once the views exist.
        if(mProgramsListView != null)
        {
            List<File> files = mSaver.loadFileList();
            mFilesListAdapter.setFiles(files);
            // An empty list is made INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            if(files.size() > 0)
            {
                mProgramsListView.setVisibility(View.VISIBLE);
            }
            else
            {
                mProgramsListView.setVisibility(View.INVISIBLE);
            }

            // Notifies the list view that the dataset has changed.
            mFilesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the ProgramsListListener
     *
     * @param programsListListener The listener to notify
     */
    public void setProgramsListListener(ProgramsListListener programsListListener)
    {
        mProgramsListListener = programsListListener;
    }

    /**
     * The FilesListAdapter handles grabbing the ListItemViews from the list of programs
     */
    public class FilesListAdapter extends BaseAdapter
    {
        /**
         * The files this ListAdapter uses the populate its views
         */
        private final List<File> mFiles = new ArrayList<File>();

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public File getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across setFiles calls.
            return position;
        }

        /**
         * Clear the list of files and replace them with the input files
         *
         * @param files The files to add
         */
        public void setFiles(List<File> files)
        {
            // The files are copied into the adapter's own list, so later changes to the caller's
            // list have no effect until the next setFiles.
            mFiles.clear();
            mFiles.addAll(files);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ListItemView listItemView = getListItemView(view, viewGroup.getContext());
            File file = getItem(position);
            // The name up to the first '.' gets a '_' prefix, which makes names that start with a
            // digit valid resource names, e.g. "20cmGeofence.txt" gives "_20cmGeofence". A name
            // without a '.' makes indexOf return -1, and substring then throws.
            String filename = "_" + file.getName().substring(0, file.getName().indexOf("."));
            int id = getResources().getIdentifier(filename, "string", "com.valvitra.orbbasic");
            // getIdentifier returns 0 when no string resource has that name.
            if(id != 0)
            {
                listItemView.setText(getString(id));
            }
            else
            {
                // Drop the '_' prefix and show the bare file name, e.g. "_MyProg" gives "MyProg".
                listItemView.setText(filename.substring(1));
            }
            return listItemView;
        }

        /**
         * Used to lazy init a ListItemView
         * Creates a new ListItemView if convertView is null otherwise re-uses convertView
         *
         * @param convertView The view to re-use, may be null
         * @param context The context used to create a new ListItemView if convertView is null
         * @return The ListItemView to show
         */
        private ListItemView getListItemView(View convertView, Context context) {
            ListItemView listItemView;
            if(convertView == null)
            {
                listItemView = new ListItemView(context);
            }
            else
            {
                // Recycled views always come from this getView, so each one is a ListItemView.
                listItemView = (ListItemView)convertView;
            }
            return listItemView;
        }
    }

    /**
     * Notifies listeners when the Create button is clicked or a program is selected from the list
     */
    public interface ProgramsListListener
    {
        /**
         * Called when the create button is clicked
         */
        void onCreateClicked();

        /**
         * Called when a program is selected from the list
         * @param filename The name of the selected file
         */
        void onFilenameSelected(String filename);
    }
}
