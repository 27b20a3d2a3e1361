/*
 * Sends a document registration call that carries only the basic parameters plus the user's GUID.
 * The reply is not used, since the success handler is empty.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterDocumentsRequest extends ServiceRequestTask {

	private String guid;

	@Override
	protected RequestType getRequestType() {
		return RequestType.registerdocuments;
	}

	@Override
	protected ResponseContainer doInBackground(Integer... agency) {
		List<NameValuePair> params = createBasicParams(agency[0]);
		params.add(new BasicNameValuePair("GUID", guid));		
		return performRequest(params,getClient());
	}
	
	/**
	 * Nothing is parsed or published here, so no bus event follows a successful registration.
	 */
	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {}
	
	public RegisterDocumentsRequest(String serviceUrl, String guid, ServiceListener listener) {
		super(serviceUrl, listener);
		this.guid = guid;
	}
}
