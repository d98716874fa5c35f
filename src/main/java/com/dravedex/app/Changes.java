/*
 * Builds three fixed HTML fragments by appending string literals to a StringBuilder: a changelog,
 * a credits list and a list of pro features. The methods share no state and create a new builder
 * on each call, so every call returns the same text and calls may come in any order. The markup
 * uses only h3 headings, ul/li lists, b and br tags.
 */
package com.dravedex.app;

public class Changes {
	
	/**
	 * Each release is an h3 heading followed by a ul whose first li is its date and whose other li
	 * entries are its changes. Releases run newest first, so a new release belongs at the top of
	 * this method.
	 */
	public String changelog() {
			
			// A local builder per call keeps repeated calls from appending the changelog twice.
			StringBuilder build = new StringBuilder();
			
		 	build.append("<h3>Version 0.3.3</h3>");
		 	build.append("<ul><li>Date : 2014.05.27</li><br />");
		 	build.append("<li>FIX : MIUI Official ROM [stable/weekly]</li><br />");
		 	build.append("<li>Better support for : Froyo</li><br />");
		 	build.append("<li>html-cleaner updated</li><br />");
		 	build.append("<li>Roottools updated</li><br />");
		 	build.append("</ul>");
			 	
			build.append("<h3>Version 0.3.2.6</h3>");
		 	build.append("<ul><li>Date : 2014.01.06</li><br />");
		 	build.append("<li>FIX : MIUI Official ROM</li><br />");
		 	build.append("</ul>");
 	
		 	build.append("<h3>Version 0.3.2</h3>");
		 	build.append("<ul><li>Date : 2013.11.13</li><br />");
		 	build.append("<li>FIX : AOKP ROM</li><br />");
		 	build.append("<li>FIX 2 : MIUI international downloads</li><br />");
		 	build.append("</ul>");
		 	
		 	build.append("<h3>Version 0.3.1</h3>");
		 	build.append("<ul><li>Date : 2013.11.07</li><br />");
		 	build.append("<li>FIX : sdcard path</li><br />");
		 	build.append("<li>FIX : MIUI international downloads</li><br />");
		 	build.append("<li>New : AOKP source download added (better support)</li><br />");
		 	build.append("</ul>");
		 	
		 	build.append("<h3>Version 0.3</h3>");
		 	// These two entries end with a newline and put the br before the li instead of after
		 	// it. In HTML the newline is only whitespace, so the spacing comes from the br tags
		 	// alone.
		 	build.append("<ul><li>Date : 2013.10.02</li>\n");
		 	build.append("<br /><li>Supported recoveries : TWRP, CWM, CWM Based</li>\n");
		 	build.append("<br /><li>Wipe Dalvik</li><br />");
		 	build.append("<li>All ROM build info</li><br />");
		 	build.append("<li>Battery Calibration</li><br />");
		 	build.append("<li>AOKP ROM!</li><br />");
		 	build.append("<li>Download GAPPS</li><br />");
		 	build.append("<li>Installer <b>[updated]</b></li><br />");
		 	build.append("<li>New User Interface (not finished)</li><br /></ul>");
		 	
		 	build.append("<h3>Version 0.2.2.5</h3>");
		 	build.append("<ul><li>Date : 2013.02.19</li><br />");
		 	build.append("<li>FIX : JellyBean Auto Install (ROMS)</li>");
		 	build.append("<br /></ul>");
		 	
		 	build.append("<h3>Version 0.2.2</h3>");
		 	build.append("<ul><li>Date : 2012.11.03</li><br />");
		 	build.append("<li>FIX : Manual Repository</li>");
		 	build.append("<br /></ul>");
		 	
		 	build.append("<h3>Version 0.2.1</h3>");
		 	build.append("<ul><li>Date : 2012.09.26</li><br />");
		 	build.append("<li>FIX : Notification Update</li><br />");
		 	build.append("<li>FIX : Dialog Display</li><br />");
		 	build.append("<li>FIX : ROOT tools</li><br />");
		 	build.append("<li>Better User Interface [UI]</li><br />");
		 	build.append("</ul>");
		 	
		 	build.append("<h3>Version 0.1.25</h3>");
		 	build.append("<ul><li>Date : 2012.09.04</li><br />");
		 	build.append("<li>New Features</li><br /></ul>");			
			
			build.append("<h3>Version 0.1</h3>");
			build.append("<ul><li>Date : 2012.08.28<br />");
		 	build.append("<li>First version !</li><br />");
			build.append("<ul>");
			
			return build.toString();
			 
		 }
		 
		 /**
		  * Returns one ul in which each li holds a bold library name, a line break, and the
		  * project address as plain text rather than an anchor tag.
		  */
		 public String thanks() {
			 
			 StringBuilder build = new StringBuilder();
			 
			 build.append("<ul><li><b>ActionBarSherlock</b><br />http://actionbarsherlock.com</li><br />");
			 build.append("<li><b>RootTools</b><br />http://code.google.com/p/roottools/</li><br />");
			 build.append("<li><b>HtmlCleaner</b><br />http://htmlcleaner.sourceforge.net</li><br /></ul>");
			 
			 return build.toString();
		 }
		 
		 
		 /**
		  * Builds three sections, each under an h3: the notification widget list, a More Tools
		  * block of dash-prefixed lines separated by br tags rather than list items, and a ul of
		  * ROM properties.
		  */
		 public String proFeatures() {
			 
			 StringBuilder build = new StringBuilder();
			 
			 build.append("<h3>Notification Widget</h3>");
			 build.append("<ul><li>- Receive a notification when an update is available (Cyanogen, MIUI and AOKP only)</li>");
			 build.append("<br /></ul>");
			 
			 build.append("<h3>More Tools</h3>");
			 		 
			 build.append("- Wipe Cache<br />");
			 build.append("- Wipe Dalvik Cache<br />");
			 build.append("- Wipe Data<br />");
			 build.append("- Battery Calibration<br />");
			 
			 build.append("<li>- Create update.zip into Root SDCard</li><br />");
			 build.append("See all the build info of a selected ROM<br />");
			 
			 build.append("<h3>ROM Properties</h3>");
			 build.append("<ul><li>- Code Name</li><br />");
			 build.append("<li>- Incremental Version</li><br />");
			 build.append("<li>- Release Version</li><br />");
			 build.append("<li>- Code Name Version</li><br />");
			 build.append("<li>- Build Date</li><br />");
			 build.append("<li>- Build ID</li><br />");
			 build.append("<li>- Build User</li><br /></ul>");
			 
			 return build.toString();
		 }
 

}
