/*
 * Fetches the job applications for the GUID given to the constructor and, on success, republishes
 * the parsed result on the SystemBus. onSuccessfulPostExecute fires one event per job application,
 * then one per interview document tagged with the GUID, then a single JobStatusesUpdatedEvent for
 * that GUID.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.InterviewDocumentEvent;
import co.uk.zenmevio.bus.JobApplicationEvent;
import co.uk.zenmevio.bus.JobStatusesUpdatedEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.InterviewDocument;
import co.uk.zenmevio.model.JobApplication;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetJobApplicationsRequest extends ServiceRequestTask {

    private String guid;

    protected GetJobApplicationsRequest(String baseUrl, ServiceListener listener, String guid) {
        super(baseUrl, listener);
        this.guid = guid;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.jobstatus;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        final List<NameValuePair> params = createBasicParams(args[0]);
        // The GUID is the only parameter added to the basic ones built from the agency id.
        params.add(new BasicNameValuePair("GUID", guid));
        return performRequest(params, getClient());
    }

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
        JobStatusesContainer container = ResponseParser.parseJobApplications(data);
        for (JobApplication jobApplication : container.getJobApplications()) {
            SystemBus.getInstance().fireEvent(new JobApplicationEvent(jobApplication));
        }
        for (InterviewDocument interviewDocument : container.getInterviewDocuments()) {
            SystemBus.getInstance().fireEvent(new InterviewDocumentEvent(guid, interviewDocument));
        }
        // Fired last, after every per-item event, so a listener can treat it as the end of this
        // update, even when both lists are empty.
        SystemBus.getInstance().fireEvent(new JobStatusesUpdatedEvent(guid));
    }
}
