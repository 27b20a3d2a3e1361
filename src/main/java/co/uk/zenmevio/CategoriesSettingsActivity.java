/*
 * Base for a category settings screen that serves either vacancy or news categories; subclasses
 * supply the data type and read and store the hide-empty flag. createContentView picks a layout,
 * fills in the labels and restores the hide-empty checkbox. onPause stores that checkbox, and
 * onResume recounts the visible and total categories, so the count reflects edits made in the
 * filter screen this one launches.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.db.CategoryDBHelper;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.ui.tables.CategorySettingsConfigurator;

public abstract class CategoriesSettingsActivity extends SkinableActivity {
    private CheckBox hideEmpty;
    /**
     * Filled with the visible count then the total, for example 3 visible out of 10 gives "3 of
     * 10".
     */
    protected static final String COUNT_FORMAT = "%d of %d";
    private static final int START_ID = 150036480;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hideEmpty is assigned in createContentView; the flag is handed to the subclass on every
        // pause.
        saveHideEmptyValue(hideEmpty.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounting on each resume picks up changes that CategoriesFilterActivity saved in its
        // own onPause.
        refreshCategoriesFilter();
    }

    @Override
    protected void createContentView(RelativeLayout parent) {
        int layoutResId;
        // The screen profile chooses between two layouts; both must contain every view id that
        // initTexts and the configurator look up.
        if (getGuiProfile().getProfileScreen().isAlternativeVacanciesLayout())
            layoutResId = R.layout.category_settings_alternative;
        else
            layoutResId = R.layout.category_settings;

        ScrollView v = (ScrollView) LayoutInflater.from(this).inflate(layoutResId, null);

        hideEmpty = (CheckBox) v.findViewById(R.id.checkboxHideEmpty);
        hideEmpty.setChecked(getHideEmptyValue());

        CategorySettingsConfigurator configurator = new CategorySettingsConfigurator(v, getGuiProfile());
        configurator.configure(this);
        initTexts(v);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        parent.addView(v, layoutParams);
    }

    private void initTexts(ViewGroup v) {
        setCustomText(v, R.id.checkboxHideEmpty,
                getCategoryDataType()== Category.DataType.VACANCY?R.string.HideEmptyCategoriesJobs:R.string.HideEmptyCategoriesNews);
        setCustomText(v, R.id.filtersLabel, R.string.sectionFilters);
        setCustomText(v, R.id.categoriesFilterLabel, getCategoriesFilterTextId());
        setCustomText(v, R.id.industriesFilterLabel, R.string.Industries);
        setCustomText(v, R.id.locationLabel, R.string.HomeLocation);
        setCustomText(v, R.id.salaryLabel, R.string.MinSalary);
        setCustomText(v, R.id.maxDistanceLabel, R.string.MaxDistance);
    }

    protected abstract boolean getHideEmptyValue();

    protected abstract void saveHideEmptyValue(boolean hideEmpty);

    protected abstract Category.DataType getCategoryDataType();

    /**
     * Defaults to the news label; a subclass can override it to label the vacancy filter instead.
     */
    protected int getCategoriesFilterTextId(){
        return R.string.NewsCategories;
    }

    private void refreshCategoriesFilter() {
        CategoryDBHelper categoryDBHelper = new CategoryDBHelper(getDbHelper(), getAgency().getAgencyId());
        Agency.HierarchyRoot hierarchyRoot = getGuiProfile().getAgency().getHierarchyRoot();
        TextView categoriesSelected = (TextView) findViewById(R.id.categoriesSelected);
        categoriesSelected.setText(String.format(COUNT_FORMAT,
                categoryDBHelper.getVisibleCount(getCategoryDataType(), hierarchyRoot),
                categoryDBHelper.getCount(getCategoryDataType(), hierarchyRoot)));
    }


    @Override
    public Screen getScreen() {
        return getGuiProfile().getProfileScreen();
    }

    public void onLocationClick(View src) {
        Sounds.getInstance().playClick();
        Intent intent = new Intent(this, HomeLocationActivity.class);
        startActivity(intent);
    }

    public void onCategoriesFilterClick(View view) {
        Sounds.getInstance().playClick();
        CategoryDBHelper categoryDBHelper = new CategoryDBHelper(getDbHelper(), getAgency().getAgencyId());
        // With zero categories for this data type and hierarchy root, nothing is launched, so an
        // empty checklist is never shown.
        int count = categoryDBHelper.getCount(getCategoryDataType(), getGuiProfile().getAgency().getHierarchyRoot());
        if (count > 0) {
            Intent intent = new Intent(this, CategoriesFilterActivity.class);
            // VACANCY maps to CATEGORIES, and any other data type opens the news-category filter.
            intent.putExtra(CategoriesFilterActivity.TYPE, getCategoryDataType()== Category.DataType.VACANCY?CategoriesFilterActivity.Type.CATEGORIES:CategoriesFilterActivity.Type.NEWS_CATEGORIES);
            startActivity(intent);
        }
    }

    public void onIndustriesFilterClick(View view) {
        Sounds.getInstance().playClick();
        Intent intent = new Intent(this, CategoriesFilterActivity.class);
        // Industries open without a count check, so the filter screen may show an empty list.
        intent.putExtra(CategoriesFilterActivity.TYPE, CategoriesFilterActivity.Type.INDUSTRIES);
        startActivity(intent);
    }


}
