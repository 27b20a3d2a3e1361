/*
 * Keeps the current exchange rates in memory in an eagerly built singleton and answers conversion
 * factors between currency codes.
 */
package co.uk.zenmevio.model;

import java.util.ArrayList;
import java.util.List;

public class RatesStorage {

    private static final String CROSS = "USD";

    private static RatesStorage instance = new RatesStorage();

    private List<Rate> rates = new ArrayList<Rate>();

    public static RatesStorage getInstance() {
        return instance;
    }

    public void refresh(List<Rate> rates) {
        this.rates.clear();
        this.rates.addAll(rates);
    }

    /**
     * Scans every rate, ignoring case, using a matching pair as is or a reversed pair inverted; a
     * later match overrides an earlier one. If nothing matches and neither side is USD, it chains
     * through USD. For EUR to GBP with EUR/USD 1.1 and GBP/USD 1.25, this gives 1.1 × 0.8 = 0.88.
     * A missing pair that involves USD throws RuntimeException.
     */
    public double getConversion(String from, String to) {
        double amount = Double.NaN;
        for (Rate rate : rates) {
            if (rate.getCcy1().equalsIgnoreCase(from) && rate.getCcy2().equalsIgnoreCase(to)) {
                amount = rate.getValue();
            } else if (rate.getCcy1().equalsIgnoreCase(to) && rate.getCcy2().equalsIgnoreCase(from)) {
                amount = 1 / rate.getValue();
            }
        }

        if (Double.isNaN(amount) && (from.equalsIgnoreCase(CROSS) || to.equalsIgnoreCase(CROSS))) {
            throw new RuntimeException(String.format("Conversion not found for %s/%s", from, to));
        }

        if (Double.isNaN(amount)) {
            double cross1 = getConversion(from, CROSS);
            double cross2 = getConversion(CROSS, to);
            amount = cross1 * cross2;
        }

        return amount;
    }
}
