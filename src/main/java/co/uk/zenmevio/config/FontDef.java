/*
 * Resolves a configured font name to an Android Typeface. The four generic family names go to the
 * platform's built-in fonts, and any other name goes to an asset font.
 */
package co.uk.zenmevio.config;

import android.content.Context;
import android.graphics.Typeface;

import co.uk.zenmevio.io.AssetAccess;

import java.util.HashSet;
import java.util.Set;

public class FontDef {

    private final static Set<String> DEFAULT_FONTS = new HashSet<String>();
    String typeface;

    boolean bold;
    boolean italic;

    static {
        DEFAULT_FONTS.add("serif");
        DEFAULT_FONTS.add("sans-serif");
        DEFAULT_FONTS.add("sans");
        DEFAULT_FONTS.add("monospace");
    }

    public FontDef(String typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface(Context ctx, AssetAccess assetAccess) {
        // The set lookup lowercases the name, but Typeface.create receives it unchanged. getStyle
        // is passed only on the built-in path, not to the asset path. A null typeface throws
        // NullPointerException.
        return DEFAULT_FONTS.contains(typeface.toLowerCase()) ? Typeface.create(typeface, getStyle()) : assetAccess.createTypeface(ctx, typeface);
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Builds the Typeface style code: bold adds 1 and italic adds 2, so both together give 3,
     * which is Typeface.BOLD_ITALIC; neither gives 0, which is NORMAL.
     */
    public int getStyle() {
        int style = 0;
        if (bold) {
            style++;
        }
        if (italic) {
            style += 2;
        }
        return style;
    }
}
