package com.quadetro.system;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Every method here resolves its directory through Path.FileDir, which may move old folders and
 * create the files folder as a side effect.
 */
public class FileOperation {
    /**
     * Delete a file
     */
    public static boolean delete(Context context, String filename) {
		/*
		 * Check if dir exist After check if file exist After delete it
		 */
        boolean isdeleted = false;
        File store = new File(Path.FileDir(context));
        if (store.exists() && store.isDirectory()) {
            boolean isinstore = new File(store + "/" + filename).exists();
            if (isinstore) {
                isdeleted = new File(store + "/" + filename).delete();
                if (isdeleted) {
                    isdeleted = true;
                } else {
                    isdeleted = false;
                }
            } else {
                isdeleted = false;
            }
        } else {
            // A missing store is created, but the call still returns false.
            store.mkdir();
        }
        return isdeleted;
    }

    /**
     * Deletes the content of a directory
     */
    public static boolean cleanDirectory(Context context) {
        boolean isCleaned = false;
        File store = new File(Path.FileDir(context));
        // Returns false only when the folder is missing; an empty folder counts as cleaned.
        if (store.exists() && store.isDirectory()) {
            File[] all = store.listFiles();

             /* Delete each one */
            if ((all != null) && (all.length > 0)) {
                for (File f : all) {
                    // Individual delete failures are ignored and do not change the result.
                    f.delete();
                }
                isCleaned = true;
            } else {
                isCleaned = true;
            }
        } else {
            isCleaned = false;
        }
        return isCleaned;
    }

    /**
     * Retrieves all zip files in the directory, newest first
     */
    public static ArrayList<File> allFiles(Context context) {
        ArrayList<File> allFiles = new ArrayList<File>();
        File store = new File(Path.FileDir(context));
        if (store.exists() && store.isDirectory()) {
            File[] files = store.listFiles();
            // Ordena por data do files caso não seja nulo
            if (files != null) {
                // Sorted before filtering so the returned zip list is newest first, which
                // deleteOldFiles relies on.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return Long.valueOf(f2.lastModified()).compareTo(
                                f1.lastModified());
                    }
                });

                for (File files1 : files) {
                    // Only regular files whose path ends in ".zip" are kept; the check is case
                    // sensitive.
                    if (files1.isFile() && files1.toString().endsWith(".zip")) {
                        allFiles.add(files1);
                    }
                }
            }
        }
        return allFiles;
    }

    /**
     * Deletes all ZIP files of the folder except the N most recent ones
     */
    public static void deleteOldFiles(Context context, int maxItem) {
        // Keeps the first maxItem entries, that is the newest; for example 5 zips with
        // maxItem 2 deletes the 3 oldest.
        ArrayList<File> files = allFiles(context);

        int number_files = files.size();
        if (number_files > maxItem) {
            for (int i = 0; i < number_files; i++) {
                // Nothing is deleted when maxItem is zero or negative only if the list is
                // empty; otherwise all files from index 0 on are removed.
                if (i >= maxItem) {
                    // Delete the older files
                    delete(context, files.get(i).getName());
                    System.out.println("DELETE : " +files.get(i).getName());
                }
            }
        }
    }

    /**
     * Returns the text after the last slash, or the whole string when there is none; "a/b/c.zip"
     * gives "c.zip".
     */
    public static String findFilename(String fileNameURL) {
        int lastPosition = fileNameURL.lastIndexOf("/");
        return lastPosition != -1 ? fileNameURL.substring(lastPosition + 1)
                : fileNameURL;
    }

}
