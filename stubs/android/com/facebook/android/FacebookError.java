package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK class of the same name.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
