/*
 * ORMLite row of one selectable value of a job attribute, tied to its JobAttribute by attributeId.
 * Unlike Industry, hidden has a setter, so code can mark a value hidden before saving it.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * valueId is the server id, shared with JobAttributeLinks.attributeValueId.
 */
@DatabaseTable(tableName = "JobAttributeValues")
public class JobAttributeValue {

    @DatabaseField(id = true)
    private int valueId;

    @DatabaseField
    private int attributeId;

    @DatabaseField
    private String title;

    @DatabaseField
    private boolean hidden;

    public JobAttributeValue() {
    }

    /**
     * The key is valueId, not attributeId, so every value needs a distinct valueId across all
     * attributes.
     */
    public JobAttributeValue(int attributeId, int valueId, String title) {
        this.attributeId = attributeId;
        this.valueId = valueId;
        this.title = title;
    }

    public int getValueId() {
        return valueId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
