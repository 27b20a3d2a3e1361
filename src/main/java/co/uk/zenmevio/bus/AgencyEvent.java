/*
 * Carries a model agency through the bus, together with a flag that the publisher sets and
 * isUpdate reads back.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Agency;

public class AgencyEvent implements SystemEvent {

    private Agency agency;
    private boolean update;

    public AgencyEvent(Agency agency, boolean update) {
        this.agency = agency;
        this.update = update;
    }

    public Agency getAgency() {
        return agency;
    }

    public boolean isUpdate() {
        return update;
    }
}
