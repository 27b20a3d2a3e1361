/*
 * Uploads a file as a CV. When the service reports success, it parses the returned data object
 * into a CV and fires a NEW CVEvent holding just that one CV on the system bus.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.CVEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.CV;

import com.google.gson.JsonElement;

import java.util.Arrays;

public class UploadCVRequest extends UploadRequest {

	@Override
	protected RequestType getRequestType() {
		return RequestType.addcv;
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement dataElement) {
		CV cv = ResponseParser.parseUserFile(dataElement.getAsJsonObject(), CV.class);
		SystemBus.getInstance().fireEvent(new CVEvent(Arrays.asList(cv), CVEvent.Type.NEW));
	}
	
	public UploadCVRequest(String serviceUrl, ServiceListener listener, String guid, String pathToFile) {
		super(serviceUrl, listener, guid, pathToFile);
	}
}
