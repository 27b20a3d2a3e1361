/*
 * Sends an interested request carrying the GUID, device id, category id and id given to the
 * constructor, added to the basic parameters built from the first argument and sent with
 * performRequest. Data returned on success is ignored.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IAmInterestedRequest extends ServiceRequestTask {

    private String guid;
    private String deviceId;
    private int categoryId;
    private int id;

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.interested;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        final List<NameValuePair> params = createBasicParams(args[0]);

        params.add(new BasicNameValuePair("GUID", guid));
        // The device id is sent under DeviceMD5 exactly as given; this class does not hash it.
        params.add(new BasicNameValuePair("DeviceMD5", deviceId));
        params.add(new BasicNameValuePair("CATID", Integer.toString(categoryId)));
        params.add(new BasicNameValuePair("ID", Integer.toString(id)));

        return performRequest(params, getClient());
    }

    /**
     * Unlike the other requests here, this public constructor takes the listener as its last
     * argument.
     */
    public IAmInterestedRequest(String baseUrl, String guid, String deviceId, int categoryId, int id, ServiceListener listener) {
        super(baseUrl, listener);
        this.guid = guid;
        this.deviceId = deviceId;
        this.categoryId = categoryId;
        this.id = id;
    }
}
