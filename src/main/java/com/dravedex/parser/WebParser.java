/*
 * Fetches web pages and JSON for ROM downloads. zip parses a page with HtmlCleaner, collects links
 * ending in .zip, makes relative links absolute, and keeps those the ROM and version preferences
 * allow. It stores them as parallel arrays of file names and URLs under roms and urls. The visited
 * list, both arrays and the result object belong to the instance and grow across calls, including
 * zip's own recursive calls. json fetches a URL with an HttpClient and parses the body as a
 * JSONObject.
 */
package com.dravedex.parser;

import android.content.Context;
import android.util.Log;

import com.dravedex.util.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.PrettyXmlSerializer;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebParser {
	// -------------------------------------------------------------------------------------------//
	ArrayList<String> visited = new ArrayList<String>();
    JSONObject result = new JSONObject();
    JSONArray zipURL = new JSONArray();
    JSONArray zipNames = new JSONArray();
    
    /**
     * Preferences are read once in the constructor, so later changes need a new instance.
     */
    String ROM = "", version = "";
    PreferencesManager prefm;
    
	public WebParser(Context context) {
		prefm = new PreferencesManager(context);
		
		ROM = prefm.getROM();
		version = prefm.getVersion();
	}
	
	/**
	 * This is a basic Web Crawler
	 * Collect all .zip file found on a single web page
	 * If nothing is found for a MIUI .com version, crawl the sub folders of a mirror host
	 */
	public JSONObject zip(String url) {
		
		visited.add(url);
		
		HtmlCleaner cleaner = new HtmlCleaner();
		CleanerProperties props = cleaner.getProperties();
    			
		props.setTranslateSpecialEntities(false);
		props.setTransResCharsToNCR(false);
		props.setOmitComments(false);
		
		HtmlCleaner cleaner1 = new HtmlCleaner(props);
		
		new PrettyXmlSerializer(props);
		URLInfo ui = new URLInfo(url);
	
		TagNode urlNode;
		
    	try {
    		
			URL urlObj = new URL(url);
	    	
	    	// Fetches and parses the page. A network failure lands in the IOException handler, and
	    	// the result is returned as it stood.
	    	urlNode = cleaner1.clean(urlObj);
	    	
	    	TagNode[] links = urlNode.getElementsByName("a", true);
	    	
	    	if(links != null) {
	    		
	    		for (int i = 0; i < links.length; i++) {
	    			
	    			String href = links[i].getAttributeByName("href");
	    			
	    			// endsWith is case-sensitive, so a link ending in .ZIP is skipped.
	    			if(href != null && href.endsWith(".zip")) {
	    				
	    				if(!href.startsWith("http")) {
	    					
	    					// A page URL with a query is cut back to protocol and host. The
	    					// reassigned url stays in effect for later links on the same page.
	    					if(url.contains("?")) {
	    						
	    						URL urla = new URL(url);
	    						System.out.println("URL " + urla.getProtocol() + "://" + urla.getHost());
	    						
	    						url = urla.getProtocol() + "://" + urla.getHost();
	    					}
	    					
	    					// Each .. pair climbs one folder. For page h/a/b/page.html and href
	    					// ../x.zip, getBackURL strips two segments to h/a, then appends the
	    					// text after the last ../, giving h/a/x.zip.
	    					if(ui.countBackFolder(href) > 0) {
	    						
	    						String bb = ui.getBackURL(url, ui.countBackFolder(href));
	    						String fw = "";
	    						
	    						int i3 = href.lastIndexOf("../");
	    						
	    						if(i3 != -1) {
	    							
	    							fw = href.substring( i3 + 3);
	    						}
	    						
	    						if(bb.endsWith("/") || fw.startsWith("/")) {
	    							
	    							href = bb + fw;
	    						} else {
	    							
	    							href = bb + "/" + fw;
	    						}
	    						
	    					} else {
		    					
		    					// Every ./ is removed. A root-relative href gets the page's
		    					// protocol and host in front, and any other href is appended to
		    					// the page URL with a slash added if needed, e.g. h/dir/ plus
		    					// x.zip.
		    					href = href.replace("./", "");
		    					
		    					if(href.startsWith("/")) {
		    						
		    						URL urla = new URL(url);
		    						href = urla.getProtocol() + "://" + urla.getHost() + href;
		    					} else if(url.endsWith("/")) {
		    				
		    						href = url + href;
			    				} else {
			    					
			    					href = url + "/" + href;
			    				}  
		    					
	    					}
	    				}	
	    				
	    				System.out.println("NAME "+ getFilename(href) + " | URL : " + href);
	    				
	    				// ROM_CYANOGENMOD, ROM_AOKP and ROM_MANUAL_PORTS keep every zip link,
	    				// while ROM_MIUI filters further below.
	    				if(ROM.equals(prefm.ROM_CYANOGENMOD)) {
	    					
	    					zipNames.put(getFilename(href));
			    			zipURL.put(href);
	    				}
	    				
	    				if(ROM.equals(prefm.ROM_MIUI)) {
	    					
	    					if(version.endsWith("com")) {
	    				
								// For versions ending in com, only links containing the checked
								// host string count. Those with the ota marker go to weekly
								// versions and the rest to stable ones.
								if(href.contains("miui.com")) {
									
									if(href.contains("miui-ota")) {
										
										if(version.startsWith("weekly")) {
											
											zipNames.put(getFilename(href));
							    			zipURL.put(href);
										}
										
									} else {
										
										if(version.startsWith("stable")) {
											
											zipNames.put(getFilename(href));
											zipURL.put(href);
										} 
									}
								}
	    					} else {
	    						
	    						// Otherwise the first zip whose file name contains the device
	    						// preference is kept, and break ends the scan of this page, so at
	    						// most one entry comes from it.
	    						if(getFilename(href).contains(prefm.getDevice())) {
	    							
	    							zipNames.put(getFilename(href));
					    			zipURL.put(href);
	    				
	    							break;
	    						}
	    					}
	    				}
	    				
	    				if(ROM.equals(prefm.ROM_AOKP)) {
	    					
	    					zipNames.put(getFilename(href));
	    					zipURL.put(href);
	    				}
	    				
	    				if(ROM.equals(prefm.ROM_MANUAL_PORTS)) {
	    					
	    					zipNames.put(getFilename(href));
	    					zipURL.put(href);
	    				}
	    			}	
	    		}
	    		
	    		// If a com version has collected nothing so far, the crawler scans a mirror host's
	    		// folder links instead.
	    		if(ROM.equals(prefm.ROM_MIUI) && version.endsWith("com")) {
	    			if(zipNames.length() == 0) {
		    			
			    		String host;
			    			
			    		System.out.println("MIUI ERROR");
			    		
			    		host = "http://files.miuiandroid.com/";
			    		
			    		// The first mirror is used until it is in visited, after which the second
			    		// is used; the second is never added to visited.
			    		if(visited.contains(host))
			    				host = "http://caro.miuiandroid.com/";
			    		else visited.add(host);
			    			
			    		// go deeper => sub folders of the mirror host
			    			URL url2 = new URL(host);
				    			
				    		TagNode subNode = cleaner1.clean(url2);
				    			
				    		TagNode[] subFolders = subNode.getElementsByName("a", true);
				    			
				    		if(subFolders != null) {
				    				
				    			for (int j = 0; j < subFolders.length; j++) {
				    					
				    				String dir = subFolders[j].getAttributeByName("href");
				    				
				    				System.out.println("SUB FOUND + " + dir);
				    				
				    				// A link is followed only if it contains a dot, is not the
				    				// parent link, ends with a slash and was not visited yet. zip
				    				// marks it visited on entry, so each such folder is fetched at
				    				// most once per instance.
				    				if(dir != null && dir.contains(".") && !dir.equals("../")) {
				    					
				    					String newUrl = host + dir;
				    						
				    						if(!visited.contains(newUrl) && newUrl.endsWith("/")) {
				    							
				    							System.out.println("VISITING + " + newUrl);
				    							
				    							zip(newUrl);
				    						}
				    				}
				    					
				    			}
				    		}
			    	}
	    		}
	    		
		    	// put stores the same shared arrays each time, so the outer call's result also
		    	// holds what recursive calls added. If the page returned no link array, the result
		    	// is left unchanged.
		    	result.put("roms", zipNames);
		    	result.put("urls", zipURL);
	    	}
	    	
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	
	/**
	 * Splits the file name on underscores and reports whether any piece contains the device. For
	 * example, device dev and rom_dev_1.zip give true, and a null argument gives false.
	 */
	public static boolean findDeviceROMFile(String device, String romFile) {
		
		if(device != null && romFile != null) {
			
			String[] chars = romFile.split("_");
			
			if(chars != null) {
				
				for (int i = 0; i < chars.length; i++) {
					
					if(chars[i].contains(device)) {
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the text after the last slash: x.zip for h/a/x.zip, an empty string for a trailing
	 * slash, or the whole input when it has no slash.
	 */
	public static String getFilename(String url) {
		
		String name = url;
		
		int pos = url.lastIndexOf("/");
		
		if (pos != -1) {
			
			return url.substring(pos + 1);
		}
		
		return name;
	}

	public JSONObject json(String URL) {

		JSONObject jObject = new JSONObject();
		
		URL = URL.replace(" ", "%20");

		// http get
		try {

			HttpGet httpGet = new HttpGet(URL);

			BasicHttpParams httpParameters = new BasicHttpParams();
			
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = 20000;                          
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 25000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			// convert response to string
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));

			StringBuilder total = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
			    total.append(line);
			}
			reader.close();
			String result = total.toString().trim();

			try {
				// A body that is not a JSON object makes this throw, leaving jObject empty.
				jObject = new JSONObject(result);

			} catch (JSONException e) {

				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Any of the caught failures yields the empty object created at the start.
		return jObject;
	}
}
