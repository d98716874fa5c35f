/*
 * Shows the details of one or two flashable zip files and, on confirmation, builds a recovery
 * command list and runs it through ScriptRunner. onCreate resolves the primary file from the
 * launching intent, creates both FragmentInstaller panes and hides the secondary one; onStart then
 * starts a ReadFlashableTask for the primary file. Each task checks readability and type off the
 * UI thread, and its onPostExecute either fills the matching pane through setViewForFlashable or
 * shows an error dialog. The SDK comparison made while filling a pane also unlocks the wipe
 * spinner, whose choice setInstallDialog reads when it assembles the wipe, install and execute
 * commands.
 */
package com.quadetro.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootShell.exceptions.RootDeniedException;
import com.quadetro.app.Version;
import com.quadetro.commands.Command;
import com.quadetro.device.Device;
import com.quadetro.flashables.Flashable;
import com.quadetro.lists.ListItem;
import com.quadetro.main.R;
import com.quadetro.recovery.Recovery;
import com.quadetro.system.FileOperation;
import com.quadetro.system.Path;
import com.quadetro.system.ScriptRunner;
import com.quadetro.ui.fragments.FragmentInstaller;
import com.quadetro.util.Constants;
import com.quadetro.util.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Activity that also serves as click listener for its GAPPS and install buttons, with onClick
 * dispatching on the view id.
 */
public class Installer extends AppCompatActivity implements View.OnClickListener  {

    /**
     * These keys are passed to ReadFlashableTask and setViewForFlashable to choose which Flashable
     * field and which fragment pane are used; they are compared with equals.
     */
    private static String PRIMARY_FLASHABLE = "PRIMARY_FLASHABLE";
    private static String SECONDARY_FLASHABLE = "SECONDARY_FLASHABLE";
    private ActionBar mActionBar;
    private Spinner spinnerWipe;
    private Button buttonGAPPS;
    private Flashable primaryFlashable;
    /**
     * Stays null until a second zip is picked; while null, setInstallDialog adds no second install
     * step.
     */
    private Flashable secondaryFlashable = null;
    private Recovery recovery;
    /**
     * Most recent read task, kept so cancelTask can stop it before a new read starts or when the
     * activity is destroyed.
     */
    private ReadFlashableTask currentReadTask = null;
    /**
     * Single progress dialog reused by every read task: shown in onPreExecute and hidden in
     * onPostExecute.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installer);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.installer));

        Bundle extras = getIntent().getExtras();

        // The ROM_INSTALL extra is taken as an absolute path when it starts with a slash,
        // otherwise as a name under Path.FileDir; for example "rom.zip" becomes FileDir +
        // "/rom.zip".
        if (extras != null) {
            String path = extras.getString(Constants.ROM_INSTALL);
            if (path.startsWith("/")) {
                primaryFlashable = new Flashable(new File(path));
            }
            else {
                primaryFlashable = new Flashable(new File(Path.FileDir(getApplicationContext()) + "/" + extras.getString(Constants.ROM_INSTALL)));
            }
        }

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores the existing ones into the same containers, and adding here would replace them
        // with fresh empty fragments.
        if (savedInstanceState == null) {
            addFragment(R.id.primary_layout);
            addFragment(R.id.secondary_layout);
        }

        // The secondary pane starts hidden whatever the saved state; setViewForFlashable shows it
        // once a second zip has been read.
        FrameLayout secondary_layout = (FrameLayout) findViewById(R.id.secondary_layout);
        secondary_layout.setVisibility(View.GONE);

        PreferencesManager pm = new PreferencesManager(this);
        // The recovery type stored in preferences produces every command list used by
        // setInstallDialog.
        recovery = new Recovery(this, pm.getRecovery());

        buttonGAPPS = (Button) findViewById(R.id.buttonGAPPS);
        buttonGAPPS.setOnClickListener(this);

        Button buttonInstall = (Button) findViewById(R.id.buttonInstall);
        buttonInstall.setOnClickListener(this);

        spinnerWipe = (Spinner) findViewById(R.id.spinnerWipe);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.arrayOptions));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner starts disabled; only setViewMajor, setViewMinor and setViewObsolete enable
        // it, depending on how the file's SDK compares with the device.
        enableSpinner(false);
        spinnerWipe.setAdapter(dataAdapter);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.working));
        // Not cancelable, so the user cannot dismiss it while a read is in progress.
        dialog.setCancelable(false);
    }

    /**
     * Each call creates a new FragmentInstaller and replaces whatever occupies the given
     * container.
     */
    private void addFragment(int id) {
        Fragment fragmentPrimary = new FragmentInstaller();
        getSupportFragmentManager().beginTransaction()
                .replace(id, fragmentPrimary)
                .commit();
    }

