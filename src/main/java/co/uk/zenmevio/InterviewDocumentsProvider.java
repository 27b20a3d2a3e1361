/*
 * Shares files downloaded into the documents folder of app storage by content URI. getUri puts
 * only a file's name under AUTHORITY, and openFile turns such a URI back into the file of that
 * name in that folder and opens it read-only. The other provider calls do nothing: they report no
 * type, return no rows, and make no inserts, deletes or updates.
 */
package co.uk.zenmevio;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the viewer that opens an interview document read it where it was downloaded, in app
 * storage. The document's content URI is granted to that viewer alone, for reading only.
 */
public class InterviewDocumentsProvider extends ContentProvider {
	static final String AUTHORITY = "co.uk.zenmevio.interviewdocs";

	static Uri getUri(File document) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
				.appendPath(document.getName()).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the name is taken from the URI, so the file is always one in the documents folder.
		File documentsDir = new File(getContext().getFilesDir(), InterviewDocumentsActivity.DOCUMENTS_DIR);
		File document = new File(documentsDir, new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(document, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
