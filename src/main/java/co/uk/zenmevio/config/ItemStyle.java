/*
 * Groups three list-item text styles (plain, light and heavy); each stays null unless assigned.
 */
package co.uk.zenmevio.config;

public class ItemStyle {


    TextStyle plainItem;
    TextStyle lightItem;
    TextStyle heavyItem;

    public TextStyle getPlainItem() {
        return plainItem;
    }

    public TextStyle getLightItem() {
        return lightItem;
    }

    public TextStyle getHeavyItem() {
        return heavyItem;
    }
}
