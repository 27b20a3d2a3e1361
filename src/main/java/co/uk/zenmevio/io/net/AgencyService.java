/*
 * Starts each remote operation by creating its request task, giving it the stored service URL plus
 * the data for that call, and executing it with the stored agency id as the only argument. Every
 * method returns the started AsyncTask to the caller. Results go to the given ServiceListener or
 * are fired on the system bus by the task. Fields set through setters are set before execute,
 * because execute starts the work and an AsyncTask can be executed only once.
 */
package co.uk.zenmevio.io.net;

import android.os.AsyncTask;

import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;

import java.io.File;
import java.util.Date;

public class AgencyService {

  private int agencyId;
  private String serviceURL;

  public AgencyService(int agencyId, String serviceURL) {
    this.agencyId = agencyId;
    this.serviceURL = serviceURL;
  }

  public AsyncTask requestAgencyInfo(ServiceListener listener) {
    AgencyInfoRequest task;

    task = new AgencyInfoRequest(serviceURL, listener);

    // The agency id is the single execute argument that each task reads as its first parameter.
    task.execute(agencyId);
    return task;
  }

  public AsyncTask getAllData(Date lastUpdate, ServiceListener listener) {
    // The last update date is given to this task's constructor, while the jobs, news and about
    // tasks below get it through setLastUpdate before execute.
    GetAllDataStreamTask task = new GetAllDataStreamTask(serviceURL, lastUpdate, listener);
    task.execute(agencyId);
    return task;
  }

  public AsyncTask getJobs(ServiceListener listener, Date lastUpdate) {
    DataRequestTask task;
    task = new JobsDataRequestTask(serviceURL, listener);
    task.setLastUpdate(lastUpdate);

    task.execute(agencyId);
    return task;
  }

  public AsyncTask getNews(ServiceListener listener, Date lastUpdate) {
    DataRequestTask task;

    task = new NewsDataRequestTask(serviceURL, listener);
    task.setLastUpdate(lastUpdate);

    task.execute(agencyId);
    return task;
  }

  public AsyncTask getAbout(ServiceListener listener, Date lastUpdate) {
    DataRequestTask task = new AboutDataRequestTask(serviceURL, listener);
    task.setLastUpdate(lastUpdate);

    task.execute(agencyId);
    return task;
  }

  public AsyncTask registerUser(User user, Settings settings, boolean extraRequired, ServiceListener listener) {
    RegisterUserRequest task;

    task = new RegisterUserRequest(serviceURL, user, extraRequired, settings, listener);

    task.execute(agencyId);
    return task;
  }

  public AsyncTask registerPhone(String guid, String devId, String phone, ServiceListener listener) {
    // The request constructor takes phone before devId, so these arguments are swapped relative to
    // this method's order.
    RegisterPhoneRequest task = new RegisterPhoneRequest(serviceURL, guid, phone, devId, listener);
    task.execute(agencyId);
    return task;
  }

  public AsyncTask signIn(User user, ServiceListener listener) {
    SignInRequest task;

    task = new SignInRequest(serviceURL, user, listener);

    task.execute(agencyId);
    return task;
  }

  public AsyncTask jobCallBack(String guid, String deviceId, int categoryId, int jobId) {

    JobCallBackRequest task;

    // A NullServiceListener is passed, so the caller gets no listener callback and has only the
    // returned task.
    task = new JobCallBackRequest(serviceURL, new NullServiceListener(), guid);

    task.setDeviceId(deviceId);
    task.setCategoryId(categoryId);
    task.setJobId(jobId);

    task.execute(agencyId);
    return task;
  }


  public AsyncTask aboutCallBack(String guid, String deviceId, int categoryId, int jobId) {

    AboutCallBackRequest task;

    // This is built the same way as jobCallBack; only the request type differs.
    task = new AboutCallBackRequest(serviceURL, new NullServiceListener(), guid);

    task.setDeviceId(deviceId);
    task.setCategoryId(categoryId);
    task.setJobId(jobId);

    task.execute(agencyId);

    return task;
  }

  /**
   * ApplyForJobRequest sends CVID only when cvId is above zero, so passing 0 applies without a CV.
   */
  public AsyncTask applyForJob(String guid, String deviceId, int categoryId, int jobId, int cvId, ServiceListener listener) {

    ApplyForJobRequest task;

    task = new ApplyForJobRequest(serviceURL, listener, guid);

    task.setDeviceId(deviceId);
    task.setCategoryId(categoryId);
    task.setJobId(jobId);
    task.setCvId(cvId);

    task.execute(agencyId);

    return task;
  }


