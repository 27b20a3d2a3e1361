/*
 * Lists the items returned by JobApplicationDBHelper instead of a category's listed ids, and
 * reuses DetailListAdapter's row views and click handling. Each opened item gets a fromJA flag so
 * that the detail screen knows which list it came from.
 */
package co.uk.zenmevio.ui;

import android.content.Intent;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.db.JobApplicationDBHelper;
import co.uk.zenmevio.model.Item;

import java.sql.SQLException;
import java.util.List;

/**
 * helps to get items which has been marked for applying jobs
 */
public class JobApplicationsListAdapter extends DetailListAdapter {
    protected JobApplicationsListAdapter(GuiProfile guiProfile) {
        super(guiProfile);
    }

    @Override
    protected void fillIntent(Intent intent) {
        super.fillIntent(intent);
        intent.putExtra("fromJA", true);
        // The categoryType extra written here holds the same value the click listener already set.
        intent.putExtra("categoryType", categoryType.name());
    }

    @Override
    public void refresh(DBHelper dbHelper) {
        try {
            this.dbHelper = dbHelper;

            JobApplicationDBHelper jobDbHelper = new JobApplicationDBHelper(dbHelper);
            List<Item> jobsList = jobDbHelper.getJobApplicationItems();

            getData().clear();
            // No sort follows, so the rows keep the order in which the helper returns them.
            getData().addAll(jobsList);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
