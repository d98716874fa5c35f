/*
 * Runs an in-app browser for picking a ROM download from a repository page. The page loaded at
 * start is the saved download source, or a bundled suggestions page if there is none. Official
 * mode is on unless the stored ROM setting equals ROM_MANUAL_PORTS; it locks the URL bar and both
 * buttons and stops URL changes from being reported through DataFragmentListener. Navigation is
 * routed through shouldOverrideUrlLoading: a link ending in ".zip" opens a confirmation that
 * relaunches Main with the file name and URL, and any other link is loaded in place. The host
 * activity must implement DataFragmentListener (outside official mode) and FragmentStateListener,
 * because both are reached by casting getActivity().
 */
package com.dravedex.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dravedex.downloads.Download;
import com.dravedex.interfaces.DataFragmentListener;
import com.dravedex.interfaces.FragmentStateListener;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.quadetro.main.Main;
import com.quadetro.main.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentRepository extends SherlockFragment implements View.OnClickListener {

	private WebView webView;
	/**
	 * Last URL loaded by typing, by following a link or from the stored source.
	 */
	private String currentURL;
	private EditText inputURL;
	private PreferencesManager prefm;

	// Official mode
	private boolean IS_OFFICIAL_MODE = false;
	
	// Exit after press twice.
	private boolean PRESS_AGAIN_EXIT = false;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_repository, container, false);

		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Edit text URL
		inputURL = (EditText) view.findViewById(R.id.inputURL);

		// PreferencesManager
		prefm = new PreferencesManager(getActivity());

		// Official ?
		if (!prefm.getROM().equals(prefm.ROM_MANUAL_PORTS)) {
			// Any stored ROM value other than ROM_MANUAL_PORTS counts as official.
			IS_OFFICIAL_MODE = true;
		}

		// Botón Load
		View buttonLoad = view.findViewById(R.id.buttonLoad);
		buttonLoad.setOnClickListener(this);

		// Button Save repository
		View buttonSaveRepository = view.findViewById(R.id.buttonSaveRepository);
		buttonSaveRepository.setOnClickListener(this);

		// Web
		webView = (WebView) view.findViewById(R.id.webView);
		// JavaScript, zoom controls and a wide viewport are enabled so full repository pages
		// render and can be navigated.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);

		// Layout Official
		if (IS_OFFICIAL_MODE) {
			// Deshabilita la barra de URL en modo oficial.
			inputURL.setEnabled(false);
			// Disabling focus as well as input keeps the URL bar from being edited in official
			// mode.
			inputURL.setFocusable(false);

			// Deshabilita botones
			buttonLoad.setEnabled(false);
			buttonLoad.setFocusable(false);

			buttonSaveRepository.setEnabled(false);
			buttonSaveRepository.setFocusable(false);

			// Mostrar texto advertencia.
			TextView textOfficial = (TextView) view.findViewById(R.id.textOfficial);
			textOfficial.setVisibility(View.VISIBLE);

		}

		// Obtiene la fuente de descarga si existe.
		Download download = new Download(getActivity());
		String source = download.getSource();

		// With a stored source, that page is loaded. Only in non-official mode is the activity
		// told about the URL.
		if (source != null) {
			currentURL = source;
			inputURL.setText(currentURL); // pone la url en la barra

			// Not official mode, use interface listener
			if (!IS_OFFICIAL_MODE) {
				webView.loadUrl(currentURL);
				((DataFragmentListener) getActivity()).onDataChange(currentURL);
			} else {
				webView.loadUrl(currentURL);
			}
		} else { // No se encontró nada, cargar sugerencias.
			setSuggestions();
		}

		// Varios
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with LOAD_NO_CACHE above, each load fetches fresh listings instead of cached
		// copies.
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Web client
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// The page can still be loading after the fragment is detached, so a null activity
				// is skipped instead of cast.
				Activity activity = getActivity();
				if (activity != null) {
					((FragmentStateListener) getActivity()).onStateChange("loading");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Activity activity = getActivity();
				if (activity != null) {
					((FragmentStateListener) getActivity()).onStateChange("terminated");
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					// A ".zip" link is treated as a ROM download and is not navigated to.
					if (url.endsWith(".zip")) {
						startDownloadDialog(url);
					} else {
						inputURL.setText(url);
						currentURL = url;

						// Not official mode, use interface listener
						if (!IS_OFFICIAL_MODE) {
							((DataFragmentListener) getActivity()).onDataChange(url);
						}

						view.loadUrl(url);
					}
				}
				// Returning true means the WebView never navigates on its own; every non-zip link
				// is loaded explicitly above, after the URL bar and currentURL have been updated.
				return true;
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				// Each cleanup call is wrapped separately, so a failure in one does not stop the
				// other or the error page below.
				try {
					webView.stopLoading();
				} catch (Exception e) {
				}

				try {
					webView.clearView();
				} catch (Exception e) {
				}

				// Steps back first, then loads the error page, so the message is what remains on
				// screen.
				if (webView.canGoBack()) {
					webView.goBack();
				}

				// Manda mostrar el error.
				String summary = "<html><body><p>Error.</p>" + description + "</body></html>";
				webView.loadData(summary, "text/html", "UTF-8");
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}

		});
	}

	private void startDownloadDialog(final String url) {

		// Obtiene el nombre del zip de la URL.
		int last = url.lastIndexOf("/");
		String rom = url;

		if (last != -1) {
			rom = url.substring(last + 1);
		}

		final String romm = rom;
		Resources res = getResources();
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(true);
		alertDialog.setTitle(res.getString(R.string.download));
		alertDialog.setMessage(url + "?");
		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Main receives the name and URL to start the download, and this activity is then
				// finished.
				Intent i = new Intent(getActivity(), Main.class);
				i.putExtra(Constants.ROM_NAME_DOWNLOAD, romm);
				i.putExtra(Constants.ROM_URL_DOWNLOAD, url);
				startActivity(i);
				dialog.cancel();
				getActivity().finish();
			}
		});
		alertDialog.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Goes back in WebView history when it can. With no history, the first call shows a toast and
	 * sets PRESS_AGAIN_EXIT, and a later call finishes the activity.
	 */
	public void onBackHistory() {

		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (PRESS_AGAIN_EXIT) {
				getActivity().finish();
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_back_history), Toast.LENGTH_LONG).show();
				PRESS_AGAIN_EXIT = true;
			}
		}
	}

	public void setSuggestions() {
		// Bundled asset page shown when no download source is stored.
		webView.loadUrl("file:///android_asset/suggestions/index.html");
	}

	@Override
	public void onResume() {
		super.onResume();

		System.out.println("OnResume [FragmentWeb]");
	}

	@Override
	public void onClick(View v) {
		// Both buttons read the URL bar's text; other view ids fall through with nothing done.
		String url = inputURL.getText().toString();

		switch (v.getId()) {

		case R.id.buttonLoad:
			if (url != null) {
				if (isURL(url)) {
					// Carga la URL
					currentURL = url;
					// Same rule as link navigation: only non-official mode reports the new URL.
					if (!IS_OFFICIAL_MODE) {
						((DataFragmentListener) getActivity()).onDataChange(url);
					}
					webView.loadUrl(url);
				} else {
					Toast.makeText(getActivity(), "Not valid URL", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.buttonSaveRepository:
			if (url != null) {
				if (isURL(url)) {
					// Guarda el repositorio y cambia en las propiedades a ROM_MANUAL_PORTS
					if (prefm.getROM() != null) {
						// Saving a repository always leaves the ROM setting as ROM_MANUAL_PORTS,
						// whether it was null, another value or already that one.
						if (!prefm.getROM().equals(prefm.ROM_MANUAL_PORTS)) {
							prefm.setROM(prefm.ROM_MANUAL_PORTS);
						}
					} else {
						prefm.setROM(prefm.ROM_MANUAL_PORTS);
					}
					prefm.setRepository(url);
					Toast.makeText(getActivity(), "Saved! " + url, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "Not valid URL", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}
	
	// Comprobar si es una dirección web valida.
	public boolean isURL(String URLStr) {
		String URL = URLStr.trim();
		Pattern p = Pattern.compile("https?://.+\\.[a-zA-Z]{1,5}.*");
		Matcher m = p.matcher(URL);
		return m.matches();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Guarda el estado
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the WebView's back/forward state into the same bundle the fragment saves.
		webView.saveState(outState);
	}
}
