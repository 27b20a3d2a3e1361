/*
 * Specialises the user-files screen for documents: it supplies the document strings, loads rows
 * from the local document table, and uploads or deletes through the agency service. New documents
 * announced on the SystemBus are appended to the table, and a successful delete is announced as a
 * DELETE event. It also shows a button that asks the agency service to register the user's
 * documents.
 */
package co.uk.zenmevio;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.bus.UserDocumentEvent;
import co.uk.zenmevio.io.net.NullServiceListener;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.model.UserDocument;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDocumentsActivity extends UserFilesActivity {
	
	@Override
	protected void createContentView(RelativeLayout parent) {
		// The base class builds the layout and adds it to parent, so the register button can be
		// looked up only after this call.
		super.createContentView(parent);
		Button button = (Button) parent.findViewById(R.id.registerFilesButton);
		
		getStylist().applyButtonStyle(button, getGuiProfile().getNormalButton());
		button.setText(getCustomString(R.string.btnRegisterDocuments));
		button.setVisibility(View.VISIBLE);
		
	}
	
	

	@Override
	protected int getUploadButtonTitleId() {
		return R.string.btnAddDocument;
	}

	@Override
	protected int getUploadingMessageId() {
		return R.string.msgUploadingDocumentDialog;
	}

	@Override
	protected int getDeletingMessageId() {
		return R.string.msgDeletingDocumentDialog;
	}

	@Override
	protected int getFileDialogTitleId() {
		return R.string.screenTitleSelectUserDocument;
	}
	
	
	
	@Override
	public boolean onEvent(SystemEvent event) {
		// The base class handles the event first, and this method reports every event as handled.
		// Only UserDocumentEvents marked new add rows, each document mapped to a UserFile of id,
		// name and date.
		super.onEvent(event);
		if (event instanceof UserDocumentEvent && ((UserDocumentEvent) event).isNew()) {
			final List<UserDocument> documents = ((UserDocumentEvent) event).getDocuments();
			List<UserFile> files = new ArrayList<UserFile>();
			for (UserDocument document : documents) {
				UserFile file = new UserFile(document.getId(), document.getName(), document.getDate());
				files.add(file);
			}
			newUserFilesEvent(files);
		}
		return true;
	}

	@Override
	protected List<UserFile> getUserFiles() {
		try {
			List<UserDocument> userDocuments = getDbHelper().getUserDocumentDao().queryForAll();
			List<UserFile> files = new ArrayList<UserFile>();
			for (UserDocument document : userDocuments) {
				UserFile file = new UserFile(document.getId(), document.getName(), document.getDate());
				files.add(file);
			}
			return files;
		} catch (SQLException e) {
			// A database error is rethrown unchecked, since the overriding signature cannot
			// declare SQLException.
			throw new RuntimeException(e);
		}
	}
	
	
	@Override
	protected void uploadUserFile(String guid, String filePath, ServiceListener listener) {
		getAgencyService().uploadUserDocument(guid, filePath, listener);
	}
	
	@Override
	protected void deleteUserFile(String guid, int fileId, ServiceListener listener) {
		getAgencyService().deleteUserDocument(guid, fileId, listener);
	}
	
	@Override
	protected void fireFileDeleteEvent(int id) {
		// Only the id is set on the document in the event; that is all it carries about the
		// deleted file.
		UserDocument doc = new UserDocument();
		doc.setId(id);
		SystemBus.getInstance().fireEvent(new UserDocumentEvent(Arrays.asList(new UserDocument[] {doc}), UserDocumentEvent.Type.DELETE));
	}
	
	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.YourDocuments);
	}

	public void registerFiles(View view) {
		final User user = getDbHelper().getUser();
		// Registration is requested only for a signed-in user, and nothing in this method handles
		// its outcome.
		if (user.isSignedIn()) {
			getAgencyService().registerDocuments(user.getGUID(), new NullServiceListener());
		}

	}

}
