/*
 * Describes text as a colour, a size, a font definition and an optional shadow with an offset.
 */
package co.uk.zenmevio.config;

public class TextStyle {

    int color;
    int size;
    FontDef fontDef;
    // -1 means no shadow
    int shadowColor = -1;
    int[] shadowOffset;

    public FontDef getFontDef() {
        return fontDef;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int[] getShadowOffset() {
        return shadowOffset;
    }

    /**
     * Decided by the colour alone; shadowOffset is not consulted.
     */
    public boolean hasShadow() {
        return shadowColor != -1;
    }
}
