/*
 * ORMLite row of the Shifts table: a titled shift with a description, an icon, and start and end
 * times. The id is generated by the database, and equals and hashCode use nothing else. This makes
 * id the sole identity, so all unsaved shifts (id 0) are equal to each other and collapse to one
 * entry in a HashSet.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Only the time of day of start and end is used. Two shifts are equal when their ids are.
 */
@DatabaseTable(tableName = "Shifts")
public class Shift {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String description;

    @DatabaseField
    private String icon;

    @DatabaseField
    private Date start;

    @DatabaseField
    private Date end;

    public Shift() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        // Title, icon and times are ignored, so two copies of one saved row compare equal even
        // after one of them is edited.
        return o instanceof Shift && ((Shift) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
