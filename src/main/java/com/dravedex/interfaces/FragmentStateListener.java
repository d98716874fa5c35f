package com.dravedex.interfaces;

/**
 * Interface used to communicate between fragments
 */
public interface FragmentStateListener {
    /**
     * Called with a string describing the new state.
     */
    void onStateChange(String data);
}
