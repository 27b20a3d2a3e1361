/*
 * Base adapter shared by every list screen. It holds the row list, the gui profile and the list
 * style images. createAdapter picks the subclass for a view type and calls init, which loads the
 * style and bitmaps that subclass getView methods and applyLayoutBackground read later. Subclasses
 * refill the data in refresh. getItem and getItemId both return the position, so rows are reached
 * through getData.
 */
package co.uk.zenmevio.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import co.uk.zenmevio.SkinableActivity;
import co.uk.zenmevio.config.BackgroundStyle;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.config.ListStyle;
import co.uk.zenmevio.config.TextStyle;
import co.uk.zenmevio.db.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class ContentListAdapter<T> extends BaseAdapter {

    /**
     * These bitmaps stay null until init has loaded them from the list style.
     */
    private Bitmap newItemsImageBmp;
    private Bitmap oldItemsImageBmp;
    private Bitmap proceedImageBmp;

    private List<T> data;
    private GuiProfile guiProfile;
    private ListStyle listStyle;
    /**
     * Each drawable stays null when the style has no image for that row parity. Setting null then
     * clears the row background.
     */
    private BitmapDrawable evenItemBg;
    private BitmapDrawable oddItemBg;

    protected ContentListAdapter(GuiProfile guiProfile) {
        this.guiProfile = guiProfile;
        // The same list instance lives for the adapter's whole life. Subclasses clear and refill
        // it rather than replace it.
        this.data = new ArrayList<T>();
    }
    public void init(SkinableActivity activity, Map<String, Object> params) {
        listStyle = getGuiProfile().getListStyle();
        newItemsImageBmp = activity.loadBitmap(listStyle.getNewItemImage());
        oldItemsImageBmp = activity.loadBitmap(listStyle.getViewedItemImage());
        proceedImageBmp = activity.loadBitmap(listStyle.getDisclosureIndicator());

        if (listStyle.getEvenItem().getImage() != null) {
            evenItemBg = new BitmapDrawable(activity.getResources(), activity.loadBitmap(listStyle.getEvenItem().getImage()));
        }
        if (listStyle.getOddItem().getImage() != null) {
            oddItemBg = new BitmapDrawable(activity.getResources(), activity.loadBitmap(listStyle.getOddItem().getImage()));
        }
    }
    protected ListStyle getListStyle() {
        return listStyle;
    }

    protected TextStyle getTitleStyle() {
        return listStyle.getTitle();
    }

    protected TextStyle getDetailsStyle() {
        return listStyle.getDetails();
    }

    protected TextStyle getTitleRightStyle() {
        return listStyle.getTitleRight();
    }

    protected TextStyle getDetailsRightStyle() {
        return listStyle.getDetailsRight();
    }

    protected TextStyle getHeadlineStyle() {
        return listStyle.getHeadline();
    }

    protected Bitmap getProceedImageBmp() {
        return proceedImageBmp;
    }

    protected Bitmap getOldItemsImageBmp() {
        return oldItemsImageBmp;
    }

    protected Bitmap getNewItemsImageBmp() {
        return newItemsImageBmp;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Sorts the shared list in place; the views pick up the new order on the next redraw.
     */
    void sort(Comparator<T> comparator) {
        Collections.sort(data, comparator);
    }

    protected GuiProfile getGuiProfile() {
        return guiProfile;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the row object; callers take rows from getData.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * NEWS_IN_GROUP and ABOUT_IN_GROUP both use DetailListAdapter, which tells them apart by the
     * type in params. init runs here, but callers still have to call refresh before any rows
     * exist.
     */
    public static ContentListAdapter createAdapter(SkinableActivity activity, CategoryViewType viewType, Map<String, Object> params) {
        ContentListAdapter adapter;
        switch (viewType) {
            case VACANCIES_GROUPS:
                adapter = new VacanciesGroup(activity.getGuiProfile(), activity.getAssetAccess());
                break;
            case VACANCIES_IN_GROUP:
                adapter = new VacanciesListAdapter(activity.getGuiProfile());
                break;
            case NEWS_GROUPS:
                adapter = new NewsGroup(activity.getGuiProfile(), activity.getAssetAccess());
                break;
            case NEWS_IN_GROUP:
                adapter = new DetailListAdapter(activity.getGuiProfile());
                break;
            case ABOUT_GROUPS:
                adapter = new AboutGroup(activity.getGuiProfile(), activity.getAssetAccess());
                break;
            case ABOUT_IN_GROUP:
                adapter = new DetailListAdapter(activity.getGuiProfile());
                break;
            case JOB_APPLICATIONS:
                adapter = new JobApplicationsListAdapter(activity.getGuiProfile());
                break;
            default:
                throw new UnsupportedOperationException("Not implemented " + viewType);
        }
        adapter.init(activity, params);
        return adapter;
    }

    protected void applyLayoutBackground(View view, int position) {
        BackgroundStyle bgStyle;
        // Position 0 counts as even, so the first row uses the even style.
        if (position % 2 == 0) {
            bgStyle = getGuiProfile().getListStyle().getEvenItem();
            view.setBackgroundDrawable(evenItemBg);
        } else {
            bgStyle = getGuiProfile().getListStyle().getOddItem();
            view.setBackgroundDrawable(oddItemBg);
        }
        // Integer.MIN_VALUE means no color is set. Any other color replaces the drawable set just
        // above.
        if (bgStyle.getColor() != Integer.MIN_VALUE) {
            view.setBackgroundColor(bgStyle.getColor());
        }
    }

    public abstract OnItemClickListener getItemClickListener();

    public abstract void refresh(DBHelper dbHelper);
}
