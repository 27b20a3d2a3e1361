/*
 * Cancels a job application. The caller sets the device id and application id, then executes with
 * the agency id. The request sends GUID, DeviceMD5 and the application id as ID. The reply is
 * parsed in the same way as a new application, and a JobApplicationEvent is fired for each
 * returned application.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.JobApplicationEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.JobApplication;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CancelApplicationRequest extends ServiceRequestTask {

  private String guid;
  private String deviceId;
  private int applicationId;

  public CancelApplicationRequest(String url, ServiceListener listener, String guid) {
    super(url, listener);
    this.guid = guid;
  }

  @Override
  protected RequestType getRequestType() {
    return RequestType.cancelapply;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setApplicationId(int applicationId) {
    this.applicationId = applicationId;
  }

  @Override
  protected ResponseContainer doInBackground(Integer... arg0) {
    List<NameValuePair> postProperties = createBasicParams(arg0[0]);

    postProperties.add(new BasicNameValuePair("GUID", guid));
    postProperties.add(new BasicNameValuePair("DeviceMD5", deviceId));
    // The application id is sent in the ID field, which the apply and callback requests use for a
    // job id; no CATID is sent.
    postProperties.add(new BasicNameValuePair("ID", Integer.toString(applicationId)));

    return performRequest(postProperties, getClient());
  }

  @Override
  protected void onSuccessfulPostExecute(JsonElement result) {

    // This is the same parsing and publishing as ApplyForJobRequest, so both requests feed
    // listeners the same event type.
    JobStatusesContainer container = ResponseParser.parseJobApplications(result);

    Collection<JobApplication> jobApplications = container.getJobApplications();

    for(JobApplication jobApplication : jobApplications) {
      SystemBus.getInstance().fireEvent(new JobApplicationEvent(jobApplication));
    }
  }

}
