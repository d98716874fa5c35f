/*
 * Fetches web pages and turns their content into JSON arrays of device or zip release entries.
 * regex pairs several pattern matches by index; zip either scans the quoted strings of a JSON
 * response or reads the HTML anchors, and turns relative hrefs into full URLs through findAbsHref
 * and URLInfo. getWebPage is the shared text fetch, and it returns an empty string when the
 * request fails. The one userAgent field is sent on both the HttpClient request and the jsoup
 * request.
 */
package com.quadetro.parser;

import android.util.Log;

import com.quadetro.roms.DeviceRegex;
import com.quadetro.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebParser {

    private String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36";

    /**
     * Collects capture group 1 of each match in order, so every pattern passed in needs at least
     * one capture group.
     */
    private JSONArray parseRegex(String regex, String data)
    {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(data);
        JSONArray array = new JSONArray();
        while(m.find())
        {
            array.put(m.group(1));
        }
        return array;
    }

    /**
     * Codename, full name and id matches are paired by index, and the codename count drives the
     * loop. If another list is shorter, getString throws JSONException, which is printed, and that
     * index is skipped.
     */
    public JSONArray regex(String url,DeviceRegex regex)
    {
        String result = getWebPage(url);
        JSONArray array = new JSONArray();
        JSONArray arrayCodenames = parseRegex(regex.getCodename(),result);
        JSONArray arrayFullnames = parseRegex(regex.getFullname(),result);
        // Without an id pattern, each device's codename is also used as its id.
        JSONArray arrayUid = arrayCodenames;

        if(regex.getDeviceId()!=null)
            arrayUid = parseRegex(regex.getDeviceId(),result);

        for(int i = 0; i < arrayCodenames.length();i++)
        {
            try {
                String codename = arrayCodenames.getString(i);
                String fullname = arrayFullnames.getString(i);
                String uid = arrayUid.getString(i);
                if(codename!=null&&fullname!=null&&uid!=null) {
                    array.put(Utils.setJSONDevice("", codename, fullname, uid));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * A first GET is opened only to read the content type; the body is then fetched again, by
     * getWebPage for JSON or by jsoup for HTML.
     */
    public JSONArray zip(String url)
	{
		JSONArray result = new JSONArray();
        System.out.println("! Fetching zip "+url);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			if(connection.getContentType().contains("json"))
			{
                // For JSON responses, every quoted string counts; those ending in ".zip" and
                // containing "http" become releases named after their last path segment.
                JSONArray jsonParsed = parseRegex("(\"(.*?)\")",getWebPage(url));

                for(int i = 0; i < jsonParsed.length(); i++)
                {
                    String element = jsonParsed.getString(i);
                    if(element!=null)
                    {
                        // Group 1 of this pattern includes the quote marks, so they are removed
                        // here.
                        String data = element.replace("\"","");
                        if(data.endsWith(".zip")&&data.contains("http"))
                            result.put(Utils.setJSONRelease(getFilename(data),data));
                    }
                }
			}
			else
			{
				Document doc = Jsoup.connect(url).userAgent(userAgent).get();
								
				Elements links = doc.getElementsByTag("a");
				for (Element link : links) 
				{				  
				  String href = link.attr("href");
				  String text = link.text();
				
				  // An anchor qualifies when either its href or its visible text ends in ".zip";
				  // when the text does, it also supplies the file name.
				  if(href != null && (href.endsWith(".zip")||text.endsWith(".zip")))
				  {
					  href = findAbsHref(url,href);
				
					  // Download links of that forum's devdb pages with an id query get a task
					  // parameter appended.
					  if (href.contains("forum.xda-developers.com")&& href.contains("devdb") && href.contains("?id=")) {
						  href += "&task=get";
					  }
					  String filename = getFilename(href);
					  if(text.endsWith(".zip"))
					  {
						  filename = getFilename(text);
					  }

					  result.put(Utils.setJSONRelease(filename, href));
				  }
				}
			}
			
		} catch (IOException e) {
			// Errors are only printed, so the result holds whatever entries were added before the
			// failure.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the text after the last slash, or the whole string if it has no slash.
	 */
	private static String getFilename(String url)
	{
        String name = url;
		int pos = url.lastIndexOf("/");
		if(pos!=-1)
		{
            name = url.substring(pos + 1);
        }
		return name;
	}
	
	/**
	 * Absolute hrefs come back unchanged. For a base URL with a query string, the base is first
	 * cut down to scheme and host.
	 */
	private String findAbsHref(String url,String href)
	{
		if(!href.startsWith("http"))
		{
            if(url.contains("?"))
            {
                try {
                    URL urla = new URL(url);
                    url = urla.getProtocol()+"://"+urla.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

			URLInfo ui = new URLInfo(url);
			if(ui.countBackFolder(href)>0)
			{
                String completeHref = "";
				String bb = ui.getBackURL(url, ui.countBackFolder(href));
				
				int last = href.lastIndexOf("/");
				String forward = "";
				if(last!=-1)
					forward = href.substring(last + 1, href.length());

                if(!bb.endsWith("/")&&!forward.startsWith("/"))
                {
                    completeHref = bb + "/" + forward;
                }
                else
                {
                    completeHref = bb + forward;
                }

                href = completeHref;
			}
			else
			{
				// Drops every "./" and joins with exactly one slash between URL and href; an href
				// starting with a slash is joined to the scheme and host.
				href = href.replace("./", "");
				if(href.startsWith("/"))
				{
                    try {
                        URL urla = new URL(url);
                        href = urla.getProtocol()+"://"+urla.getHost()+href;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
				}
				else if(!url.endsWith("/"))
                    href = url + "/" + href;
                else
                    href = url + href;
			}
		}
		
		return href;
	}

	/**
	 * Spaces are encoded as %20; connect times out after 10 s and reads after 11 s. Lines are
	 * joined without their line breaks and trimmed, and any caught failure returns "".
	 */
	public String getWebPage(String url)
	{
		String urla = url.replace(" ","%20");
		
		try {
			HttpGet get = new HttpGet(urla);
			get.setHeader("User-Agent", userAgent);
			
			BasicHttpParams httpParameters = new BasicHttpParams();  
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 11000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(get);
		            
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));	
			
			StringBuilder total = new StringBuilder();
			String line;
			
			while ((line = in.readLine()) != null) {
			    total.append(line);
			}
			in.close();
			
			return total.toString().trim();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * An empty or unparseable page logs the error and returns an empty JSONObject, never null.
	 */
	public JSONObject getJsonFromWebPage(String URL)
	{
		JSONObject jsonObject = new JSONObject();
		
		try {
		    jsonObject = new JSONObject(getWebPage(URL));
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data "+e.toString());
		}
	
		return jsonObject;
	}

}
