/*
 * Base ORMLite-mapped columns for user file records; each subclass inherits them into its own
 * table. Two keys are kept apart: internalId is assigned by the database when a row is created,
 * while id holds the server's number. For a new record internalId is therefore 0 until the row is
 * saved.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Columns shared by CV, UserDocument and InterviewDocument. id is the server id; internalId is the
 * local key.
 */
public abstract class AbstractUserFile {

    /**
     * Left at 0 for new records; ORMLite fills it in when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int internalId;

    @DatabaseField
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private Date date;

    public int getInternalId() {
        return internalId;
    }

    public void setInternalId(int internalId) {
        this.internalId = internalId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
