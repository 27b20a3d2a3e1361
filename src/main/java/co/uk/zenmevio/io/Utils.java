/*
 * Static helpers that read a whole text source into one String, from any stream or from a raw
 * resource.
 */
package co.uk.zenmevio.io;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/** Reads the whole stream as UTF-8 and closes it. */
	public static String readContent(InputStream in) throws IOException {
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			// Runs even when reading throws, and any failure on close is swallowed.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * The raw resource stream is opened here and closed by readContent.
	 */
	public static String readResourceContent(Context ctx, int rawResId) throws IOException {
		return readContent(ctx.getResources().openRawResource(rawResId));
	}
}
