/*
 * Base for the screen configurations, holding top and bottom image names, a background style, bar
 * heights and a flag read by isDisableBgForItem. MainScreen, ProfileScreen and ShiftsScreen extend
 * it.
 */
package co.uk.zenmevio.config;

public class Screen {
    String topImage;
    String bottomImage;
    BackgroundStyle bgStyle;
    int[] barHeights;
    boolean disableBgForItem;

    public String getTopImage() {
        return topImage;
    }

    public String getBottomImage() {
        return bottomImage;
    }

    public BackgroundStyle getBgStyle() {
        return bgStyle;
    }

    public int[] getBarHeights() {
        return barHeights;
    }

    public boolean isDisableBgForItem() {
        return disableBgForItem;
    }
}
