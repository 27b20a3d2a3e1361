package co.uk.zenmevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.io.AssetAccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a helper for loading images and strings from the assets and resources of the app
 */
public class ResourceLoader {

	/**
	 * Shared static cache keyed by the requested name, not the resolved file name. Soft references
	 * let the garbage collector drop bitmaps when memory is low.
	 */
	private static final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * loads a bitmap from the assets
	 * @param ctx the current Context of the application
	 * @param assetAccess the access to the assets
	 * @param name the name of the asset
	 * @param useResolutionPostfix whether to look for a resolution specific file first
	 * @return the loaded bitmap
	 */
	public static Bitmap loadBitmap(Context ctx, AssetAccess assetAccess, String name,
            boolean useResolutionPostfix) {
        Bitmap result = null;
        // A cached entry may already have been cleared by the collector, so get() can return null
        // and the bitmap is loaded again.
        if (bitmapCache.containsKey(name)) {
            result = bitmapCache.get(name).get();
        }
        if (result == null) {
            try {
                String fileName;
                if (useResolutionPostfix) {
                    // separate base name and extension
                    String[] split = name.split("\\.");
                    // The name must contain a dot, otherwise split[1] throws. Only the part after
                    // the first dot is kept, so "logo.png" becomes "logo" + postfix + ".png", but
                    // "a.b.png" becomes "a" + postfix + ".b".
                    fileName = split[0] + ctx.getString(R.string.resourcePostfix) + "." + split[1];
                } else {
                    fileName = name;
                }
                final InputStream is = assetAccess.openAsset(ctx, fileName);
                result = BitmapFactory.decodeStream(is);
                is.close();
                // The cache key ignores useResolutionPostfix. A bitmap loaded through the fallback
                // below is cached under the same name and is returned for later postfix requests.
                bitmapCache.put(name, new SoftReference<Bitmap>(result));
            } catch (FileNotFoundException e) {
                // image not found, maybe no resolution specific file exists
                if (useResolutionPostfix) {
                    // try without resolution postfix
                    result = loadBitmap(ctx, assetAccess, name, false);
                } else {
                    // A missing file without the postfix cannot fall back further, so it is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public static Bitmap loadBitmap(Context ctx, AssetAccess assetAccess, String name) {
        return loadBitmap(ctx, assetAccess, name, true);
    }

    public static void clearCache() {
        bitmapCache.clear();
    }

    /**
     * this method resolves a string by first looking on the profile
     * @param ctx The Context of the application
     * @param guiProfile The profile to search in
     * @param name The name of the string
     * @return The string to be used in the activity
     */
    public static String getCustomString(Context ctx, GuiProfile guiProfile, String name) {
        // getIdentifier returns 0 for an unknown name, and getResourceEntryName(0) then throws
        // Resources.NotFoundException.
        int id = ctx.getResources().getIdentifier(name, "string", "co.uk.zenmevio");
        return getCustomString(ctx, guiProfile, id);
    }

    /**
     * this method resolves a string by first looking on the profile
     * @param ctx The Context of the application
     * @param guiProfile The profile to search in
     * @param id The resource ID to be looked up
     * @return The string to be used in the activity
     */
    public static String getCustomString(Context ctx, GuiProfile guiProfile, int id) {
        String name = ctx.getResources().getResourceEntryName(id);
        // A profile override keyed by the resource entry name wins over the string resource.
        return guiProfile.textOverrideExists(name) ? guiProfile.getTextOverride(name) : ctx.getString(id);
    }
}
