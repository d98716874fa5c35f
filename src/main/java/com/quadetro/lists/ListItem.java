/*
 * Holds three text values and a drawable resource id for one list row; the fields are public and
 * can also be read through the getters.
 */
package com.quadetro.lists;

import com.quadetro.main.R;

public class ListItem  {
	public String first=null,second=null,third=null;
	public int icon = R.drawable.ic_launcher;
	
	public ListItem(String first, String second,String third,int icon)
	{
		this.first = first;
		this.second = second;
		this.third = third;
		this.icon = icon;
	}
		
	public String getFirstElement()
	{
		return first;
	}
	
	public String getSecondElement()
	{
		return second;
	}
	
	public String getThirdElement()
	{
		return third;
	}
	
	public int getIcon()
	{
		return icon;
	}
}
