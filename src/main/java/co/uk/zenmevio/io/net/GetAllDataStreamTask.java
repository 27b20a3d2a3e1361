/*
 * Downloads the full agency data set and consumes it as a stream: JacksonResponseParser reads the
 * body and calls back into this object for each category, item, job attribute, value, industry and
 * update date. Categories, items and their link arrays are buffered and published in batches as
 * AllDataLoadEvents. Job attributes, their values and industries are held until parsing ends and
 * then published once each, while the update date is published as soon as it arrives. The GET is
 * kept so onCancelled can abort it, and an IOException becomes an error ResponseContainer.
 */
package co.uk.zenmevio.io.net;

import android.util.Log;

import co.uk.zenmevio.bus.AllDataLoadEvent;
import co.uk.zenmevio.bus.IndustriesUpdateEvent;
import co.uk.zenmevio.bus.JobAttributesUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.UpdateDateEvent;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.CategoryItemLink;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeLink;
import co.uk.zenmevio.model.JobAttributeValue;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public class GetAllDataStreamTask extends ServiceRequestTask implements JacksonResponseParser.GetAllCallback {

    /**
     * Batch size for items; each flush also carries whatever categories and links have gathered
     * since the previous flush.
     */
    private static final int ITEMS_TO_BUFFER = 50;
    private List<Category> categories = new ArrayList<Category>();
    private List<Item> items = new ArrayList<Item>();
    private List<CategoryItemLink> categoryItemLinks = new ArrayList<CategoryItemLink>();
    private List<JobAttributeLink> jobAttributeLinks = new ArrayList<JobAttributeLink>();
    /**
     * These lists and the industries list are never cleared, so they grow over the whole response
     * and are each sent in one event at the end.
     */
    private List<JobAttribute> jobAttributes = new ArrayList<JobAttribute>();
    private List<JobAttributeValue> jobAttributeValues = new ArrayList<JobAttributeValue>();
    private List<Industry> industries = new ArrayList<Industry>();

    private Date lastUpdate;

    protected GetAllDataStreamTask(String baseUrl, Date lastUpdate, ServiceListener listener) {
        super(baseUrl, listener);
        this.lastUpdate = lastUpdate;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.all;
    }

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    private HttpGet getRequest;
    private int agencyId;

    /**
     * Same request shape as DataRequestTask.createDataRequest: Date as epoch milliseconds when
     * lastUpdate is set, plus the locale language and api-level headers.
     */
    protected HttpGet createDataRequest(int agencyId) {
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
            agencyId = args[0];
            getRequest = createDataRequest(agencyId);
            dumpRequest(getRequest);
            final HttpResponse httpResponse = httpClient.execute(getRequest);
            final HttpEntity entity = httpResponse.getEntity();
            InputStream content = entity.getContent();
            response = JacksonResponseParser.parseResponse(content, this);
            // Sends the final partial batch, and runs even when nothing is buffered, so at least
            // one AllDataLoadEvent is fired even for empty data. With 120 items, onItem flushes at
            // 50 and 100 and this call sends the last 20. These three flushes run whatever the
            // parsed error code is, but not after an IOException.
            flushData();
            flushJobAttributes();
            flushIndustries();
        } catch (IOException e) {
            Log.e(getClass().getName(), "Failed to get all data", e);
            response = new ResponseContainer(getErrorCodeFromException(e), "Communication error:" + e.getMessage(), null);
        }
        return response;
    }

    @Override
    protected void onCancelled() {
        if (getRequest != null) {
            getRequest.abort();
        }
        listener.requestCancelled();
    }

    @Override
    public void onCategory(Category category) {
        categories.add(category);
    }

    @Override
    public void onItem(Item item, CategoryItemLink[] categoryItemLinksArray, JobAttributeLink[] jobAttributeLinksArray) {
        items.add(item);
        // Link arrays are added in full for each item; a null array would throw from
        // Arrays.asList.
        categoryItemLinks.addAll(Arrays.asList(categoryItemLinksArray));
        jobAttributeLinks.addAll(Arrays.asList(jobAttributeLinksArray));

        // Checked after the item and its links are added, so every batch sent from here holds
        // exactly 50 items with their links.
        if (items.size() >= ITEMS_TO_BUFFER) {
            flushData();
        }
    }

    private void flushData() {
        Log.w(getClass().getName(), "Flush");
        final AllDataLoadEvent event = new AllDataLoadEvent(categories, items);
        event.setCategoryItemLinks(categoryItemLinks);
        event.setJobAttributeLinks(jobAttributeLinks);

        SystemBus.getInstance().fireEvent(event);

        // Clearing after the fire starts the next batch empty; the same list objects are reused
        // for every batch.
        categories.clear();
        items.clear();
        categoryItemLinks.clear();
        jobAttributeLinks.clear();
    }

    private void flushJobAttributes() {
        SystemBus.getInstance().fireEvent(new JobAttributesUpdateEvent(jobAttributes, jobAttributeValues));
    }

    private void flushIndustries() {
        SystemBus.getInstance().fireEvent(new IndustriesUpdateEvent(industries));
    }

    @Override
    public void onIndustry(Industry industry) {
        industries.add(industry);
    }

    @Override
    public void onJobAttribute(JobAttribute jobAttribute) {
        jobAttributes.add(jobAttribute);
    }

    @Override
    public void onJobAttributeValue(JobAttributeValue jobAttributeValue) {
        jobAttributeValues.add(jobAttributeValue);
    }

    @Override
    public int getAgencyId() {
        return agencyId;
    }

    @Override
    public void onUpdateDate(Date lastUpdate) {
        // Fired immediately rather than buffered.
        SystemBus.getInstance().fireEvent(new UpdateDateEvent(lastUpdate));
    }
}
