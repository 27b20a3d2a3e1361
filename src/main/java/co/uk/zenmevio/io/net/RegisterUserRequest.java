/*
 * Registers a user with the service by sending one JSON object under the Register key. It holds
 * the user, the settings' coordinates and device id, and the extraRequired flag. On success it
 * marks the user registered and fires a UserEvent for it, first copying back any data the reply
 * carries.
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

public class RegisterUserRequest extends ServiceRequestTask {

	private User user;
	private Settings settings;
	private boolean extraRequired;
	private static final String REGISTER_OBJECT = "Register";

	@Override
	protected ResponseContainer doInBackground(Integer... agencyid) {
		List<NameValuePair> params = createBasicParams(agencyid[0]);
		// Settings must be non-null here; only its latitude, longitude and device id go into the
		// container.
		UserContainer userContainer = new UserContainer(user,settings.getLatitude(),settings.getLongitude(),
				settings.getDeviceId(),extraRequired);
		params.add(new BasicNameValuePair(REGISTER_OBJECT, new Gson().toJson(userContainer)));

		return performRequest(params, getClient());
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {
		// fromJson yields null when the reply data is JSON null, which takes the else branch.
		UserContainer userContainer = new Gson().fromJson(data, UserContainer.class);

		UserEvent event = new UserEvent(user);

		if(userContainer != null) {
			// A fresh Settings catches the coordinates from the reply, so the settings held by
			// this request stay unchanged; the coordinates are copied onto the event instead.
			Settings tmpSettings = new Settings();
			userContainer.updateUser(user, tmpSettings);
			event.setLatitude(tmpSettings.getLatitude());
			event.setLongitude(tmpSettings.getLongitude());
			user.setRegistered(true);
			SystemBus.getInstance().fireEvent(event);
		} else {
			user.setRegistered(true);
			SystemBus.getInstance().fireEvent(event);
		}
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.register;
	}

	public RegisterUserRequest(String serviceUrl, User user, boolean extraRequired, 
			Settings settings, ServiceListener listener) {
		super(serviceUrl,listener);
		this.user = user;
		this.extraRequired = extraRequired;
		this.settings = settings;
	}
}
