/*
 * Links a category id to an industry id as one row of the CategoryIndustryLink table, one row per
 * pairing. Neither field is marked as an id, so rows are identified only by their values.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CategoryIndustryLink")
public class CategoryIndustryLink {

    @DatabaseField
    private int categoryId;

    @DatabaseField
    private int industryId;

    public CategoryIndustryLink(int categoryId, int industryId) {
        this.categoryId = categoryId;
        this.industryId = industryId;
    }

    /**
     * No-argument constructor for ORMLite to build instances when reading rows.
     */
    public CategoryIndustryLink() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }
}
