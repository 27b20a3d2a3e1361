/*
 * Extends the common screen settings with an array of icon names, two text styles and an icon name
 * for managing shifts.
 */
package co.uk.zenmevio.config;

public class ShiftsScreen extends Screen {
    String[] icons;
    TextStyle middleTextStyle;
    TextStyle smallTextStyle;
    String manageShiftsIcon;

    public String[] getIcons() {
        return icons;
    }

    public TextStyle getSmallTextStyle() {
        return smallTextStyle;
    }

    public TextStyle getMiddleTextStyle() {
        return middleTextStyle;
    }

    public String getManageShiftsIcon() {
        return manageShiftsIcon;
    }
}
