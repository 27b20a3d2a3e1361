/*
 * Carries only a guid string through the bus, with no other payload.
 */
package co.uk.zenmevio.bus;

public class JobStatusesUpdatedEvent implements SystemEvent {
    private String guid;

    public JobStatusesUpdatedEvent(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
