/*
 * Fetches one agency's details and publishes them on the system bus. doInBackground keeps the
 * agency id from the first execute argument, then onSuccessfulPostExecute builds an Agency with
 * it, fills it from the JSON result and fires an AgencyEvent.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.AgencyEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.Agency;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;

public class AgencyInfoRequest extends ServiceRequestTask {

  private Integer agencyId;

  protected AgencyInfoRequest(String url, ServiceListener listener) {
    super(url, listener);
  }

  @Override
  protected RequestType getRequestType() {
    return RequestType.agency;
  }

  @Override
  protected void onSuccessfulPostExecute(JsonElement result) {
    Agency agency = new Agency(agencyId);
    ResponseParser.parseAgencyInfo(result.getAsJsonObject(), agency);
    SystemBus.getInstance().fireEvent(new AgencyEvent(agency, true));
  }

  @Override
  protected ResponseContainer doInBackground(Integer... param) {
    // Stored because the success step receives only the JSON result and needs this id to build the
    // Agency.
    this.agencyId = param[0];
    List<NameValuePair> postParams = createBasicParams(param[0]);
    return performRequest(postParams, getClient());
  }
}
