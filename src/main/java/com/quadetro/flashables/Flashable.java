/*
 * Inspects a zip package on disk to decide whether it is a ROM or GApps package and to collect its
 * key=value properties. getType reads known property files through readFile, which also records
 * the SDK level and release version as a side effect. Until getType runs, type is null, info is
 * empty, the SDK version is -1 and the release version is empty.
 */
package com.quadetro.flashables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Flashable {

    /**
     * type holds one of these two strings or stays null; isROM and isGApps compare against them
     * with equals.
     */
    public static String ROM = "ROM";
    public static String GAPPS = "GAPPS";

    private String type = null;
    private int SDKVersion = -1;
    private String releaseVersion = "";
    private File file;
    private HashMap<String, String> info = new HashMap<>();

    public Flashable(File file) {
        this.file = file;
    }

    /**
     * Only tests that the file opens as a zip archive; no entry is read.
     */
    public boolean isReadable() {
        ZipFile zipfile;
        try {
            zipfile = new ZipFile(file);
            if (zipfile != null)
                zipfile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scans every entry for an exact name match and returns the first hit, or null when the name
     * is absent.
     */
    private ZipEntry findEntry(ZipFile zip, String filename)
    {
        Enumeration<?> e = zip.entries();
        ZipEntry entry = null;

        while (e.hasMoreElements()) {
            ZipEntry ent = (ZipEntry) e.nextElement();
            if (ent.getName().equals(filename)) {
                entry = ent;
                break;
            }
        }
        return entry;
    }

    /**
     * The checks run in order: system/build.prop means ROM, otherwise g.prop means GApps,
     * otherwise a metadata entry means ROM. An existing but empty file counts as absent. If
     * nothing matches, type keeps its previous value and info becomes the empty map.
     */
    public void getType() {
        HashMap<String, String> result = readFile("system/build.prop");

        if (result.isEmpty()) {
            result = readFile("g.prop");
            if (result.isEmpty()) {
                try {
                    ZipFile zipFile = new ZipFile(file.toString());
                    ZipEntry entry = findEntry(zipFile, "META-INF/com/android/metadata");
                    zipFile.close();
                    if (entry != null) {
                        type = ROM;
                        result = readFile("META-INF/com/android/metadata");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                type = GAPPS;
            }
        } else {
            type = ROM;
        }
        info = result;
    }

    private HashMap<String, String> readFile(String filename) {
        ZipFile zipFile;
        ZipEntry entry;
        InputStream inputStream;
        HashMap<String, String> map = new HashMap<>();
        try {
            zipFile = new ZipFile(file.toString());
            entry = findEntry(zipFile, filename);
            if (entry != null) {
                inputStream = zipFile.getInputStream(entry);
                Scanner sc = new Scanner(inputStream);
                while (sc.hasNextLine()) {
                    String line = sc.nextLine();
                    if (line.contains("=")) {
                        // Splits at the first =, so the value keeps any later = signs. For
                        // example, ro.build.version.sdk=23 gives title ro.build.version.sdk, value
                        // 23 and an SDKVersion of 23.
                        int middle = line.indexOf("=");
                        if (middle != -1) {
                            String title = line.substring(0, middle);
                            String value = line.substring(middle + 1, line.length());
                            // These are substring matches, so longer keys that contain these names
                            // also set the fields. A non-numeric sdk value ends the read, as an
                            // I/O error does.
                            if (title.contains("ro.build.version.sdk") || title.contains("ro.addon.sdk")) {
                                SDKVersion = Integer.valueOf(value.trim());
                            } else if (title.contains("ro.build.version.release")) {
                                releaseVersion = value;
                            }
                            // A repeated key overwrites the earlier value, so the last one in the
                            // file is kept.
                            map.put(title, value);
                        }
                    }
                }
                sc.close();
            }
            zipFile.close();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        // An absent entry yields an empty map, which getType takes as the signal to try the next
        // file. After an exception, the lines read so far are returned.
        return map;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public HashMap<String, String> getInfo() {
        return info;
    }

    public boolean isROM() {
        return (type == null) ? false : type.equals(ROM);
    }

    public boolean isGApps() {
        return (type == null) ? false : type.equals(GAPPS);
    }

    public int getSDKVersion() {
        return SDKVersion;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

}
