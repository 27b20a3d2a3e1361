/*
 * Deletes a user document on the server: doInBackground adds the GUID and document id from the
 * constructor to the basic parameters built from its first argument and sends them with
 * performRequest. onSuccessfulPostExecute does nothing with the returned data.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteUserDocumentRequest extends ServiceRequestTask {

    private String guid;
    private int docId;

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.deletedocument;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        // args[0] is used as the agency id; calling with no arguments throws before any request is
        // sent.
        final List<NameValuePair> params = createBasicParams(args[0]);
        params.add(new BasicNameValuePair("GUID", guid));
        params.add(new BasicNameValuePair("ID", Integer.toString(docId)));
        return performRequest(params, getClient());
    }

    protected DeleteUserDocumentRequest(String baseUrl, ServiceListener listener, String guid, int docId) {
        super(baseUrl, listener);
        this.guid = guid;
        this.docId = docId;
    }
}
