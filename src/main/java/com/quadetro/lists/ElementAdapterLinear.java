/*
 * Builds one list row by inflating the id_list_view layout into itself, then fills an icon and up
 * to three text lines from a ListItem. Any part whose value is absent is hidden, so a row can show
 * anything from a single title to icon plus three lines.
 */
package com.quadetro.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetro.main.R;

class ElementAdapterLinear extends LinearLayout
{
	public ElementAdapterLinear(Context context, ListItem element)
	{
		super(context);
		inflate(context, R.layout.id_list_view, this);
		
		ImageView imageIcon = (ImageView)findViewById(R.id.icon);
		
		int icon = element.getIcon();
		
		// An icon value of -1 hides the image view instead of loading a drawable resource.
		if(icon == -1)
			imageIcon.setVisibility(View.GONE);
		else
			imageIcon.setImageResource(icon);
		
		TextView itemTitle = (TextView) findViewById(R.id.item_title);
		itemTitle.setText(element.getFirstElement());
		
		TextView itemDescription = (TextView) findViewById(R.id.item_description);
		
		// A null second or third text hides its view; otherwise the text is set and the view is
		// made visible again.
		if(element.getSecondElement()==null)
			itemDescription
				.setVisibility(View.GONE);
		else
		{
			itemDescription.setText(element.getSecondElement());
			itemDescription
				.setVisibility(View.VISIBLE);
		}
		
		TextView thirdElement = (TextView) findViewById(R.id.third_item);
		
		if(element.getThirdElement()==null)
			thirdElement
				.setVisibility(View.GONE);
		else
		{
			thirdElement.setText(element.getThirdElement());
			thirdElement
				.setVisibility(View.VISIBLE);
		}		
	}
}
