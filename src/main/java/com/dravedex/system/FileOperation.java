/*
 * Manages the zip files kept in the directory from Path.FileDir: it deletes one by name, empties
 * the directory, lists zips newest first and prunes that list to a maximum. deleteOldFiles chains
 * allFiles and delete, so the order allFiles returns decides which files survive.
 */
package com.dravedex.system;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileOperation {
	
	/**
	 * Returns true only when the named file existed in the files directory and its deletion
	 * succeeded; a missing file yields false.
	 */
	public static boolean delete(Context c, String fileToDelete) {
		boolean res = false;
		File store = new File(Path.FileDir(c));
		if (store.exists() && store.isDirectory()) {
			boolean e = new File(store + "/" + fileToDelete).exists();
			if (e) {
				boolean d = new File(store + "/" + fileToDelete).delete();
				if (d) {
					res = true;
				}
			}
		} else {
			store.mkdir();
		}

		return res;
	}

	public static boolean cleanDirectory(Context c) {
		boolean result = true;
		File store = new File(Path.FileDir(c));
		if (store.exists() && store.isDirectory()) {
			// Only direct children are deleted and each result is ignored, so true comes back
			// whenever the directory exists.
			File[] files = store.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					f.delete();
				}
			}
		} else {
			result = false;
		}

		return result;
	}

	public static ArrayList<File> allFiles(Context c) {
		ArrayList<File> zipFiles = new ArrayList<File>();
		File store = new File(Path.FileDir(c));
		if (store.exists() && store.isDirectory()) {
			File[] files = store.listFiles();
			
			Arrays.sort (files, new Comparator<File>() {
				@Override
				public int compare (File f1, File f2)
				{
					// Comparing f2 against f1 puts larger timestamps first, so index 0 is the most
					// recently modified file.
					return Long.valueOf (f2.lastModified()).compareTo (f1.lastModified());
				}
			});
			
			for (File f : files) {
				if (f.isFile() && f.toString().endsWith(".zip")) {
					zipFiles.add(f);
				}
			}

			return zipFiles;
		} else {
			return zipFiles;
		}
	}
	
	public static void deleteOldFiles(Context c, int maxItem){
		ArrayList<File> files = allFiles(c);
		int size = files.size();
		// With 5 zips and maxItem 3, indices 3 and 4, the two oldest, are deleted and the three
		// newest are kept.
		if(size > maxItem){
			for(int i=0;i<size;i++){
				if(i >= maxItem){
					delete(c, files.get(i).getName());
					System.out.println("DELETE : "+files.get(i).getName());
				}
			}
		}
	}

	/**
	 * For "a/b/c.zip" this returns "c.zip"; an input without a slash comes back unchanged.
	 */
	public static String findFilename(String input) {
		int pos = input.lastIndexOf("/");
		if (pos != -1) {
			return input.substring(pos + 1);
		} else {
			return input;
		}
	}

}
