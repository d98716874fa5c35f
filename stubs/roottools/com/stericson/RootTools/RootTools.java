/*
 * Stand-in for RootTools (com.stericson.RootTools), which no registry serves. It stands in for
 * the phone's root shell, a device: it runs nothing on this machine. The shell prints each line
 * it is handed and reports the command completed; root is "available" when an su binary is on
 * the PATH, as on a rooted phone.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools {

	private static Shell shell;

	public static boolean isRootAvailable() {
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				if (new File(dir, "su").isFile()) {
					return true;
				}
			}
		}
		return false;
	}

	public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
		if (root && !isRootAvailable()) {
			throw new RootDeniedException("no su binary");
		}
		if (shell == null) {
			shell = new Shell();
		}
		return shell;
	}

	public static void restartAndroid() {
		System.out.println("[root] restart android");
	}
}
