/*
 * Builds preconfigured AlertDialog builders for stopping a download and for choosing a recovery.
 * It returns them unshown, so callers can add buttons or items before calling show().
 */
package com.dravedex.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.quadetro.main.R;

public class DialogManager {

	private Context context;
	private Resources res;
	
	public DialogManager(Context context) {
		this.context = context;
		res = context.getResources();
	}
	
	/**
	 * 
	 * DOWNLOAD
	 * 
	 * */
	// stopDownload
	public AlertDialog.Builder stopDownload() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		
		alertDialog.setCancelable(true);
		alertDialog.setTitle(res.getString(R.string.download_stop));
		alertDialog.setMessage(res.getString(R.string.are_you_sure_stop_download));
		
		return alertDialog;
	}
	
	/**
	 * 
	 * RECOVERY
	 * 
	 * */
	public AlertDialog.Builder recoveries() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// Not cancelable, so this dialog closes only through the choices the caller adds.
		builder.setCancelable(false);
		builder.setTitle(res.getString(R.string.set_recovery));
		
		return builder;
	}
}
