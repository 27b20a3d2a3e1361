/*
 * Base for requests that fetch an agency's data with a GET. doInBackground takes the agency id
 * from its first argument, builds the request with createDataRequest and parses the body with
 * ResponseParser. The parsed data goes to the subclass's processData only when the code is OK and
 * the data is non-null. The built request is kept in a field so onCancelled can abort it, and an
 * IOException becomes an error ResponseContainer instead of propagating.
 */
package co.uk.zenmevio.io.net;

import android.util.Log;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public abstract class DataRequestTask extends ServiceRequestTask {

    /**
     * Optional; when null, the Date parameter is left out of the request.
     */
    private Date lastUpdate;
    private Integer agencyId;
    private HttpGet getRequest;

    public DataRequestTask(String baseUrl, ServiceListener listener) {
        super(baseUrl, listener);
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    protected Integer getAgencyId() {
        return agencyId;
    }

    /**
     * The Date parameter is milliseconds since the epoch, so a Date 1000 ms after it is sent as
     * "1000". The locale header carries only the language code of the default locale, such as
     * "en".
     */
    protected HttpGet createDataRequest(int agencyId, Date lastUpdate) {
        final List<NameValuePair> params = createBasicParams(agencyId);
        if (lastUpdate != null) {
            params.add(new BasicNameValuePair("Date", Long.toString(lastUpdate.getTime())));
        }
        final HttpGet httpGet = createGet(params);
        httpGet.setHeader("locale", Locale.getDefault().getLanguage());
        httpGet.setHeader("api-level", Integer.toString(API_LEVEL));
        return httpGet;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        final HttpClient httpClient = getClient();
        ResponseContainer response;
        try {
            // An empty args array throws here before any request exists, and that exception is not
            // caught by the IOException handler.
            agencyId = args[0];
            getRequest = createDataRequest(agencyId, lastUpdate);
            dumpRequest(getRequest);
            final HttpResponse httpResponse = httpClient.execute(getRequest);
            HttpEntity entity = httpResponse.getEntity();
            response = ResponseParser.parseResponse(entity.getContent());
            if (response.getErrorCode() == ResponseContainer.ErrorCode.OK.id() && response.getData() != null) {
                processData(response.getData());
            }
        } catch (IOException e) {
            Log.e(getClass().getName(), "Failed to get all data", e);
            response = new ResponseContainer(getErrorCodeFromException(e), "Communication error:" + e.getMessage(), null);
        }
        return response;
    }

    @Override
    protected void onCancelled() {
        // Null when cancelled before doInBackground built the request, so there is nothing to
        // abort.
        if (getRequest != null) {
            getRequest.abort();
        }
        listener.requestCancelled();
    }

    protected abstract void processData(JsonElement data);

    @Override
    protected void onPreExecute() {
        Log.d(getClass().getName(), "Loading data for category:" + getRequestType());
    }

}
