/*
 * Builds the HTML text for the changelog, the pro feature list and the library credits, each
 * returned as one string by its own method. The class has no fields, so every instance returns the
 * same text. Each method starts from an empty string and appends literal fragments in order.
 * Sections use an h3 heading followed by a ul whose li items each end with a br tag. The output
 * follows the order of the statements, not the version numbers.
 */
package com.quadetro.app;

public class Changes {

    /**
     * Java strings are immutable, so each += builds a new String. A new release block shows up
     * exactly where its statements are placed.
     */
    public String changelog() {

        String html = "";

        // Each release block is an h3 heading followed by an unordered list. The opening and
        // closing ul must stay paired, because the fragments are joined without any markup check.
        html += "<h3>Version 0.4.0</h3>";
        html += "<ul>";
        html += "<li>Date : 2016.10.20</li><br />";
        html += "<li>Feature: user interface improvement</li><br />";
        html += "<li>Feature: Paranoid Android ROM added</li><br />";
        html += "<li>Feature: Slim ROM added</li><br />";
        html += "<li>Feature: new installer</li><br />";
        html += "<li>Feature: better check for root status</li><br />";
        html += "<li>Feature: the family library sharing for Android is available even with old purchases (PRO version)</li><br />";
        html += "<li>Fix: script installs</li><br />";
        html += "<li>Fix: bug when the download source is XDA developers</li><br />";
        html += "<li>Update: Roottools library</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.3.3</h3>";
        html += "<ul>";
        html += "<li>Date : 2014.05.27</li><br />";
        html += "<li>FIX : MIUI Official ROM [stable/weekly]</li><br />";
        html += "<li>Better support for : Froyo</li><br />";
        html += "<li>html-cleaner updated</li><br />";
        html += "<li>Roottools updated</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.3.2</h3>";
        html += "<ul>";
        html += "<li>Date : 2014.11.13</li><br />";
        html += "<li>FIX : AOKP ROM</li><br />";
        html += "<li>FIX 2 : MIUI international downloads</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.3.2.6</h3>";
        html += "<ul>";
        html += "<li>Date : 2014.01.06</li><br />";
        html += "<li>FIX : MIUI Official ROM</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.3.2</h3>";
        html += "<ul>";
        html += "<li>Date : 2013.11.13</li><br />";
        html += "<li>FIX : AOKP ROM</li><br />";
        html += "<li>FIX 2 : MIUI international downloads</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.3.1</h3>";
        html += "<ul>";
        html += "<li>Date : 2013.11.07</li><br />";
        html += "<li>FIX : sdcard path</li><br />";
        html += "<li>FIX : MIUI international downloads</li><br />";
        html += "<li>New : AOKP source download added (better support)</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.3</h3>";
        html += "<ul>";
        // These two items add real newline characters to the string as well as br tags; the other
        // items carry none.
        html += "<li>Date : 2013.10.02</li>\n<br />";
        html += "<li>Supported recoveries : TWRP, CWM, CWM Based</li>\n<br />";
        html += "<li>Wipe Dalvik</li><br />";
        html += "<li>All ROM build info</li><br />";
        html += "<li>Battery Calibration</li><br />";
        html += "<li>AOKP ROM!</li><br />";
        html += "<li>Download GAPPS</li><br />";
        html += "<li>Installer <b>[updated]</b></li><br />";
        html += "<li>New User Interface (not finished)</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.2.2.5</h3>";
        html += "<ul>";
        html += "<li>Date : 2013.02.19</li><br />";
        html += "<li>FIX : JellyBean Auto Install (ROMS)</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.2.2</h3>";
        html += "<ul>";
        html += "<li>Date : 2012.11.03</li><br />";
        html += "<li>FIX : Manual Download</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.2.1</h3>";
        html += "<ul>";
        html += "<li>Date : 2012.09.26</li><br />";
        html += "<li>FIX : Notification Update</li><br />";
        html += "<li>FIX : Dialog Display</li><br />";
        html += "<li>FIX : ROOT tools</li><br />";
        html += "<li>Better User Interface [UI]</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.1.25</h3>";
        html += "<ul>";
        html += "<li>Date : 2012.09.04</li><br />";
        html += "<li>New Features</li><br />";
        html += "</ul>";

        html += "<h3>Version 0.1</h3>";
        html += "<ul>";
        html += "<li>Date : 2012.08.28</li><br />";
        html += "<li>First version !</li><br />";
        html += "</ul>";

        // The result is raw markup, so any added text containing <, > or & must be written as HTML
        // entities.
        return html;

    }

    /**
     * Built in two parts: a notification section appended with +=, then a tools and ROM properties
     * section formed as one concatenated expression and appended at once.
     */
    public String proFeatures() {

        String html = "";

        html += "<h3>Notification Widget</h3>";
        html += "<ul>";
        html += "<li>- Receive a notification when an update is available (Cyanogen, MIUI and AOKP only)</li><br />";
        html += "</ul>";

        // Part of this block is plain lines separated by br tags rather than list items. The ROM
        // Properties heading sits in the middle of the same expression.
        html += "<h3>More Tools</h3>"
                + "- Wipe Cache<br />"
                + "- Wipe Dalvik Cache<br />"
                + "- Wipe Data<br />"
                + "- Battery Calibration<br />"
                + "<li>- Create update.zip into Root SDCard</li><br />"
                + "See all the build info of a selected ROM<br /><h3>ROM Properties</h3>"
                + "<ul>"
                + "<li>- Code Name</li><br />"
                + "<li>- Incremental Version</li><br />"
                + "<li>- Release Version</li><br />"
                + "<li>- Code Name Version</li><br />"
                + "<li>- Build Date</li><br />"
                + "<li>- Build ID</li><br />"
                + "<li>- Build User</li><br />"
                + "</ul>";

        return html;

    }

    /**
     * Returns a single ul listing libraries, each with its name in bold and a second line after a
     * br tag.
     */
    public String thanks() {

        String html = "";

        html += "<ul>";
        html += "<li><b>ActionBarSherlock</b><br />http://actionbarsherlock.com</li><br />";
        html += "<li><b>RootTools</b><br />http://code.google.com/p/roottools/</li><br />";
        html += "<li><b>HtmlCleaner</b><br />http://htmlcleaner.sourceforge.net</li><br />";
        html += "</ul>";

        return html;

    }

}
