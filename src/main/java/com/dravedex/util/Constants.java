package com.dravedex.util;

/**
 * Keys used to pass ROM data between components
 */
public class Constants {
    /**
     * These are intent extra keys; sender and receiver must use the same field, so changing a
     * value breaks handoff between components.
     */
    public static String ROM_NAME_DOWNLOAD = "rom_name_download";
    public static String ROM_URL_DOWNLOAD = "rom_url_download";
    public static String ROM_INSTALL = "rom_install";
}
