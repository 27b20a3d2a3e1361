/*
 * Carries a list of industries through the bus; the list reference is stored and returned as
 * given, not copied.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Industry;

import java.util.List;

public class IndustriesUpdateEvent implements SystemEvent {
    private List<Industry> industries;

    public IndustriesUpdateEvent(List<Industry> industries) {
        this.industries = industries;
    }

    public List<Industry> getIndustries() {
        return industries;
    }
}
