/*
 * Stand-in for RootTools' RootDeniedException (see RootTools.java).
 */
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {

	public RootDeniedException(String message) {
		super(message);
	}
}
