/*
 * Configures the shared category-group list for vacancy data. It asks the base class for VACANCY
 * categories and names VACANCIES_IN_GROUP as the next view type. It hides empty categories when
 * the jobs setting says so, inflates category_row for rows and tints each row by its category.
 * Text styles come from the profile's vacancies screen when that screen has its own style,
 * otherwise from the base defaults.
 */
package co.uk.zenmevio.ui;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.config.TextStyle;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.model.Category;

/**
 * This class adapts the list of categories on a vacancy screen to be presented
 */
public class VacanciesGroup extends BaseGroup {

    protected VacanciesGroup(GuiProfile guiProfile, AssetAccess assetAccess) {
        super(guiProfile, assetAccess);
    }

    @Override
    protected Category.DataType getRefreshType() {
        return Category.DataType.VACANCY;
    }

    @Override
    protected CategoryViewType getNextViewType() {
        return CategoryViewType.VACANCIES_IN_GROUP;
    }

    @Override
    protected boolean shouldHideEmpty(DBHelper dbHelper) {
        // The hide flag is read from dbHelper's settings on each call rather than stored in this
        // object.
        return dbHelper.getSettings().isHideEmptyJobs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.category_row;
    }

    @Override
    protected void applyLayoutBackground(View layout, int categoryIndex) {
        // The color map is keyed by category id, not by row position: a row at index 2 holding
        // category id 7 is colored only if the map has key 7; otherwise the background is left
        // unchanged.
        int categoryId = getData().get(categoryIndex).getId();
        if (getGuiProfile().getVacanciesScreen().getCategoriesColors().containsKey(categoryId)) {
            layout.setBackgroundColor(getGuiProfile().getVacanciesScreen().getCategoriesColors().get(categoryId));
        }
    }

    /**
     * Each style getter below uses the vacancies screen's own value only when isOwnStyle is true,
     * so all five switch together on that one flag.
     */
    @Override
    protected TextStyle getDetailsRightStyle() {
        return getGuiProfile().getVacanciesScreen().isOwnStyle() ? getGuiProfile().getVacanciesScreen()
                .getDetailsRight() : super.getDetailsRightStyle();
    }

    @Override
    protected TextStyle getDetailsStyle() {
        return getGuiProfile().getVacanciesScreen().isOwnStyle() ? getGuiProfile().getVacanciesScreen().getDetails() :
                super.getDetailsStyle();
    }

    @Override
    protected TextStyle getHeadlineStyle() {
        return getGuiProfile().getVacanciesScreen().isOwnStyle() ? getGuiProfile().getVacanciesScreen().getHeadline() :
                super.getHeadlineStyle();
    }

    @Override
    protected TextStyle getTitleRightStyle() {
        return getGuiProfile().getVacanciesScreen().isOwnStyle() ? getGuiProfile().getVacanciesScreen()
                .getTitleRight() : super.getTitleRightStyle();
    }

    @Override
    protected TextStyle getTitleStyle() {
        return getGuiProfile().getVacanciesScreen().isOwnStyle() ? getGuiProfile().getVacanciesScreen().getTitle() :
                super.getTitleStyle();
    }
}
