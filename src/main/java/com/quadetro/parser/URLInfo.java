/*
 * Keeps one root URL and offers string helpers that resolve relative links against it, test file
 * extensions and walk path segments. Several helpers work only on the positions of '/' characters,
 * not on parsed URL parts.
 */
package com.quadetro.parser;

import java.util.ArrayList;

public class URLInfo {
	private String root;
	
	public URLInfo(String URL)
	{
		setRoot(URL);
	}
	
	public void setRoot(String URL)
	{
		root = URL;
	}
	
	public String getRoot()
	{
		return root;
	}
	
	public String findRoot(String URL)
	{
		String urlRoot = null;
		int i = 0;
		
		int y = URL.lastIndexOf("/");
	
		if(i!=-1&&y!=-1)
		urlRoot = URL.substring(i,y);

		return urlRoot;
	}

    public boolean isURLFile(String URL)
    {
        // The URL is lowercased first, so "FILE.PDF" also counts as a file; a null URL gives
        // false.
        String[] files = {"pdf","jpg","jpeg","png","gif","torrent","mov","css","zip","mp4","mp3","wav","rar"};
        boolean result = false;

        if(URL!=null)
        {
            URL = URL.toLowerCase();
            for(String f : files)
            {
                if (URL.endsWith("."+f))
                    return true;
            }
        }
        return result;
    }

    /**
     * A relative link has every "//" collapsed to "/" and is appended to the root directly, with
     * no separator added between them.
     */
    public String getAbsoluteLink(String url)
	{
		if(!url.startsWith("http"))
		{
			String urlRewrited = url.replace("//", "/");
			url = getRoot()+urlRewrited;
		}
		
		return url;
	}
	
	public boolean isRoot(String URL)
	{
		return URL!=null&&!URL.equals("")&&URL.startsWith(root);
	}
	
	public String getName(String url)
	{
		String name = null;
		int pos = url.lastIndexOf("/");
		if(pos!=-1)
			name =url.substring(pos+1,url.length()); 
		
		return name;
	}
	
	/**
	 * Counts adjacent dot pairs, overlapping ones included: "../../x" gives 2 and "..." also gives
	 * 2.
	 */
	public int countBackFolder(String url)
	{
		int nb = 0;
		
		char[] urlChars = url.toCharArray();
		
		for(int i=0;i<urlChars.length-1;i++)
		{
			if(urlChars[i]=='.'&&urlChars[i+1]=='.')
				nb++;
		}
		
		return nb;
	}
	
	public String getBackURL(String url,int nbFolder)
	{
		String backURL = "";
		
		for(int i= 0;i<=nbFolder;i++)
		{
			if(i>0)
			{
				int pos = backURL.lastIndexOf("/");
				backURL = backURL.substring(0,pos);
			}
			else
			{
				int pos = url.lastIndexOf("/");
				backURL= url.substring(0,pos);
			}
		}
		
		return backURL;
	}
	
	public String getParentFolder(String url)
	{
		char[] charsURL = url.toCharArray();
		int first =0,last = url.length();
		
		ArrayList<Integer> posFolder = new ArrayList<Integer>();
		for(int i= 0;i<charsURL.length;i++)
		{
			if(charsURL[i]=='/')
				posFolder.add(i);
		}
		
		if(posFolder.size()>2)
		{
			first= posFolder.get(posFolder.size()-2)+1;
			last = posFolder.get(posFolder.size()-1);
		}
		
		String parent = url.substring(first,last);
		return parent;
	}

}
