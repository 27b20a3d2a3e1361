/*
 * One exchange rate between two currency codes, stored in the Rates table. RatesStorage uses value
 * directly when converting ccy1 to ccy2 and inverts it for the reverse, so value is the amount of
 * ccy2 per one unit of ccy1.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Rates")
public class Rate {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String ccy1;

    @DatabaseField
    private String ccy2;

    @DatabaseField
    private double value;

    public Rate() {
    }

    public Rate(String ccy1, String ccy2, double value) {
        this.ccy1 = ccy1;
        this.ccy2 = ccy2;
        this.value = value;
    }

    public String getCcy1() {
        return ccy1;
    }

    public String getCcy2() {
        return ccy2;
    }

    public double getValue() {
        return value;
    }
}
