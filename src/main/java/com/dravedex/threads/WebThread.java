/*
 * Fetches a URL on a background thread through WebParser and passes the resulting JSONObject to a
 * JSONListener while a working dialog is shown. The parse type given to the constructor,
 * DOWNLOAD_JSON or DOWNLOAD_ZIP, chooses which WebParser method runs. setOnJSONFinished must be
 * called before the task completes, since onPostExecute calls the listener.
 */
package com.dravedex.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravedex.interfaces.JSONListener;
import com.dravedex.parser.WebParser;
import com.quadetro.main.R;

import org.json.JSONObject;

public class WebThread extends AsyncTask<String, String, JSONObject>{
	
	private Context c;
	private ProgressDialog dialog;
	private JSONListener listener;
	private String URL = "";
	private String parseType = "json";
	
	public static String DOWNLOAD_ZIP = "zip_files_parser";
	public static String DOWNLOAD_JSON = "json_parser";
	boolean running = true;
	
	public WebThread(Context c,String theUrlToCall,String parsetype){
		this.c = c;
		this.URL = theUrlToCall;
		this.parseType = parsetype;
		dialog = new ProgressDialog(c);
		dialog.setMessage(c.getResources().getString(R.string.working));
		dialog.setCancelable(true);
	}
	
	public void setOnJSONFinished(JSONListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onCancelled() {
		running = false;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... toDo) {
		
		WebParser webp = new WebParser(c);
		JSONObject result = new JSONObject();
		
		// A parse type matching neither constant leaves result as the empty object created above,
		// and the listener receives that.
		if(parseType.equals(DOWNLOAD_JSON))
			result = webp.json(URL);
		else if (parseType.equals(DOWNLOAD_ZIP))
			result = webp.zip(URL);

		return result;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task hands the listener an empty JSONObject instead of anything fetched.
		if(isCancelled())
			result = new JSONObject();
		try{
		  dialog.dismiss();
		  dialog = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		listener.onJSONFinished(result);
	}
	
}
