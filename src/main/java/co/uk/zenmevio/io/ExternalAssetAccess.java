/*
 * Reads agency assets from a folder under the external storage root, given by the path passed to
 * the constructor. The constructor checks that storage is mounted and records the modification
 * time of agency.json in that folder. isOutdated compares the file's current time with that
 * baseline, and refresh moves the baseline forward. Files are opened by name relative to the
 * folder; only fileExists inserts the resourcePostfix string into the name.
 */
package co.uk.zenmevio.io;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import co.uk.zenmevio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This implementation reads the assets from the external SD-card, location is driven by the given path.
 * The SD card is marked as 'root' location where the assets are copied.
 */
public class ExternalAssetAccess implements AssetAccess {
	
	public static final String DEFAULT_PATH = "KEYAPPS";

  private String path;
  private long lastModified;

  /**
   * Throws before any field is set if storage is not mounted; otherwise the modification time of
   * agency.json becomes the baseline for isOutdated.
   */
  public ExternalAssetAccess(String path) throws AssetsNotAvailable {
    checkAssetsAvailable();
    this.path = path;
    this.lastModified = getJsonFile().lastModified();
  }

  private File getJsonFile() {
    File directory = new File(Environment.getExternalStorageDirectory(), path);
    return new File(directory, "agency.json");
  }

  @Override
  public InputStream openAsset(Context context, String path) throws IOException {
    File directory = new File(Environment.getExternalStorageDirectory(), this.path);
    File file = new File(directory, path);
    return new FileInputStream(file);
  }

  @Override
  public void refresh() {
    this.lastModified = getJsonFile().lastModified();
  }

  @Override
  public boolean isOutdated() {
    // File.lastModified returns 0 for a missing file, so a file that is absent both now and at the
    // baseline counts as current.
    return getJsonFile().lastModified() != lastModified;
  }

  /**
   * This method will throw an exception if the assets are not available for some reason.
   * @throws co.uk.zenmevio.io.AssetsNotAvailable
   */
  @Override
  public void checkAssetsAvailable() throws AssetsNotAvailable {

    String state = Environment.getExternalStorageState();

    // Only the fully mounted state passes, and read-only storage counts as unavailable.
    if (Environment.MEDIA_MOUNTED.equals(state)) {

    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      throw new AssetsNotAvailable("SD card is in read-only mode.");
    } else if (Environment.MEDIA_UNMOUNTED.equals(state) || Environment.MEDIA_REMOVED.equals(state)) {
      throw new AssetsNotAvailable("SD card is not mounted or removed");
    } else {
      throw new AssetsNotAvailable("SD card cannot be accessed.");
    }
  }
  
  @Override
  public boolean fileExists(Context context, String fileName) {
    File directory = new File(Environment.getExternalStorageDirectory(), path);

    String [] parts = fileName.split("\\.");

    // The resourcePostfix string goes between the name and the extension; with a postfix of _hd,
    // logo.png would be looked up as logo_hd.png.
    fileName = parts[0] + context.getString(R.string.resourcePostfix) + "." + parts[1];
    
    File file = new File(directory, fileName);
    return file.exists();
  }

  @Override
  public Typeface createTypeface(Context context, String fileName) {
    File file = new File(new File(Environment.getExternalStorageDirectory(), path), fileName);
    return Typeface.createFromFile(file);
  }

}
