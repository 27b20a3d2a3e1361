/*
 * Mutable pair of an item id and a category id, one row of the many-to-many mapping between items
 * and categories. The no-argument constructor leaves both ids at 0 for the setters to fill.
 */
package co.uk.zenmevio.model;

/**
 * Pairs an item with a category id. It has no ORMLite annotations; the CategoryItemLinks table is
 * written through SQL.
 */
public class CategoryItemLink {

    private int itemId;
    private int categoryId;

    /**
     * Item comes first, then category; both are int, so swapped arguments still compile.
     */
    public CategoryItemLink(int itemId, int categoryId) {
        this.itemId = itemId;
        this.categoryId = categoryId;
    }

    public CategoryItemLink() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
