/*
 * Base for the bar styles, holding the text style that TopBar and BottomBar share.
 */
package co.uk.zenmevio.config;

public class Bar {

    TextStyle textStyle;

    public TextStyle getTextStyle() {
        return textStyle;
    }
}
