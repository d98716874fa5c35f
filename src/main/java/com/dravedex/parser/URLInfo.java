package com.dravedex.parser;

import java.util.ArrayList;

/**
 * This class is used to extract specific information
 * from a String URL
 *
 */
public class URLInfo {

	private String root;

	public URLInfo(String URL) {
		setRoot(URL);
	}

	/**
	 * Set the main URL folder
	 */
	public void setRoot(String URL) {
		root = URL;
	}

	public String getRoot() {
		return root;
	}

	/**
	 * With this method user can get the root/main folder of a URL
	 */
	public String findRoot(String URL) {
		int start = 0;
		int end = URL.lastIndexOf("/");
		String urlRoot = null;

		if (start != -1 && end != -1)
			urlRoot = URL.substring(start, end);

		return urlRoot;
	}

	public boolean isURLFile(String URL) {

		boolean result = false;

		String[] files = { "pdf", "jpg", "jpeg", "png", "gif", "torrent",
				"mov", "css", "zip", "mp4", "mp3", "wav", "rar" };

		if (URL != null) {

			String s = URL.toLowerCase();

			for (String f : files) {

				if (s.endsWith("." + f)) {

					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Rewrite the URL to match a particular URL format
	 */
	public String getAbsoluteLink(String url) {

		String urlRewrited = null;

		if (!url.startsWith("http")) {
			urlRewrited = url.replace("//", "/");
			url = getRoot() + urlRewrited;
		}

		return url;
	}

	/**
	 * Check if the URL is part of the enter URL
	 */
	public boolean isRoot(String URL) {
		
		boolean result = false;
		
		if (URL != null && !URL.equals(""))
			if (URL.startsWith(root))
				result = true;

		return result;
	}
	
	/**
	 * Get the URL File name
	 */
	
	public String getName(String url) {
		
		int pos = url.lastIndexOf("/");
		
		String name = null;
		
		if (pos != -1)
			name = url.substring(pos + 1, url.length());
		
		return name;
	}
	
	public int countBackFolder(String url) {

		int nb = 0;
		char[] urlChars = url.toCharArray();
		
		for (int i = 0; i < urlChars.length - 1; i++) {

			if (urlChars[i] == '.' && urlChars[i + 1] == '.')
				nb++;
		}

		return nb;
	}
	
	public String getBackURL(String url, int nbFolder) {

		String backURL = "";

		for (int i = 0; i <= nbFolder; i++) {

			if (i > 0) {
				int pos = backURL
						.lastIndexOf("/");
				backURL = backURL.substring(0, pos);
			} else {
				int pos = url.lastIndexOf("/");
				backURL = url.substring(0, pos);
			}
		}

		return backURL;
	}
	
	public String getParentFolder(String url) {

		char[] charsURL = url.toCharArray();
		ArrayList<Integer> posFolder = new ArrayList<Integer>();

		for (int i = 0; i < charsURL.length; i++) {

			if (charsURL[i] == '/') {

				posFolder.add(i);
			}
		}

		int first = 0, last = url.length();

		if (posFolder.size() > 2) {

			first = posFolder.get(posFolder.size() - 2) + 1;
			last = posFolder.get(posFolder.size() - 1);

		}

		String parent = url.substring(first, last); 

		return parent;
	}


}
