/*
 * A callback request sent with the call request type; CallBackRequest supplies its fields.
 */
package co.uk.zenmevio.io.net;

public class AboutCallBackRequest extends CallBackRequest {

  protected AboutCallBackRequest(String url, ServiceListener listener, String guid) {
    super(url, listener, guid);
  }

  @Override
  protected ServiceRequestTask.RequestType getRequestType() {
    return RequestType.call;
  }

}
