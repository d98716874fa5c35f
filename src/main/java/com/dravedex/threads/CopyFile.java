/*
 * Copies a zip from the files directory to "update.zip" at the storage root on a background
 * thread, showing a horizontal progress dialog from 0 to 100. The source file name is the first
 * task parameter, resolved against the files directory. Cancelling the dialog both cancels the
 * task and sets the canceled flag, which the copy loop checks before each buffer to stop and
 * delete the partial output.
 */
package com.dravedex.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dravedex.system.Path;
import com.quadetro.main.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFile extends AsyncTask<String, Integer, Boolean> {
	
	private ProgressDialog dialog;
	private Activity activity;

	
	boolean ROMDir = true;
	boolean extSD = false;
	String store, newFileName;
	boolean canceled = false;
	private File f2;
	
	public CopyFile(final Activity activity, boolean rom, boolean sdext) {
		this.activity = activity;
		this.ROMDir = rom;
		this.extSD = sdext;

		// Fixed in the constructor, so doInBackground only appends params[0] to this directory.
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
				// Setting canceled matters because the copy loop reads this flag, not
				// isCancelled(), to decide when to stop.
				CopyFile.this.cancel(true);
				canceled = true;
				Toast.makeText(activity, activity.getResources().getString(R.string.operation_canceled), Toast.LENGTH_LONG).show();
			}
		});
		dialog.setMax(100);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String filename = params[0];

		File f1 = new File(store + filename);
		if (f1.exists() == true) {
			try {

				System.out.println("F1 : " + f1);

				f2 = new File(Path.AutoPath(activity) + "/" + newFileName);
				
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(f1));
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f2));
				long total = 0;
				long size = f1.length();
				byte[] buf = new byte[1024];
				int len;

				while ((len = in.read(buf)) > 0) {
					if(!canceled){
						out.write(buf, 0, len);
						total += len;
						// Percent is bytes copied over source length: a 2048-byte file reports 50
						// after the first 1024-byte buffer and 100 after the second. An empty file
						// returns -1 on the first read, so this division never runs.
						publishProgress((int) ((total * 100) / size));
					}else{
						// Remove the partial copy when the user cancels
						if(f2.exists()){
						   boolean deleted = f2.delete();
						   if(deleted)
							   System.out.println("copy del");
						   else
							   System.out.println("copy not del");
						}
						break;
					}
				}

				// A cancel also ends up here after the break, so the streams are still closed and
				// true is returned.
				out.flush();
				out.close();
				in.close();

				return true;

			} catch (FileNotFoundException ex) {
				System.out.println(ex.getMessage() + " in the specified directory.");
				return false;
			} catch (IOException e) {
				System.out.println(e.getMessage());
				return false;
			}

		} else {
			return false;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try{
		  dialog.dismiss();
		  dialog = null;
		}catch(Exception e){}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// Updates that arrive after the dialog was cancelled are dropped because it is no longer
		// showing.
		if (dialog.isShowing()) {
			dialog.setProgress(progress[0]);
		}
	}

}
