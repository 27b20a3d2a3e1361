package co.uk.zenmevio.io;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import co.uk.zenmevio.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This assets access implementation is to read the bundled assets.
 */

public class BundledAssetAccess implements AssetAccess {

  /**
   * Empty means the root of /assets. It is never null, because the constructor turns null into an
   * empty string.
   */
  private String themePath;
  /**
   * Holds the names directly under themePath. It is filled on the first fileExists call and then
   * kept for the life of this object.
   */
  private Set<String> assetFiles = new HashSet<String>();

  /**
   * Creates an assets access targeting the /assets folder of the APK.
   */
  public BundledAssetAccess() {
    this("");
  }

  /**
   * Creates an assets access targeting given path inside the /assets folder.
   */
  public BundledAssetAccess(String path) {
    if(path == null)
      path = "";
    this.themePath = path;
  }

  /**
   * Prefixes the theme folder: theme "dark" and name "logo.png" give "dark/logo.png".
   */
  private String nameToPath(String name) {
    String path;
    if(themePath.length() > 0) {
      path = themePath + "/" + name;
    } else {
      path = name;
    }
    return path;
  }

  @Override
  public InputStream openAsset(Context context, String path) throws IOException {
    return context.getAssets().open(nameToPath(path));
  }

  @Override
  public void refresh() {
    // there is nothing to reload here
  }

  @Override
  public boolean isOutdated() {
    return false;
  }

  @Override
  public void checkAssetsAvailable() throws AssetsNotAvailable {

  }

  @Override
  public boolean fileExists(Context context, String fileName) {
    boolean ret = false;
    if(fileName == null || fileName.length() == 0) {
      return false;
    }

    // fileName must contain a dot. For example, "logo.png" is looked up as "logo" +
    // resourcePostfix + ".png". Text after a second dot is dropped.
    String[] parts = fileName.split("\\.");

    fileName = parts[0] + context.getString(R.string.resourcePostfix) + "." + parts[1];

    // A listing failure is logged and reported as not found.
    try {
      ret = assetsHasFile(context, fileName);
    } catch (IOException e) {
      Log.w(Utils.class.getName(), "Failed to enlist the resources", e);
    }

    return ret;
  }

  /**
   * Synchronized so that two threads do not list and fill the set at the same time. An empty
   * listing leaves the set empty, so the folder is listed again on the next call. Only direct
   * children can match.
   */
  private synchronized boolean assetsHasFile(Context context, String fileName) throws IOException {
    // cache the list of available assets
    if(assetFiles.isEmpty()) {
      String[] assets = context.getAssets().list(themePath);
      assetFiles.addAll(Arrays.asList(assets));
    }
    return assetFiles.contains(fileName);
  }

  @Override
  public Typeface createTypeface(Context context, String fileName) {
    return Typeface.createFromAsset(context.getAssets(), nameToPath(fileName));
  }

}
