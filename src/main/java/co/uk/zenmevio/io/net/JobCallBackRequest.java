/*
 * Call-back request that differs from its parent CallBackRequest only in reporting the calljob
 * request type.
 */
package co.uk.zenmevio.io.net;

public class JobCallBackRequest extends CallBackRequest {

	protected JobCallBackRequest(String serviceUrl, ServiceListener listener,
			String guid) {
		super(serviceUrl, listener, guid);
	}

    @Override
    protected ServiceRequestTask.RequestType getRequestType() {
        return ServiceRequestTask.RequestType.calljob;
    }

}
