/*
 * Adapts a list of ListItem rows for an Android list view and offers a prefix filter that returns
 * copies of matching items. The adapter keeps the list reference it is given, and getCount,
 * getItem and getView read it directly, so changes to that list show after notifyDataSetChanged.
 */
package com.dravedex.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ElementAdapter extends BaseAdapter {

	private Context context;
	private List<ListItem> elementList = null;
	
	public ElementAdapter(Context context, List<ListItem> elementList)
	{
		this.context = context;
		this.elementList = elementList;
	}
	
	public int getCount() {
		return elementList.size();
	}
	public Object getItem(int position) {
		return elementList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * convertView is not reused: every call builds a new row view from the item at that position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem e = elementList.get(position);
		
		return new ElementAdapterLinear(context, e);
	}
	
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param constraint, text to filter the result
	 * @return filtered results
	 */
	public ArrayList<ListItem> getFilteredData(CharSequence constraint)
	{
		ArrayList<ListItem> filtered = new ArrayList<ListItem>();
		// Matching ignores case and checks only the start of the first text, so the constraint
		// "ga" keeps "Galaxy" but drops "MegaPhone"; an empty constraint keeps every item.
		for(int i = 0; i < elementList.size();i++)
		{
			ListItem element = elementList.get(i);
			String	data = element.getFirstElement();
			int checkIcon = element.getIcon();
			
			// Item text and constraint are compared in lower case.
			if (data.toLowerCase().startsWith(constraint.toString().toLowerCase()))
			{
				ListItem item;
				if(element.getThirdElement() == null)
					item = new ListItem(data, element.getSecondElement(),null, checkIcon);
				else
					item = new ListItem(data, element.getSecondElement(),element.getThirdElement(), checkIcon);
				
				filtered.add(item);
			}	
		}
		// The adapter's own list is not changed here; the matches go only into the returned list.
		notifyDataSetChanged();
		return filtered;
	}
}
