/*
 * Carries a single phone string through the bus, fixed at construction.
 */
package co.uk.zenmevio.bus;

public class PhoneUpdateEvent implements SystemEvent {
    private String phone;

    public PhoneUpdateEvent(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
