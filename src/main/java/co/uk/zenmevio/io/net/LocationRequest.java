/*
 * Looks up a postcode through the service. On success it reads the returned object's postcode,
 * country and coordinates into a location update that it publishes on the system bus.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.LocationUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationRequest extends ServiceRequestTask {
	
	private String postcode;

	@Override
	protected RequestType getRequestType() {
		return RequestType.location;
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {
		// The response must be a JSON object holding all four keys; a missing key makes get return
		// null, the following getAs call throws NullPointerException, and no event is fired.
		JsonObject locationObject = data.getAsJsonObject();
		LocationUpdateEvent event = new LocationUpdateEvent(locationObject.get("Postcode").getAsString(),
				locationObject.get("Country").getAsString(),
				locationObject.get("Latitude").getAsDouble(),
				locationObject.get("Longitude").getAsDouble());
		SystemBus.getInstance().fireEvent(event);
	}

	@Override
	protected ResponseContainer doInBackground(Integer... agencies) {
		List<NameValuePair> params = createBasicParams(agencies[0]);		
		params.add(new BasicNameValuePair("Postcode", postcode));
		return performRequest(params, getClient());
	}
	
	public LocationRequest(String serviceUrl, ServiceListener listener, String postcode) {
		super(serviceUrl, listener);
		this.postcode = postcode;
	}

}