  public AsyncTask getJobApplications(String guid, ServiceListener listener) {

    GetJobApplicationsRequest task;

    task = new GetJobApplicationsRequest(serviceURL, listener, guid);

    task.execute(agencyId);

    return task;
  }

  public AsyncTask cancelJobApplication(String guid, String deviceId, int applicationId, ServiceListener listener) {

    CancelApplicationRequest task;

    task = new CancelApplicationRequest(serviceURL, listener, guid);

    task.setDeviceId(deviceId);
    task.setApplicationId(applicationId);
    task.execute(agencyId);

    return task;
  }

  public AsyncTask getExchangeRates(ServiceListener listener) {

    ExchangeRatesRequest task;

    task = new ExchangeRatesRequest(serviceURL, listener);

    task.execute(agencyId);

    return task;
  }

  public AsyncTask uploadCV(String guid, String fileName, ServiceListener listener) {
    UploadRequest task;

    // The task is typed as UploadRequest; the subclass decides what kind of upload is made.
    task = new UploadCVRequest(serviceURL, listener, guid, fileName);

    task.execute(agencyId);

    return task;
  }

  public AsyncTask getAllCVs(String guid, ServiceListener listener) {

    LoadAllCVsRequest task = new LoadAllCVsRequest(serviceURL, guid, listener);
    task.execute(agencyId);

    return task;
  }

  public AsyncTask deleteCV(String guid, int cvId, ServiceListener listener) {
    DeleteCVRequest task = new DeleteCVRequest(serviceURL, listener, guid, cvId);
    task.execute(agencyId);

    return task;
  }


  public AsyncTask uploadUserDocument(String guid, String fileName, ServiceListener listener) {
    UploadRequest task;

    // The same upload path as uploadCV, with a document request subclass.
    task = new UploadUserDocumentRequest(serviceURL, listener, guid, fileName);

    task.execute(agencyId);

    return task;
  }

  public AsyncTask getAllUserDocuments(String guid, ServiceListener listener) {

    LoadAllUserDocumentsRequest task = new LoadAllUserDocumentsRequest(serviceURL, guid, listener);
    task.execute(agencyId);

    return task;
  }

  public AsyncTask deleteUserDocument(String guid, int documentId, ServiceListener listener) {
    DeleteUserDocumentRequest task = new DeleteUserDocumentRequest(serviceURL, listener, guid, documentId);
    task.execute(agencyId);

    return task;
  }

  public AsyncTask registerDocuments(String guid, ServiceListener listener) {

    RegisterDocumentsRequest task = new RegisterDocumentsRequest(serviceURL, guid, listener);
    task.execute(agencyId);

    return task;
  }

  public AsyncTask forgotPassword(String eMail, ServiceListener listener) {

    // No guid is passed here; only the e-mail address goes to the task.
    ForgotPasswordRequest task = new ForgotPasswordRequest(serviceURL, listener, eMail);
    task.execute(agencyId);

    return task;
  }

  public AsyncTask referAFriend(String guid, String name, String eMail, int jobId, ServiceListener listener) {
    // The constructor takes name, e-mail, guid and jobId, which is not the order of this method's
    // parameters.
    ReferFriendRequest task = new ReferFriendRequest(serviceURL, name, eMail, guid, jobId, listener);
    task.execute(agencyId);
    return task;
  }

  public AsyncTask loadLocation(String postcode, ServiceListener listener) {
    LocationRequest task = new LocationRequest(serviceURL, listener, postcode);
    task.execute(agencyId);
    return task;
  }

  public AsyncTask iAmInterested(String guid, String deviceId, int categoryId, int jobId, ServiceListener listener) {
    // All values go through the constructor here, while jobCallBack sets the same kind of values
    // with setters.
    IAmInterestedRequest task = new IAmInterestedRequest(serviceURL, guid, deviceId, categoryId, jobId, listener);
    task.execute(agencyId);
    return task;
  }

  public AsyncTask downloadInterviewDoc(String guid, int documentId, File interviewFile, ServiceListener listener) {
    // The target file for the download is handed to the task along with the document id.
    InterviewDocumentRequest task = new InterviewDocumentRequest(serviceURL, listener, guid, documentId, interviewFile);
    task.execute(agencyId);
    return task;
  }
}
