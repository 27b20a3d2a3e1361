/*
 * Shows a checklist of filter items (vacancy categories, news categories, industries, or the
 * values of one job attribute) so the user can tick which ones stay visible, and writes the
 * changes to the database when the screen pauses. The Type extra in the launching intent picks a
 * FilterProvider in initOnCreate. createContentView loads that provider's items and builds one
 * checkbox row per item, keyed by item id in itemsCheckBoxes. onPause compares each box with its
 * item's hidden flag, marks the differences as changed and passes the list back to the same
 * provider's saveFilter. While no box is ticked, the back key and the home button keep the user on
 * the screen.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.config.ProfileScreen;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.db.CategoryDBHelper;
import co.uk.zenmevio.db.IndustryDBHelper;
import co.uk.zenmevio.db.JobAttributeDBHelper;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeValue;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CategoriesFilterActivity extends SkinableActivity {

    /**
     * Only lists longer than this show the select-all and deselect-all buttons: six items reveal
     * them, five do not. The code only ever sets them VISIBLE, so shorter lists keep whatever
     * visibility the layout gives them.
     */
    static final public int MAX_ITEMS_WITHOUT_BUTTON = 5;
    /**
     * Intent extra keys. TYPE carries a Type value as a Serializable. ATTR_ID is read only for
     * ATTRIBUTES and falls back to 0 when absent.
     */
    static public final String TYPE = "type";
    static public final String ATTR_ID = "attrId";
    private FilterProvider filterProvider;
    private List<FilterItem> filterItems;
    /**
     * Maps item id to its checkbox, in the same order as filterItems. If two items shared an id,
     * the later box would replace the earlier one, and onPause would read the same box for both
     * items.
     */
    private Map<Integer, CheckBox> itemsCheckBoxes = new LinkedHashMap<>();
    private boolean allFiltersSelected = true;

    public enum Type{
        CATEGORIES,
        INDUSTRIES,
        NEWS_CATEGORIES,
        ATTRIBUTES
    }

    /**
     * One source and sink per filter kind: getFilterItems loads the rows, and saveFilter persists
     * only the items whose changed flag is set.
     */
    private interface FilterProvider {
        List<FilterItem> getFilterItems();

        void saveFilter(List<FilterItem> filterItems);

        String getScreenTitle();
    }

    /**
     * hidden is the inverse of the checkbox state. changed starts false and is set only in
     * onPause, when the box differs from the hidden value that was loaded.
     */
    private class FilterItem{
        int id;
        boolean hidden;
        String title;
        boolean changed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initOnCreate() {
        super.initOnCreate();
        this.filterProvider = getFilterProvider(getIntent());
    }

    /**
     * The type is cast from the Serializable extra. If it is absent, switching on the null enum
     * throws a NullPointerException before the default branch can run.
     */
    private FilterProvider getFilterProvider(Intent intent) {
        Type type = (Type) getIntent().getSerializableExtra(TYPE);
        FilterProvider provider;
        switch (type){
            case CATEGORIES:
                provider = new CategoryFilterProvider(Category.DataType.VACANCY); break;
            case INDUSTRIES:
                provider = new IndustryFilterProvider(); break;
            case NEWS_CATEGORIES:
                provider = new CategoryFilterProvider(Category.DataType.NEWS); break;
            case ATTRIBUTES:
                int attrId = intent.getIntExtra(ATTR_ID, 0);
                provider = new JobAttributesFilterProvider(attrId); break;
            default: throw new IllegalArgumentException("Unknown filter type:"+type);
        }
        return provider;
    }

    @Override
    protected void createContentView(RelativeLayout parent) {

        // The layout is inflated with no parent, so its size and its 10-pixel left, right and top
        // margins come only from the params passed to addView.
        View v = LayoutInflater.from(this).inflate(R.layout.categories_filter, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = 10;
        parent.addView(v, layoutParams);

        Button allFiltersSelectButton = (Button) v.findViewById(R.id.allFiltersSelectButton);
        getStylist().applyButtonStyle(allFiltersSelectButton, getGuiProfile().getSmallNormalButton());
        allFiltersSelectButton.setText(getCustomString(R.string.btnAllFiltersOn));

        Button allFiltersDeselectButton = (Button) v.findViewById(R.id.allFiltersDeselectButton);
        getStylist().applyButtonStyle(allFiltersDeselectButton, getGuiProfile().getSmallNormalButton());
        allFiltersDeselectButton.setText(getCustomString(R.string.btnAllFiltersOff));

        TableLayout tableLayout = (TableLayout) v.findViewById(R.id.categoriesTable);
        tableLayout.setBackgroundDrawable(getStylist().getRectBG());

        // Kept in a field because onPause walks the same item objects to detect edits.
        filterItems = filterProvider.getFilterItems();
        if (filterItems.size() > MAX_ITEMS_WITHOUT_BUTTON)
            v.findViewById(R.id.filterButtonsView).setVisibility(View.VISIBLE);
        // Counts the items added so far, so a separator row goes only between items. For three
        // items, separators follow the first and second, not the third.
        int i = 0;

        ProfileScreen screen = getGuiProfile().getProfileScreen();
        for (FilterItem filterItem : filterItems) {
            TableRow row = new TableRow(this);
            CheckBox checkBox = new CheckBox(this);
            getStylist().applyCheckboxStyle(checkBox, screen);
            getStylist().applyTextStyle(checkBox, screen.getItemTitleStyle());
            checkBox.setText(filterItem.title);
            checkBox.setSingleLine(false);
            // A ticked box means the item is shown, so the box starts as the inverse of hidden.
            checkBox.setChecked(!filterItem.hidden);
            checkBox.setOnClickListener(new FilterItemClickListener());
            itemsCheckBoxes.put(filterItem.id, checkBox);
            // Each checkbox is 240 pixels wide, and text wraps inside that width because
            // single-line mode is off.
            TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(240, TableRow.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.leftMargin = 10;
            rowLayoutParams.bottomMargin = 5;
            rowLayoutParams.topMargin = 5;
            row.addView(checkBox, rowLayoutParams);
            tableLayout.addView(row);

            i++;
            if (i<filterItems.size()){
                row = new TableRow(this);
                ImageView separator = new ImageView(this);
                getStylist().applyDividerStyle(separator, getGuiProfile());
                rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                // The divider spans two table columns so it stretches across the row.
                rowLayoutParams.span = 2;
                row.addView(separator, rowLayoutParams);
                tableLayout.addView(row);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hidden equal to isChecked means the stored and on-screen states disagree. For example,
        // hidden=true with the box ticked sets hidden to false and marks the item changed. A
        // matching pair such as hidden=false with the box ticked is left alone.
        for (FilterItem filterItem : filterItems) {
            CheckBox checkBox = itemsCheckBoxes.get(filterItem.id);
            if (filterItem.hidden == checkBox.isChecked()) {
                filterItem.hidden = !checkBox.isChecked();
                filterItem.changed = true;
            }
        }
        // Runs on every pause, even when nothing was edited; the providers write only the rows
        // marked changed.
        filterProvider.saveFilter(filterItems);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // With no box ticked, back shows the prompt and returns true, which consumes the key so
        // the activity is not closed. Every other key, and back with at least one box ticked, goes
        // to the superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK && isNoCheckboxChecked()) {
            showCustomDialog(getCustomString(R.string.msgSelectAnyFilter));
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private boolean isNoCheckboxChecked() {
        // An empty list has no box to tick, so it never holds the user on the screen.
        boolean result = !itemsCheckBoxes.isEmpty();
        for (CheckBox checkBox : itemsCheckBoxes.values()) {
            if (checkBox.isChecked()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Wraps the superclass home listener so leaving through the home button follows the same
     * at-least-one-ticked rule as the back key.
     */
    protected View.OnClickListener getHomeButtonListener(){
        final View.OnClickListener listener = super.getHomeButtonListener();
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNoCheckboxChecked())
                    showCustomDialog(getCustomString(R.string.msgSelectAnyFilter));
                else
                    listener.onClick(view);
            }
        };
    }

    @Override
    public String getHeaderTitle() {
        return filterProvider.getScreenTitle();
    }

    @Override
    public Screen getScreen() {
        return getGuiProfile().getProfileScreen();
    }

    /**
     * The CheckBox has already toggled itself by the time onClick runs. With a single item,
     * setting it back to checked means it can never be unticked. With more items, the click only
     * plays a sound.
     */
    private class FilterItemClickListener implements View.OnClickListener{
        public void onClick(View view) {
            if (itemsCheckBoxes.size() == 1) {
                ((CheckBox) view).setChecked(true);                }
            else {
                Sounds.getInstance().playClick();
            }
        }
    }

    public void allFiltersSelect(View view) {
        filtersSelect(true);
    }

    public void allFiltersDeselect(View view) {
        filtersSelect(false);
    }

    /**
     * Ticks or unticks every box on screen. Nothing is saved here; the new states reach the
     * database through onPause like manual clicks do. The two public callers take a View, the form
     * Android uses for click handlers named in a layout.
     */
    private void filtersSelect(boolean selected) {
        allFiltersSelected = !allFiltersSelected;
        for (CheckBox checkBox : itemsCheckBoxes.values()) {
            checkBox.setChecked(selected);
        }
    }

    private class CategoryFilterProvider implements FilterProvider {

        private Category.DataType categoryDataType;

        private CategoryFilterProvider(Category.DataType categoryDataType){
            this.categoryDataType = categoryDataType;
        }

        public List<FilterItem> getFilterItems() {
            List<Category> categories = getCategories();
            List<FilterItem> filterItems = new ArrayList<>();
            for (Category category : categories) {
                FilterItem filterItem = new FilterItem();
                filterItem.id = category.getId();
                filterItem.hidden = category.isHidden();
                filterItem.title = category.getTitle();
                filterItems.add(filterItem);
            }
            return filterItems;
        }

        public void saveFilter(List<FilterItem> filterItems) {
            try {
                for (FilterItem filterItem : filterItems) {
                    if (filterItem.changed)
                        getDbHelper().getCategoryDao().updateRaw("update Categories set hidden = ? where id = ?", filterItem.hidden?"1":"0", Integer.toString(filterItem.id));
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        public String getScreenTitle() {
            return getCustomString(R.string.Categories);
        }

        /**
         * Restricts the query to the category ids available for this data type under the agency's
         * hierarchy root, and loads only the id, title and hidden columns. The result is copied
         * into a LinkedList before sorting.
         */
        private List<Category> getCategories(){
            try {
                CategoryDBHelper categoryDBHelper = new CategoryDBHelper(getDbHelper(), getAgency().getAgencyId());
                Agency.HierarchyRoot hierarchyRoot = getGuiProfile().getAgency().getHierarchyRoot();
                List<Integer> availableIds = categoryDBHelper.getAvailableIds(categoryDataType, hierarchyRoot);

                QueryBuilder<Category, Integer> queryBuilder = getDbHelper().getCategoryDao().queryBuilder();
                queryBuilder.selectColumns("id","title","hidden").where().in("id",availableIds);
                List<Category> res = new LinkedList<>(getDbHelper().getCategoryDao().query(queryBuilder.prepare()));

                // Sorts by title using String.compareTo, which is case-sensitive: "Zoo" sorts
                // before "apple" because uppercase letters have lower code values.
                Collections.sort(res, new Comparator<Category>() {
                    public int compare(Category c1, Category c2) {
                        return c1.getTitle().compareTo(c2.getTitle());
                    }
                });
                return res;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private class IndustryFilterProvider implements FilterProvider {

        public List<FilterItem> getFilterItems() {
            List<Industry> industries = getIndustries();
            List<FilterItem> filterItems = new ArrayList<>();
            for (Industry industry : industries) {
                FilterItem filterItem = new FilterItem();
                filterItem.id = industry.getId();
                filterItem.title = industry.getTitle();
                filterItem.hidden = industry.isHidden();
                filterItems.add(filterItem);
            }
            return filterItems;
        }

        public void saveFilter(List<FilterItem> filterItems) {
            try {
                for (FilterItem filterItem : filterItems) {
                    if (filterItem.changed)
                        getDbHelper().getIndustryDao().updateRaw("update Industries set hidden = ? where id = ?", filterItem.hidden?"1":"0", Integer.toString(filterItem.id));
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        public String getScreenTitle() {
            return getCustomString(R.string.Industries);
        }

        private List<Industry> getIndustries(){
            try {
                IndustryDBHelper industryDBHelper = new IndustryDBHelper(getDbHelper(), getAgency().getAgencyId());
                Agency.HierarchyRoot hierarchyRoot = getGuiProfile().getAgency().getHierarchyRoot();
                List<Integer> availableIds = industryDBHelper.getAvailableIds(hierarchyRoot);
                QueryBuilder<Industry, Integer> queryBuilder = getDbHelper().getIndustryDao().queryBuilder();
                // Unlike categories, industries are fetched with all columns. The list returned by
                // the query is then sorted in place by title, with the same case-sensitive
                // ordering.
                queryBuilder.where().in("id",availableIds);
                List<Industry> res = getDbHelper().getIndustryDao().query(queryBuilder.prepare());

                Collections.sort(res, new Comparator<Industry>() {
                    public int compare(Industry industry, Industry industry1) {
                        return industry.getTitle().compareTo(industry1.getTitle());
                    }
                });
                return res;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private class JobAttributesFilterProvider implements FilterProvider {
        private JobAttribute jobAttribute;

        /**
         * Loads the attribute row once, when the provider is created. Its id drives getFilterItems
         * and its name becomes the screen title. A database error here is rethrown unchecked, so
         * the screen fails to set up.
         */
        JobAttributesFilterProvider(int jobAttributeId) {
            try {
                jobAttribute = getDbHelper().getJobAttributeDao().queryForId(jobAttributeId);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        public List<FilterItem> getFilterItems() {
            JobAttributeDBHelper jobAttributeDBHelper = new JobAttributeDBHelper(getDbHelper());
            List<JobAttributeValue> attributeValues = jobAttributeDBHelper.getJobAttributeValues(jobAttribute.getId());
            List<FilterItem> filterItems = new ArrayList<>();
            for (JobAttributeValue attributeValue : attributeValues) {
                FilterItem filterItem = new FilterItem();
                // The item id is the attribute value's own id, which saveFilter later uses as the
                // primary key for queryForId.
                filterItem.id = attributeValue.getValueId();
                filterItem.title = attributeValue.getTitle();
                filterItem.hidden = attributeValue.isHidden();
                filterItems.add(filterItem);
            }
            return filterItems;
        }

        public void saveFilter(List<FilterItem> filterItems) {
            try {
                Dao<JobAttributeValue, Integer> jobAttributeValueDao = getDbHelper().getJobAttributeValueDao();
                for (FilterItem filterItem : filterItems) {
                    if (filterItem.changed){
                        // Each changed value costs one read and one full-row update: the row is
                        // reloaded, its hidden flag is set, and it is written back through the
                        // DAO.
                        JobAttributeValue attrValue = jobAttributeValueDao.queryForId(filterItem.id);
                        attrValue.setHidden(filterItem.hidden);
                        jobAttributeValueDao.update(attrValue);
                    }
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        public String getScreenTitle() {
            return jobAttribute.getName();
        }

    }
}
