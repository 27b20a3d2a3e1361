/*
 * Supplies the about-specific choices that BaseGroup reads when it builds the category list: about
 * data filtering, the about row layout, opening the about item list on tap, and keeping empty
 * categories.
 */
package co.uk.zenmevio.ui;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.model.Category.DataType;

public class AboutGroup extends BaseGroup {

    @Override
    protected DataType getRefreshType() {
        return DataType.ABOUT;
    }

    @Override
    protected CategoryViewType getNextViewType() {
        return CategoryViewType.ABOUT_IN_GROUP;
    }

    @Override
    protected boolean shouldHideEmpty(DBHelper dbHelper) {
        // Empty about categories are never hidden, so refresh always appends the visible empty
        // ones.
        return false;
    }

    protected AboutGroup(GuiProfile guiProfile, AssetAccess assetAccess) {
        super(guiProfile, assetAccess);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_category_row;
    }
}
