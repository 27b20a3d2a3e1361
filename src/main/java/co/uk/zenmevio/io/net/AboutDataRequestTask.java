/*
 * Fetches about data with the contacts request type, which the base class maps to ABOUT.
 */
package co.uk.zenmevio.io.net;

public class AboutDataRequestTask extends CategoryDataRequestTask {

  public AboutDataRequestTask(String url, ServiceListener listener) {
    super(url, listener);
  }

  @Override
  protected ServiceRequestTask.RequestType getRequestType() {
    return ServiceRequestTask.RequestType.contacts;
  }

}
