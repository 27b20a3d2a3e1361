/*
 * Stores whether the user has rated the application and when to next prompt for a rating, as an
 * ORMLite row with an assigned id.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="ApplicationConfig")
public class ApplicationConfig {

    @DatabaseField
    private boolean applicationRated;

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private Date rateRemind;

    public ApplicationConfig() {
    }

    public boolean isApplicationRated() {
        return applicationRated;
    }

    public void setApplicationRated(boolean applicationRated) {
        this.applicationRated = applicationRated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getRateRemind() {
        return rateRemind;
    }

    public void setRateRemind(Date rateRemind) {
        this.rateRemind = rateRemind;
    }

    /**
     * True only when the application is not yet rated and the current time is past rateRemind;
     * rateRemind must be set first, because Date.after throws on null.
     */
    public boolean showRateRemind() {
        return !applicationRated && new Date().after(rateRemind);
    }

    /**
     * period is in milliseconds, so 86400000 schedules the next prompt one day from now; as an int
     * it cannot exceed about 24.8 days.
     */
    public void nextRemind(int period) {
        this.rateRemind = new Date(System.currentTimeMillis() + period);
    }
}
