/*
 * Immutable event that pairs a menu badge's view id with the unread count to show on it.
 */
package co.uk.zenmevio.bus;

/**
 * Unread count for the menu badge whose view id is badgeId.
 */
public class BadgeUpdateEvent implements SystemEvent {
    private int badgeId;
    private int count;

    public BadgeUpdateEvent(int badgeId, int count) {
        this.badgeId = badgeId;
        this.count = count;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public int getCount() {
        return count;
    }
}
