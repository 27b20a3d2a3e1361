/*
 * Persists one job application in the JobApplications table, with a generated row id, job and
 * application ids, a numeric status code, a date and a read flag. The status helpers compare the
 * raw code with fixed numbers, and getStatusValueName turns the code into a lookup key.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "JobApplications")
public class JobApplication {

    private static final String STATUS_PREFIX = "JobApplicationStatus";

    /**
     * Filled in by the database on insert; the four-argument constructor leaves it at 0 until
     * then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int userId;

    @DatabaseField
    private int applicationId;

    @DatabaseField
    private int jobId;

    @DatabaseField
    private int status;

    @DatabaseField
    private Date date;

    @DatabaseField
    private boolean read;

    public JobApplication() {
    }

    public JobApplication(int applicationId, int jobId, int status, Date date) {
        this.applicationId = applicationId;
        this.jobId = jobId;
        this.status = status;
        this.date = date;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public int getJobId() {
        return jobId;
    }

    public int getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone; K counts hours
     * 0 to 11, so half past noon prints as 0:30 PM. A null date throws.
     */
    public String getFormattedDate() {
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy K:mm a");
        return dateFormat.format(date);
    }

    /**
     * Appends the raw code to the prefix, so status 5 gives "JobApplicationStatus5".
     */
    public String getStatusValueName() {
        return STATUS_PREFIX + status;
    }

    public boolean isApplied() {
        return status == 1;
    }

    public boolean isCanceled() {
        return status == 8;
    }

    public boolean isInterview() {
        return status == 5;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
