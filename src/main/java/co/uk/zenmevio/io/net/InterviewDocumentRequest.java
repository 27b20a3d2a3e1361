/*
 * Downloads an interview document straight into the File given to the constructor instead of
 * parsing a JSON response. doInBackground sends the GUID and document id with the basic
 * parameters, copies the response body to the file and returns an OK container with no data. An
 * IOException deletes the file and returns a NETWORK error, and onSuccessfulPostExecute has
 * nothing to do because the result is the file itself.
 */
package co.uk.zenmevio.io.net;

import android.util.Log;

import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public class InterviewDocumentRequest extends ServiceRequestTask {

    /**
     * Parameter name for the document id; unlike GUID, it is lower case.
     */
    private static final String DOCUMENT_ID = "documentid";

    private String guid;
    private int documentId;
    private File interviewFile;

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.interviewdoc;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        try {
            List<NameValuePair> params = createBasicParams(args[0]);
            params.add(new BasicNameValuePair("GUID", guid));
            params.add(new BasicNameValuePair(DOCUMENT_ID, Integer.toString(documentId)));
            HttpGet get = createGet(params);
            HttpClient httpClient = getClient();
            HttpResponse response = httpClient.execute(get);

            InputStream is = response.getEntity().getContent();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The nested try/finally blocks close the file stream first and the input stream
            // second, and each stream is closed even when writing fails.
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(interviewFile));
                try {
                    // Copies in chunks of up to 2048 bytes, and read returns -1 only at end of
                    // stream. A 5000-byte body therefore needs at least three reads, for example
                    // 2048, 2048 and 904.
                    byte[] buff = new byte[2048];
                    int cnt;
                    while ((cnt = bis.read(buff)) != -1) {
                        bos.write(buff, 0, cnt);
                    }
                } finally {
                    bos.close();
                }
            } finally {
                bis.close();
            }
            // An empty message and null data mark success; the caller finds the content in
            // interviewFile.
            return new ResponseContainer(ResponseContainer.ErrorCode.OK.id(), "", null);
        } catch (IOException e) {
            // A partly written file would later be opened as if it were the whole document.
            interviewFile.delete();
            Log.w(getClass().getName(), "Failed to download file ", e);
            return new ResponseContainer(ResponseContainer.ErrorCode.NETWORK.id(), e.getMessage(), null);
        }
    }

    public InterviewDocumentRequest(String baseUrl, ServiceListener listener,
                                    String guid, int documentId, File interviewFile) {
        super(baseUrl, listener);
        this.guid = guid;
        this.documentId = documentId;
        this.interviewFile = interviewFile;
    }
}
