/*
 * Builds preset AlertDialog.Builder objects from one Context and its Resources. Each method
 * returns the builder without showing it, so callers add buttons and call show themselves.
 */
package com.quadetro.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.quadetro.main.R;

public class DialogManager {

	private Context context;
	private Resources res;
	
	public DialogManager (Context c) {
		context = c;
		res = context.getResources();
	}
	
    /**
     * A cancelable confirmation for stopping a download. The title and message are set, but no
     * buttons are added.
     */
    public AlertDialog.Builder stopDownload() {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(res.getString(R.string.download_stop));
        alertDialog.setMessage(res.getString(R.string.are_you_sure_stop_download));
        return alertDialog;
    }
    
    public AlertDialog.Builder recoveries() {
    	AlertDialog.Builder b = new AlertDialog.Builder(context);
    	b.setCancelable(false);
        b.setTitle(res.getString(R.string.set_recovery));
        return b;
    }
}
