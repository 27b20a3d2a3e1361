/*
 * Lists the vacancies of one category in a detail list and colors the rows with that category's
 * color. init reads the category id from the intent extras after the base init has run, and
 * applyLayoutBackground then looks that id up in the vacancies screen's color map. Text styles
 * switch to the vacancies screen's own ones when isOwnStyle is set.
 */
package co.uk.zenmevio.ui;

import android.view.View;

import co.uk.zenmevio.SkinableActivity;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.config.TextStyle;

import java.util.Map;

/**
 * This class adapts the list of vacancies to be displayed in the list
 */
public class VacanciesListAdapter extends DetailListAdapter {

    /**
     * -1 means no category was passed; it stays that way unless init finds an "id" extra.
     */
    private int categoryExternalId = -1;

    protected VacanciesListAdapter(GuiProfile guiProfile) {
        super(guiProfile);
    }

    @Override
    public void init(SkinableActivity activity, Map<String, Object> intentExtras) {
        super.init(activity, intentExtras);
        if (intentExtras.get("id") != null) {
            // The extra must be an Integer; any other type makes this cast throw a
            // ClassCastException.
            categoryExternalId = (Integer)intentExtras.get("id");
        }
    }

    @Override
    protected void applyLayoutBackground(View layout, int position) {
        // Only positive ids are colored. Every row gets the same color, because the position
        // parameter is ignored.
        if ((categoryExternalId > 0)
                && getGuiProfile().getVacanciesScreen().getCategoriesColors().containsKey(categoryExternalId)) {
            layout.setBackgroundColor(getGuiProfile().getVacanciesScreen().getCategoriesColors()
                    .get(categoryExternalId));
        }
    }
    /**
     * These getters mirror VacanciesGroup: the vacancies screen's style when isOwnStyle is true,
     * otherwise the inherited style.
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
