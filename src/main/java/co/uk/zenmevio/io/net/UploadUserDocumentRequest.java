/*
 * Uploads a file as a user document. On success, it parses the returned data object into a
 * UserDocument and fires a NEW UserDocumentEvent with that single item on the system bus. Reading,
 * encoding and sending the file are inherited from UploadRequest.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.UserDocumentEvent;
import co.uk.zenmevio.model.UserDocument;

import com.google.gson.JsonElement;

import java.util.Arrays;

public class UploadUserDocumentRequest extends UploadRequest {

	@Override
	protected RequestType getRequestType() {
		return RequestType.adddocument;
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement dataElement) {
		UserDocument userDocument = ResponseParser.parseUserFile(dataElement.getAsJsonObject(), UserDocument.class);
		SystemBus.getInstance().fireEvent(new UserDocumentEvent(Arrays.asList(userDocument), UserDocumentEvent.Type.NEW));
	}
	
	public UploadUserDocumentRequest(String serviceUrl, ServiceListener listener, String guid, String pathToFile) {
		super(serviceUrl, listener, guid, pathToFile);
	}	
}
