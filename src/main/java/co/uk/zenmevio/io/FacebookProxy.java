/*
 * Wraps a single Facebook SDK object, which holds the login session that every method uses.
 * authorize asks the user for the publish_stream permission, getMyInfo requests the "me" graph
 * object and parses the reply text into a JsonObject, and postToWall posts a subject and message
 * as a note under me/notes.
 */
package co.uk.zenmevio.io;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public class FacebookProxy {

  private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

  private static final String[] PERMISSIONS = {"publish_stream"};

  private Facebook facebook;

  public FacebookProxy() {
    facebook = new Facebook(APP_ID);
  }

  public boolean isLoggedIn() {
    return facebook.isSessionValid();
  }

  public void authorize(Activity activity, Facebook.DialogListener dialogListener) {
    facebook.authorize(activity, PERMISSIONS, dialogListener);
  }

  public void logout(Context context) {
    try {
      facebook.logout(context);
    } catch (IOException e) {
      // Callers get an unchecked exception here, so logout has no IOException in its signature.
      throw new RuntimeException(e);
    }
  }

  public JsonObject getMyInfo() throws IOException {
    String s = facebook.request("me");
    JsonParser parser = new JsonParser();
    return parser.parse(s).getAsJsonObject();
  }

  public void postToWall(String subject, String message) throws IOException {
    Bundle parameters = new Bundle();
    parameters.putString("subject", subject);
    parameters.putString("message", message);
    String graphPath = "me/notes";
    facebook.request(graphPath, parameters, "POST");
  }
}
