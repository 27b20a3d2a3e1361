/*
 * Configures the shared category settings screen for news categories, keeping its hide-empty
 * option in the news flag of the settings.
 */
package co.uk.zenmevio;

import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Settings;

public class NewsSettingsActivity extends CategoriesSettingsActivity {
    @Override
    protected Category.DataType getCategoryDataType() {
        return Category.DataType.NEWS;
    }

    @Override
    public String getHeaderTitle() {
        return getCustomString(R.string.screenTitleNewsEventsOffers);
    }

    @Override
    protected boolean getHideEmptyValue() {
        Settings settings = getDbHelper().getSettings();
        return settings.isHideEmptyNews();
    }

    /**
     * Reads settings fresh and writes the whole record back, so each toggle is stored at once.
     */
    @Override
    protected void saveHideEmptyValue(boolean isChecked) {
        Settings settings = getDbHelper().getSettings();
        settings.setHideEmptyNews(isChecked);
        getDbHelper().updateSettings(settings);
    }
}
