/*
 * Carries a list of rates through the bus; the list is held by reference and is not copied.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.Rate;

import java.util.List;

public class RatesUpdateEvent implements SystemEvent {

    private List<Rate> rates;

    public RatesUpdateEvent(List<Rate> rates) {
        this.rates = rates;
    }

    public List<Rate> getRates() {
        return rates;
    }
}
