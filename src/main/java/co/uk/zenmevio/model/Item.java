/*
 * ORMLite row of the Items table for every kind of list entry, plus display helpers. Entries of
 * all data types share one key space because getIdShift offsets their ids: news with server id 5
 * is stored as 1000005, while a type with no offset, such as a vacancy with id 5, stays 5. The
 * persisted flags record the user's state. deleted, hidden and the two id sets live only in memory
 * and start out false or empty each time an Item is built.
 */
package co.uk.zenmevio.model;

import android.content.Context;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.ui.ResourceLoader;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * One vacancy, news story or contact. id is the server id plus getIdShift of its data type.
 */
@DatabaseTable(tableName = "Items")
public class Item {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String body;

    @DatabaseField
    private String headline;

    @DatabaseField
    private Date date;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    /**
     * Bit mask of job types 1, 2, 4 and 8.
     */
    @DatabaseField
    private int jobType;

    @DatabaseField
    private String salaryCurrency;

    /**
     * Defaults to Undefined, so getFormattedSalary always has a type to call format on for items
     * built in code.
     */
    @DatabaseField
    private SalaryType salaryType = SalaryType.Undefined;

    /**
     * A value of 0 means no minimum is given, which getFormattedSalary treats as having no range.
     */
    @DatabaseField
    private double minSalary;

    @DatabaseField
    private double maxSalary;

    @DatabaseField
    private String country;

    /**
     * Epoch milliseconds; null means the item never expires.
     */
    @DatabaseField
    private Long expiresAt;

    @DatabaseField
    private boolean read;

    @DatabaseField
    private boolean favorite;

    @DatabaseField
    private boolean callMe;

    @DatabaseField
    private boolean iAmInterested;

    // Not database columns.
    private boolean deleted;
    /**
     * Hidden items are left out of getUnreadCount.
     */
    private boolean hidden;
    /**
     * Sets keep a value or category that appears on several joined rows only once.
     */
    private Set<Integer> attributeValueIds = new HashSet<Integer>();
    private Set<Integer> categoriesIds = new HashSet<Integer>();

    public Item() {
    }

    public Item(int id) {
        this.id = id;
    }

    public Item(int id, Date date, String title, String headline, String body) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.headline = headline;
        this.body = body;
    }

    /**
     * The offsets keep types apart only while server ids stay below 1000000. For example, news id
     * 1000000 shifts to 2000000, the same key as ABOUT id 0.
     */
    public static int getIdShift(Category.DataType dataType) {
        switch (dataType) {
            case NEWS:
                return 1000000;
            case ABOUT:
                return 2000000;
            default:
                return 0;
        }
    }

    /**
     * Counts items that are neither hidden nor read. Example: three items, one read and one
     * hidden, give 1. An empty collection gives 0, and null throws NullPointerException.
     */
    public static int getUnreadCount(Collection<Item> items) {
        int count = 0;
        for (Item item : items) {
            if (!item.isHidden() && !item.isRead()) {
                count++;
            }
        }
        return count;
    }

    /**
     * A range when a minimum above 0 differs from the maximum, otherwise the maximum alone.
     */
    public String getFormattedSalary(Context context, GuiProfile profile) {
        // Example: min 20000 and max 30000 take the range form. Min 0, or min equal to max such as
        // 25000 and 25000, shows the max alone. A min above the max also takes the range branch.
        if (minSalary > 0 && minSalary != maxSalary) {
            return salaryType.format(context, profile, salaryCurrency, minSalary, maxSalary);
        }
        return salaryType.format(context, profile, salaryCurrency, maxSalary);
    }

    /**
     * The JobType strings of the bits set in jobType, joined with ", ".
     */
    public String getJobTypeDescription(Context context, GuiProfile profile) {
        StringBuilder sb = new StringBuilder();
        // bit > 0 ends the loop once shifting past 1 << 30 overflows to a negative value, so even
        // Integer.MAX_VALUE stops. bit <= jobType ends it earlier. Example: jobType 5 appends
        // JobType1, then JobType4. A jobType of 0 or below gives an empty string.
        for (int bit = 1; bit > 0 && bit <= jobType; bit <<= 1) {
            if ((jobType & bit) != 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(ResourceLoader.getCustomString(context, profile, "JobType" + bit));
            }
        }
        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public String getSalaryCurrency() {
        return salaryCurrency;
    }

    public void setSalaryCurrency(String salaryCurrency) {
        this.salaryCurrency = salaryCurrency;
    }

    public SalaryType getSalaryType() {
        return salaryType;
    }

    public void setSalaryType(SalaryType salaryType) {
        this.salaryType = salaryType;
    }

    public double getMinSalary() {
        return minSalary;
    }

    public void setMinSalary(double minSalary) {
        this.minSalary = minSalary;
    }

    public double getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(double maxSalary) {
        this.maxSalary = maxSalary;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * May be null for an item that never expires, so check before unboxing.
     */
    public Long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Always stores a non-null value; null comes only from a new item or from a stored null
     * column.
     */
    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public boolean isiAmInterested() {
        return iAmInterested;
    }

    public void setiAmInterested(boolean iAmInterested) {
        this.iAmInterested = iAmInterested;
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

    /**
     * Returns the live set, so changes a caller makes apply to this item.
     */
    public Set<Integer> getAttributeValueIds() {
        return attributeValueIds;
    }

    /**
     * 0 means the row had no attribute link and is ignored.
     */
    public void addAttributeValueId(int attributeValueId) {
        if (attributeValueId != 0) {
            attributeValueIds.add(attributeValueId);
        }
    }

    public Set<Integer> getCategoriesIds() {
        return categoriesIds;
    }

    /**
     * Adding a category that is already present changes nothing.
     */
    public void addCategoryId(int categoryId) {
        categoriesIds.add(categoryId);
    }
}
