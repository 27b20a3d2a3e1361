/*
 * Submits a job application for the user given by the GUID. The caller sets device, category, job
 * and optional CV id through the setters and then executes with the agency id. doInBackground adds
 * GUID, DeviceMD5, CATID, ID and possibly CVID to the basic parameters and posts them. On success
 * the reply is parsed as job statuses, and one JobApplicationEvent is fired for each application
 * it contains.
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

public class ApplyForJobRequest extends ServiceRequestTask {

  private static final String CV_ID_PARAM = "CVID";
  private String guid;
  private String deviceId;
  private int categoryId;
  private int jobId;
  private int cvId;

  public ApplyForJobRequest(String url, ServiceListener listener, String guid) {
    super(url, listener);
    this.guid = guid;
  }

  @Override
  protected RequestType getRequestType() {
    return RequestType.apply;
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

  public void setCvId(int cvId) {
    this.cvId = cvId;
  }

  @Override
  protected ResponseContainer doInBackground(Integer... arg0) {
    List<NameValuePair> postParams = createBasicParams(arg0[0]);

    postParams.add(new BasicNameValuePair("GUID", guid));
    postParams.add(new BasicNameValuePair("DeviceMD5", deviceId));
    postParams.add(new BasicNameValuePair("CATID", Integer.toString(categoryId)));
    postParams.add(new BasicNameValuePair("ID", Integer.toString(jobId)));
    // cvId stays 0 unless it is set, so 0 or below leaves CVID out: setCvId(0) sends four extra
    // fields and setCvId(12) sends five.
    if(cvId > 0) {
      postParams.add(new BasicNameValuePair(CV_ID_PARAM, Integer.toString(cvId)));
    }

    return performRequest(postParams, getClient());
  }

  @Override
  protected void onSuccessfulPostExecute(JsonElement result) {
    // An empty collection of applications fires no events.
    JobStatusesContainer container = ResponseParser.parseJobApplications(result);

    Collection<JobApplication> jobApplications = container.getJobApplications();

    for(JobApplication jobApplication : jobApplications) {
      SystemBus.getInstance().fireEvent(new JobApplicationEvent(jobApplication));
    }

  }
}
