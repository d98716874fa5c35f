/*
 * Holds up to three text lines and a drawable resource id for one list row; a null line or an icon
 * of -1 makes the row view hide that part.
 */
package com.dravedex.lists;

import com.quadetro.main.R;

public class ListItem {
	
	public String first = null;
	public String second = null;
	
	public String third = null;
	
	public int icon = R.drawable.ic_launcher;
	
	public ListItem(String first, String second, String third, int icon) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.icon = icon;
		}

		public String getFirstElement() {
			return first;
		}

		public String getSecondElement() {
			return second;
		}
		
		public String getThirdElement() {
			
			return third;
		}
		
		public int getIcon() {
			return icon;
		}

}
