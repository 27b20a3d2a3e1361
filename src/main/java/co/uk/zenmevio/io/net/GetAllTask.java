/*
 * Handles the full agency data response by walking an already parsed JSON tree. processData
 * publishes, in this order, agency info, job attributes, categories with items in batches, and
 * industries on the SystemBus. ResponseParser.parseCategories calls back onCategory and onItem,
 * which fill two buffers that flushData sends as AllDataLoadEvents and then empties.
 */
package co.uk.zenmevio.io.net;

import android.util.Log;

import co.uk.zenmevio.bus.AgencyEvent;
import co.uk.zenmevio.bus.AllDataLoadEvent;
import co.uk.zenmevio.bus.IndustriesUpdateEvent;
import co.uk.zenmevio.bus.JobAttributesUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.Item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GetAllTask extends DataRequestTask implements ResponseParser.DataCallback {

    /**
     * Items per batch: with 250 live items, onItem flushes at 100 and 200, and processData's final
     * flush sends the last 50.
     */
    private static final int ITEMS_TO_BUFFER = 100;
    private List<Category> categories = new ArrayList<Category>();
    private List<Item> items = new ArrayList<Item>();

    public GetAllTask(String baseUrl, ServiceListener listener) {
        super(baseUrl, listener);
    }

    @Override
    protected void processData(JsonElement data) {
        final Agency agency = new Agency(getAgencyId());
        // Gson throws IllegalStateException here if the data is not a JSON object.
        final JsonObject dataObj = data.getAsJsonObject();
        // The agency event is fired only when parseAgencyInfo reports success, and a null job
        // attributes event is likewise skipped. The industries event is always fired.
        if (ResponseParser.parseAgencyInfo(dataObj, agency)) {
            SystemBus.getInstance().fireEvent(new AgencyEvent(agency, true));
        }
        final JobAttributesUpdateEvent jobAttributesUpdateEvent =
                ResponseParser.parseJobAttributes(getAgencyId(), dataObj);
        if (jobAttributesUpdateEvent != null) {
            SystemBus.getInstance().fireEvent(jobAttributesUpdateEvent);
        }
        final long start = System.currentTimeMillis();
        ResponseParser.parseCategories(dataObj, this);
        flushData();
        Log.w(getClass().getName(), "Fired:" + (System.currentTimeMillis() - start));
        List<Industry> industries = ResponseParser.parseIndustries(getAgencyId(), dataObj);
        SystemBus.getInstance().fireEvent(new IndustriesUpdateEvent(industries));
    }

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.all;
    }

    @Override
    public void onCategory(Category category) {
        // Deleted categories are only logged and are still buffered, unlike deleted items.
        if (category.isDeleted()) {
            Log.w(getClass().getName(), String.format("category %s (%d) is deleted", category.getTitle(), category.getId()));
        }
        categories.add(category);
    }

    @Override
    public void onItem(Item item) {
        // Deleted items are dropped and do not count toward the batch size.
        if (!item.isDeleted()) {
            items.add(item);
            if (items.size() >= ITEMS_TO_BUFFER) {
                flushData();
            }
        }
    }

    private void flushData() {
        SystemBus.getInstance().fireEvent(new AllDataLoadEvent(categories, items));

        categories.clear();
        items.clear();
    }

}
