/*
 * Shows the user's stored CVs through the shared upload-and-delete file screen, filling in the
 * CV-specific strings, data source and service calls that UserFilesActivity asks for. CV rows are
 * read from the local database and turned into UserFile entries. Uploads and deletes are passed to
 * the agency service, and each delete is announced on the SystemBus as a CVEvent. New-CV events
 * from the bus are turned into UserFile lists in the same way and handed back to the base class.
 * When the screen is opened from registration, it also shows a button for skipping the upload
 * step.
 */
package co.uk.zenmevio;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.uk.zenmevio.bus.CVEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.CV;
import co.uk.zenmevio.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CVActivity extends UserFilesActivity {

    public static final String FROM_REG = "fromReg";

    /**
     * Read from the launching intent in initOnCreate, so createContentView depends on initOnCreate
     * having run before it.
     */
    private boolean fromRegistration;

    protected void initOnCreate() {
        super.initOnCreate();
        fromRegistration = getIntent().getBooleanExtra(FROM_REG, false);
    }

    protected void createContentView(RelativeLayout parent) {
        super.createContentView(parent);
        if (fromRegistration) {
            Button skipUploadButton = (Button)parent.findViewById(R.id.skipUpload);
            skipUploadButton.setVisibility(View.VISIBLE);
            getStylist().applyButtonStyle(skipUploadButton, getGuiProfile().getSmallNormalButton());
            skipUploadButton.setText(getCustomString(R.string.msgSkipThisStep));
        }

    }

    /**
     * Asks for confirmation first. Only the OK listener dismisses the dialog and finishes the
     * activity. Cancel is left to the dialog's default handling.
     */
    public void onSkipUpload(View view) {
        createCustomDialog(true, getCustomString(R.string.msgSkipThisStepQuestion), null,
                getCustomString(R.string.btnOK), getCustomString(R.string.btnCancel),
                new ActiveButtonDialogListener() {
                    public void onClick(View view) {
                        getDialog().dismiss();
                        CVActivity.this.finish();
                    }
                }).show();
    }
    protected int getUploadButtonTitleId() {
        return R.string.btnAddCV;
    }

    protected int getUploadingMessageId() {
        return R.string.msgUploadingCVDialog;
    }

    protected int getDeletingMessageId() {
        return R.string.msgDeletingCVDialog;
    }

    protected int getFileDialogTitleId() {
        return R.string.screenTitleSelectCV;
    }
    /**
     * Each CV row becomes a UserFile with its id, name and date, so an empty table gives an empty
     * list. A database SQLException is rethrown unchecked, because this override cannot declare
     * it.
     */
    protected List<UserFile> getUserFiles() {
        List<CV> cvList = null;
        try {
            cvList = getDbHelper().getCvDao().queryForAll();
            List<UserFile> userFiles = new ArrayList<UserFile>();
            for (CV cv : cvList) {
                userFiles.add(new UserFile(cv.getId(), cv.getName(), cv.getDate()));
            }
            return userFiles;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected void uploadUserFile(String guid, String filePath, ServiceListener listener) {
        getAgencyService().uploadCV(guid, filePath, listener);
    }

    protected void deleteUserFile(String guid, int fileId, ServiceListener listener) {
        getAgencyService().deleteCV(guid, fileId, listener);
    }

    /**
     * Only the id is set on the CV, so listeners get a one-element DELETE list that names which CV
     * went and nothing more.
     */
    protected void fireFileDeleteEvent(int id) {
        CV cv = new CV();
        cv.setId(id);
        CVEvent cvEvent = new CVEvent(Arrays.asList(new CV[] {cv}), CVEvent.Type.DELETE);
        SystemBus.getInstance().fireEvent(cvEvent);
    }

    /**
     * The upload button is checked again on every resume. It is enabled only when the stored user
     * is signed in and also has a GUID, which the upload and delete calls need.
     */
    protected void onResume() {
        super.onResume();
        User user = getDbHelper().getUser();
        findViewById(R.id.uploadFileButton).setEnabled(user.isSignedIn() && user.getGUID() != null);
    }

    /**
     * Every event goes to the base class first. Only CVEvents marked new are converted and added
     * here. The method returns true whatever the event type.
     */
    public boolean onEvent(SystemEvent event) {
        super.onEvent(event);
        if (event instanceof CVEvent) {
            if (((CVEvent)event).isNew()) {
                List<CV> cvList = ((CVEvent)event).getCvs();

                List<UserFile> userFiles = new ArrayList<UserFile>();
                for (CV cv : cvList) {
                    userFiles.add(new UserFile(cv.getId(), cv.getName(), cv.getDate()));
                }
                newUserFilesEvent(userFiles);
            }
        }
        return true;
    }
    public String getHeaderTitle() {
        return getCustomString(R.string.YourCVs);
    }
}
