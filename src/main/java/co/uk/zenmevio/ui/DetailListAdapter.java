/*
 * Lists the items whose ids a category passed in, for the detail screens. init reads the category
 * id, data type and item ids from the params map that BaseGroup's click listener builds. It also
 * loads the favorite marker when favorites are enabled. refresh has to run before getView, because
 * it stores the DBHelper that vacancy rows query for distance and settings. refresh loads the
 * listed items, drops the social item from about lists, and sorts them by date. Tapping a row
 * opens PlainItemActivity with the item id and data type, and subclasses add extras through
 * fillIntent.
 */
package co.uk.zenmevio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import co.uk.zenmevio.PlainItemActivity;
import co.uk.zenmevio.R;
import co.uk.zenmevio.SkinableActivity;
import co.uk.zenmevio.Sounds;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.model.Category.DataType;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.SalaryType;
import co.uk.zenmevio.model.Settings;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetailListAdapter extends ContentListAdapter<Item> {
    /**
     * These keys must match the ones BaseGroup's click listener puts in the params map.
     */
    public static final String CATEGORY_INTERNAL_ID = "id";
    public static final String CATEGORY_TYPE = "type";
    public static final String CATEGORY_ITEMS = "items";
    /**
     * Both fields are protected so that subclasses can read the type in fillIntent and set the
     * helper in their own refresh.
     */
    protected DataType categoryType;
    protected DBHelper dbHelper;

    private int categoryId;
    private List<Integer> itemsIds;

    private DateFormat dateFormat;
    private AssetAccess assetAccess;
    private Bitmap favoriteBitmap;

    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Sounds.getInstance().playClick();
            Intent intent = new Intent(view.getContext(), PlainItemActivity.class);
            intent.putExtra("itemId", getData().get(i).getId());
            intent.putExtra("categoryType", categoryType.name());
            fillIntent(intent);
            view.getContext().startActivity(intent);
        }
    };

    protected DetailListAdapter(GuiProfile guiProfile) {
        super(guiProfile);
        // The pattern gives an abbreviated month, an unpadded day and a four-digit year, formatted
        // in the default locale.
        dateFormat = new SimpleDateFormat("MMM d, yyyy");
    }

    @Override
    public void init(SkinableActivity activity, Map<String, Object> params) {
        super.init(activity, params);
        // The id value must be an Integer, and the type must name a DataType constant or valueOf
        // throws.
        categoryId = (Integer) params.get(CATEGORY_INTERNAL_ID);
        categoryType = DataType.valueOf((String) params.get(CATEGORY_TYPE));
        // itemsIds is only assigned when the items key is present.
        if (params.get(CATEGORY_ITEMS) != null) {
            itemsIds = (List<Integer>) params.get(CATEGORY_ITEMS);
        }
        assetAccess = activity.getAssetAccess();

        // When favorites are disabled, favoriteBitmap stays null.
        if (getGuiProfile().getAgency().isFavoriteJobsEnabled()) {
            favoriteBitmap = activity.loadBitmap(getListStyle().getFavoriteItemImage());
        }
    }

    @Override
    public void refresh(DBHelper dbHelper) {
        try {
            this.dbHelper = dbHelper;

            QueryBuilder<Item, Integer> queryBuilder = dbHelper.getItemDao().queryBuilder();
            // The query only returns items whose id is in the list passed from the category row.
            queryBuilder.where().in("id", itemsIds);

            getData().clear();
            getData().addAll(dbHelper.getItemDao().query(queryBuilder.prepare()));
            removeSocialItem();
            // When read items go to the bottom, the order is favorites, then unread, then newest.
            // Otherwise it is by date alone.
            sort(getGuiProfile().getListStyle().isReadItemToBottom() ? new DateReadItemComparator() : new DateItemComparator());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes at most one item, and only from about lists. That is the item whose id equals the
     * about id offset plus the main screen's social item id.
     */
    private void removeSocialItem() {
        if (categoryType == DataType.ABOUT) {
            Iterator<Item> iter = getData().iterator();
            while (iter.hasNext()) {
                Item item = iter.next();
                if (item.getId() == Item.getIdShift(DataType.ABOUT) + getGuiProfile().getMainScreen().getSocialItemId()) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    @Override
    public OnItemClickListener getItemClickListener() {
        return clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewGroup layout = null;
        Context context = viewGroup.getContext();

        if (convertView == null) {
            // The layout is chosen once, when a row is first inflated. Reused rows only work
            // because categoryType is fixed for this adapter.
            int layoutId = categoryType == DataType.ABOUT ? R.layout.about_category_row : R.layout.vacancies_list_row;
            layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        } else {
            layout = (ViewGroup) convertView;
        }

        applyLayoutBackground(layout, position);

        // Add the data to the view
        Item item = getData().get(position);

        // "Unread item" mark
        ImageView newItemsImage = (ImageView) layout.findViewById(R.id.newItemListMarker);
        // A favorite mark takes precedence over the read state, and the read state over the unread
        // mark.
        if (item.isFavorite()) {
            newItemsImage.setImageBitmap(favoriteBitmap);
        } else if (item.isRead()) {
            newItemsImage.setImageBitmap(getOldItemsImageBmp());
        } else {
            newItemsImage.setImageBitmap(getNewItemsImageBmp());
        }

        TextView titleView = (TextView) layout.findViewById(R.id.listItemTitle);
        Stylist stylist = new Stylist(context, assetAccess);
        stylist.applyTextStyle(titleView, getTitleStyle());
        titleView.setText(item.getTitle());

        if (categoryType != DataType.ABOUT) {
            TextView headlineView = (TextView) layout.findViewById(R.id.listItemHeadline);
            stylist.applyTextStyle(headlineView, getHeadlineStyle());
            // The headline is rendered as HTML; a null headline shows empty text.
            headlineView.setText(item.getHeadline() == null ? "" : Html.fromHtml(item.getHeadline()));

            TextView detailsView = (TextView) layout.findViewById(R.id.vacanciesListDate);
            stylist.applyTextStyle(detailsView, getDetailsStyle());

            TextView titleRightView = (TextView) layout.findViewById(R.id.vacanciesListDistance);
            stylist.applyTextStyle(titleRightView, getTitleRightStyle());

            TextView detailsRightView = (TextView) layout.findViewById(R.id.vacanciesListSalary);
            stylist.applyTextStyle(detailsRightView, getDetailsRightStyle());

            if (categoryType == DataType.VACANCY) {
                detailsView.setText(String.format("%s, %s", item.getJobTypeDescription(context, getGuiProfile()), dateFormat.format(item.getDate())));

                // Distance is shown only when the agency allows it and the coordinates are not
                // both zero, which is treated as having no location. When the agency has no
                // distance, the view's visibility is left as the layout or the reused row had it.
                if (dbHelper.getAgency(getGuiProfile().getAgency().getUid()).isDistanceAvailable()) {
                    if (Double.compare(item.getLatitude(), 0) != 0 ||Double.compare(item.getLongitude(), 0) != 0) {
                        titleRightView.setVisibility(View.VISIBLE);
                        Settings settings = dbHelper.getSettings();
                        titleRightView.setText(settings.getFormattedDistance(item.getLatitude(), item.getLongitude(), getGuiProfile().getAgency().isMetricSystem()));
                    } else {
                        titleRightView.setVisibility(View.INVISIBLE);
                    }
                }

                // An undefined salary removes the view with GONE, so it takes no space. The other
                // hidden views use INVISIBLE, which keeps their space.
                if (item.getSalaryType() != SalaryType.Undefined) {
                    detailsRightView.setVisibility(View.VISIBLE);
                    detailsRightView.setText(item.getFormattedSalary(context, getGuiProfile()));
                } else {
                    detailsRightView.setVisibility(View.GONE);
                }
            } else {
                // Non-vacancy items show only the date, and both right-hand views are hidden while
                // keeping their space.
                detailsView.setText(dateFormat.format(item.getDate()));
                titleRightView.setVisibility(View.INVISIBLE);
                detailsRightView.setVisibility(View.INVISIBLE);
            }
        }

        ImageView proceedImage = (ImageView) layout.findViewById(R.id.proceedToItemImage);
        proceedImage.setImageBitmap(getProceedImageBmp());

        return layout;
    }

    /**
     * Hook for subclasses to add extras to the intent before the activity starts; it does nothing
     * here.
     */
    protected void fillIntent(Intent intent) {
    }

    /**
     * Compares rhs to lhs for favorites so that true sorts first, and lhs to rhs for the read flag
     * so that unread (false) sorts first. Ties fall back to date. For example, an unread item
     * sorts above a read item that is newer.
     */
    private class DateReadItemComparator extends DateItemComparator {
        @Override
        public int compare(Item lhs, Item rhs) {
            int result = ((Boolean)rhs.isFavorite()).compareTo(lhs.isFavorite());
            if (result == 0) {
                result = ((Boolean)lhs.isRead()).compareTo(rhs.isRead());
                if (result == 0) {
                    result = super.compare(lhs, rhs);
                }
            }
            return result;
        }
    }

    /**
     * Compares the second item's date to the first, so newer items come first. Each item needs a
     * non-null date.
     */
    private class DateItemComparator implements Comparator<Item> {

        @Override
        public int compare(Item item, Item item1) {
            return item1.getDate().compareTo(item.getDate());
        }
    }
}
