/*
 * Carries one job application through the bus; the reference is set once in the constructor, and
 * there is no setter.
 */
package co.uk.zenmevio.bus;

import co.uk.zenmevio.model.JobApplication;

public class JobApplicationEvent implements SystemEvent {

    private JobApplication jobApplication;

    public JobApplicationEvent(JobApplication jobApplication) {
        this.jobApplication = jobApplication;
    }

    public JobApplication getJobApplication() {
        return jobApplication;
    }
}
