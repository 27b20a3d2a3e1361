/*
 * Describes a background as a colour, an image name and an alpha. The colour defaults to
 * Integer.MIN_VALUE and alpha to 255.
 */
package co.uk.zenmevio.config;

public class BackgroundStyle {

    int color = Integer.MIN_VALUE;
    String image;
    int alpha = 255;

    public int getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public int getAlpha() {
        return alpha;
    }
}
