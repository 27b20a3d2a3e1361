/*
 * Collects job applications and interview documents into two lists that start empty in the
 * constructor. The getters return those same lists rather than copies, so changes made through
 * them show in the container, and add keeps duplicates and nulls as given.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.model.InterviewDocument;
import co.uk.zenmevio.model.JobApplication;

import java.util.ArrayList;
import java.util.List;

public class JobStatusesContainer {

	private List<JobApplication> jobApplications;
	private List<InterviewDocument> interviewDocuments;

	public JobStatusesContainer() {

		this.jobApplications = new ArrayList<JobApplication>();
		this.interviewDocuments = new ArrayList<InterviewDocument>();
	}

	public void addApplication(JobApplication application) {

		jobApplications.add(application);
	}

	public void addDocument(InterviewDocument document) {

		interviewDocuments.add(document);
	}

	public List<InterviewDocument> getInterviewDocuments() {
		return interviewDocuments;
	}

	public List<JobApplication> getJobApplications() {
		return jobApplications;
	}

}
