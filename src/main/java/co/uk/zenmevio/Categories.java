/*
 * Shows one configurable content list (vacancy, news or about groups, the items in a group, or job
 * applications), picked by the view type and parameters in the launching intent. initOnCreate
 * reads these and builds the ContentListAdapter, so it has to run before createContentView
 * attaches the adapter to the list. The adapter reloads from the database on each resume and on
 * each CategoryUpdatedEvent. The refresh button starts a full data fetch through the agency
 * service. RefreshListener receives the result, brings back the button, hides the progress bar and
 * reloads the list. onPause cancels a fetch that is still running.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import co.uk.zenmevio.bus.CategoryUpdatedEvent;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.config.ListStyle;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.ui.CategoryViewType;
import co.uk.zenmevio.ui.ContentListAdapter;

import java.util.EnumSet;
import java.util.Map;

public class Categories extends SkinableActivity {
    /**
     * Only the top-level group screens get a visible refresh button on resume. Screens inside a
     * group and job applications keep whatever the base layout sets.
     */
    private static final EnumSet<CategoryViewType> REFRESH_ENABLED = EnumSet.of(
            CategoryViewType.ABOUT_GROUPS,
            CategoryViewType.NEWS_GROUPS,
            CategoryViewType.VACANCIES_GROUPS);
    private static final EnumSet<CategoryViewType> SEARCH_ENABLED = EnumSet.of(
            CategoryViewType.VACANCIES_GROUPS, CategoryViewType.VACANCIES_IN_GROUP);

    public static final String PARAMS = "params";
    public static final String CATEGORY_TITLE = "title";
    /**
     * Intent extra keys. VIEW_TYPE must hold the exact enum constant name, because initOnCreate
     * passes it to valueOf.
     */
    public static final String VIEW_TYPE = "viewType";

    private ContentListAdapter adapter;
    /**
     * Kept so that onPause can cancel a running fetch. Every RefreshListener callback sets it back
     * to null.
     */
    private AsyncTask refreshTask;

    private CategoryViewType myViewType;
    private String title;

    /**
     * Reloading here picks up database changes made while another screen was in front. For
     * refresh-enabled types, the button and progress bar go back to their idle state however an
     * earlier refresh ended.
     */
    protected void onResume() {
        super.onResume();
        adapter.refresh(getDbHelper());
        adapter.notifyDataSetChanged();

        if (REFRESH_ENABLED.contains(myViewType)) {
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void onPause() {
        super.onPause();
        // Only a task that is still running is cancelled and dropped. A finished task is left as
        // it is.
        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    public boolean onEvent(SystemEvent event) {
        if (event instanceof CategoryUpdatedEvent) {
            // The update is posted to the UI thread because adapter changes and
            // notifyDataSetChanged have to happen there. Other event types are ignored, and true
            // is always returned.
            runOnUiThread(new Runnable() {
                public void run() {
                    Categories.this.adapter.refresh(getDbHelper());
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return true;
    }

    protected void createContentView(RelativeLayout parent) {
        ViewGroup view = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.vacancies_groups_screen, null);

        ListView listView = (ListView)view.findViewById(R.id.vacanciesListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter.getItemClickListener());

        ListStyle listStyle = getGuiProfile().getListStyle();
        // Integer.MIN_VALUE is treated as "no separator colour set", and in that case the divider
        // is made transparent.
        if (listStyle.getSeparator().getColor() != Integer.MIN_VALUE)
            listView.setDivider(new ColorDrawable(listStyle.getSeparator().getColor()));
        else
            listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        // The separator height is configured in dp and converted to pixels, then rounded. For
        // example, 1.5dp at a density of 2.0 gives 3px.
        listView.setDividerHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listStyle.getSeparatorHeight(), getResources().getDisplayMetrics())));
        listView.setCacheColorHint(Color.TRANSPARENT);

        // The search buttons are styled and wired only on the top-level vacancies screen, and only
        // when the profile turns them on. Otherwise they stay as the layout defines them.
        if (myViewType == CategoryViewType.VACANCIES_GROUPS && getGuiProfile().getVacanciesScreen().isShowSearchButtons()) {
            view.findViewById(R.id.vacanciesSearchButtonsLayout).setVisibility(View.VISIBLE);
            getStylist().applyButtonStyle(view.findViewById(R.id.vacanciesSearchButton), getGuiProfile().getSmallNormalButton());
            getStylist().applyButtonStyle(view.findViewById(R.id.vacanciesAdvancedSearchButton), getGuiProfile().getSmallNormalButton());
            setCustomText(view, R.id.vacanciesSearchButton, R.string.btnSearch);
            setCustomText(view, R.id.vacanciesAdvancedSearchButton, R.string.btnAdvancedSearch);
            view.findViewById(R.id.vacanciesSearchButton).setOnClickListener(new onSearchClickListener());
            view.findViewById(R.id.vacanciesAdvancedSearchButton).setOnClickListener(new onAdvancedSearchClickListener());
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        parent.addView(view, p);
    }

    public String getHeaderTitle() {
        return title;
    }

    /**
     * The home button appears only on the screens showing the items inside a group.
     */
    protected boolean needHomeButton() {
        return myViewType == CategoryViewType.ABOUT_IN_GROUP ||
                myViewType == CategoryViewType.NEWS_IN_GROUP ||
                myViewType == CategoryViewType.VACANCIES_IN_GROUP;
    }

    protected void initOnCreate() {
        Intent intent = getIntent();
        title = intent.getStringExtra(CATEGORY_TITLE);
        // valueOf throws if the extra is missing or does not name a CategoryViewType.
        myViewType = CategoryViewType.valueOf(intent.getStringExtra(VIEW_TYPE));
        // This is an unchecked cast. The map is passed unchanged to the adapter factory, which
        // uses it together with the view type.
        Map<String, Object> params = (Map<String, Object>)intent.getSerializableExtra(PARAMS);
        adapter = ContentListAdapter.createAdapter(this, myViewType, params);
    }

    /**
     * Group and in-group types share one profile screen per content area. JOB_APPLICATIONS has its
     * own screen. Any other type throws.
     */
    public Screen getScreen() {
        Screen screen;
        switch (myViewType) {
            case VACANCIES_GROUPS:
            case VACANCIES_IN_GROUP:
                screen = getGuiProfile().getVacanciesScreen();
                break;
            case JOB_APPLICATIONS:
                screen = getGuiProfile().getJobApplicationsScreen();
                break;
            case NEWS_GROUPS:
            case NEWS_IN_GROUP:
                screen = getGuiProfile().getNewsScreen();
                break;
            case ABOUT_GROUPS:
            case ABOUT_IN_GROUP:
                screen = getGuiProfile().getAboutScreen();
                break;
            default:
                throw new UnsupportedOperationException("unknown type : " + myViewType);
        }
        return screen;
    }

    protected void setupBottom(ViewGroup bottomContainer) {
        super.setupBottom(bottomContainer);
        refreshButton.setOnClickListener(new RefreshListener(myViewType));
    }

    protected boolean isSearchButtonVisible() {
        return EnumSet.of(CategoryViewType.VACANCIES_GROUPS, CategoryViewType.VACANCIES_IN_GROUP)
                .contains(myViewType);
    }

    private class onSearchClickListener implements View.OnClickListener {
        public void onClick(View view) {
            startActivity(new Intent(Categories.this, SearchActivity.class));
        }
    }

    private class onAdvancedSearchClickListener implements View.OnClickListener {
        public void onClick(View view) {
            startActivity(new Intent(Categories.this, VacanciesSettingsActivity.class));
        }
    }

    /**
     * One instance both handles the click and receives the service result. myView keeps the
     * clicked view so that every outcome can enable it again.
     */
    private class RefreshListener implements View.OnClickListener, ServiceListener {
        private CategoryViewType refreshCategory;
        private View myView;

        private RefreshListener(CategoryViewType refreshCategory) {
            this.refreshCategory = refreshCategory;
        }

        public void onClick(View view) {
            Sounds.getInstance().playClick();
            myView = view;
            refreshButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            Settings settings = getDbHelper().getSettings();
            // The fetch is given the stored last-update setting. The task it returns is stored so
            // that onPause can cancel it.
            refreshTask = getAgencyService().getAllData(settings.getLastDataUpdate(), this);
        }

        /**
         * Success is the only outcome that reloads the adapter from the database. Like failure and
         * cancellation, it also restores the button and progress bar and clears refreshTask.
         */
        public void requestCompleted() {
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            adapter.refresh(getDbHelper());
            adapter.notifyDataSetChanged();
            myView.setEnabled(true);
            refreshTask = null;
        }

        /**
         * The error code and message are ignored. The screen simply returns to its idle state and
         * shows the existing data.
         */
        public void requestFailed(int errorCode, String error) {
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            myView.setEnabled(true);
            refreshTask = null;
        }

        public void requestCancelled() {
            refreshButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            myView.setEnabled(true);
            refreshTask = null;
        }
    }
}
