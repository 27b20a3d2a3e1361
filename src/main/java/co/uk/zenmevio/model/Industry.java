/*
 * ORMLite row of the Industries table: an industry title that belongs to an agency, keyed by the
 * server id. hidden has no setter here, so it is only filled when a row is read; instances built
 * in code start visible.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Industries")
public class Industry {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private int agencyId;

    @DatabaseField
    private String title;

    @DatabaseField
    private boolean hidden;

    /**
     * ORMLite needs this constructor to build rows it reads.
     */
    public Industry() {
    }

    public Industry(int agencyId, int id, String title) {
        this.agencyId = agencyId;
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHidden() {
        return hidden;
    }
}
