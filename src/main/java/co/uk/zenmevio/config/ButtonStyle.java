/*
 * Pairs image names with text styles for a button's normal, pressed and disabled states.
 */
package co.uk.zenmevio.config;

public class ButtonStyle {
    String normal;
    TextStyle normalText;
    String pressed;
    TextStyle pressedText;
    String disabled;
    TextStyle disabledText;

    public String getNormal() {
        return normal;
    }

    public TextStyle getNormalText() {
        return normalText;
    }

    public String getPressed() {
        return pressed;
    }

    public TextStyle getPressedText() {
        return pressedText;
    }

    public String getDisabled() {
        return disabled;
    }

    public TextStyle getDisabledText() {
        return disabledText;
    }

    /**
     * True when either the pressed or the disabled image name is set. The text styles are not
     * consulted, so a style with only pressedText reports no states.
     */
    public boolean hasStates() {
        return pressed != null || disabled != null;
    }
}
