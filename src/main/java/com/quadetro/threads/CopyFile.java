/*
 * Copies a chosen file from the FILES folder to update.zip at the storage root on a background
 * thread, showing a cancelable horizontal progress dialog. The constructor builds the dialog,
 * onPreExecute shows it, doInBackground streams the copy and publishes percentages to
 * onProgressUpdate, and onPostExecute dismisses it. Cancelling the dialog sets a flag that the
 * copy loop checks on each block.
 */
package com.quadetro.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quadetro.main.R;
import com.quadetro.system.Path;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFile extends AsyncTask<String, Integer, Boolean> {

	boolean ROMDir = true;
	boolean extSD = false;
	/**
	 * Set on the main thread when the dialog is cancelled and polled by the copy loop, which then
	 * deletes the partial copy and stops.
	 */
	boolean canceled = false;

	private Activity activity;
	private ProgressDialog dialog;
	String store;
	String newFileName;
	private File f2;
	
	public CopyFile(final Activity activity, boolean ROMDir, boolean extSD) {
		this.activity = activity;
		this.ROMDir = ROMDir;
		this.extSD = extSD;
		
		store = Path.FileDir(activity) + "/";
		newFileName = "update.zip";
		dialog = new ProgressDialog(activity);
		dialog.setTitle(activity.getResources().getString(R.string.create_update_zip));
		dialog.setMessage(Path.AutoPath(activity) + "/" + newFileName);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				CopyFile.this.cancel(true);
				canceled = true;
				Toast.makeText(activity, activity.getResources().getString(R.string.operation_canceled), Toast.LENGTH_LONG).show();
				
			}
		});
		
		// A maximum of 100 matches the percentages from doInBackground.
		dialog.setMax(100);
		

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	@Override
	protected Boolean doInBackground(String... file) {
		String filename = file[0];
		File f1 = new File(store + filename);
		Boolean Copied = false;
		// A missing source skips the copy and returns false without creating update.zip.
		if (f1.exists()) {
			try {
				System.out.println("F1 : " + f1);
				f2 = new File(Path.AutoPath(activity)+"/"+newFileName);

				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(f1));
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(f2));
				long fileLength = f1.length();
				long total = 0;
				int len;
				byte[] buf = new byte[1024];
				while ((len = in.read(buf)) > 0) {
					if(!canceled){
						out.write(buf, 0, len);
						total = total + len;
						// For example 512000 of 1024000 bytes gives 50; an empty source never
						// enters the loop, so fileLength is not zero here.
						publishProgress((int) ((total * 100) / fileLength));
					}else{
                        // Remove the partial copy
                        if (f2.exists()) {
                            boolean deleteCopy = f2.delete();
                            if (deleteCopy) {
                                System.out.println("copy del");
                            } else {
                                System.out.println("copy not del");
                            }
                        }
						break;
					}

				}
				// Reached after a full copy or a cancel break, so both return true.
				out.flush();
				out.close();
				in.close();
				Copied = true;
			} catch (FileNotFoundException ex) {

				System.out.println(ex.getMessage() + " in the specified directory.");
				Copied = false;


			} catch (IOException e) {

				System.out.println(e.getMessage());
				Copied = false;

			}

		}

		return Copied;
	}

	/**
	 * After cancel(true) AsyncTask calls onCancelled instead, so this dismissal runs only for a
	 * task that was not cancelled.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		try {
			dialog.dismiss();
			dialog = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// Skips updates once the dialog is no longer shown, such as after the user cancels it.
		if(dialog.isShowing()){
			dialog.setProgress(progress[0]);
		}
	}

}
