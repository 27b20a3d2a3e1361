/*
 * Carries a single date through the bus; the Date object is stored as passed, not copied.
 */
package co.uk.zenmevio.bus;

import java.util.Date;

public class UpdateDateEvent implements SystemEvent {

    private Date updateDate;

    public UpdateDateEvent(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }
}
