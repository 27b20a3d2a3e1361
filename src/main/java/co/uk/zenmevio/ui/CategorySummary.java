/*
 * Built up for one category by calling addItem once per item. totalCount, unreadCount and itemIds
 * grow together, so unreadCount never exceeds totalCount and itemIds.size() always equals
 * totalCount.
 */
package co.uk.zenmevio.ui;

import co.uk.zenmevio.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts and item ids of one category for the category lists; not persisted.
 */
public class CategorySummary {
    private int id;
    private String title;
    private int totalCount;
    private int unreadCount;
    private ArrayList<Integer> itemIds = new ArrayList<Integer>();

    /**
     * Unlike Item.getUnreadCount, hidden items count here too. Adding the same item twice counts
     * it and lists its id twice.
     */
    public void addItem(Item item) {
        totalCount++;
        if (!item.isRead()) {
            unreadCount++;
        }
        itemIds.add(item.getId());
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

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }
}
