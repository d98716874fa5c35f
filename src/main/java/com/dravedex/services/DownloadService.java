/*
 * Downloads a file from the URL in the Intent into the app's file directory under the given name,
 * and reports progress through the ResultReceiver in the "receiver" extra. IntentService runs
 * onHandleIntent on a worker thread and handles one intent at a time. Each report uses result code
 * UPDATE_PROGRESS and a bundle holding the name under ROM_NAME and a value under PROGRESSNAME.
 * That value is a percentage while reading, 100 on completion, and -1 on stop or failure.
 * onDestroy sets the stop flag, and the read loop checks it once per chunk.
 */
package com.dravedex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravedex.system.Path;
import com.quadetro.main.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {

	public static String URLDOWNLOAD = "url_download";

	public  static String ROM_NAME = "rom_name";

	public  static String PROGRESSNAME = "progressDownload";


	/**
	 * Empty until onCreate replaces it with the localized completion text.
	 */
	public  static String FINISHED = "";

	public static int UPDATE_PROGRESS = 0;

	public static int ID = 1;

	/**
	 * Volatile because onDestroy sets it on the main thread while the worker thread reads it
	 * inside the loop.
	 */
	private volatile boolean STOP_DOWNLOAD = false;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		FINISHED = getResources().getString(R.string.download_complete);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		InputStream input = null;
		OutputStream output = null;

		String zipName = intent.getStringExtra(ROM_NAME);

		String url = intent.getStringExtra(URLDOWNLOAD);

		ResultReceiver rreceiver = intent.getParcelableExtra("receiver");

		String baseDir = Path.FileDir(getApplicationContext());

		String zipPath = baseDir+"/"+zipName;

		// A null name is checked on its own because it would still produce a path inside the
		// folder. The folder check rejects names such as "../x" that resolve outside baseDir.
		// Either case returns without sending anything to the receiver.
		if (zipName == null || !isInsideFolder(baseDir, zipPath)) {
			return;
		}

		try {


			URL urlIS = new URL(url);

			URLConnection conexion =  urlIS.openConnection();

			// Estos hosts se descargan una vez sin progreso antes de la descarga con progreso

			if(urlIS.toString().contains("goo.im") || urlIS.toString().contains("androidfilehost.com") ||  urlIS.toString().contains("androxfer.in") ) {

				  conexion.connect();

			      input = new BufferedInputStream(conexion.getInputStream());

			      output = new FileOutputStream(zipPath);

			      byte data[] = new byte[1024];

			      int count;

			      while ((count = input.read(data)) != -1) {
			    	  
			    	  output.write(data, 0, count);
			      }

			      input.close();
			      output.close();
			 
	                  // After the first full read, waits 12.5 seconds before the second pass,
	                  // which writes the same file again from the start.
	                  try { Thread.sleep(12500); }catch (InterruptedException e) { }

			      // Opens a fresh connection, since the first one's stream has already been read
			      // to the end.
			      urlIS = new URL(url);

			      conexion =  urlIS.openConnection();
			  }
		
			// This is -1 when the server sends no length, so progress stays 0 and only a single 0
			// report is sent.
			int lengthOfFile = conexion.getContentLength();

			input = new BufferedInputStream(conexion.getInputStream());

			output = new FileOutputStream(zipPath);

			byte data[] = new byte[1024];

			// Starting progressTMP at -1 makes the first chunk always report. For example, with a
			// length of 2048 and 1024-byte chunks, the loop sends 0 and then 50, and completion
			// sends 100.
			int progress = 0, progressTMP = -1;

			// A long, so total * 100 cannot overflow for files larger than about 21 MB.
			long total = 0;

			int count;

			while ((count = input.read(data)) != -1) {

				//Actualizar Progreso de la Descarga (sin progreso si el servidor no da la longitud)
				if (lengthOfFile > 0)
					progress = (int) ((total * 100) / lengthOfFile);

				// The stop flag is checked before the write, so the chunk read at the moment of
				// stopping is dropped.
				if(!STOP_DOWNLOAD) {

					// enviar el progreso solo si hay un cambio
					if (progress > progressTMP) {

						Bundle resultData = new Bundle();

						resultData.putString(ROM_NAME, zipName);
						resultData.putInt(PROGRESSNAME, progress);

						rreceiver.send(UPDATE_PROGRESS, resultData);

						progressTMP = progress;
					}

					output.write(data, 0, count);

					total += count;

				}
				else {


					Bundle resultData = new Bundle();

					resultData.putString(ROM_NAME, zipName);
					resultData.putInt(PROGRESSNAME, -1);

					rreceiver.send( UPDATE_PROGRESS , resultData);

					break;

				}

			}

			// se leyó el archivo entero (no se detuvo)
			if(count == -1) {

				Bundle resultData = new Bundle();

				resultData.putString(ROM_NAME, zipName);
				resultData.putInt(PROGRESSNAME, 100);

				rreceiver.send( UPDATE_PROGRESS , resultData);

			}


		} catch (Exception e) {

			e.printStackTrace();

			// descarga fallida: el receptor borra el archivo parcial, como al cancelar
			Bundle resultData = new Bundle();

			resultData.putString(ROM_NAME, zipName);
			resultData.putInt(PROGRESSNAME, -1);

			// This path also covers failures in the first pass and a malformed URL.
			rreceiver.send( UPDATE_PROGRESS , resultData);

		} finally {

			if (input != null) {
				
				// Closes whatever streams the last pass left referenced. Errors are swallowed so
				// that cleanup does not replace the outcome already reported.
				try {input.close();} catch (Exception e) { }
			}

			if (output != null) {

				try {
					output.flush();
					output.close();
				}catch (Exception e) { }
			}


		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();


		stopDownload();
		
	}

	private void stopDownload(){

		STOP_DOWNLOAD = true;

	}

	/**
	 * Canonical paths resolve ".." and symlinks. Adding the separator stops a sibling path such as
	 * "/files2/x" from matching "/files". An empty name resolves to the base itself, which fails
	 * the prefix test. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
