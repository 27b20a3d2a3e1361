/*
 * Maps stored CV files to the CVs table, adding nothing to AbstractUserFile.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CVs")
public class CV extends AbstractUserFile {
}
