/*
 * Sends a referral for a job to a named person at an email address, tagged with the user's GUID.
 * The success handler ignores the returned data.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferFriendRequest extends ServiceRequestTask {
	
	private String name;
	private String email;
	private int jobId;
	private String guid;

	@Override
	protected RequestType getRequestType() {
		return RequestType.refer;
	}

	@Override
	protected void onSuccessfulPostExecute(JsonElement data) {}

	@Override
	protected ResponseContainer doInBackground(Integer... agency) {
		List<NameValuePair> params = createBasicParams(agency[0]);
		
		params.add(new BasicNameValuePair("GUID", guid));
		params.add(new BasicNameValuePair("email", email));
		// The job id is sent as decimal text; the extra keys keep their mixed case, with email in
		// lower case, so renaming one changes what is sent.
		params.add(new BasicNameValuePair("JobID", Integer.toString(jobId)));
		params.add(new BasicNameValuePair("Name", name));
		
		return performRequest(params, getClient());
	}
	
	/**
	 * Arguments are stored as given; note that guid comes before jobid in this list.
	 */
	public ReferFriendRequest(String serviceUrl, String name, String email, String guid, int jobid, ServiceListener listener) {
		super(serviceUrl, listener);
		this.name = name;
		this.email = email;
		this.guid = guid;
		this.jobId = jobid;
	}

}
