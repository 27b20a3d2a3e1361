/*
 * Carries a single item through the bus, fixed at construction.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Item;

public class ItemEvent implements SystemEvent {

    private Item item;

    public ItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
