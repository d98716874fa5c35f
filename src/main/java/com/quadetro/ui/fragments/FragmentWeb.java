/*
 * Hosts a WebView browser for picking ROM releases: on creation it loads the device releases URL
 * from RomManager, or a bundled suggestions page when there is none, and keeps the page shown in
 * currentURL. Navigation goes through a custom WebViewClient that reports loading state to the
 * host activity as FragmentStateListener and, outside official mode, pushes each new URL to it as
 * DataFragmentListener, so the host must implement both interfaces. Links ending in .zip open a
 * download confirmation that relaunches Main with the ROM name and URL as extras. onBackHistory
 * walks the web history before finishing the activity.
 */
package com.quadetro.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetro.interfaces.DataFragmentListener;
import com.quadetro.interfaces.FragmentStateListener;
import com.quadetro.main.Main;
import com.quadetro.main.R;
import com.quadetro.roms.RomManager;
import com.quadetro.roms.types.Custom;
import com.quadetro.system.Permission;
import com.quadetro.util.Constants;
import com.quadetro.util.PreferencesManager;
import com.quadetro.util.Utils;

public class FragmentWeb extends Fragment implements View.OnClickListener {

    private String currentURL;
    private EditText inputURL;
    private WebView webView;
    private PreferencesManager prefm;
    /**
     * IS_OFFICIAL_MODE is set whenever the selected ROM is not a Custom type; it locks the URL
     * field and both buttons and stops URL updates being sent to the activity. PRESS_AGAIN_EXIT
     * records that one back press has already reached the start of history, so the next one
     * finishes the activity.
     */
    private boolean IS_OFFICIAL_MODE = false, PRESS_AGAIN_EXIT = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputURL = (EditText) view.findViewById(R.id.inputURL);
        prefm = new PreferencesManager(getActivity());

        RomManager rm = new RomManager(getActivity());
        // Decided before the widgets are configured because the read-only block and the listener
        // calls below depend on it.
        if (!(rm.getRom() instanceof Custom)) IS_OFFICIAL_MODE = true;

        // Button load URL in the inputURL
        Button buttonLoad = (Button) view.findViewById(R.id.buttonLoad);
        buttonLoad.setOnClickListener(this);

        // Button for save the inputURL as repository
        Button buttonSaveRepository = (Button) view.findViewById(R.id.buttonSaveRepository);
        buttonSaveRepository.setOnClickListener(this);

        // WebView
        webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript, zoom and wide viewport are set before the first loadUrl below, so the
        // initial page renders with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        // If it is Official Mode the inputURL must be readonly
        if (IS_OFFICIAL_MODE) {
            inputURL.setEnabled(false);
            inputURL.setFocusable(false);
            buttonLoad.setEnabled(false);
            buttonLoad.setFocusable(false);
            buttonSaveRepository.setEnabled(false);
            buttonSaveRepository.setFocusable(false);

            TextView textOfficial = (TextView) view.findViewById(R.id.textOfficial);
            textOfficial.setVisibility(View.VISIBLE);
        }

        // A null result selects the bundled suggestions page instead of a remote page.
        String source = rm.buildDeviceReleasesUrl();

