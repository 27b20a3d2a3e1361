/*
 * Lists the interview documents linked to one job, read from the local database, and opens or
 * downloads them on tap. The job id comes from the JOB_ID_ATTR intent extra. getUserFiles gathers
 * documents from every distinct application for that job and fills the documents map, which
 * getOnItemClickListener later reads by id, so the listing must be built before item listeners are
 * made. Upload and delete are switched off and their hooks do nothing. Tapping a document opens
 * its local copy if one exists, otherwise offers to download it through the agency service and
 * opens it when the download completes.
 */
package co.uk.zenmevio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import co.uk.zenmevio.db.JobApplicationDBHelper;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.InterviewDocument;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.User;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterviewDocumentsActivity extends UserFilesActivity {
    public static final String JOB_ID_ATTR = "jobId";
    /** Folder under the app's files that holds the downloaded documents. */
    static final String DOCUMENTS_DIR = "interview-docs";

    /**
     * Document by id, rebuilt on each getUserFiles call; an id absent from it gives a listener
     * holding a null document.
     */
    private Map<Integer, InterviewDocument> documents = new HashMap<>();

    @Override
    protected boolean isDeleteButtonEnabled() {
        return false;
    }

    @Override
    protected boolean isUploadButtonEnabled() {
        return false;
    }

    @Override
    protected List<UserFile> getUserFiles() {
        // Cleared first, so documents from an earlier listing can't be reached after a refresh.
        documents.clear();
        try {
            // A missing extra gives 0, which yields an empty list without any query.
            int jobId = getIntent().getIntExtra(JOB_ID_ATTR, 0);
            List<UserFile> userFiles = new ArrayList<>();

            if (jobId > 0){
                List<JobApplication> jobApplications = new JobApplicationDBHelper(getDbHelper())
                        .getJobApplicationsByJobId(jobId);
                Dao<InterviewDocument,Integer> interviewDao = getDbHelper().getInterviewDao();

                Set<Integer> applicationIds = new HashSet<>();
                for (JobApplication jobApplication : jobApplications) {
                    // Several job applications may share an application id; the set makes each
                    // id's documents be queried and listed only once.
                    if (!applicationIds.contains(jobApplication.getApplicationId())){
                        applicationIds.add(jobApplication.getApplicationId());
                        List<InterviewDocument> interviewDocuments = interviewDao
                                .queryForEq("jobApplicationId", jobApplication.getApplicationId());

                        for (InterviewDocument interviewDocument : interviewDocuments) {
                            // Documents whose file name ends with .icx are left out of both the
                            // list and the map.
                            if (!interviewDocument.getFileName().endsWith(".icx")){
                                userFiles.add(new UserFile(interviewDocument.getId(),
                                        interviewDocument.getName(), interviewDocument.getDate()));
                                documents.put(interviewDocument.getId(), interviewDocument);
                            }
                        }
                    }
                }
            }

            return userFiles;
        } catch (SQLException e) {
            // Database errors are rethrown unchecked, so a failed query ends with an exception
            // rather than a partial or empty list.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected View.OnClickListener getOnItemClickListener(int id) {
        return new OnDocumentClickListener(documents.get(id));
    }

    @Override
    protected int getUploadButtonTitleId() {
        return 0;
    }

    @Override
    protected int getUploadingMessageId() {
        return 0;
    }

    @Override
    protected int getDeletingMessageId() {
        return 0;
    }

    @Override
    protected void uploadUserFile(String guid, String fileName, ServiceListener serviceListener) {
    }

    @Override
    protected void deleteUserFile(String guid, int fileId, ServiceListener serviceListener) {
    }

    @Override
    protected void fireFileDeleteEvent(int fileId) {
    }

    @Override
    protected int getFileDialogTitleId() {
        return 0;
    }

    @Override
    public String getHeaderTitle() {
        return getCustomString(R.string.screenTitleInterviewDocuments);
    }

    private class OnDocumentClickListener implements View.OnClickListener, ServiceListener {
        private InterviewDocument document;

        private OnDocumentClickListener(InterviewDocument document) {
            this.document = document;
        }

        @Override
        public void onClick(View view) {
            File documentDir = getDocumentsDir();

            // A missing folder means nothing was downloaded yet, so it is created and the download
            // offered without looking for the file.
            if (!documentDir.exists()){
                documentDir.mkdir();
                confirmDownloadDocument();
            }
            else {
                File file = getInterviewFile();

                if (file.exists()){
                    openFile(file);
                }
                else {
                    confirmDownloadDocument();
                }
            }
        }

        private File getDocumentsDir() {
            return new File(getFilesDir(), DOCUMENTS_DIR);
        }

        private File getInterviewFile() {
            // Joins application id, document id and the base name of the stored file name; for
            // example 12, 34 and docs/cv.pdf give 12-34-cv.pdf, so documents sharing a base name
            // don't overwrite each other.
            String fileToOpen = String.format("%d-%d-%s",
                    document.getJobApplicationId(), document.getId(),
                    new File(document.getFileName()).getName());
            return new File(getDocumentsDir(), fileToOpen);
        }

		private String getMimeType(String fileName) {
			// Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole
			// name is used. A prefix of htm covers both htm and html, and any other extension maps
			// to an empty type.
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
			String type = null;
			if ("doc".equals(extension)) {			
				type = "application/msword";
			} else if ("pdf".equals(extension)) {
				type = "application/pdf";
			} else if (extension != null && extension.startsWith("htm")) {
				type = "text/html";					
			} else {
				type = "";
			}
			return type;
		}

        private void openFile(File file){
            // The viewer reads the document where it was downloaded, through a read-only grant.
            Uri uri = InterviewDocumentsProvider.getUri(file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            
            String mimeType = getMimeType(file.getName());            
            intent.setDataAndType(uri, mimeType);
            Log.w(getClass().getName(), "opening: " + mimeType);

            // The read grant lets the viewing app open the content URI without its own access to
            // this app's files.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            }
            catch(ActivityNotFoundException e){
                Toast.makeText(InterviewDocumentsActivity.this, "No Application Available to View File:"+ file.getName(), Toast.LENGTH_SHORT).show();
            }
        }

        private void confirmDownloadDocument() {
            createCustomDialog(true, "File is not downloaded, do it now?", null,
                    getCustomString(R.string.btnYes), getCustomString(R.string.btnNo),
                    new ActiveButtonDialogListener() {
                        @Override
                        public void onClick(View view) {
                            getDialog().dismiss();
                            downloadFile();
                        }
                    }).show();
        }

        private void downloadFile() {
            User user = getDbHelper().getUser();
            showProgressDialog("Downloading interview file:"+document.getName());
            // This listener receives the outcome: completion opens the saved file, failure shows
            // the description, and cancel only closes the progress dialog.
            getAgencyService().downloadInterviewDoc(user.getGUID(), document.getId(), getInterviewFile(), this);
        }

        @Override
        public void requestCompleted() {
            dismissDialog();
            // Rebuilds the same path that was handed to the download.
            openFile(getInterviewFile());
        }

        @Override
        public void requestFailed(int errorCode, String description) {
            dismissDialog();
            showCustomDialog("Failed to download interview document. " + description);
        }

        @Override
        public void requestCancelled() {
            dismissDialog();
        }
    }
}
