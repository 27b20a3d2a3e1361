/*
 * Deletes user documents one at a time by id through the shared DBHelper's UserDocument DAO.
 */
package co.uk.zenmevio.db;

import co.uk.zenmevio.model.UserDocument;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class UserDocumentsDBHelper {
    private DBHelper dbHelper;

    public UserDocumentsDBHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Runs one delete per document, matched by id. An empty list deletes nothing.
     */
    public void delete(List<UserDocument> userDocuments) throws SQLException {
        for(UserDocument doc : userDocuments){
            DeleteBuilder<UserDocument, Integer> deleteBuilder = dbHelper.getUserDocumentDao().deleteBuilder();
            deleteBuilder.where().eq("id", doc.getId());
            dbHelper.getUserDocumentDao().delete(deleteBuilder.prepare());
        }
    }
}
