/*
 * Declares one callback that hands its implementer a JSONObject result.
 */
package com.dravedex.interfaces;

import org.json.JSONObject;

public interface JSONListener {
	
	public abstract void onJSONFinished(JSONObject result);

}
