package co.uk.zenmevio;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: a small replacement of the outside file chooser. Lists the folders and files under
 * START_PATH; choosing a file returns RESULT_OK with its absolute path as RESULT_PATH.
 */
public class FileDialog extends ListActivity {

	private static final String ITEM_ICON = "icon";
	private static final String ITEM_NAME = "name";

	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.file_dialog_main);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		findViewById(R.id.fdButtonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		String startPath = getIntent().getStringExtra("START_PATH");
		File start = new File(startPath == null ? "/" : startPath);
		// The default /sdcard may be missing, e.g. under a test runner.
		if (!start.isDirectory() || start.listFiles() == null) {
			start = Environment.getExternalStorageDirectory();
		}
		showFolder(start);
	}

	private void showFolder(File folder) {
		File[] content = folder.listFiles();
		if (content == null) {
			Toast.makeText(this, getString(R.string.cant_read_folder), Toast.LENGTH_SHORT).show();
			return;
		}
		Arrays.sort(content);
		files.clear();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (folder.getParentFile() != null) {
			files.add(folder.getParentFile());
			rows.add(row("..", R.drawable.folder));
		}
		for (File f : content) {
			if (f.isDirectory()) {
				files.add(f);
				rows.add(row(f.getName() + "/", R.drawable.folder));
			}
		}
		for (File f : content) {
			if (!f.isDirectory()) {
				files.add(f);
				rows.add(row(f.getName(), R.drawable.file));
			}
		}
		((TextView) findViewById(R.id.path)).setText(getString(R.string.location) + ": " + folder.getAbsolutePath());
		setListAdapter(new SimpleAdapter(this, rows, R.layout.file_dialog_row,
				new String[] { ITEM_NAME, ITEM_ICON }, new int[] { R.id.fdrowtext, R.id.fdrowimage }));
	}

	private Map<String, Object> row(String name, int icon) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(ITEM_NAME, name);
		row.put(ITEM_ICON, icon);
		return row;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			getIntent().putExtra("RESULT_PATH", file.getAbsolutePath());
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
}
