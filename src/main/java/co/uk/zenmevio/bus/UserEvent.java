/*
 * Event that announces a User, with an optional position. Latitude and longitude stay 0 until set,
 * so a position of 0,0 cannot be told apart from no position at all.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.User;

public class UserEvent implements SystemEvent {
    private User user;
    private double latitude;
    private double longitude;

    public UserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
