/*
 * Maps the "UserDocuments" table; every field and method comes from AbstractUserFile.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserDocuments")
public class UserDocument extends AbstractUserFile {
}
