/*
 * Carries a category through the bus, together with a flag that the publisher sets and isCreate
 * reads back.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Category;

public class CategoryEvent implements SystemEvent {

    private Category category;
    private boolean create;

    public CategoryEvent(Category category, boolean create) {
        this.category = category;
        this.create = create;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isCreate() {
        return create;
    }
}
