package com.dravedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dravedex.system.Path;
import com.quadetro.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What Android does between the app's steps in the tests: runs the main looper, waits for
 * background work, presses dialog buttons; plus the files and settings a phone would hold.
 */
public final class Host {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds: AsyncTasks and downloads post their results there. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	public static void pick(int item) {
		dialog().getListView().performItemClick(null, item, item);
		idle();
	}

	public static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The page at a position of the activity's R.id.pager. */
	public static Fragment page(FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	public static void setting(int key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(app().getString(key), (Boolean) value);
		} else {
			editor.putString(app().getString(key), (String) value);
		}
		editor.commit();
	}

	/** A zip in System Updater/FILES holding system/build.prop (none when buildProp is null). */
	public static File zip(String name, String buildProp, long modified) throws Exception {
		File file = new File(Path.FileDir(app()), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(buildProp == null ? "META-INF/MANIFEST.MF" : "system/build.prop"));
		out.write(String.valueOf(buildProp).getBytes("UTF-8"));
		out.close();
		file.setLastModified(modified);
		return file;
	}

	/** The lines the root-shell stand-in is handed while work runs. */
	public static List<String> rootShell(Callable<?> work) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			work.call();
		} finally {
			System.setOut(stdout);
		}
		List<String> lines = new ArrayList<String>();
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith("[root")) {
				lines.add(line);
			}
		}
		return lines;
	}
}