    /**
     * The cast relies on addFragment having put a FragmentInstaller into every container this is
     * called with.
     */
    private FragmentInstaller getFragment(int id) {
        return (FragmentInstaller) getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the activity re-reads the primary file and
        // refreshes its pane.
        readFlashable(PRIMARY_FLASHABLE);
    }

    /**
     * Builds two lists for the pane. allInfo copies every key/value pair from data unchanged. list
     * holds summary rows: filename, detected type and, for ROM or GApps files, an update row.
     */
    private void setViewForFlashable(String flashableNumber, Flashable flashable, HashMap<String, String> data) {
        Iterator iterator = data.entrySet().iterator();
        ArrayList<ListItem> allInfo = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            String title = entry.getKey();
            String value = entry.getValue();
            allInfo.add(new ListItem(title, value, null, -1));
        }
        Resources res = getResources();
        ArrayList<ListItem> list = new ArrayList<>();
        list.add(new ListItem(getResources().getString(R.string.filename), flashable.getFile().getName(), null, -1));
        list.add(new ListItem(getResources().getString(R.string.filetype_detected), (flashable.isROM() ? "ROM" : "Plugin"), null, -1));

        // A flashable SDK below zero means unknown. Equal to the device API gives a minor update.
        // Higher gives a major update with a warning icon. Lower gives an older-version warning.
        // For example, device 23 and file 24 take the major branch, which enables the wipe
        // spinner.
        if (flashable.isROM() || flashable.isGApps()) {
            int flashableSDK = flashable.getSDKVersion();
            if (flashableSDK > -1) {
                if (Device.getAPISDK() == flashableSDK) {
                    list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.minor_version) + " : " + Device.getAndroidNameVersion(Integer.toString(flashableSDK)) + " " + flashable.getReleaseVersion(), "API " + String.valueOf(flashableSDK), -1));
                    setViewMinor();
                } else if (Device.getAPISDK() < flashableSDK) {
                    list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.major_version) + " : " + Device.getAndroidNameVersion(Integer.toString(flashableSDK)) + " " + flashable.getReleaseVersion(), "API " + String.valueOf(flashableSDK), R.drawable.ic_warning_black_24dp));
                    setViewMajor();
                } else if (Device.getAPISDK() > flashableSDK) {
                    setViewObsolete();
                    list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.older_version), "API " + String.valueOf(flashableSDK), R.drawable.ic_warning_black_24dp));
                }
            }
            else {
                // An unknown version is handled like an obsolete one, so the wipe spinner is
                // unlocked.
                list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.unknown_version), null, R.drawable.ic_warning_black_24dp));
                setViewObsolete();
            }
        }

        int id = R.id.primary_layout;
        // Any key other than PRIMARY_FLASHABLE targets the secondary pane. That pane is revealed,
        // the add-zip hint is hidden and the GAPPS button is disabled so it cannot pick another
        // zip.
        if (!flashableNumber.equals(PRIMARY_FLASHABLE)) {
            id = R.id.secondary_layout;
            FrameLayout secondary_layout = (FrameLayout) findViewById(R.id.secondary_layout);
            secondary_layout.setVisibility(View.VISIBLE);
            TextView textAddZIP = (TextView) findViewById(R.id.textAddZIP);
            textAddZIP.setVisibility(View.GONE);
            buttonGAPPS.setEnabled(false);
        }

        // All three calls go to the same pane, looked up again by container id.
        getFragment(id).setListView(list);
        getFragment(id).setData(allInfo);
        getFragment(id).setFlashableBar(flashable);
    }

    /**
     * After cancel(true) the old task's onPostExecute is not called, so a stale result never
     * reaches a pane.
     */
    private void cancelTask() {
        if (currentReadTask != null)
            currentReadTask.cancel(true);
    }

    /**
     * Enabled and clickable are toggled together, and the background turns light grey when enabled
     * and darker grey when disabled.
     */
    private void enableSpinner(boolean enable) {
        spinnerWipe.setEnabled(enable);
        spinnerWipe.setClickable(enable);
        if (enable)
            spinnerWipe.setBackgroundColor(Color.parseColor("#f6f6f6"));
        else
            spinnerWipe.setBackgroundColor(Color.parseColor("#dddddd"));
    }

    /**
     * Cancels any running read first, so only one task at a time drives the progress dialog and
     * delivers a result.
     */
    private void readFlashable(String flashable) {
        cancelTask();
        currentReadTask = new ReadFlashableTask(flashable);
        currentReadTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonGAPPS:
                // Offers two choices. Position 0 lists the files from FileOperation.allFiles by
                // name and passes the picked name to addSecondZip. Position 1 opens GetGAPPS.
                CharSequence[] items = {getResources().getString(R.string.get_gapps_local), getResources().getString(R.string.download_gapps)};
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(null);
                builder1.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            ArrayList<File> files = FileOperation.allFiles(Installer.this);
                            // Names are kept in a final list so the inner listener can map the
                            // clicked position back to a name.
                            final ArrayList<String> files_toS = new ArrayList<>();
                            for (File file : files) {
                                files_toS.add(file.getName());
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(Installer.this);
                            // The title shows the directory that addSecondZip will prepend to the
                            // chosen name.
                            builder.setTitle(Path.AutoPath(Installer.this).toString() + "/" + Path.APP_DIR_FILES);
                            builder.setItems(files_toS.toArray(new String[files_toS.size()]), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int position) {
                                    addSecondZip(files_toS.get(position));
                                    dialog.dismiss();
                                }
                            }).show();
                        }

                        else if (position == 1) {
                            Intent i = new Intent(Installer.this, GetGAPPS.class);
                            startActivity(i);
                        }
                        // Closes the choice dialog after either branch.
                        dialog.cancel();
                    }
                }).show();
                break;

            case R.id.buttonInstall:
                setInstallDialog();
                break;
        }
    }

    /**
     * Home closes the activity; every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A major update always hides the PRO hint and unlocks the wipe option.
     */
    private void setViewMajor() {
        TextView textWipePro = (TextView) findViewById(R.id.textWipePro);
        textWipePro.setVisibility(View.GONE);
        enableSpinner(true);
    }

    /**
     * A minor update unlocks the wipe option only when Version.IS_PRO is true; otherwise the hint
     * and spinner are left as they are.
     */
    private void setViewMinor() {
        if (Version.IS_PRO) {
            TextView textWipePro = (TextView) findViewById(R.id.textWipePro);
            textWipePro.setVisibility(View.GONE);
            enableSpinner(true);
        }
    }

    private void setViewObsolete() {
        TextView textWipePro = (TextView) findViewById(R.id.textWipePro);
        textWipePro.setVisibility(View.GONE);
        enableSpinner(true);
    }

    /**
     * Shown when a read fails. Pressing OK or back finishes the activity only when the primary
     * file failed, because doInBackground then set primaryFlashable to null; a failed secondary
     * read keeps the screen open.
     */
    private void setDialogError() {
        Resources res = getResources();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(res.getString(R.string.error_reading_file_title));
        alertDialog.setMessage(res.getString(R.string.error_reading_file_message));
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (primaryFlashable == null)
                    finish();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (primaryFlashable == null)
                    finish();
            }
        });
        alertDialog.show();
    }

    private void setInstallDialog() {
        String title = getResources().getString(R.string.install_now);
        String message = getResources().getString(R.string.confirm_msg);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The order matters: recovery setup commands come first, then the optional wipe,
                // the primary install, the optional secondary install, and last the commands that
                // run them in recovery.
                ArrayList<Command> commands = new ArrayList<>();
                commands.addAll(recovery.setupExtendedCommands());
                // arrayOptionValues is indexed by spinner position, so it must stay parallel to
                // arrayOptions used by the adapter; any value other than the two checked here adds
                // no wipe.
                String[] optionValues = getResources().getStringArray(R.array.arrayOptionValues);
                String optionSelected = optionValues[spinnerWipe.getSelectedItemPosition()];
                if (optionSelected.equals("wipe_dalvik_and_cache"))
                    commands.addAll(recovery.wipeCache());
                else if (optionSelected.equals("wipe_data"))
                    commands.addAll(recovery.wipeData());

                commands.addAll(recovery.install(primaryFlashable.getFile().getName()));
                if (secondaryFlashable != null)
                    commands.addAll(recovery.install(secondaryFlashable.getFile().getName()));
                commands.addAll(recovery.execCommandsInRecovery());

                // exec runs synchronously inside the click handler. Each failure type becomes a
                // toast message, and the finally block shows the message on success and on
                // failure.
                ScriptRunner runner = new ScriptRunner();
                String message = "";
                try {
                    runner.exec(commands);
                    message = getResources().getString(R.string.install_now);
                } catch (IOException e) {
                    e.printStackTrace();
                    message = "IOException: " + e.getMessage();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    message = "TimeoutException: " + e.getMessage();
                } catch (RootDeniedException e) {
                    e.printStackTrace();
                    message = "RootDeniedException: " + e.getMessage();
                } finally {
                    Toast.makeText(Installer.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 203, the path of the returned URI is passed on as the second zip; a
        // null intent means nothing was picked. The super call runs for every request code.
        if (requestCode == 203) {
            if (data == null) return;
            String filePath = data.getData().getPath();
            addSecondZip(filePath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A name is resolved under Path.AutoPath and APP_DIR_FILES (an absolute path is kept), then a
     * read starts for the secondary slot, cancelling any read still running.
     */
    private void addSecondZip(String filename) {
        secondaryFlashable = new Flashable(filename.startsWith("/") ? new File(filename) : new File(Path.AutoPath(this) + "/" + Path.APP_DIR_FILES + "/" + filename));
        readFlashable(SECONDARY_FLASHABLE);
    }

    /**
     * Reads one flashable off the UI thread; the key given at construction decides which field is
     * checked and which pane receives the result.
     */
    private class ReadFlashableTask extends AsyncTask<String, Void, String> {

        private String flashable;

        ReadFlashableTask(String flashable) {
            this.flashable = flashable;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(R.string.reading));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // A null result signals failure; an unreadable file also clears its field, so later
            // code treats it as absent.
            String result = null;
            if (flashable.equals(PRIMARY_FLASHABLE)) {
                if (!primaryFlashable.isReadable()) {
                    primaryFlashable = null;
                    return result;
                }
                // Type detection runs here, on the background thread, before the pane is filled
                // from the same object.
                primaryFlashable.getType();
            }
            else if (flashable.equals(SECONDARY_FLASHABLE)) {
                if (!secondaryFlashable.isReadable()) {
                    secondaryFlashable = null;
                    return result;
                }
                secondaryFlashable.getType();
            }
            result = "OK";
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // hide keeps the dialog so the next read can show it again.
            dialog.hide();
            if (result == null)
                setDialogError();
            else if (flashable.equals(PRIMARY_FLASHABLE))
                setViewForFlashable(PRIMARY_FLASHABLE, primaryFlashable, primaryFlashable.getInfo());
            else if (flashable.equals(SECONDARY_FLASHABLE)) {
                setViewForFlashable(SECONDARY_FLASHABLE, secondaryFlashable, secondaryFlashable.getInfo());
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending read and dismisses the dialog so it is not left attached to a
        // destroyed window.
        cancelTask();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }
}
