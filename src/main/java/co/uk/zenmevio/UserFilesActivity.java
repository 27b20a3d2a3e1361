/*
 * Base screen for a list of the user's uploaded files, with subclasses supplying the data source,
 * strings and network calls. createContentView fills a table with one row per file, separated by
 * divider rows, and records both kinds of row by file id so they can be removed later. Uploading
 * goes through a file picker and onActivityResult, while each row's delete button has its own
 * listener that calls the subclass delete and, on success, takes the row and its divider out of
 * the table. Rows for files added later are appended through newUserFilesEvent.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class UserFilesActivity extends SkinableActivity {

	private static final int REQUEST_SAVE = 10;
	private TableLayout filesTable;
	/**
	 * Files loaded when the content view was built; a successful delete removes the matching
	 * entry, but files appended by newUserFilesEvent are not added here.
	 */
	private List<UserFile> userFiles;

	/**
	 * Table rows by file id. A file's divider is the row above it, so the first file placed in the
	 * table has no entry in dividers.
	 */
	private Map<Integer, View> rows = new HashMap<Integer, View>();
	private Map<Integer, View> dividers = new HashMap<Integer, View>();

	/**
	 * Pattern HH is the hour in the range 0 to 23, so a time of 00:30 prints as 00:30.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	@Override
	protected void onResume() {
		super.onResume();
		final User user = getDbHelper().getUser();
		// Uploads are sent under the user's GUID, so the button is disabled unless the user is
		// signed in and has one.
		findViewById(R.id.uploadFileButton).setEnabled(user.isSignedIn() && user.getGUID() != null);
	}	
	
	@Override
	protected void createContentView(RelativeLayout parent) {
		userFiles = getUserFiles();

		ScrollView layout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.userfiles_view, null);
		filesTable = (TableLayout) layout.findViewById(R.id.filesTable);
		filesTable.setBackgroundDrawable(getStylist().getRectBG());
		
		if (isUploadButtonEnabled()) {
			Button uploadButton = (Button) layout.findViewById(R.id.uploadFileButton);
			uploadButton.setVisibility(View.VISIBLE);
			uploadButton.setText(getCustomString(getUploadButtonTitleId()));
			getStylist().applyButtonStyle(uploadButton, getGuiProfile().getNormalButton());
		}
		
		// The first file gets no divider; for three files A, B, C the table holds A, divider, B,
		// divider, C, five children in all.
		int i = 0;
		for (UserFile userFile : userFiles) {
			addFileToView(userFile, i++ > 0);
		}

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);

		parent.addView(layout, p);
	}

	protected void addFileToView(final UserFile userFile, boolean addDivider) {

		if (addDivider) {
			TableRow dividerRow = new TableRow(this);

			ImageView divider = new ImageView(this);
			getStylist().applyDividerStyle(divider, getGuiProfile());

			TableRow.LayoutParams p = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT, 
					TableRow.LayoutParams.WRAP_CONTENT);
			dividerRow.addView(divider, p);
			filesTable.addView(dividerRow);
			dividers.put(userFile.id, dividerRow);
		}

		RelativeLayout rowLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.userfile_list_row, null);
		// A click anywhere on the row goes to the subclass hook, which does nothing by default.
		rowLayout.setOnClickListener(getOnItemClickListener(userFile.id));
		
		getStylist().applyTextStyle(((TextView) rowLayout.findViewById(R.id.fileName)), 
				getGuiProfile().getProfileScreen().getItemTitleStyle());
		((TextView) rowLayout.findViewById(R.id.fileName)).setText(userFile.name);

		getStylist().applyTextStyle(((TextView) rowLayout.findViewById(R.id.fileDate)), 
				getGuiProfile().getProfileScreen().getItemDetailsStyle());
		((TextView) rowLayout.findViewById(R.id.fileDate)).setText(dateFormat.format(userFile.date));

		if (isDeleteButtonEnabled()) {
			ImageView deleteImage = (ImageView) rowLayout.findViewById(R.id.deleteFileButton);
			deleteImage.setVisibility(View.VISIBLE);
			deleteImage.setImageDrawable(new BitmapDrawable(loadBitmap("btnDeleteAccessory.png")));
			deleteImage.setClickable(true);
			// Each delete button gets its own listener bound to this file's id.
			deleteImage.setOnClickListener(new DeleteFileListener(userFile.id));
		}

		TableRow.LayoutParams p = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, 
				TableRow.LayoutParams.WRAP_CONTENT);

		TableRow tableRow = new TableRow(this);
		tableRow.addView(rowLayout, p);
		filesTable.addView(tableRow);
		rows.put(userFile.id, tableRow);

	}
	
	protected boolean isUploadButtonEnabled() {
		return true;
	}
	
	protected boolean isDeleteButtonEnabled() {
		return true;
	}
	
	
	protected View.OnClickListener getOnItemClickListener(int id) {
		return new View.OnClickListener() {
			public void onClick(View view) {}
		};
	}

	
	/**
	 * Appends each file at the end of the table; a divider goes before it whenever the table
	 * already has a child, so the first file into an empty table gets none.
	 */
	protected void newUserFilesEvent(List<UserFile> userFiles) {
		TableLayout tableLayout = ((TableLayout) this.findViewById(R.id.filesTable));
		for (UserFile userFile : userFiles) {
			addFileToView(userFile, tableLayout.getChildCount() > 0);
		}
	}

	abstract protected List<UserFile> getUserFiles();
	abstract protected int getUploadButtonTitleId();
	abstract protected int getUploadingMessageId();
	abstract protected int getDeletingMessageId();
	abstract protected int getFileDialogTitleId();
	abstract protected void uploadUserFile(String guid, String filePathName, ServiceListener listener);
	abstract protected void deleteUserFile(String guid, int fileId, ServiceListener listener);
	abstract protected void fireFileDeleteEvent(int fileId);

	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}

	public void uploadFile(View view) {
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, FileDialog.class);
		intent.putExtra("START_PATH", "/sdcard");
		intent.putExtra("title", getCustomString(getFileDialogTitleId()));
		// FileDialog reports back through onActivityResult under REQUEST_SAVE, with the chosen
		// path in the RESULT_PATH extra.
		startActivityForResult(intent, REQUEST_SAVE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick for REQUEST_SAVE starts an upload; any cancelled result shows a
		// toast whatever its request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_SAVE) {
				// Path of the file to upload
				final String filePath = data.getStringExtra("RESULT_PATH");
				final User user = getDbHelper().getUser();

				// The progress dialog is dismissed on every outcome of the upload; the table is
				// not changed here, so a new row appears only when newUserFilesEvent is called.
				showProgressDialog(getCustomString(getUploadingMessageId()));
				uploadUserFile(user.getGUID(), filePath, new ServiceListener() {
					@Override
					public void requestCompleted() {
						dismissDialog();
					}
					@Override
					public void requestFailed(int errorCode, String error) {
						dismissDialog();
						showCustomDialog(error);
					}
					@Override
					public void requestCancelled() {
						dismissDialog();
					}
				});
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(this, "Nothing selected", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Acts both as the delete button's click listener and as the listener for the delete request
	 * it starts, so the result is matched to the right file id.
	 */
	private class DeleteFileListener implements View.OnClickListener, ServiceListener {

		private int fileId;

		private DeleteFileListener(int fileId) {
			this.fileId = fileId;
		}

		@Override
		public void onClick(View view) {
			Sounds.getInstance().playClick();
			final User user = getDbHelper().getUser();
			// Nothing happens for a user without a GUID, since the delete request is made under
			// that GUID.
			if (user.isSignedIn() && user.getGUID() != null) {
			
				showProgressDialog(getCustomString(getDeletingMessageId()));
				deleteUserFile(user.getGUID(), fileId, this);
			}
		}

		@Override
		public void requestCompleted() {
			for (Iterator<UserFile> iterator = userFiles.iterator(); iterator.hasNext();) {
				UserFile userFile = iterator.next();
				if (userFile.id == fileId) {
					iterator.remove();
					break;
				}
			}
			fireFileDeleteEvent(fileId);
			// For A, divider, B, divider, C, deleting B removes B and its divider, leaving A,
			// divider, C; deleting A removes only row A, which leaves B's divider first for the
			// check below.
			if (dividers.containsKey(fileId)) {
				filesTable.removeView(dividers.get(fileId));
			}
			if (rows.containsKey(fileId)) {
				filesTable.removeView(rows.get(fileId));
			}
			// With the first row gone, the next row's divider would lead the table.
			if (filesTable.getChildCount() > 0 && dividers.containsValue(filesTable.getChildAt(0))) {
				filesTable.removeViewAt(0);
			}
			dismissDialog();
		}

		@Override
		public void requestFailed(int errorCode, String error) {
			dismissDialog();
			showCustomDialog(error);
		}

		@Override
		public void requestCancelled() {
			dismissDialog();
		}
	}

	protected class UserFile {
		int id;
		String name;
		Date date;

		public UserFile(int id, String name, Date date) {
			this.id = id;
			this.name = name;
			this.date = date;
		}
	}

}
