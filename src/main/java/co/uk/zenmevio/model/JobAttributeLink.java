/*
 * Pairs an item id with an attribute value id; unlike the other model classes it carries no
 * ORMLite annotations and is a plain holder.
 */
package co.uk.zenmevio.model;

public class JobAttributeLink {

    private int itemId;
    private int attributeValueId;

    public JobAttributeLink(int itemId, int attributeValueId) {
        this.itemId = itemId;
        this.attributeValueId = attributeValueId;
    }

    public JobAttributeLink() {
    }

    public int getAttributeValueId() {
        return attributeValueId;
    }

    public void setAttributeValueId(int attributeValueId) {
        this.attributeValueId = attributeValueId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
