/*
 * Fetches the user's document list for the GUID given to the constructor. On success it parses the
 * data into UserDocument objects and publishes them as a single SNAPSHOT event, in the same
 * request shape as the CV listing apart from the request type and model class.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.UserDocumentEvent;
import co.uk.zenmevio.model.UserDocument;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadAllUserDocumentsRequest extends ServiceRequestTask {
	
	private String guid;
	
	@Override
	protected RequestType getRequestType() {
		return RequestType.listdocuments;
	}

	@Override
	protected ResponseContainer doInBackground(Integer... agency) {
		List<NameValuePair> params = createBasicParams(agency[0]);
		params.add(new BasicNameValuePair("GUID",guid));		
		return performRequest(params,getClient());
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {
		// The whole parsed list goes out in one event rather than one event per document.
		List<UserDocument> docs = ResponseParser.parseUserFiles(data, UserDocument.class);
		SystemBus.getInstance().fireEvent(new UserDocumentEvent(docs, UserDocumentEvent.Type.SNAPSHOT));		
	}
	
	public LoadAllUserDocumentsRequest(String serviceUrl, String guid, ServiceListener listener) {
		super(serviceUrl, listener);
		this.guid = guid;
	}
}
