/*
 * Registers the user's device and phone number with the service under the user's GUID, sending
 * both together as one JSON text parameter. When the reply carries a phone number, it publishes
 * that number on the system bus as a phone update.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.PhoneUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterPhoneRequest extends ServiceRequestTask {
	
	private String phone;
	private String deviceId;
	private String guid;
	
	public RegisterPhoneRequest(String serviceUrl, String guid, String phone, String deviceId, ServiceListener listener) {
		super(serviceUrl, listener);
		this.phone = phone;
		this.deviceId = deviceId;
		this.guid = guid;
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.device;
	}

	@Override
	protected ResponseContainer doInBackground(Integer... params) {
		List<NameValuePair> basicParams = createBasicParams(params[0]);

		basicParams.add(new BasicNameValuePair("GUID", guid));

		// Null values are left out of the object, so with both null the Device parameter is just
		// {}, and with only a phone set it has the single Phone key.
		JsonObject data = new JsonObject();
		if(deviceId != null) {
			data.addProperty("DeviceMD5", deviceId);
		}
		if(phone != null) {
			data.addProperty("Phone", phone);
		}

		basicParams.add(new BasicNameValuePair("Device", new Gson().toJson(data)));
		return performRequest(basicParams, getClient());
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement element) {
		// getAsJsonObject throws IllegalStateException if the reply is not a JSON object.
		JsonObject data = element.getAsJsonObject();
		// An event is fired only when the response holds a non-null Phone; otherwise nothing is
		// published.
		if(data.has("Phone")) {
			if(!data.get("Phone").isJsonNull()) {
				SystemBus.getInstance().fireEvent(new PhoneUpdateEvent(data.get("Phone").getAsString()));
			}
		}
	}
}
