package com.quadetro.interfaces;

import org.json.JSONArray;

/**
 * Callback receiving a finished JSON array
 */
public interface JSONListener {
    /**
     * Called once with the array that has been built.
     */
    void onJSONFinished(JSONArray jsonArray);
}
