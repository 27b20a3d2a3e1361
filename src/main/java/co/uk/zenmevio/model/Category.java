/*
 * Holds a content category stored in the Categories table, plus static filtering that hides
 * vacancy items the user's settings exclude. performFiltering loads the items of one data type;
 * for vacancies it runs the salary, distance, job-type and attribute filters in that order. Each
 * filter skips items that are already hidden, so an item ends up hidden if any enabled filter
 * rejects it. Filters mark items with setHidden instead of removing them, so the returned
 * collection still holds every loaded item.
 */
package co.uk.zenmevio.model;

import android.util.Log;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.db.ItemDBHelper;
import co.uk.zenmevio.db.JobAttributeDBHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;

@DatabaseTable(tableName = "Categories")
public class Category {

    @DatabaseField(id = true, index = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField(index = true)
    private DataType dataType;
    @DatabaseField
    private int industryId;
    @DatabaseField(index = true)
    private boolean hidden;
    /**
     * Not a DatabaseField, so it is never stored and is false on every category read from the
     * database.
     */
    private boolean deleted;

    public Category() {
    }

    public Category(int id, String title, DataType dataType) {
        this.id = id;
        this.title = title;
        this.dataType = dataType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public DataType getDataType() {
        return dataType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Category");
        sb.append("{dataType=").append(dataType);
        sb.append(", id=").append(id);
        sb.append(", title='").append(title).append('\'');
        sb.append(", industryId=").append(industryId);
        sb.append(", hidden=").append(hidden);
        sb.append(", deleted=").append(deleted);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only VACANCY items are filtered; NEWS and ABOUT items are returned as loaded. The agency
     * argument supplies the on/off switches and the id for hidden attributes, while
     * guiProfile.getAgency() supplies the default currency, salary conversions, unit system and
     * job types.
     */
    public static Collection<Item> performFiltering(DataType dataType, GuiProfile guiProfile, Agency agency, DBHelper dbHelper) throws SQLException {
        Collection<Item> items = new ItemDBHelper(dbHelper).getItemsForCategoryType(dataType);
        if(dataType == Category.DataType.VACANCY) {
            Settings settings = dbHelper.getSettings();

            if(agency.isSalaryFilterEnabled()) {
                String defaultCurrency = guiProfile.getAgency().getDefaultCurrency();
                filterItemsBySalary(
                        items, settings.getMinSalary(), guiProfile.getAgency().getSalaryConversions(), defaultCurrency);
            }

            if(agency.isDistanceAvailable()) {
                filterItemsByDistance(items, settings, guiProfile.getAgency().isMetricSystem());
            }

            // The job-type filter runs only when the profile lists at least one job type.
            if(guiProfile.getAgency().getAvailableJobTypes().length > 0) {
                filterByJobType(items, settings.getJobTypeFilter());
            }

            // Looked up per agency id; an empty set skips the attribute pass entirely.
            Set<Integer> hiddenAttributeValueIds = new JobAttributeDBHelper(dbHelper).getHiddenAttributeValueIds(agency.getAgencyId());
            if(!hiddenAttributeValueIds.isEmpty()) {
                filterByAttributes(items, hiddenAttributeValueIds);
            }
        }

        return items;
    }

    /**
     * Converts the user's minimum salary into each item's currency and salary type, then compares
     * it with the item's maximum salary. Example: minSalary 30000 in the default currency, an item
     * in another currency with a rate of 1.25 and a salary-type factor of 1 gives 37500, so an
     * item whose maximum is 35000 is hidden.
     */
    protected static void filterItemsBySalary(Collection<Item> items, double minSalary, double[] conversions, String defaultCurrency) {
        long start = System.currentTimeMillis();
        for(Item item : items) {
            if(!item.isHidden()) {
                double minSalaryConverted = minSalary;

                try {
                    // Items already in the default currency skip the rate lookup and keep the
                    // unconverted minimum.
                    if (!item.getSalaryCurrency().equals(defaultCurrency)) {
                        minSalaryConverted *= RatesStorage.getInstance().getConversion(defaultCurrency, item.getSalaryCurrency());
                    }
                } catch(RuntimeException e) {
                    Log.w(Category.class.getName(), "Failed for " + item, e);
                    throw e;
                }

                // conversions needs an entry at the ordinal of every salary type that items use,
                // or this index throws ArrayIndexOutOfBoundsException.
                minSalaryConverted *= conversions[item.getSalaryType().ordinal()];

                // An item whose maximum equals the converted minimum stays visible.
                if (item.getMaxSalary() < minSalaryConverted) {
                    item.setHidden(true);
                }
            }
        }
        Log.w(Category.class.getName(), "filterItemsBySalary:" + (System.currentTimeMillis() - start));
    }

    protected static void filterItemsByDistance(Collection<Item> items, Settings settings, boolean metricSystem) {
        long start = System.currentTimeMillis();
        for(Item item : items) {
            if(!item.isHidden()) {
                // Coordinates of exactly (0, 0) count as no location, and such items are never
                // hidden by distance.
                if(item.getLatitude() != 0 || item.getLongitude() != 0) {
                    // The distance is computed by Settings in the unit chosen by metricSystem; an
                    // item exactly at the maximum distance stays visible.
                    float itemDistance = settings.getDistance(item.getLatitude(), item.getLongitude(), metricSystem);
                    if(itemDistance > settings.getMaxDistance()) {
                        item.setHidden(true);
                    }
                }
            }
        }
        Log.w(Category.class.getName(), "filterItemsByDistance:" + (System.currentTimeMillis() - start));
    }

    /**
     * jobType is a bit mask: an item is kept when it shares at least one set bit with the filter.
     * A filter of 0b0101 keeps an item of 0b0100 (result 4) and hides an item of 0b0010 (result
     * 0); a filter of 0 hides every visible item.
     */
    protected static void filterByJobType(Collection<Item> items, int jobType) {
        long start = System.currentTimeMillis();
        for(Item item : items) {
            if(!item.isHidden()) {
                if((jobType & item.getJobType()) == 0) {
                    item.setHidden(true);
                }
            }
        }
        Log.w(Category.class.getName(), "filterByJobType:" + (System.currentTimeMillis() - start));
    }

    /**
     * Hides an item that carries any of the hidden attribute value ids. Items with no attributes are
     * always kept.
     */
    protected static void filterByAttributes(Collection<Item> items, Set<Integer> hiddenAttributeValueIds) {
        long start = System.currentTimeMillis();
        for(Item item : items) {
            if(!item.isHidden()) {
                if(!item.getAttributeValueIds().isEmpty()) {
                    boolean itemHidden = false;
                    // Stops at the first hidden id that the item carries.
                    for(Integer valueId : hiddenAttributeValueIds) {
                        itemHidden |= item.getAttributeValueIds().contains(valueId);
                        if(itemHidden) {
                            item.setHidden(true);
                            break;
                        }
                    }
                }
            }
        }
        Log.w(Category.class.getName(), "filterByAttributes:" + (System.currentTimeMillis() - start));
    }

    /**
     * performFiltering filters only VACANCY; the other types are passed through untouched.
     */
    public static enum DataType {
        VACANCY,
        NEWS,
        ABOUT
    }
}
