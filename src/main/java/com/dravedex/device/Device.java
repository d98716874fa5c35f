/*
 * Reports facts about the running Android device and its ROM, taken from android.os.Build fields,
 * system properties and the screen configuration. The methods are static and share no state. The
 * codename, ROM name and release type each scan an ordered list of property keys through the
 * reflective reader and take the first key that is set, falling back to a Build field or to null.
 */
package com.dravedex.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.quadetro.main.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Device {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    private static String getSystemProperty(String key, String defaultValue) {
        // The default is kept unless the property comes back non-null and non-empty, so an unset
        // key and a key set to an empty value both yield defaultValue.
        String value = defaultValue;
        Class<?> c;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so the Class object passed as the receiver is ignored by invoke.
            String testValue = (String) (get.invoke(c, key));
            if ((testValue != null) && (!testValue.equals(""))) {
                value = testValue;
            }
        } catch (Exception e) {
            // Any failure, such as the hidden class or method being unavailable, is only logged,
            // and the default is returned.
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Passing null as the default makes an unset key return null, so the loop moves on to the next
     * key; Build.DEVICE is used when none of the keys is set.
     */
    public static String getCodeName() {
        ArrayList<String> props = new ArrayList<>();
        props.add("ro.cm.device");
        props.add("ro.paranoid.device");
        props.add("ro.slim.device");
        props.add("ro.product.device");
        props.add("ro.build.product");

        String systemProperty;
        for (String s : props) {
            systemProperty = getSystemProperty(s, null);
            if (systemProperty != null)
                return systemProperty;
        }
        return Build.DEVICE;
    }

    public static String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getHostVersion() {
        return Build.HOST;
    }

    /**
     * CyanogenMod is checked before MIUI, Paranoid Android and Slim, so a build that sets several
     * of these keys gets the earliest one. The property's value is never used, and with no key set
     * the build host string is returned instead of a ROM name.
     */
    public static String getRomName(Context context) {
        ArrayList<String> props = new ArrayList<>();
        props.add("ro.cm.device");
        props.add("ro.miui.ui.version.code");
        props.add("ro.paranoid.device");
        props.add("ro.slim.device");

        for (String prop : props) {
            String codename = getSystemProperty(prop, null);
            if (codename != null) {
                if (prop.equals("ro.cm.device"))
                    return context.getString(R.string.rom_cyanogenmod);
                if (prop.equals("ro.miui.ui.version.code"))
                    return context.getString(R.string.rom_miui);
                if (prop.equals("ro.paranoid.device"))
                    return context.getString(R.string.rom_paranoid_android);
                if (prop.equals("ro.slim.device"))
                    return context.getString(R.string.rom_slim);
            }
        }
        return Build.HOST;
    }

    /**
     * Returns the lowercased value of the first key that is set, or null when none is set.
     */
    public static String getRomReleaseType(Context context) {
        String releaseType = null;

        ArrayList<String> props = new ArrayList<>();
        props.add("ro.cm.releasetype");
        props.add("?");
        props.add("?");
        props.add("ro.slim.buildtype");

        // The first property that is set wins
        for (String prop : props) {
            releaseType = getSystemProperty(prop, null);
            if (releaseType != null) {
                releaseType = releaseType.toLowerCase();
                break;
            }
        }

        return releaseType;
    }

    /**
     * A non-numeric version throws NumberFormatException from Integer.valueOf. Any level outside 7
     * to 24 gives "?", and "22" falls into the 21-or-22 branch and gives Lollipop.
     */
    public static String getAndroidNameVersion(String version) {
        String result = "?";
        int v = Integer.valueOf(version);
        if (v == 24) {
            result = "Nougat";
        } else if (v == 23) {
            result = "Marshmallow";
        } else if (v == 21 || v == 22) {
            result = "Lollipop";
        } else if (v == 20) {
            result = "KitKat Wear";
        } else if (v == 19) {
            result = "KitKat";
        } else if (v == 18 || v == 17 || v == 16) {
            result = "Jelly Bean";
        } else if (v == 15 || v == 14) {
            result = "Ice Cream Sandwich";
        } else if (v == 13 || v == 12 || v == 11) {
            result = "Honeycomb";
        } else if (v == 10 || v == 9) {
            result = "Gingerbread";
        } else if (v == 8) {
            result = "Froyo";
        } else if (v == 7) {
            result = "Eclair";
        }
        return result;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getAPISDK() {
        return Integer.valueOf(Build.VERSION.SDK_INT);
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are masked out and compared with LARGE, so large and
        // xlarge screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
