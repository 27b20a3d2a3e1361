/*
 * Sends the user's email and password to the service as a register request. On success, it copies
 * the returned account back into the same User object, marks that user registered and signed in,
 * and broadcasts the user. doInBackground builds and sends the request, and
 * onSuccessfulPostExecute handles the parsed response data.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.UserEvent;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignInRequest extends ServiceRequestTask {

	private static final String REGISTER_OBJECT = "Register";
	private User user;

	public SignInRequest(String baseUrl, User user, ServiceListener listener) {
		super(baseUrl, listener);
		this.user = user;
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.register;
	}

	@Override
	protected ResponseContainer doInBackground(Integer... params) {
		// Expects at least one integer parameter, because params[0] is passed to
		// createBasicParams.
		List<NameValuePair> requestParams = createBasicParams(params[0]);
		SignInContainer signInContainer = new SignInContainer(user);
		requestParams.add(new BasicNameValuePair(REGISTER_OBJECT, new Gson().toJson(signInContainer)));

		return performRequest(requestParams, getClient());
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {
		UserContainer userContainer = new Gson().fromJson(data, UserContainer.class);
		
		// Gson yields null for null data, and in that case nothing is changed or fired.
		if(null!=userContainer) {
			// A fresh Settings object only carries the returned coordinates into the event.
			Settings settings = new Settings();
			userContainer.updateUser(user, settings);
			user.setRegistered(true);
			user.setSignedIn(true);
			
			UserEvent userEvent = new UserEvent(user);
			userEvent.setLatitude(settings.getLatitude());
			userEvent.setLongitude(settings.getLongitude());
			
			SystemBus.getInstance().fireEvent(userEvent);
		}
	}
}
