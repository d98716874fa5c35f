/*
 * Lets the user pick a device from a list fetched in the background, saves the choice, then moves
 * on to the download screen. onCreate wires up the views and starts SetListTask, whose background
 * step asks RomManager for a JSON array of supported devices. populateList turns that array into
 * sorted rows in list, then narrows them by the current search text into filteredList, which backs
 * the adapter on lv. Each edit of the search field rebuilds filteredList from list. A tap reads
 * its row from filteredList, stores that row's uid through PreferencesManager and opens Download.
 */
package com.quadetro.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetro.device.Device;
import com.quadetro.interfaces.JSONListener;
import com.quadetro.lists.ElementAdapter;
import com.quadetro.lists.ListItem;
import com.quadetro.main.R;
import com.quadetro.roms.RomManager;
import com.quadetro.util.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class shows an activity where the user can select his device
 * it shows a list of supported devices with a search field
 *
 */ 
public class DeviceCenter extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, JSONListener {

    private RomManager rm;
    private ListView lv;
    private ElementAdapter adapter;
    private ArrayList<ListItem> list;
    /**
     * Holds the rows currently shown on lv; onItemClick indexes it by position, so it must always
     * be the list behind the current adapter.
     */
    private ArrayList<ListItem> filteredList;
    private SetListTask task;
    private PreferencesManager prefm;
    private ActionBar mActionBar;

