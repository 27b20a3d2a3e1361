/*
 * Builds the category list for one data type and opens a category's items on tap. refresh filters
 * the agency's items, groups the visible ones by category id into CategorySummary rows, may append
 * empty categories, and sorts everything by title. Subclasses choose the data type, row layout,
 * next screen and whether empty categories are hidden. init has to run before getView, because it
 * loads the count phrases here and, through ContentListAdapter, the list style and bitmaps.
 * Tapping a row starts Categories with a params map that DetailListAdapter.init reads back under
 * the same keys.
 */
package co.uk.zenmevio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.zenmevio.Categories;
import co.uk.zenmevio.R;
import co.uk.zenmevio.SkinableActivity;
import co.uk.zenmevio.Sounds;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.CategoryDBHelper;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Category.DataType;
import co.uk.zenmevio.model.Item;

import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseGroup extends ContentListAdapter<CategorySummary> {
    /**
     * The entry phrases describe the total count: zero, one, or a format filled with the count.
     * The newEntry phrases describe the unread count in the same way. All of them are loaded in
     * init.
     */
    private String entry0;
    private String entry1;
    private String entryX;
    private String newEntry0;
    private String newEntry1;
    private String newEntryX;
    private AssetAccess assetAccess;

    /**
     * Tapping a row whose total count is zero does nothing. The keys id, type and items match
     * DetailListAdapter's CATEGORY_* constants, so the next screen can rebuild the category from
     * this map.
     */
    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes getData directly, so it matches the sorted order of the rows on
            // screen.
            CategorySummary cat = getData().get(i);
            if (cat.getTotalCount() != 0) {
                Sounds.getInstance().playClick();
                Intent intent = new Intent(view.getContext(), Categories.class);
                intent.putExtra("viewType", getNextViewType().name());
                intent.putExtra("title", cat.getTitle());

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", cat.getId());
                params.put("type", getRefreshType().name());
                params.put("items", cat.getItemIds());
                intent.putExtra("params", (Serializable) params);

                view.getContext().startActivity(intent);
            }
        }
    };

    protected BaseGroup(GuiProfile guiProfile, AssetAccess assetAccess) {
        super(guiProfile);
        this.assetAccess = assetAccess;
    }

    @Override
    public void init(SkinableActivity activity, Map<String, Object> params) {
        super.init(activity, params);
        entry0 = activity.getCustomString(R.string.Entry0);
        entry1 = activity.getCustomString(R.string.Entry1);
        entryX = activity.getCustomString(R.string.EntryX);

        newEntry0 = activity.getCustomString(R.string.NewEntry0);
        newEntry1 = activity.getCustomString(R.string.NewEntry1);
        newEntryX = activity.getCustomString(R.string.NewEntryX);
    }

    @Override
    public void refresh(DBHelper dbHelper) {
        // Clearing first stops a repeated refresh from duplicating rows. If a query then throws,
        // the list stays empty.
        getData().clear();
        try {
            // The agency is reloaded by the profile's uid. It is used for item filtering and for
            // the empty-category lookup.
            final Agency agency = dbHelper.getAgencyDao().queryForId(getGuiProfile().getAgency().getUid());
            Collection<Item> items = Category.performFiltering(getRefreshType(), getGuiProfile(), agency, dbHelper);
            Collection<CategorySummary> categories = getCategorySummaries(items, dbHelper);

            getData().addAll(categories);

            // The ids already summarized are passed to the empty-category lookup so that it does
            // not add a second row for them.
            if (!shouldHideEmpty(dbHelper)) {
                Set<Integer> existingCategories = new HashSet<Integer>();
                for (CategorySummary summary : categories) {
                    existingCategories.add(summary.getId());
                }
                List<CategorySummary> summaries = new CategoryDBHelper(dbHelper, agency.getAgencyId()).getEmptyVisibleCategories(getRefreshType(), existingCategories);
                getData().addAll(summaries);
            }
            // Sorting runs after the empty categories are appended, so both kinds of row are mixed
            // in title order.
            Collections.sort(getData(), new CategoryComparator());

        } catch (SQLException e) {
            // SQLException is wrapped in an unchecked exception because refresh declares no
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Groups the visible items by category. An item listed under several categories is added to
     * each one's summary, and hidden items count nowhere. For example, visible item A in
     * categories 3 and 5 and visible item B in 5 give summary 3 with one item and summary 5 with
     * two. One query then fetches only the title and id of every collected category.
     */
    private Collection<CategorySummary> getCategorySummaries(Collection<Item> items, DBHelper dbHelper) throws SQLException {
        Map<Integer, CategorySummary> categorySummaries = new HashMap<Integer, CategorySummary>();
        for (Item item : items) {
            if (!item.isHidden()) {
                for (Integer id : item.getCategoriesIds()) {
                    CategorySummary summary = categorySummaries.get(id);
                    if (summary == null) {
                        summary = new CategorySummary();
                        summary.setId(id);
                        categorySummaries.put(id, summary);
                    }
                    summary.addItem(item);
                }
            }
        }

        QueryBuilder<Category, Integer> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
        queryBuilder.selectColumns("title", "id").where().in("id", categorySummaries.keySet());
        List<Category> categories = dbHelper.getCategoryDao().query(queryBuilder.prepare());
        // A summary whose id matches no category row keeps a null title, and CategoryComparator
        // would then fail on it.
        for (Category category : categories) {
            CategorySummary summary = categorySummaries.get(category.getId());
            summary.setTitle(category.getTitle());
            summary.setId(category.getId());
        }

        return categorySummaries.values();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RelativeLayout layout = null;
        Context context = viewGroup.getContext();
        // A recycled row is reused as is. The cast requires every layout from getLayoutId to have
        // a RelativeLayout root.
        if (convertView == null) {
            layout = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
        } else {
            layout = (RelativeLayout) convertView;
        }

        applyLayoutBackground(layout, position);

        // Add the data to the view
        CategorySummary cat = getData().get(position);

        ImageView newItemsImage = (ImageView) layout.findViewById(R.id.newItemListMarker);
        // The marker shows the new-items image when any item in the category is unread.
        if (cat.getUnreadCount() > 0) {
            newItemsImage.setImageBitmap(getNewItemsImageBmp());
        } else {
            newItemsImage.setImageBitmap(getOldItemsImageBmp());
        }

        // category title
        TextView titleView = (TextView) layout.findViewById(R.id.listItemTitle);
        titleView.setText(cat.getTitle());
        Stylist stylist = new Stylist(context, assetAccess);
        stylist.applyTextStyle(titleView, getListStyle().getTitle());

        // About rows show no counts line, only the title and the markers.
        if (getRefreshType() != DataType.ABOUT) {
            // category entries
            TextView itemsStateView = (TextView) layout.findViewById(R.id.categoryItemsState);
            stylist.applyTextStyle(itemsStateView, getListStyle().getDetails());

            // With no items, only the zero phrase is shown. Otherwise the text is built from the
            // total phrase, a comma and the unread phrase. For example, a total of 3 with 1 unread
            // gives String.format(entryX, 3) + "," followed by newEntry1.
            if (cat.getTotalCount() == 0) {
                itemsStateView.setText(entry0);
            } else {
                String newEntries;
                switch (cat.getUnreadCount()) {
                    case 0: newEntries = newEntry0; break;
                    case 1: newEntries = newEntry1; break;
                    default: newEntries = String.format(newEntryX, cat.getUnreadCount());
                }
                String totalEntries;
                switch (cat.getTotalCount()) {
                    case 1: totalEntries = entry1; break;
                    default: totalEntries = String.format(entryX, cat.getTotalCount());
                }

                totalEntries = totalEntries + ",";
                Spannable textEntries = Spannable.Factory.getInstance().newSpannable(totalEntries + newEntries);
                // The total part, including the comma, is set to normal weight. The unread part
                // after it is bold.
                textEntries.setSpan(new StyleSpan(Typeface.NORMAL), 0, totalEntries.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textEntries.setSpan(new StyleSpan(Typeface.BOLD), totalEntries.length(), textEntries.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                itemsStateView.setText(textEntries);
            }
        }

        ImageView proceedImage = (ImageView) layout.findViewById(R.id.proceedToItemImage);
        proceedImage.setImageBitmap(getProceedImageBmp());
        return layout;
    }

    @Override
    public OnItemClickListener getItemClickListener() {
        return clickListener;
    }

    protected abstract int getLayoutId();

    protected abstract DataType getRefreshType();

    protected abstract CategoryViewType getNextViewType();

    protected abstract boolean shouldHideEmpty(DBHelper dbHelper);

    /**
     * Orders rows by plain String comparison of their titles, which is case-sensitive. Each title
     * must be non-null.
     */
    private class CategoryComparator implements Comparator<CategorySummary> {
        @Override
        public int compare(CategorySummary category, CategorySummary category1) {
            return category.getTitle().compareTo(category1.getTitle());
        }
    }
}
