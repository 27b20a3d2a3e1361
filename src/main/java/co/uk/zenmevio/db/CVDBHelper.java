/*
 * Deletes and lists CV rows through the CV DAO of a shared DBHelper, turning SQLException into
 * RuntimeException except in delete.
 */
package co.uk.zenmevio.db;

import co.uk.zenmevio.model.CV;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class CVDBHelper {
	private DBHelper dbHelper;
	
	public CVDBHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Prepares and runs one DELETE per CV, matched on its id column, so n CVs cost n statements;
	 * if one throws, the rows before it are already gone.
	 */
	public void delete(List<CV> cvs) throws SQLException {
		for (CV cv : cvs) { 
			DeleteBuilder<CV, Integer> deleteBuilder = dbHelper.getCvDao().deleteBuilder();
            deleteBuilder.where().eq("id", cv.getId());
            dbHelper.getCvDao().delete(deleteBuilder.prepare());
		}
	}

	/**
	 * Loads every row and then deletes that collection, which is a no-op when the table is empty.
	 */
	public void deleteAll() {
		try {
			List<CV> cvs = dbHelper.getCvDao().queryForAll();
			dbHelper.getCvDao().delete(cvs);
		} catch (SQLException e) {
	            throw new RuntimeException(e);
	        }
	}

	/**
	 * Returns the full result of queryForAll on the CV table.
	 */
	public List<CV> getCVs(int userId) {
		try {
            return dbHelper.getCvDao().queryForAll();
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}
}
