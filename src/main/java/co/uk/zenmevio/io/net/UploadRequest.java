/*
 * Uploads a local file to the service. The file is read whole, Base64-encoded in memory and posted
 * as the request body, while the basic parameters, GUID and file name travel in the URL query
 * string. Subclasses supply the request type and handle the parsed response. Any IOException is
 * logged and yields a null ResponseContainer.
 */
package co.uk.zenmevio.io.net;

import android.util.Log;

import org.apache.commons.codec.binary.Base64OutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base class for uploading files.
 */
public abstract class UploadRequest extends ServiceRequestTask {

	private String guid;
	private String pathToFile;
	
	/**
	 * An alternative upload through HttpClient that sends the same query parameters but wraps the
	 * Base64 text in a multipart form part named "uploaded"; doInBackground does not call it.
	 */
	protected ResponseContainer doInBackgroundMultipart(Integer... params) {
		List<NameValuePair> requestParams = createBasicParams(params[0]);
		requestParams.add(new BasicNameValuePair("GUID", guid));
		
		File file = new File(pathToFile);
		requestParams.add(new BasicNameValuePair("filename", file.getName()));
		ResponseContainer responseContainer = null;
		try {
			String base64Encoded = encodeFileToString();
			MultipartEntity multipartEntity = new MultipartEntity();
			StringBody sb = new StringBody(base64Encoded);
			FormBodyPart formBodyPart = new FormBodyPart("uploaded", sb);
			multipartEntity.addPart(formBodyPart);

			HttpPost post = createPost(requestParams);
			post.setEntity(multipartEntity);

			HttpClient client = getClient();
			dumpRequest(post);
			HttpResponse httpResponse = client.execute(post);
			HttpEntity responseEntity = dumpAndGetResponse(httpResponse);

			responseContainer = ResponseParser.parseResponse(responseEntity.getContent());
			
		} catch (IOException e) {
			Log.w(getClass().getName(), "Error occured", e);
		}
		return responseContainer;
	}

	@Override
	protected ResponseContainer doInBackground(Integer... params) {
		
		HttpURLConnection conn = null;
		ResponseContainer responseContainer = null;
		try {
			List<NameValuePair> requestParams = createBasicParams(params[0]);
			requestParams.add(new BasicNameValuePair("GUID", guid));
			File file = new File(pathToFile);
			requestParams.add(new BasicNameValuePair("filename", file.getName()));

			// The file is encoded before connecting so that its exact length is known for
			// fixed-length streaming.
			byte[] encodedFile = encodeFile();
			// Parameters are URL-encoded as UTF-8 after a "?" on the base URL, and the log line
			// decodes them back for readability.
			URL url = new URL(getBaseUrl() + "?" + URLEncodedUtils.format(requestParams, "UTF-8"));
			Log.d(getClass().getName(), URLDecoder.decode(url.toString()));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			// Fixed-length mode lets the connection stream the body without buffering it, but the
			// bytes written must equal this length.
			conn.setFixedLengthStreamingMode(encodedFile.length);
			OutputStream out = new BufferedOutputStream(conn.getOutputStream());
			out.write(encodedFile);
			out.flush();
			responseContainer = ResponseParser.parseResponse(conn.getInputStream());
		} catch (IOException e) {
			Log.w(getClass().getName(), "Error occured", e);
		} finally {
			if(null!=conn) {
				conn.disconnect();
			}
		}
		return responseContainer;
	}
	
	private String encodeFileToString() throws IOException {
		return new String(encodeFile());
	}

	/**
	 * Copies the file 1024 bytes at a time through a Base64 encoder into memory; Base64 grows data
	 * by about a third, so for example 3 bytes become 4 characters.
	 */
	private byte[] encodeFile() throws IOException {
		BufferedInputStream fis = new BufferedInputStream(new FileInputStream(pathToFile));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Base64OutputStream out = new Base64OutputStream(bos);
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				int bytesRead = fis.read(buffer);
				if (-1 == bytesRead)
					break;
				out.write(buffer, 0, bytesRead);
			}
		} finally {
			// The input file is closed even when a read fails, and the exception still propagates.
			fis.close();
		}
		// Closing the encoder flushes its last partial group and padding, so it must happen before
		// toByteArray.
		out.close();
		return bos.toByteArray();
	}

	public UploadRequest(String serviceUrl, ServiceListener listener, String guid, String pathToFile) {
		super(serviceUrl, listener);
		this.guid = guid;
		this.pathToFile = pathToFile;
	}
}
