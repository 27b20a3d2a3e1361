package co.uk.zenmevio.io;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

/**
 * This object presents an API to access the assets of the App and is mainly used to support
 * the agency data package.
 *
 * By providing an implementation of this it is possible to switch between different storages
 * of the assets.
 */
public interface AssetAccess {

	/**
	 * The path is resolved against the implementation's asset root. The caller closes the stream.
	 */
	InputStream openAsset(Context context, String path) throws IOException;

	void refresh();

	/**
	 * Reports whether the stored assets changed since construction or the last refresh. refresh
	 * accepts the current state as up to date.
	 */
	boolean isOutdated();

	/**
	 * This method will throw an exception if the assets are not available for some reason.
	 * @throws AssetsNotAvailable
	 */
	void checkAssetsAvailable() throws AssetsNotAvailable;

	/**
	 * Checks if the file requested exists in the assets
	 * (taking the resourcePostfix resource value into account)
	 */
	boolean fileExists(Context context, String fileName);

	/**
	 * Creates a typeface for given file name
	 */
	Typeface createTypeface(Context context, String fileName);
	
}
