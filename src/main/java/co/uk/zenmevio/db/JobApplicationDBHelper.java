/*
 * Reads and writes job application rows through the JobApplication and Item DAOs of the shared
 * DBHelper, keeping a per-user read flag on each row. getUnreadCount and getJobApplicationItems
 * return 0 or an empty list unless dbHelper.getUser() reports signed in. markAsRead sets read = 1
 * on rows, and those two methods later test that flag. getUnreadCount, getJobApplicationsCount and
 * markAsRead wrap SQLException in RuntimeException, while the other methods declare it.
 */
package co.uk.zenmevio.db;

import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.User;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JobApplicationDBHelper {
    private DBHelper dbHelper;

    public JobApplicationDBHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Counts distinct jobs, not rows. Unread rows for job 5, job 5 and job 7 give 2.
     */
    public int getUnreadCount(){
        try {
            int count = 0;
            User user = dbHelper.getUser();
            if (user.isSignedIn()) {
                int userId = user.getId();
                Dao<JobApplication, Integer> jobApplicationDao = dbHelper.getJobApplicationDao();
                GenericRawResults<String[]> rawResults =
                        jobApplicationDao.queryRaw("select count( distinct jobId) from JobApplications where " +
                                "userId = ? and read = 0", Integer.toString(userId));
                List<String[]> results = rawResults.getResults();
                // Raw results arrive as strings, so the single count column is parsed.
                count = results.isEmpty() ? 0 : Integer.parseInt(results.get(0)[0]);
            }
            return count;
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the list from the distinct jobIds the user has applied to. For each job, one query
     * checks for unread applications and another loads the Item rows with that id. A job with no
     * stored Item adds nothing.
     */
    public List<Item> getJobApplicationItems() throws SQLException {
        Dao<JobApplication, Integer> jobApplicationDao = dbHelper.getJobApplicationDao();
        QueryBuilder<JobApplication, Integer> jobQb = jobApplicationDao.queryBuilder();
        List<Item> items = new ArrayList<Item>();
        if (dbHelper.getUser().isSignedIn()) {
            List<JobApplication> result = jobApplicationDao.query(jobQb.selectColumns("jobId").distinct().where().eq("userId", dbHelper.getUser().getId()).prepare());
            if (!result.isEmpty()) {
                for (JobApplication sel : result) {
                    List<JobApplication> unread = jobApplicationDao.query(jobQb.selectColumns("jobId").distinct().where()
                            .eq("jobId", sel.getJobId()).and()
                            .eq("userId", dbHelper.getUser().getId()).and()
                            .eq("read", false
                            ).prepare());
                    boolean unreadApp = false;
                    if (!unread.isEmpty()) {
                        unreadApp = true;
                    }
                    QueryBuilder<Item, Integer> itemBuilder = dbHelper.getItemDao().queryBuilder();
                    itemBuilder.where().eq("id", sel.getJobId());
                    List<Item> foundItems = dbHelper.getItemDao().query(itemBuilder.prepare());
                    // The read flag is changed only on these in-memory items. Nothing here saves
                    // them, so the stored Item keeps its own value.
                    if(unreadApp){
                        for(Item i : foundItems){
                            i.setRead(false);
                        }
                    }
                    items.addAll(foundItems);
                }
            }
        }
        return items;
    }

    public List<JobApplication> getJobApplicationsByJobId(int jobId) throws SQLException {
        return dbHelper.getJobApplicationDao().queryForEq("jobId", jobId);
    }

    /**
     * Sorted by date, oldest first. The userId is passed to the query as a string.
     */
    public List<JobApplication> getJobApplicationsByUserAndJobId(int userId, int jobId) throws SQLException{
        Dao<JobApplication, Integer> jobApplicationDao = dbHelper.getJobApplicationDao();
        QueryBuilder<JobApplication, Integer> queryBuilder = jobApplicationDao.queryBuilder();
        queryBuilder.where().eq("jobId", jobId).and().eq("userId", Integer.toString(userId));
        queryBuilder.orderBy("date", true);
        return jobApplicationDao.query(queryBuilder.prepare());
    }

    /**
     * Counts by loading every matching row and taking the list size.
     */
    public int getJobApplicationsCount(int userId){
        try{
            QueryBuilder<JobApplication, Integer> queryBuilder = dbHelper.getJobApplicationDao().queryBuilder();
            queryBuilder.selectColumns().where().eq("userId", userId);
            return dbHelper.getJobApplicationDao().query(queryBuilder.prepare()).size();
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts only when no stored row matches on all four of applicationId, userId, jobId and
     * status, so a status change is kept as a new row. Given a stored row (app 3, user 1, job 9,
     * SENT), an incoming VIEWED is created and a repeated SENT is skipped.
     */
    public void processJobApplication(JobApplication jobApplication) throws SQLException {
        QueryBuilder<JobApplication, Integer> queryBuilder = dbHelper.getJobApplicationDao().queryBuilder();
        Where<JobApplication, Integer> where = queryBuilder.where();
        where.eq("applicationId", jobApplication.getApplicationId());
        where.and().eq("userId", jobApplication.getUserId());
        where.and().eq("jobId", jobApplication.getJobId());
        where.and().eq("status", jobApplication.getStatus());
        List<JobApplication> result = dbHelper.getJobApplicationDao().query(queryBuilder.prepare());
        if (result.isEmpty()) {
            dbHelper.getJobApplicationDao().create(jobApplication);
        }
    }

    /**
     * Marks every application of the current user for this job as read, so getUnreadCount stops
     * counting the job.
     */
    public void markAsRead(int jobId){
        try {
            int userId = dbHelper.getUser().getId();
            Dao<JobApplication, Integer> jobApplicationDao = dbHelper.getJobApplicationDao();
            jobApplicationDao.updateRaw("update JobApplications set read = 1 where jobId = ? and " +
                            "userId = ?", Integer.toString(jobId), Integer.toString(userId));
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
