/*
 * Asks the service for the user's CV list, keyed by the GUID given to the constructor. On success
 * it turns the returned data into CV objects and publishes them all on the system bus as one
 * snapshot event.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.CVEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.CV;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadAllCVsRequest extends ServiceRequestTask {
	
	private String guid;
	
	@Override
	protected RequestType getRequestType() {
		return RequestType.listcvs;
	}

	@Override
	protected ResponseContainer doInBackground(Integer... agency) {
		// Only the first argument is read, as the agency id; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		List<NameValuePair> params = createBasicParams(agency[0]);
		params.add(new BasicNameValuePair("GUID",guid));		
		return performRequest(params,getClient());
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {
		List<CV> cvs = ResponseParser.parseUserFiles(data, CV.class);
		SystemBus.getInstance().fireEvent(new CVEvent(cvs,CVEvent.Type.SNAPSHOT));
	}
	
	public LoadAllCVsRequest(String serviceUrl, String guid,
			ServiceListener listener) {
		super(serviceUrl, listener);
		this.guid = guid;
	}
}
