/*
 * Counts and lists industries, picking a query by hierarchy root. With INDUSTRY as root every
 * industry counts; otherwise only industries referenced by a visible vacancy category count.
 * Queries run on the shared DBHelper's readable database, except for the visible INDUSTRY count,
 * which goes through its industry DAO.
 */
package co.uk.zenmevio.db;

import android.database.Cursor;

import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Industry;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndustryDBHelper {
	private DBHelper dbHelper;
	private int agencyId;
	
	public IndustryDBHelper(DBHelper dbHelper, int agencyId) {
		this.dbHelper = dbHelper;
		this.agencyId = agencyId;
	}

	/**
	 * For roots other than INDUSTRY, id 0 counts whenever that row exists. With industries 0, 2
	 * and 5 and visible vacancy categories only under 2, the result is 2.
	 */
	public int getIndustriesCount(Agency.HierarchyRoot root) {
		Cursor cursor;
		if (root == Agency.HierarchyRoot.INDUSTRY) {
			String sql = "select count(*) from Industries";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[0]);
		} else {
			String sql = "select count(*) from Industries where id = 0 or id in (select industryid from Categories where dataType = ? and hidden = 0)";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{Category.DataType.VACANCY.name()});
		}
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * For roots other than INDUSTRY, only ids referenced by a visible vacancy category are
	 * returned, with no extra case for id 0; an empty result gives an empty list.
	 */
	public List<Integer> getAvailableIds(Agency.HierarchyRoot root) {
		Cursor cursor;
		if (root == Agency.HierarchyRoot.INDUSTRY) {
			String sql = "select id from Industries";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[0]);
		} else {
			String sql = "select id from Industries where id in (select industryid from Categories where dataType = ? and hidden = 0)";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{Category.DataType.VACANCY.name()});
		}
		List<Integer> ids = new ArrayList<Integer>();
		if (cursor.moveToFirst()) {
			do {
				ids.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ids;
	}
	
	/**
	 * For INDUSTRY, the DAO query keeps rows with this helper's agencyId that are not hidden, then
	 * counts the loaded list. The other branch does not filter by agency; it applies the
	 * getIndustriesCount filter and also requires the industry itself to be unhidden.
	 */
	public int getVisibleIndustriesCount(Agency.HierarchyRoot root) {
		try {
			int count = 0;
			if (root == Agency.HierarchyRoot.INDUSTRY) {
				Dao<Industry, Integer> dao = dbHelper.getIndustryDao();
				PreparedQuery<Industry> prepared = dao.queryBuilder().where()
						.eq("agencyId", agencyId).and().eq("hidden", false).prepare();
				count = dao.query(prepared).size();
			} else {
				String sql = "select count(*) from Industries where hidden = 0 and (id = 0 or id in (select industryid from Categories where dataType = ? and hidden = 0))";
				Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{Category.DataType.VACANCY.name()});
				count = 0;
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				cursor.close();
			}
			return count;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