        // If a releases URL is available for the device, initialize the inputURL with it
        // and load it; otherwise show the suggestions page
        if (source != null) {
            currentURL = source;
            inputURL.setText(currentURL);
            if (!IS_OFFICIAL_MODE) {
                // The cast throws ClassCastException if the host activity does not implement
                // DataFragmentListener.
                DataFragmentListener listener = (DataFragmentListener) getActivity();
                listener.onDataChange(currentURL);
            }

            webView.loadUrl(currentURL);
        } else {
            setSuggestions();
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                Activity activity = getActivity();
                // getActivity() returns null once the fragment is detached, so each page callback
                // checks it before casting to the listener.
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

                // Records the URL the page finished on, after any redirects, which is what the
                // save button later stores.
                currentURL = url;

                Activity currentActivity = getActivity();
                if (!IS_OFFICIAL_MODE && currentActivity != null) {
                    DataFragmentListener listener = (DataFragmentListener) currentActivity;
                    listener.onDataChange(url);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // A link whose path ends in rom-1.zip is never navigated to; it opens the
                    // download dialog instead, while any other link updates the field, currentURL
                    // and the listener before being loaded here.
                    if (url.endsWith(".zip")) {
                        startDownloadDialog(url);
                    } else {
                        inputURL.setText(url);
                        currentURL = url;

                        if (!IS_OFFICIAL_MODE) {
                            ((DataFragmentListener) getActivity()).onDataChange(url);
                        }

                        view.loadUrl(url);
                    }
                }

                // Returning true cancels the WebView's own handling in every case, so each URL is
                // loaded only by the explicit loadUrl above and a null URL is simply dropped.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                // stopLoading and clearView are wrapped separately so a failure in one does not
                // skip the other or the error page.
                try {
                    webView.stopLoading();
                } catch (Exception ignored) {
                }

                try {
                    webView.clearView();
                } catch (Exception ignored) {
                }

                if (webView.canGoBack()) {
                    webView.goBack();
                }

                // The description is HTML-escaped before being embedded, so characters such as <
                // or & appear as text in the error page.
                String htmlError = "<html><body><p>Error.</p>"
                        + (description != null ? TextUtils.htmlEncode(description) : "")
                        + "</body></html>";
                webView.loadData(htmlError, "text/html", "UTF-8");

                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

        // Restores the WebView history saved in onSaveInstanceState after the client is attached.
        if (savedInstanceState != null) webView.restoreState(savedInstanceState);
    }

    /**
     * Display download dialog
     */
    private void startDownloadDialog(final String url) {

        // Takes the text after the last slash as the ROM name: a URL ending in /roms/rom-1.zip
        // gives rom-1.zip, and a URL with no slash is used whole.
        int last = url.lastIndexOf("/");
        final String romName = url.substring(last != -1 ? last + 1 : 0);

        Resources res = getResources();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true);
        alertDialog.setTitle(res.getString(R.string.download));
        alertDialog.setMessage(url + '?');
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String[] PERMISSIONS_INTERNET = {
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE
                        };

                        // Asks for the network permissions under request code 1 before launching
                        // Main.
                        Permission.check(getActivity(), Manifest.permission.INTERNET, PERMISSIONS_INTERNET, 1);

                        // Main receives the ROM name and URL under the Constants keys, and this
                        // activity is then finished so the user is left on the new Main.
                        Intent i = new Intent(getActivity(), Main.class);
                        i.putExtra(Constants.ROM_NAME_DOWNLOAD, romName);
                        i.putExtra(Constants.ROM_URL_DOWNLOAD, url);
                        startActivity(i);

                        dialog.cancel();
                        getActivity().finish();
                    }
                });
        alertDialog.setNegativeButton(getResources().getString(android.R.string.no), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Managing back button of the Web History
     */
    public void onBackHistory() {
        // Back first walks the WebView history; only when it is empty does the first press show a
        // toast and set PRESS_AGAIN_EXIT, and a later press finishes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (PRESS_AGAIN_EXIT) {
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_back_history), Toast.LENGTH_LONG).show();
            PRESS_AGAIN_EXIT = true;
        }
    }

    /**
     * Loads the suggestions page in the WebView
     */
    public void setSuggestions() {
        webView.loadUrl("file:///android_asset/suggestions/index.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("OnResume [FragmentWeb]");
    }

    @Override
    public void onClick(View v) {
        // Both buttons read the typed text: Load opens that text, while Save checks the typed text
        // but stores currentURL, the page last reported, through PreferencesManager.setRepository.
        String url = inputURL.getText().toString();

        switch (v.getId()) {
            case R.id.buttonLoad:
                if (url != null) {
                    if (Utils.isURL(url)) {
                        Utils.closeKeyboard(getActivity());
                        webView.loadUrl(url);
                    } else {
                        Toast.makeText(getActivity(), "Not valid URL", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.buttonSaveRepository:
                if (url != null) {
                    if (Utils.isURL(url)) {
                        prefm.setRepository(currentURL);
                        Toast.makeText(getActivity(), "Saved! " + currentURL, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Not valid URL", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history into the fragment's bundle so onViewCreated can restore it
        // after recreation.
        webView.saveState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load before destroy releases the WebView; the view must not be used after this
        // call.
        webView.stopLoading();
        webView.destroy();
    }
}
