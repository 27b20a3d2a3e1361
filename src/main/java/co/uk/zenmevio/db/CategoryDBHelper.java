/*
 * Counts and lists categories of one data type with raw SQL on the shared DBHelper's readable
 * database. When the hierarchy root is anything other than CATEGORY, categories whose industry is
 * hidden are left out through a subquery on Industries. getVisibleCount adds the category's own
 * hidden flag, and getEmptyVisibleCategories turns the remaining rows into CategorySummary objects
 * after removing ids the caller excludes.
 */
package co.uk.zenmevio.db;

import android.database.Cursor;

import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.ui.CategorySummary;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryDBHelper {
	private DBHelper helper;
	private int agencyId;
	
	public CategoryDBHelper(DBHelper helper, int agencyId) {
		this.helper = helper;
		this.agencyId = agencyId;
	}

	/**
	 * The data type is bound by its enum name, e.g. VACANCY. With root INDUSTRY and 10 vacancy
	 * categories, 3 of them under a hidden industry, the result is 7. Returns 0 when the cursor
	 * has no row.
	 */
	public int getCount(Category.DataType dataType, Agency.HierarchyRoot root) {
		String sql;
		if (root == Agency.HierarchyRoot.CATEGORY) {
			sql = "select count(*) from Categories where dataType = ?" ;
		} else {
			sql = 
			" select count(*) from Categories where dataType = ? " +
			" and industryId not in ( " +
			"	select id from Industries where hidden = 1) ";
		}

		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{dataType.name()});
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Uses the same two filters as getCount and returns ids in cursor order, or an empty list when
	 * nothing matches.
	 */
	public List<Integer> getAvailableIds(Category.DataType dataType, Agency.HierarchyRoot root) {
		String sql;
		if (root == Agency.HierarchyRoot.CATEGORY) {
			sql = "select id from Categories where dataType = ?" ;
		} else {
			sql = 
			" select id from Categories where dataType = ? " +
			" and industryId not in ( " +
			"	select id from Industries where hidden = 1) ";
		}

		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{dataType.name()});
		List<Integer> ids = new ArrayList<Integer>();
		// moveToFirst guards the do-while, so an empty result adds nothing instead of reading a
		// missing row.
		if (cursor.moveToFirst()) {
			do {
				ids.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ids;
	}
	
	/**
	 * Like getCount, but it also requires the category itself to be unhidden. For the CATEGORY
	 * root it loads the matching rows through ORMLite and counts the list; the other branch asks
	 * SQLite for count(*).
	 */
	public int getVisibleCount(Category.DataType dataType, Agency.HierarchyRoot root) {
		try {
			int count = 0;
			if (root == Agency.HierarchyRoot.CATEGORY) {
				Dao<Category, Integer> categoryDao = helper.getCategoryDao();
				PreparedQuery<Category> prepared = categoryDao.queryBuilder().selectColumns().where()
						.eq("dataType", dataType).and().eq("hidden", false).prepare();
				count = categoryDao.query(prepared).size();
			} else {
				String sql = " select count(*) from Categories where dataType = ? and hidden = 0 " +
						" and industryId not in ( " +
						"	select id from Industries where hidden = 1) ";
				Cursor cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{dataType.name()});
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
	
	/**
	 * Selects categories of the type that are outside hidden industries and drops any id found in
	 * excludedByHierarchyRoot, so with ids 1, 2 and 3 and an excluded set of {2}, only summaries 1
	 * and 3 are returned.
	 */
	public List<CategorySummary> getEmptyVisibleCategories(Category.DataType dataType, Collection<Integer> excludedByHierarchyRoot) {
		String sql = 
				" select c.id, c.id, c.title from Categories c where c.dataType = ? " +
				" and c.industryId not in ( " +
				"	select i.id from Industries i where i.hidden = 1) ";

		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{dataType.name()});
		List<CategorySummary> summaries = new ArrayList<CategorySummary>();
		if (cursor.moveToFirst()) {
			do {
				// Columns 0 and 1 both hold c.id; the exclusion check reads column 1.
				int categoryId = cursor.getInt(1);
				if (excludedByHierarchyRoot.contains(categoryId)) {
					// Inside a do-while, continue jumps to the loop condition, so moveToNext still
					// runs and the skipped row is not read again.
					continue;
				}
				CategorySummary summary = new CategorySummary();
				summary.setId(cursor.getInt(0));
				summary.setId(categoryId);
				summary.setTitle(cursor.getString(2));
				summaries.add(summary);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return summaries;
	}
}
