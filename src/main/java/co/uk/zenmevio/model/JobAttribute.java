/*
 * ORMLite row of the JobAttributes table: a named attribute owned by an agency and keyed by its
 * server id. Its selectable values are separate JobAttributeValue rows that point back to it
 * through attributeId.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "JobAttributes")
public class JobAttribute {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private int agencyId;

    @DatabaseField
    private String name;

    public JobAttribute() {
    }

    public JobAttribute(int agencyId, int id, String name) {
        this.agencyId = agencyId;
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
