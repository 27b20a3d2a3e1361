/*
 * Base for background HTTP calls to the agency service. A task holds the service URL and a
 * ServiceListener. createBasicParams, createGet and performRequest turn parameters into a GET,
 * execute it on a supplied client and parse the body into a ResponseContainer, folding I/O
 * failures into an error container. onPostExecute, which AsyncTask runs on the UI thread, hands
 * successful data to the subclass's onSuccessfulPostExecute and then tells the listener whether
 * the request completed or failed.
 */
package co.uk.zenmevio.io.net;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class ServiceRequestTask extends AsyncTask<Integer, Void, ResponseContainer> {
	/**
	 * Milliseconds (50 seconds); createGet uses it for both the connect and the read timeout.
	 */
	public static final int TIMEOUT = 50 * 1000;
	/**
	 * Socket buffer size in bytes, applied to GET requests by createGet.
	 */
	public static final int SOCKET_BUFFER_SIZE = 8192;
	/**
	 * HTTP Parameter name.
	 */
	public static final String AGENCY_PARAM = "Agency";
	/**
	 * HTTP Parameter name.
	 */
	public static final String ID_PARAM = "ID";
	/**
	 * HTTP Parameter name.
	 */
	public static final String JOBID_PARAM = "JobID";

	/**
	 * HTTP Parameter name.
	 */
	public static final String REQUEST_TYPE_PARAM = "Request";

	/**
	 * HTTP PARAMETER name. API=IAGENCY
	 */
	public static final String API_PARAM = "API";

	/**
	 * HTTP Parameter name.
	 */
	public static final String GUID_PARAM = "GUID";
	
	/**
	 * HTTP Parameter name.
	 */
	public static final String EMAIL_PARAM = "email";

	/**
	 * HTTP Parameter name. Also the category id key inside the response.
	 */
	public static final String CATEGORY_ID_PARAM = "CATID";
	/**
	 * HTTP Parameter name.
	 */
	public static final String DATE_PARAM = "Date";

	public static final String DEVICE_MD5_PROPERTY = "DeviceMD5";

	public static final String PHONE_PROPERTY = "Phone";

	protected static final String API_LEVEL_HEADER = "api-level";


	protected static final int API_LEVEL = 1;
	protected static final String LOCALE_HEADER = "locale";

 	/**
	 * API=IAGENCY
	 */
	private static final String API_TYPE = "IAGENCY";
	private String baseUrl;
	protected ServiceListener listener;

    /**
     * createBasicParams sends each constant's name() as the Request parameter, so renaming a
     * constant changes what the server receives. displayName gives a human-readable label for the
     * request.
     */
    public static enum RequestType {
		agency {
			public String displayName() { return "Agency data"; }
		},
		all{
			public String displayName() { return "Data Snapshot"; }
		},
		news{
			public String displayName() { return "News & Offers"; }
		},
		jobs{
			public String displayName() { return "Current Vacancies"; }
		},
		contacts{
			public String displayName() { return "About & Contacts"; }
		},
		register{
			public String displayName() { return "Registration"; }
		},
		device{
			public String displayName() { return "Registration of device"; }
		},
		calljob{
			public String displayName() { return "Job call back"; }
		},
		call{
			public String displayName() { return "About call back"; }
		},
		apply{
			public String displayName() { return "Apply for job"; }
		},
		jobstatus{
			public String displayName() { return "Job applications"; }
		},
		cancelapply{
			public String displayName() { return "Cancel Job Application"; }
		},
		exchangerates{
			public String displayName() { return "Exchange rates"; }
		},
		addcv{
			public String displayName() { return "Upload CV"; }
		},
		listcvs{
			public String displayName() { return "Load All CVs"; }
		},
		deletecv{
			public String displayName() { return "Delete CV"; }
		},
		adddocument{
			public String displayName() { return "Upload Document"; }
		},
		listdocuments{
			public String displayName() { return "Load All Documents"; }
		},
		deletedocument{
			public String displayName() { return "Delete Document"; }
		},
		registerdocuments{
			public String displayName() { return "Register documents"; }
		},
		forgotpassword{
			public String displayName() { return "Forgot password"; }
		},
		refer{
			public String displayName() { return "Refer a friend"; }
		},
		location{
			public String displayName() { return "Obtain location"; }
		},
		interested{
			public String displayName() { return "I Am interested"; }
		},
		interviewdoc{
			public String displayName() { return "Interview document download"; }
		};

        public abstract String displayName();
    };
	
	
	protected ServiceListener getListener() {
		return listener;
	}

	/**
	 * Builds the GET, logs it, executes it and buffers the body before parsing. Only IOException
	 * is caught here; it becomes an error container coded by getErrorCodeFromException and
	 * carrying the exception's message. JSON problems are handled inside parseResponse, and this
	 * method returns null whenever parseResponse does.
	 */
	protected ResponseContainer performRequest(List<NameValuePair> params,
			HttpClient client) {
		ResponseContainer container;		
		try {
			HttpGet get = createGet(params);
			dumpRequest(get);
			HttpResponse response = client.execute(get);
	
			HttpEntity bEntity = dumpAndGetResponse(response);

			container = ResponseParser.parseResponse(bEntity.getContent());
		} catch (IOException e) {
			Log.e(getClass().getName(), "Failed to get all data", e);
			container = new ResponseContainer(getErrorCodeFromException(e), e.getMessage(), null);
		}
		return container;
	}
	
	protected int getErrorCodeFromException(Exception e) {
		// SocketTimeoutException and the client's ConnectTimeoutException are not SocketException
		// subclasses, so they have to be listed separately. Every other exception maps to UNKNOWN.
		if (e instanceof SocketException ||
			e instanceof UnknownHostException ||
			e instanceof SocketTimeoutException ||
			e instanceof ConnectTimeoutException) {
			return ResponseContainer.ErrorCode.NETWORK.id();
		} else {
			return ResponseContainer.ErrorCode.UNKNOWN.id();
		}
	}

	protected ServiceRequestTask(String serviceUrl, ServiceListener listener) {
		this.baseUrl = serviceUrl;
		this.listener = listener;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Returns a new DefaultHttpClient on each call; timeouts come from the request params that
	 * createGet sets.
	 */
	protected HttpClient getClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Parameters go into the URL query, encoded as UTF-8. For example, API=IAGENCY and Agency=42
	 * give baseUrl?API=IAGENCY&Agency=42. The read timeout, connect timeout and buffer size are
	 * set on the request's own params.
	 */
	protected HttpGet createGet(List<NameValuePair> params) {
		HttpGet get = new HttpGet(getBaseUrl() + "?"
				+ URLEncodedUtils.format(params, HTTP.UTF_8));
		HttpParams httpParams = get.getParams();
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, SOCKET_BUFFER_SIZE);
		get.setParams(httpParams);
		
		return get;
	}
	
	/**
	 * Puts the parameters in the URL query, just as createGet does.
	 */
	protected HttpPost createPost(List<NameValuePair> params) {
		return new HttpPost(getBaseUrl() + "?" + URLEncodedUtils.format(params, HTTP.UTF_8));
	}
	
	protected abstract RequestType getRequestType();
	
	/**
	 * Returns a mutable list that callers can append to, in the fixed order API, Agency, Request.
	 * For agencyId 42 and RequestType.jobs it yields API=IAGENCY, Agency=42, Request=jobs.
	 */
	protected List<NameValuePair> createBasicParams(int agencyId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(API_PARAM, API_TYPE));
		params.add(new BasicNameValuePair(AGENCY_PARAM, Integer.toString(agencyId)));
		params.add(new BasicNameValuePair(REQUEST_TYPE_PARAM, getRequestType().name()));
		
		return params;
	}

	/**
	 * Wraps the entity in a BufferedHttpEntity so the whole body is held in memory.
	 * EntityUtils.toString reads it for the log, and parseResponse can still read the buffered
	 * copy afterwards; without buffering, logging would exhaust the stream.
	 */
	protected HttpEntity dumpAndGetResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();

		BufferedHttpEntity bEntity = new BufferedHttpEntity(entity);
		Log.d(getClass().getName(), EntityUtils.toString(bEntity));
		return bEntity;
	}
	
	/**
	 * Logs the request line with URL escapes decoded so the parameters are readable.
	 */
	protected void dumpRequest(HttpRequestBase request) {		
		Log.w(getClass().getName(), URLDecoder.decode(request.getRequestLine().toString()));
	}

	/**
	 * Final, so subclasses cannot change the dispatch and react through onSuccessfulPostExecute
	 * instead. A null container is reported as UNKNOWN. With OK status, onSuccessfulPostExecute
	 * runs before requestCompleted, and only when data is non-null. Any other status passes the
	 * server's code and message to requestFailed.
	 */
	@Override
	protected final void onPostExecute(ResponseContainer container) {
		if (container == null) {
			getListener().requestFailed(ResponseContainer.ErrorCode.UNKNOWN.id() , "Unknown error");
		} else			
			if (container.getErrorCode() == ResponseContainer.ErrorCode.OK.id()) {
				if (container.getData() != null) {
					onSuccessfulPostExecute(container.getData());
				}
				getListener().requestCompleted();
			} else {
				getListener().requestFailed(container.getErrorCode(), container.getErrorMessage());
			}
	}
	
	/**
	 * Called on the UI thread with the non-null data of a successful response, before the listener
	 * receives requestCompleted.
	 */
	protected abstract void onSuccessfulPostExecute(JsonElement data);
}
