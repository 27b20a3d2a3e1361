/*
 * Sets BaseGroup up for news: news data filtering, the category row layout, and a tap that opens
 * the news item list.
 */
package co.uk.zenmevio.ui;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.model.Category.DataType;

public class NewsGroup extends BaseGroup {

    protected NewsGroup(GuiProfile guiProfile, AssetAccess assetAccess) {
        super(guiProfile, assetAccess);
    }

    @Override
    protected DataType getRefreshType() {
        return DataType.NEWS;
    }

    @Override
    protected CategoryViewType getNextViewType() {
        return CategoryViewType.NEWS_IN_GROUP;
    }

    @Override
    protected boolean shouldHideEmpty(DBHelper dbHelper) {
        // Empty news categories are hidden whenever the stored settings ask for it, and refresh
        // then skips appending them.
        return dbHelper.getSettings().isHideEmptyNews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.category_row;
    }

}
