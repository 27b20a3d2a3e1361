package com.facebook.android;

/**
 * Stand-in for the Facebook Android SDK class of the same name.
 */
public class DialogError extends Throwable {

	/**
	 * The SDK's constructor also takes an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
