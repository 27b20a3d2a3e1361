/*
 * Asks the server to start password recovery for an email address. The address given to the
 * constructor is added as the email parameter to the basic parameters and sent with
 * performRequest, and data returned on success is ignored.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordRequest extends ServiceRequestTask {

    protected ForgotPasswordRequest(String baseUrl, ServiceListener listener, String email) {
        super(baseUrl, listener);
        this.email = email;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.forgotpassword;
    }

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    /**
     * Set only by the constructor and read in doInBackground.
     */
    private String email;

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        final List<NameValuePair> params = createBasicParams(args[0]);
        params.add(new BasicNameValuePair("email", email));
        return performRequest(params, getClient());
    }
}
