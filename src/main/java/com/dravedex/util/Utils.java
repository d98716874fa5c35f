package com.dravedex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravedex.services.DownloadService;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It automates and utilizes the code used frequently to obtain such information.
 */

public class Utils {

    /**
     * Check if the device is connected by WIFI
     *
     * @param context The Application Context
     * @return TRUE or FALSE
     */
    public static boolean onWIFI(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null with no active network, which is reported as not on
        // WiFi.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isWiFi = false;

        if (activeNetwork != null) {
            isWiFi = (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
        }

        return isWiFi;
    }

    /**
     * Returns if DownloadService is running
     *
     * @param context The Application Context
     * @return TRUE or FALSE
     */
    public static boolean isDownloadServiceRunning(Context context) {

        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service so that DownloadService is not missed
        // because of a short list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices
                (Integer.MAX_VALUE)) {

            if (DownloadService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replace the given beginning of the original String
     *
     * @param original The original String
     * @param starts   The String to start replacing
     * @param replace  The String to replace
     * @return The original String with the replaced portion
     */
    public static String replace(String original, String starts, String replace) {

        if (original.startsWith(starts)) {
            return replace + original.substring(starts.length());
        }

        return original;
    }

    /**
     * Check if the String is URL
     *
     * @param URLStr The Check URL
     * @return TRUE or FALSE
     */
    public static boolean isURL(String URLStr) {

        try {
            // This only checks that the string parses with a known protocol, such as "http:",
            // "https:" or "file:"; it does not check that the host exists or can be reached.
            new URL(URLStr);
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Prepare a JSONObject with the device data
     *
     * @param manufacturer The manufacturer of the device
     * @param codename     The CodeName of the device
     * @param fullname     the fullname of the Device
     * @param uid          The UID of the device
     * @return a JSONObject
     * @throws JSONException
     */
    public static JSONObject setJSONDevice(String manufacturer, String codename, String fullname,
                                           String uid) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("manufacturer", manufacturer);
        json.put("codename", codename);
        json.put("fullname", fullname);
        json.put("uid", uid);

        return json;
    }

    /**
     * Prepare a JSONObject with the ROM data
     *
     * @param name The name of the ROM
     * @param url  The URL of ROM
     * @return a JSONObject
     * @throws JSONException
     */
    public static JSONObject setJSONRelease(String name, String url) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("url", url);

        return json;
    }

    public static String prettifyString(String string) {
        if (string != null) {
            string = string.replace("_", " ").replace("-", " ");
            // Strings shorter than two characters are not capitalized, so "a" stays "a" while
            // "my_rom" becomes "My rom".
            if (string.length() >= 2) {
                string = string.substring(0, 1).toUpperCase() + string.substring(1);
            }
        }
        return string;
    }

    public static void closeKeyboard(Activity activity) {

        View focusedView = activity.getCurrentFocus();

        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }
}
