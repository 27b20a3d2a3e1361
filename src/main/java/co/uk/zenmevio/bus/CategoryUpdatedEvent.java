/*
 * Carries one category through the bus, holding only that reference with no flag.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Category;

public class CategoryUpdatedEvent implements SystemEvent {
    private Category category;

    public CategoryUpdatedEvent(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
