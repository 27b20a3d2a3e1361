/*
 * Deletes a CV on the server: doInBackground sends the agency id from its first argument, with the
 * GUID and CV id given to the constructor, through performRequest. Data returned on success is
 * ignored.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteCVRequest extends ServiceRequestTask {

    private String guid;
    private int cvId;

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.deletecv;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        final List<NameValuePair> params = createBasicParams(args[0]);
        params.add(new BasicNameValuePair("GUID", guid));
        // The CV id goes out as its decimal string, so 42 becomes "42".
        params.add(new BasicNameValuePair("ID", Integer.toString(cvId)));
        return performRequest(params, getClient());
    }

    protected DeleteCVRequest(String baseUrl, ServiceListener listener, String guid, int cvId) {
        super(baseUrl, listener);
        this.guid = guid;
        this.cvId = cvId;
    }
}
