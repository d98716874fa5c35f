/*
 * Shows what is inside a ROM zip and then hands it to the recovery for flashing. onCreate works
 * out ROMPath and starts ReadROMThread, which reads key=value pairs from the zip's
 * system/build.prop. Its onPostExecute fills the rows, sets APILEVEL, compares that level with the
 * device's and starts HashMD5Thread. That second task adds an MD5 row, reveals the options,
 * rebinds the list and dismisses the shared progress dialog. The user may then add one secondary
 * zip and pick a wipe option. Confirming passes the wipe value and the file names to
 * Recovery._reboot.
 */
package com.dravedex.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.dravedex.app.Version;
import com.dravedex.device.Device;
import com.dravedex.hashs.Hash;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.system.FileOperation;
import com.dravedex.system.Path;
import com.dravedex.util.Constants;
import com.quadetro.main.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Installer extends SherlockListActivity implements View.OnClickListener {

	/**
	 * ROMPath is set once in onCreate. GAPPSPath stays null until addSecondZip accepts a zip, and
	 * null means no secondary name is passed to _reboot.
	 */
	File ROMPath, GAPPSPath=null;
	Recovery r;
	ReadROMThread readThread;
	HashMD5Thread hashMD5Thread;
	Spinner spinnerWipe;
	private ProgressDialog dialog;
	/**
	 * Filled on the background thread, keyed by the text before the first '='. A key that repeats
	 * keeps the value from its last line.
	 */
	HashMap<String, String> infos=new HashMap<String, String>();
	/**
	 * Rows of the main ListView, appended in order by onCreate, ReadROMThread.onPostExecute,
	 * HashMD5Thread and addSecondZip. The displayed order follows that order of appends.
	 */
	ArrayList<ListItem> list;
	/**
	 * Static so Utility can reach it without a reference. It is rebuilt from list each time rows
	 * change.
	 */
	static ElementAdapter adapter;
	ListView lv;
	private Button buttonGAPPS;
	/**
	 * Action tags compared with equals in setDialog to choose the confirmation title.
	 */
	private String REBOOT_RECOVERY="reboot_recovery";
	private String INSTALL_NOW="install_now";
	/**
	 * -1 means no ro.build.version.sdk key was read. In that case the options layout stays hidden
	 * and the error dialog is shown.
	 */
	int APILEVEL=-1;
	/**
	 * Holds every build.prop pair, not only the version keys. It is shown only in the pro
	 * build-info dialog.
	 */
	private ArrayList<ListItem> allInfo=new ArrayList<ListItem>();



	ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installer);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar
		.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(
				R.string.installer));


		Bundle extras=getIntent().getExtras();
		if (extras!=null) {
			String path=extras.getString(Constants.ROM_INSTALL);
			// An absolute path is used as is. A bare name such as "rom.zip" becomes
			// Path.FileDir(...) + "/rom.zip".
			if (path.startsWith("/")){
				this.ROMPath=new File(path);
			} else {
				this.ROMPath=new File(Path.FileDir(this.getApplicationContext())+"/"+extras.getString(Constants.ROM_INSTALL));
			}
		}
		r=new Recovery(this);

		lv=this.getListView();
		// Rows only display information, so list touches are disabled.
		lv.setEnabled(false);
		list=new ArrayList<ListItem>();
		list.add(new ListItem(getResources().getString(R.string.filename), ROMPath.getName(), null, -1));

		View buttonInfo=findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(this);

		buttonGAPPS=(Button) findViewById(R.id.buttonGAPPS);
		buttonGAPPS.setOnClickListener(this);

		Button buttonRecovery=(Button) findViewById(R.id.buttonRecovery);
		buttonRecovery.setOnClickListener(this);

		Button buttonInstall=(Button) findViewById(R.id.buttonInstall);
		buttonInstall.setOnClickListener(this);

		spinnerWipe = (Spinner)findViewById(R.id.spinnerWipe);		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.arrayOptions));
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The wipe spinner starts disabled. Only setViewMajor or setViewMinor enable it, once the
		// build level is known.
		spinnerWipe.setEnabled(false);
		spinnerWipe.setClickable(false);
		spinnerWipe.setAdapter(dataAdapter);	
		
		
		//Progress Dialog
		dialog=new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.working));
		// Cancelling the progress dialog stops both tasks and closes the activity through
		// terminateThreads.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialogInt) {
		    	System.out.println("On Cancel");
		    	terminateThreads();
		    }
		});

		//Solve the CWM Problem
		if (r.getRecovery().equals(Recovery.CLOCKWORKMOD)){
			buttonGAPPS.setEnabled(false);
			this.dialogCWM();
		}
		
		if (!Version.IS_PRO){
			TextView textWipe=(TextView) findViewById(R.id.textWipePro);
			textWipe.setVisibility(View.VISIBLE);
		}
		
		//Start Read Thread
		readThread=new ReadROMThread();
		// Started last because onPreExecute shows the dialog and onPostExecute appends to list, so
		// both must already exist.
		readThread.execute();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void dialogCWM() {		
		Resources res=this.getResources();		
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setTitle(res.getString(R.string.cwm_support));
		alertDialog.setMessage(res.getString(R.string.cwm_support_text));
		//Yes Button
		alertDialog.setPositiveButton(res.getString(R.string.change_recovery),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i=new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://search?q=Recovery%20Tools"));
				startActivity(i);
				dialog.cancel();
			}
		});
		//NO Button
		alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonInfo:
			// The dialog lists allInfo, which stays empty until ReadROMThread has finished.
			if (Version.IS_PRO) {
				ListView lv = new ListView(this);
				lv.setAdapter(new ElementAdapter(this, allInfo));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setTitle(getResources().getString(R.string.build_info));
				builder.setView(lv);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				Dialog d = builder.create();
				d.show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.go_pro_use_feature), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.buttonGAPPS:

			CharSequence[] items = { getResources().getString(R.string.get_gapps_local), getResources().getString(R.string.download_gapps)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(null);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {

					// Shows file names from FileOperation.allFiles. addSecondZip later rebuilds
					// the full path under AutoPath/APP_DIR_FILES, which is why the title shows
					// that directory.
					if (position==0){
						final ArrayList<File> files=FileOperation.allFiles(Installer.this);
						final ArrayList<String> files_toS=new ArrayList<String>();
						for (File file:files)
							files_toS.add(file.getName());
						AlertDialog.Builder builder = new AlertDialog.Builder(Installer.this);
						builder.setTitle(Path.AutoPath(Installer.this).toString()
								+ "/" + Path.APP_DIR_FILES);
						builder.setItems(files_toS.toArray(new String[files_toS.size()]), new DialogInterface.OnClickListener() {				
							@Override
							public void onClick(DialogInterface dialog, int position) {
								addSecondZip(files_toS.get(position));
								dialog.dismiss();
							}
						}).show();

					} else if (position==1) {
						Intent i=new Intent(Installer.this, GetGAPPS.class);
						startActivity(i);
					}
					// Closes the first chooser in both cases; the file picker is a separate
					// dialog.
					dialog.cancel();

				}
			}).show();





			break;

		case R.id.buttonRecovery:
			setDialog(REBOOT_RECOVERY);

			break;

		case R.id.buttonInstall:

			setDialog(INSTALL_NOW);
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Home cancels any running task and finishes the activity, with the cancelled toast. Every
		// item returns true.
		case android.R.id.home: {
			terminateThreads();
			break;
		}
		}
		return true;
	}



	/**
	 * A major or older build always enables the wipe choice. The minor path only enables it for
	 * pro, so other users keep the first option.
	 */
	private void setViewMajor(){
		spinnerWipe.setEnabled(true);
		spinnerWipe.setClickable(true);
	}
	private void setViewMinor(){
		if (Version.IS_PRO){
		spinnerWipe.setEnabled(true);
		spinnerWipe.setClickable(true);
		}
	}

	private void setDialogError() {
		Resources res=this.getResources();
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(res.getString(R.string.error_reading_rom_title));
		alertDialog.setMessage(res.getString(R.string.error_reading_rom_message));		
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();		
			}

		});
		alertDialog.show();
	}




	/**
	 * Both tags lead to the same _reboot call; only the title differs. The OK handler reads
	 * arrayOptionValues at the spinner's position, so that array must line up index for index with
	 * arrayOptions.
	 */
	private void setDialog(final String toDo){	
		String title="";
		String message="";
		if (toDo.equals(REBOOT_RECOVERY)) {
			title=getResources().getString(R.string.recovery_reboot);
			message=getResources().getString(R.string.confirm_msg);
		} else {
			if (toDo.equals(INSTALL_NOW)) {
				title=getResources().getString(R.string.install_now);
				message=getResources().getString(R.string.confirm_msg);
			}
		}
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (toDo.equals(REBOOT_RECOVERY)){
				} else if (toDo.equals(INSTALL_NOW)){
				}
				String[] optionValues=getResources().getStringArray(R.array.arrayOptionValues);
				String optionSelected=optionValues[spinnerWipe.getSelectedItemPosition()];
				String gapps=null;
				if (GAPPSPath!=null){
					gapps=GAPPSPath.getName();
				}
				System.out.println("REBOOT: "+optionSelected+ " rom:"+ROMPath.getName() + " , gapps:"+gapps);
				// Each failure is only printed. The dialog closes and the user gets no message.
				try {
					r._reboot(optionSelected, ROMPath.getName(), gapps);
				} catch (IOException e) {					
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (RootDeniedException e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();	
	}


	//Other Class and utils
	public class ReadROMThread extends AsyncTask<String, Integer, HashMap<String, String>> {


		/**
		 * Shows the shared dialog, which stays up through HashMD5Thread until that task's
		 * onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			dialog.setMessage(getResources().getString(R.string.reading));
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			try {
				// Scans for the exact entry name system/build.prop and stops at the first match.
				// If the entry is missing, or opening fails, the returned map stays empty and
				// APILEVEL stays -1.
				ZipFile zipFile = new ZipFile(ROMPath.toString());
				InputStream inputStream;
				Scanner sc;
				Enumeration<?> e = zipFile.entries();

				ZipEntry entry=null;
				while (e.hasMoreElements()) 
				{
					ZipEntry current = (ZipEntry) e.nextElement();
					if (current.getName().equals("system/build.prop") ) {
						entry = current;
						break;
					}
				}
				if (entry!=null){
					inputStream = zipFile.getInputStream(entry);
					sc = new Scanner(inputStream);
					while (sc.hasNextLine()) {
						String line=sc.nextLine();			
						// Splits at the first '=' only. For example, "ro.build.version.sdk=17"
						// gives the key "ro.build.version.sdk" and the value "17", and a value may
						// itself hold more '='. Lines without '=' are skipped.
						if (line.contains("=")){				
							int middle=line.indexOf("=");						
							if (middle!=-1){
								String title=line.substring(0, middle);
								String value=line.substring(middle+1, line.length());							
								infos.put(title, value);							
							}
						}
					}
					sc.close();

				}		
				zipFile.close();
			} catch (IOException e) {			
				e.printStackTrace();
			}
			return infos;
		}
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);

			Iterator<Map.Entry<String, String>> entries;
			entries = result.entrySet().iterator();

			Map.Entry<String, String> entry=null;
			while (entries.hasNext()) {
				entry = entries.next();
				String title=entry.getKey();
				String value=entry.getValue();
				// Matches with contains, so any key that includes these names also becomes a
				// visible row.
				if (title.contains("ro.build.version.sdk") || title.contains("ro.build.version.release")){
					list.add(new ListItem(title, value, null, -1));
				} 				
				if (title.contains("ro.build.version.sdk")){				
					APILEVEL=Integer.parseInt(value);
				}
				allInfo.add(new ListItem(title, value, null, -1));
			}		

			Resources res=getResources();
			// Worked cases for a device at level 17: a build at 17 is minor, 19 is major with a
			// warning icon, and 16 is older with a warning icon. Major and older enable the
			// spinner for all users.
			if (APILEVEL!=-1){
				System.out.println("API LEVEL "+APILEVEL);
				if (com.dravedex.device.Device.getAPISDK()==APILEVEL){
					list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.minor_version)+" : "+ Device.getAndroidNameVersion(Integer.toString(APILEVEL)), null, -1));	
					setViewMinor();	
					System.out.println("MINOR RELEASE");
				} else if (Device.getAPISDK()<APILEVEL){
					list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.major_version)+ " : "+ Device.getAndroidNameVersion(Integer.toString(APILEVEL)) , null, R.drawable.zip_warning));	
					setViewMajor();				
					System.out.println("MAJOR RELEASE");
				} else if (Device.getAPISDK()>APILEVEL){
					setViewMajor();
					list.add(new ListItem(res.getString(R.string.update),res.getString(R.string.older_version), null, R.drawable.zip_warning));
				}
			} else {
				// Without an SDK key the update is labelled unknown, and the error dialog tells
				// the user the ROM could not be read.
				list.add(new ListItem(res.getString(R.string.update), res.getString(R.string.unknown_version), null, R.drawable.zip_warning));
				setDialogError();
			}
			// The hash task starts only here, after reading has finished, so the two tasks never
			// run at the same time.
			Installer.adapter=new ElementAdapter(Installer.this, list);
			setListAdapter(adapter);
			hashMD5Thread=new HashMD5Thread();
			hashMD5Thread.execute();					
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	public class HashMD5Thread extends AsyncTask<String, Integer, Boolean> {

		String hashS;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getString(R.string.md5_calculation));

		}

		@Override
		protected Boolean doInBackground(String... params) {

			Hash hash=new Hash();
			try {
				// Hashes the whole ROM file; onPostExecute appends the row on the main thread.
				// After an IOException there is no MD5 row, but the task still returns true.
				byte[] hashBytes=hash.getHash(ROMPath);
				hashS=hash.byteToHex(hashBytes, 16);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;		
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);	

			// The options layout is revealed only when an SDK level was read.
			if (APILEVEL!=-1){
				LinearLayout layoutOpt=(LinearLayout) findViewById(R.id.layout_options);
				layoutOpt.setVisibility(View.VISIBLE);
			}

			if (hashS!=null)
				list.add(new ListItem("MD5", hashS, null, -1));
			adapter=new ElementAdapter(Installer.this, list);
			setListAdapter(adapter);	
			// Resizes the list to fit every row, including the new MD5 row.
			Utility.setListViewHeightBasedOnChildren(lv);
			
			dialog.dismiss();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	public static class Utility {
		/**
		 * Sums each row's height as given by measure(0, 0), which is an unspecified spec, then
		 * adds dividers between rows. For example, 4 rows of 60px with 1px dividers give 240 + 3 =
		 * 243. It reads the static adapter rather than listView's own, and does nothing when that
		 * is null.
		 */
		public static void setListViewHeightBasedOnChildren(ListView listView) {
			ElementAdapter listAdapter = Installer.adapter; 
			if (listAdapter==null){
				return;
			}
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Cancels only tasks still running, then always shows the cancelled toast and finishes. It is
	 * called on progress cancel, on home and from onDestroy.
	 */
	private void terminateThreads(){
		if(readThread!=null && readThread.getStatus() == AsyncTask.Status.RUNNING){
			readThread.cancel(true);
		}
		if(hashMD5Thread!=null && hashMD5Thread.getStatus() == AsyncTask.Status.RUNNING){
			hashMD5Thread.cancel(true);
		}
		Toast.makeText(this, getResources().getString(R.string.operation_canceled), Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 203 with data, the path of the returned URI is passed to addSecondZip
		// as the file name. Missing data is ignored.
		if (requestCode == 203) {
			if (data==null) {
				return;
			}
			String filePath = data.getData().getPath();

			addSecondZip(filePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addSecondZip(String filename) {

		// The check is case-sensitive and needs no dot: "gapps.zip" passes, "gapps.ZIP" is
		// rejected with a toast.
		if (filename.endsWith("zip")) {

			GAPPSPath = new File(Path.AutoPath(this) + "/"+ Path.APP_DIR_FILES
					+ "/" + filename);
			System.out.println("GAPPS Path "+GAPPSPath.toString());
			list.add(new ListItem(this.getResources().getString(
					R.string.secondary_zip), filename, null, -1));			
			// Disabling the button allows only one secondary zip per screen.
			buttonGAPPS.setEnabled(false);
			
			adapter=new ElementAdapter(Installer.this, list);
			setListAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(lv);

		} else {
			Toast.makeText(this,
					this.getResources().getString(R.string.is_not_zip),
					Toast.LENGTH_LONG).show();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs terminateThreads on every destroy, so its toast and finish call happen here too.
		terminateThreads();
	}

}
