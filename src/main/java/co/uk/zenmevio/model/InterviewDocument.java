/*
 * A file tied to a job application through jobApplicationId, stored in the InterviewDocuments
 * table on top of the fields inherited from AbstractUserFile.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InterviewDocuments")
public class InterviewDocument extends AbstractUserFile {

    /**
     * Holds a JobApplication id; nothing here checks that the application exists.
     */
    @DatabaseField
    private int jobApplicationId;

    @DatabaseField
    private int size;

    /**
     * No code shown here reads this flag; it is only stored and exposed.
     */
    @DatabaseField
    private boolean processed;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getJobApplicationId() {
        return jobApplicationId;
    }

    public void setJobApplicationId(int jobApplicationId) {
        this.jobApplicationId = jobApplicationId;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
