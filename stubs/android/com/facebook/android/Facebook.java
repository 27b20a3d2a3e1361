package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for the Facebook Android SDK class of the same name, with only the members this app
 * calls. Sign-in is not available: there is never a session, authorize reports an error to the
 * listener and requests fail with IOException.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final String UNAVAILABLE = "Facebook sign-in is not available in this build";

	/**
	 * The app id is ignored here; the SDK's constructor throws IllegalArgumentException for a null
	 * one.
	 */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onError(new DialogError(UNAVAILABLE));
	}

	public void logout(Context context) throws IOException {
	}

	public String request(String graphPath) throws IOException {
		throw new IOException(UNAVAILABLE);
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		throw new IOException(UNAVAILABLE);
	}
}