    private EditText filterText;

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int startPos, int countPos, int afterPos) {
            // Passes the text to the ListView's own filter as well; the rows actually shown are
            // replaced in afterTextChanged.
            lv.setFilterText(text.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (filteredList != null && !filteredList.isEmpty()) {
                filteredList.clear();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The full list is first wrapped in an adapter so getFilteredData can filter
                    // it by the field's current text; a second adapter then shows only the
                    // matches, keeping filteredList and the visible rows in step.
                    adapter = new ElementAdapter(DeviceCenter.this, list);
                    lv.setAdapter(adapter);
                    filteredList = adapter.getFilteredData(filterText.getText().toString());
                    adapter = new ElementAdapter(DeviceCenter.this, filteredList);
                    lv.setAdapter(adapter);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_center);
        // Enables up navigation; the home item it produces is handled in onOptionsItemSelected by
        // finishing the activity.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        list = new ArrayList<ListItem>();
        filteredList = new ArrayList<ListItem>();

        lv = (ListView) findViewById(R.id.full_list);
        lv.setOnItemClickListener(this);

        filterText = (EditText) findViewById(R.id.input_phone);
        // Collapses any selection to its end, so the cursor sits after existing text.
        filterText.setSelection(filterText.getSelectionEnd());
        filterText.addTextChangedListener(searchTextWatcher);

        prefm = new PreferencesManager(this);

        Resources res = getResources();

        TextView textDevice = (TextView) findViewById(R.id.textDevice);
        textDevice.setText(res.getString(R.string.device) + " : " + Device.getModel());

        View buttonRomRepository = findViewById(R.id.buttonRepository);
        buttonRomRepository.setOnClickListener(this);

        rm = new RomManager(this);

        // Starts the first fetch; rows appear only once SetListTask completes.
        startThread();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_device_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                // populateList appends to list rather than replacing it, so it is emptied here
                // first; without the clear, every device would show twice after a refresh.
                list.clear();
                startThread();
            default:
                break;
        }

        return true;
    }

    /**
     * Starts a new SetListTask with no parameters, cancelling one still running so its rows are not
     * added too; doInBackground ignores its params.
     */
    private void startThread() {
        if (task != null)
            task.cancel(true);
        task = new SetListTask();
        @SuppressWarnings("unused")
        AsyncTask<JSONArray, Void, JSONArray> thread = task.execute();
    }

    /**
     * Orders rows ascending by the compareTo of their first elements; for rows built in
     * populateList, the first element is the display name.
     */
    public class mySort implements Comparator<ListItem> {
        @Override
        public int compare(ListItem element1, ListItem element2) {
            return element1.getFirstElement().compareTo(element2.getFirstElement());
        }
    }

    /*
    * handle the clicks, in this case, the only one you can click is the repository button,
    * which opens the manual setup
    */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonRepository:
                // Setup is started without finishing this activity, so going back from Setup
                // returns to the device list.
                android.widget.Toast.makeText(this, getResources().getString(R.string.go_manual), android.widget.Toast.LENGTH_LONG).show();
                Intent i = new Intent(this, Setup.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onJSONFinished(final JSONArray result) {
        // runOnUiThread runs the Runnable at once when already on the UI thread, as it is when
        // called from onPostExecute, and posts it otherwise; populateList changes list and lv, so
        // it must run there.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        populateList(result);
                    }
                }
        );
    }

    /*
     * populates the listview with devices
     * @param JSONArray result - contains a fetched version of the raw json file, containing supported devices
     */
    protected void populateList(JSONArray result) {
        // A null result leaves list, filteredList and the adapter untouched.
        if (result != null) {
            for (int i = 0, l = result.length(); i < l; i++) {
                JSONObject json;

                // getString throws JSONException when a key is missing, so an entry lacking any of
                // the four keys is skipped, printed, and the remaining entries still load.
                try {
                    json = result.getJSONObject(i);
                    String manufacturer = json.getString("manufacturer");
                    String codename = json.getString("codename");
                    String fullname = json.getString("fullname");
                    String uid = json.getString("uid");
                    String completeDeviceName = fullname;

                    // if the manufacturer is also the full name, prefixing it would repeat it
                    if (manufacturer != null && !manufacturer.equals("") && !manufacturer.equals(fullname)) {
                        // Example: manufacturer "Acme" with fullname "Phone 3" gives "Acme Phone
                        // 3", while manufacturer "Phone 3" with the same fullname keeps "Phone 3".
                        completeDeviceName = manufacturer + " " + fullname;
                    }

                    // The name goes first, so it is the sort key for mySort; the uid goes third,
                    // and it is the value onItemClick saves.
                    ListItem item = new ListItem(completeDeviceName, codename, uid, R.drawable.ic_launcher);
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (list != null && !list.isEmpty()) {
                Collections.sort(list, new mySort());
            }

            // Repeats the two-adapter filtering from the search watcher, so text already typed in
            // the field still applies after a refresh.
            adapter = new ElementAdapter(DeviceCenter.this, list);
            filteredList = adapter.getFilteredData(filterText.getText().toString());
            adapter = new ElementAdapter(DeviceCenter.this, filteredList);
            lv.setAdapter(adapter);
        }
    }

    /*
     * when you remove the activity, it will ensure that the finish() method is called
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The running fetch and its dialog go with this activity.
        task.cancel(true);
        task.dialog.dismiss();
        finish();
    }

    /*
     * handles the OnItemClick method of the listView
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position refers to filteredList because lv's adapter was built on it.
        ListItem element = filteredList.get(position);
        // Saves the uid, the third element, as the chosen device.
        prefm.setDevice(element.getThirdElement());

        Intent i = new Intent(this, Download.class);
        startActivity(i);

        // Finishes so that going back from Download does not return to this list.
        finish();
    }

    /**
     * Fetches the device array off the UI thread while a progress dialog is shown, then hands the
     * result to onJSONFinished.
     */
    private class SetListTask extends AsyncTask<JSONArray, Void, JSONArray> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(DeviceCenter.this);
            dialog.setMessage(getString(R.string.working));
            // Cancelling the dialog only dismisses it; the task keeps running and still populates
            // the list, unless a refresh or the activity's destroy cancels the task.
            dialog.setCancelable(true);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(JSONArray... params) {
            return rm.getSupportedDevices();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the rows are built; a null result still reaches
            // onJSONFinished.
            dialog.dismiss();
            onJSONFinished(result);
        }

    }
}
