/*
 * Carries a location through the bus as a postcode, a country and a coordinate pair, all fixed at
 * construction.
 */
package co.uk.zenmevio.bus;

public class LocationUpdateEvent implements SystemEvent {
    private String postcode;
    private String country;
    private double longitude;
    private double latitude;

    /**
     * The parameter order is latitude then longitude, the reverse of the field order, so callers
     * must pass latitude first.
     */
    public LocationUpdateEvent(String postcode, String country, double latitude, double longitude) {
        this.postcode = postcode;
        this.country = country;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
