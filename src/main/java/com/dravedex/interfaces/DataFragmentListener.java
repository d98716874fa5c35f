package com.dravedex.interfaces;

/*
 * Interface used to communicate between fragments
 */
public interface DataFragmentListener {
	/**
	 * Called with the new data string whenever it changes.
	 */
	void onDataChange(String data);
}
