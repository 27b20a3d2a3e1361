/*
 * Stores job attributes and their values through the shared DBHelper's DAOs and answers lookups
 * over them. It returns the values of one attribute sorted by title, per-attribute value counts
 * with or without hidden values, and the valueIds of hidden values under one agency's attributes.
 * Every method wraps SQLException in RuntimeException.
 */
package co.uk.zenmevio.db;

import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeValue;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobAttributeDBHelper {
    private DBHelper dbHelper;

    public JobAttributeDBHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * createIfNotExists inserts only attributes whose id is not yet stored. Existing rows are left
     * as they are, so changed fields on an already stored attribute are not written.
     */
    public void updateJobAttributes(List<JobAttribute> jobAttributes){
        try {
            Dao<JobAttribute, Integer> jobAttributeDao = dbHelper.getJobAttributeDao();
            for(JobAttribute attr : jobAttributes){
                jobAttributeDao.createIfNotExists(attr);
            }
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Same insert-only rule as for attributes: stored values are not updated.
     */
    public void updateJobAttributeValues(List<JobAttributeValue> jobAttributeValues){
        try {
            Dao<JobAttributeValue, Integer> jobAttributeValueDao = dbHelper.getJobAttributeValueDao();
            for(JobAttributeValue value : jobAttributeValues){
                jobAttributeValueDao.createIfNotExists(value);
            }
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Sorted by title ascending. The list is empty when the attribute has no values.
     */
    public List<JobAttributeValue> getJobAttributeValues(int jobAttributeId){
        try {
            Dao<JobAttributeValue, Integer> jobAttributeValueDao = dbHelper.getJobAttributeValueDao();
            PreparedQuery<JobAttributeValue> prepare =
                    jobAttributeValueDao.queryBuilder().orderBy("title", true).where()
                            .eq("attributeId", jobAttributeId).prepare();
            return jobAttributeValueDao.query(prepare);
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps attributeId to its number of values with hidden = 0. An attribute whose values are all
     * hidden has no entry, so get returns null for it. Values with hidden 0, 0 and 1 under
     * attribute 4 give 4 -> 2.
     */
    public Map<Integer, Integer> getVisibleValuesCount(){
        try {
            Dao<JobAttributeValue, Integer> jobAttributeValueDao = dbHelper.getJobAttributeValueDao();
            GenericRawResults<String[]> rawResults =
                    jobAttributeValueDao.queryRaw("select attributeId, count(*) from " +
                            "JobAttributeValues where hidden = 0 group by " +
                            "attributeId");
            List<String[]> results = rawResults.getResults();
            Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
            for(String[] result : results){
                counts.put(Integer.parseInt(result[0]), Integer.parseInt(result[1]));
            }
            return counts;
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Same grouping without the hidden filter, so the example above gives 4 -> 3. Subtracting the
     * visible count gives the hidden count per attribute.
     */
    public Map<Integer, Integer> getValuesCount(){
        try {
            Dao<JobAttributeValue, Integer> jobAttributeValueDao = dbHelper.getJobAttributeValueDao();
            GenericRawResults<String[]> rawResults =
                    jobAttributeValueDao.queryRaw("select attributeId, count(*) from " +
                            "JobAttributeValues group by " +
                            "attributeId");
            List<String[]> results = rawResults.getResults();
            Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
            for(String[] result : results){
                counts.put(Integer.parseInt(result[0]), Integer.parseInt(result[1]));
            }
            return counts;
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the value ids (getValueId) of hidden values under this agency's attributes.
     */
    public Set<Integer> getHiddenAttributeValueIds(int agencyId){
        try{
            Dao<JobAttribute, Integer> jobAttributeDao = dbHelper.getJobAttributeDao();
            QueryBuilder<JobAttribute, Integer> agencyAttrs = jobAttributeDao.queryBuilder();
            Where<JobAttribute, Integer> where = agencyAttrs.where().eq("agencyId", agencyId);
            // Selecting only the id column lets this builder serve as the single-column IN
            // subquery below.
            agencyAttrs.selectColumns("id").setWhere(where);

            Dao<JobAttributeValue, Integer> jobAttributeValueDao = dbHelper.getJobAttributeValueDao();
            PreparedQuery<JobAttributeValue> prepare =
                    jobAttributeValueDao.queryBuilder().where()
                            .eq("hidden", true).and().in("attributeId", agencyAttrs).prepare();
            List<JobAttributeValue> result = jobAttributeValueDao.query(prepare);
            Set<Integer> hiddenValueIds = new HashSet<Integer>();
            for(JobAttributeValue value : result){
                // Collects getValueId rather than the row id. The same valueId under two
                // attributes is kept once by the set.
                hiddenValueIds.add(value.getValueId());
            }
            return hiddenValueIds;
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }
}
