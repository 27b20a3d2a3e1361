package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shared base for callback requests. It sends GUID, DeviceMD5, the category id as CATID and the
 * job id as ID, and subclasses choose the request type. Set the fields before execute.
 */
public abstract class CallBackRequest extends ServiceRequestTask {

  private String guid;
  private String deviceId;
  private int categoryId;
  private int jobId;

  protected CallBackRequest(String url, ServiceListener listener, String guid) {
    super(url, listener);
    this.guid = guid;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public void setJobId(int jobId) {
    this.jobId = jobId;
  }

  @Override
  protected ResponseContainer doInBackground(Integer... arg0) {
    List<NameValuePair> postParams = createBasicParams(arg0[0]);

    postParams.add(new BasicNameValuePair("GUID", guid));
    postParams.add(new BasicNameValuePair("DeviceMD5", deviceId));
    postParams.add(new BasicNameValuePair("CATID", Integer.toString(categoryId)));
    postParams.add(new BasicNameValuePair("ID", Integer.toString(jobId)));

    return performRequest(postParams, getClient());
  }


  /**
   * Success publishes no event, and callers receive no data from the response.
   */
  @Override
  protected void onSuccessfulPostExecute(JsonElement result) {

  }

}
