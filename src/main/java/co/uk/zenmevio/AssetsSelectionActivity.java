/*
 * Lets the user pick or download a folder of external assets on the SD card. Once the folder holds
 * the agency JSON file, the activity hands it to the application and opens the splash screen.
 * setAssets checks the folder, remembers the path in the activity's private preferences and
 * initialises the application; onResume refills the path box from those preferences.
 * onDownloadClick starts AssetsDownloader, which fetches a zip named after the entered code and
 * unpacks it into a folder of the same name. On success it calls setAssets with that code, so the
 * downloaded folder name and the stored path are the same value.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import co.uk.zenmevio.io.AssetsNotAvailable;
import co.uk.zenmevio.io.ExternalAssetAccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AssetsSelectionActivity extends Activity {

	private static final String ASSETS_PATH_KEY = "ASSETS_PATH";
	private static final String DEFAULT_ASSETS_PATH = "KEYAPPS";
	/**
	 * These are message codes passed as the first publishProgress value; onProgressUpdate runs on
	 * the UI thread and reads any second value as the message's argument.
	 */
	private static final String TICK_MSG = "1";
	private static final String INSTALL_MSG = "2";
	private static final String FINISH_MSG = "3";
	private static final String ERROR_MSG = "4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assets_setup);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		String assetsPath = settings.getString(ASSETS_PATH_KEY, DEFAULT_ASSETS_PATH);
		((EditText) findViewById(R.id.assetsPath)).setText(assetsPath);
	}

	public void onOkClick(View view) {
		String path = ((EditText) findViewById(R.id.assetsPath)).getText().toString();
		setAssets(path);
	}

	private void setAssets(String path) {
		// The path is relative to external storage, which is also where AssetsDownloader creates
		// its folder.
		File dir = new File(Environment.getExternalStorageDirectory(), path);

		if (!dir.exists()) {
			showDialog(String.format("Directory '%s' doesn't exist on SD card", path));
		}
		else {
			File jsonFile = new File(dir, getString(R.string.agencyJson));
			if (!jsonFile.exists()) {
				showDialog(String.format("File '%s' doesn't exist in directory '%s' on SD card", getString(R.string.agencyJson), path));
			}
			else {
				// The path is saved before the assets are initialised, so onResume shows it again
				// next time even if the steps below throw.
				SharedPreferences settings = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putString(ASSETS_PATH_KEY, path);
				edit.commit();
				try {
					ExternalAssetAccess assetAccess = new ExternalAssetAccess(path);
					AgencyApplication application = (AgencyApplication) getApplication();
					application.setAssetAccess(assetAccess);
					application.initGuiProfile();
					application.initUpdateService();
					startActivity(new Intent(this, SplashActivity.class));
				}
				catch (AssetsNotAvailable e) {
					showDialog(e.getMessage());
				}
				catch (RuntimeException e) {
					// The cause's message is preferred when there is one, since a wrapped
					// exception carries the underlying error.
					showDialog("Error while initalizing profile:" + (e.getCause() != null ? e.getCause() : e).getMessage());
					Log.w(getClass().getName(), "Failed to load json profile", e);
				}
			}
		}		
	}

	public void onDownloadClick(View view) {
		String code = ((EditText) findViewById(R.id.assetsCode)).getText().toString();
		AssetsDownloader downloader = new AssetsDownloader();
		downloader.execute(code);
	}

	private class AssetsDownloader extends AsyncTask<String, String, String> {

		protected ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(AssetsSelectionActivity.this, "Assets installation", "Downloading assets");
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				String assetsCode = strings[0];
				HttpGet get = new HttpGet(getString(R.string.downloadAssetsUrl) + assetsCode + ".zip");
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					BufferedInputStream in = new BufferedInputStream(response.getEntity().getContent());
					byte[] buffer = new byte[2048];
					// Any earlier copy for the same code is deleted whole, so files from an old
					// download cannot mix with the new ones.
					File assetsPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), assetsCode);
					if (assetsPath.exists()) {
						deleteDir(assetsPath);
					}
					assetsPath.mkdirs();
					File zipAssets = new File(assetsPath, assetsCode + ".zip");
					FileOutputStream out = new FileOutputStream(zipAssets);
					try {
						int len = 0;
						// Each read, of up to 2048 bytes, adds one tick to the progress bar; a
						// 5000-byte body read in full chunks gives three ticks (2048, 2048, 904).
						while ((len = in.read(buffer)) != -1 && !isCancelled()) {
							out.write(buffer, 0, len);
							publishProgress(TICK_MSG);
						}
					} finally {
						in.close();
						out.close();
					}
					if (!isCancelled()) {
						publishProgress(INSTALL_MSG);
						unzipAssets(zipAssets);
					}
					// After a cancel during either download or unpacking, the whole folder is
					// removed so no partial assets remain.
					if (isCancelled()) {
						progressDialog.dismiss();
						deleteDir(assetsPath);
					}
					else {
						publishProgress(FINISH_MSG, assetsCode);
					}
					// The code is returned both on success and after a cancel; errors fall through
					// to return null.
					return assetsCode;
				}
				else {
					publishProgress(ERROR_MSG, response.getStatusLine().getReasonPhrase());
				}
			}
			catch ( IOException e) {
				Log.w(getClass().getName(), "Failed to install assets", e);
				publishProgress(ERROR_MSG, e.getMessage());				
			}
			return null;
		}

		private void unzipAssets(File zipAssets) throws IOException {
			File dir = zipAssets.getParentFile();
			// The trailing separator makes the prefix check exact: for a folder /sd/abc, an entry
			// resolving to /sd/abc2/x does not start with /sd/abc/ and is skipped.
			String dirPath = dir.getCanonicalPath() + File.separator;
			FileInputStream inStream = new FileInputStream(zipAssets);
			ZipInputStream zin = new ZipInputStream(inStream);
			try {
				ZipEntry zEntry = null;
				while ((zEntry = zin.getNextEntry()) != null  && !isCancelled()) {
					File f = new File(dir, zEntry.getName());
					// Skip entries that would be written outside the target directory
					if (!f.getCanonicalPath().startsWith(dirPath)) {
						continue;
					}
					// A folder entry only makes its folder; a file's folder is made before the
					// file is written.
					if (zEntry.isDirectory()) {
						f.mkdirs();
					}
					else {
						f.getParentFile().mkdirs();
						int c;
						BufferedOutputStream bOut = new BufferedOutputStream(new FileOutputStream(f), 16384);
						try {
							byte[] buf = new byte[2048];
							while ((c = zin.read(buf)) != -1  && !isCancelled()) {
								bOut.write(buf, 0, c);
							}
						} finally {
							bOut.close();
						}
					}
					// One tick is added per written entry; skipped entries add none because
					// continue jumps past this line.
					publishProgress(TICK_MSG);
				}
			} finally {
				zin.close();
			}
			// The zip is removed once it is unpacked, leaving only its contents in the folder.
			zipAssets.delete();
		}

		@Override
		protected void onProgressUpdate(final String... values) {
			String id = values[0];
			if (id.equals(TICK_MSG)) {
				progressDialog.incrementProgressBy(1);
			}
			else if (id.equals(INSTALL_MSG)) {
				progressDialog.setMessage("Unpacking assets");
			}
			else if (id.equals(FINISH_MSG)) {
				progressDialog.dismiss();
				new AlertDialog.Builder(AssetsSelectionActivity.this).setMessage("Assets successfully installed").setPositiveButton(getString(
				                R.string.btnOK), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// values[1] is the assets code sent with FINISH_MSG, used here as the
						// folder path.
						setAssets(values[1]);
					}
				}).create().show();
			}
			else if (id.equals(ERROR_MSG)) {
				progressDialog.dismiss();
				new AlertDialog.Builder(AssetsSelectionActivity.this).setTitle("Error while installing assets").setMessage(values[1]).setPositiveButton(
				                getString(R.string.btnOK), new DialogInterface.OnClickListener() {

					        public void onClick(DialogInterface dialogInterface, int i) {
						        dialogInterface.dismiss();
					        }
				        }).create().show();
			}
		}

		/**
		 * Removes a folder's contents depth-first before the folder itself, since a folder must be
		 * empty to delete. listFiles gives null for a path that is not a readable folder, and then
		 * only the path itself is deleted.
		 */
		protected void deleteDir(File dir) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDir(file);
					}
					else {
						file.delete();
					}
				}
			}
			dir.delete();
		}
	}

	private void showDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setTitle("Error").setPositiveButton(R.string.btnOK, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

}
