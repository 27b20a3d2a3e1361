package co.uk.zenmevio.db;

import android.database.Cursor;
import android.util.Log;

import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.SalaryType;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItemDBHelper {
    private DBHelper dbHelper;

    public ItemDBHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Removes the items in this category that no job application points at. With no applications
     * at all, the NOT IN filter is left off, so every item in the category is deleted.
     */
    public void deleteJobsWithoutApplications(int categoryId) throws SQLException{
        Dao<JobApplication, Integer> jobApplicationDao = dbHelper.getJobApplicationDao();
        QueryBuilder<JobApplication, Integer> qb = jobApplicationDao.queryBuilder();
        // Only the distinct jobId column is read; the same query gives the NOT IN list of job ids.
        qb.selectColumns("jobId").distinct();
        Dao<Item, Integer> itemDao = dbHelper.getItemDao();
        List<JobApplication> foundJobIds = jobApplicationDao.query(qb.prepare());
        DeleteBuilder<Item, Integer> deleteBuilder = itemDao.deleteBuilder();
        Where<Item, Integer> where = deleteBuilder.where();
        where.eq("category_id", categoryId);
        if(!foundJobIds.isEmpty()){
            where.and().not().in("id", qb);
        }
        itemDao.delete(deleteBuilder.prepare());
    }

    public void deleteItemsInCategory(int categoryId) throws SQLException{
        Dao<Item, Integer> itemDao = dbHelper.getItemDao();
        DeleteBuilder<Item, Integer> deleteBuilder = itemDao.deleteBuilder();
        deleteBuilder.where().eq("category_id", categoryId);
        itemDao.delete(deleteBuilder.prepare());
    }

    /**
     * Returns null when nothing matches, and the first row if several do.
     */
    public Item getItemByGlobalId(int id, int categoryId) throws SQLException {
        QueryBuilder<Item, Integer> queryBuilder = dbHelper.getItemDao().queryBuilder();
        queryBuilder.where().eq("id", id).and().eq("category_id", categoryId);
        List<Item> items = dbHelper.getItemDao().query(queryBuilder.prepare());
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Builds items from a flat join ordered by item id. An item appears once per category link and
     * once per attribute link, so its fields are gathered across several rows.
     */
    public Collection<Item> getItemsForCategoryType(Category.DataType dataType){
        Log.w(getClass().getName(), "Query start:");
        long time = System.currentTimeMillis();
        // Column order here fixes the cursor indexes below: 0 item id, 1-3 latitude, longitude and
        // jobType, 4-6 salary currency, type and max, 7 read, 8 category id, 9 attribute value id.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select i.id, latitude, longitude, jobType,\n" +
                "salaryCurrency, salaryType, maxSalary, read, c.id, jal.attributeValueId\n" +
                "from Items i join CategoryItemLinks cil on cil.itemId = i.id join Categories c\n" +
                " on cil.categoryId = c.id left outer join JobAttributeLinks jal on i.id = jal.itemId\n" +
                "where c.dataType = ? and c.hidden = 0 and c.industryId not in\n" +
                "(select id from Industries where hidden = 1) order by i.id", new String[]{dataType.name()});
        Log.w(getClass().getName(), "Query ran:" + (System.currentTimeMillis() - time));
        List<Item> items = new ArrayList<Item>();
        try {
            Item it = null;
            // An empty result returns an empty list.
            if(cursor.moveToFirst()){
                Log.w(getClass().getName(), "moved to first:" + (System.currentTimeMillis() - time));
                do{
                    int id = cursor.getInt(0);
                    if(it == null){
                        it = new Item(id);
                    }
                    // rows are grouped by item id; a new id starts the next item
                    if(id != it.getId()){
                        items.add(it);
                        it = new Item(id);
                    }

                    // Location, salary and attribute data are read only for vacancies. Other types
                    // keep just category ids and the read flag.
                    if(dataType == Category.DataType.VACANCY){
                        it.setLatitude(cursor.getDouble(1));
                        it.setLongitude(cursor.getDouble(2));
                        it.setJobType(cursor.getInt(3));
                        // Each row carries at most one attribute link, so an item's attribute value
                        // ids build up over its rows.
                        it.addAttributeValueId(cursor.getInt(9));
                        it.setSalaryCurrency(cursor.getString(4));
                        // Enum valueOf throws if the stored text is not a SalaryType constant name. A
                        // row stored with no salary type reads as Undefined.
                        it.setSalaryType(cursor.isNull(5) ? SalaryType.Undefined : SalaryType.valueOf(cursor.getString(5)));
                        it.setMaxSalary(cursor.getDouble(6));
                    }
                    it.addCategoryId(cursor.getInt(8));
                    it.setRead(cursor.getInt(7) == 1);
                }while (cursor.moveToNext());
                // Only a change of id flushes an item inside the loop, so the last one is added here.
                items.add(it);
                Log.w(getClass().getName(), items.size() + " items processed:" + (System.currentTimeMillis() - time));
            }
        } finally {
            cursor.close();
        }
        Log.w(getClass().getName(), "Done:" + (System.currentTimeMillis() - time));
        return items;
    }
}
