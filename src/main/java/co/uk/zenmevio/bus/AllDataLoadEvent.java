/*
 * Event that carries one loaded batch of categories and items, with optional category-item and
 * job-attribute links, from a loader to bus listeners. All lists are kept by reference and never
 * copied, so listeners see whatever the producer's lists hold at the moment they read them.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.CategoryItemLink;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobAttributeLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a batch of loaded data. The producers clear their lists after firing; the bus is
 * synchronous, so the lists are read before that. The link lists are empty when never set.
 */
public class AllDataLoadEvent implements SystemEvent {

    private List<Category> categories;
    private List<Item> items;
    /**
     * These start empty so listeners can loop over the links without a null check when none were
     * set.
     */
    private List<CategoryItemLink> categoryItemLinks = new ArrayList<CategoryItemLink>();
    private List<JobAttributeLink> jobAttributeLinks = new ArrayList<JobAttributeLink>();

    public AllDataLoadEvent(List<Category> categories, List<Item> items) {
        this.categories = categories;
        this.items = items;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<CategoryItemLink> getCategoryItemLinks() {
        return categoryItemLinks;
    }

    /**
     * Replaces the default empty list; passing null makes the getter return null.
     */
    public void setCategoryItemLinks(List<CategoryItemLink> categoryItemLinks) {
        this.categoryItemLinks = categoryItemLinks;
    }

    public List<JobAttributeLink> getJobAttributeLinks() {
        return jobAttributeLinks;
    }

    public void setJobAttributeLinks(List<JobAttributeLink> jobAttributeLinks) {
        this.jobAttributeLinks = jobAttributeLinks;
    }
}
