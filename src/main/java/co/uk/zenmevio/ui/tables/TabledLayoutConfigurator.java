/*
 * Base for the per-screen table configurators: subclasses return arrays of view IDs grouped by
 * role, and configure looks up each ID under the parent view and applies that role's look from the
 * GuiProfile through a Stylist. The loops run in a fixed order: rounded backgrounds, dividers,
 * disclosure images, detail text, title text, buttons, then checkboxes. An ID listed under two
 * roles is styled twice, and the later role's styling goes on top.
 */
package co.uk.zenmevio.ui.tables;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import co.uk.zenmevio.SkinableActivity;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.ui.Stylist;

public abstract class TabledLayoutConfigurator {

	private View parent;
	private GuiProfile guiProfile;
	
	
	protected abstract int[] getRoundedBGViews();
	protected abstract int[] getDividers();
	protected abstract int[] getProceedButtons();
	protected abstract int[] getTextViews();
	protected abstract int[] getTitleViews();
	protected abstract int[] getNormalButtons();

	/**
	 * This optional role returns an empty array unless overridden, so only subclasses that
	 * override it get checkbox styling.
	 */
	public int []getCheckboxes() {return new int []{};};
	
	protected TabledLayoutConfigurator(View parent, GuiProfile guiProfile) {
		this.parent = parent;
		this.guiProfile = guiProfile;
	}	
	
	public void configure(SkinableActivity activity){
		int [] roundedBGViews = getRoundedBGViews();
		Stylist stylist = new Stylist(activity, activity.getAssetAccess()); 
		for (int viewID : roundedBGViews) {
			// findViewById returns null for an ID missing from the parent's hierarchy, which would
			// throw here; the casts below also throw when a view is of another type.
			View item = parent.findViewById(viewID);
			item.setBackgroundDrawable(stylist.getRectBG());
		}
		int [] dividers = getDividers();
		for (int dividerID : dividers) {			
			ImageView divider = (ImageView)parent.findViewById(dividerID);	
			stylist.applyDividerStyle(divider, guiProfile);
		}
		int [] proceedButtons = getProceedButtons();
		// configure builds one drawable per call and shares it across every disclosure ImageView,
		// and it builds it even when the list is empty.
		BitmapDrawable proceedImage = new BitmapDrawable(activity.getResources(), activity.loadBitmap(guiProfile.getListStyle().getDisclosureIndicator()));
		for (int proceedButtonID : proceedButtons) {
			ImageView item = (ImageView)parent.findViewById(proceedButtonID);	
			item.setImageDrawable(proceedImage);	
		}
		int [] textViews = getTextViews();
		for (int textViewID : textViews) {
			TextView textView = (TextView)parent.findViewById(textViewID);
			stylist.applyTextStyle( textView, guiProfile.getProfileScreen().getItemDetailsStyle());	
		}
		int []titleViews = getTitleViews();
		for (int titleViewID : titleViews) {
			TextView titleView = (TextView)parent.findViewById(titleViewID);	
			stylist.applyTextStyle( titleView, guiProfile.getProfileScreen().getItemTitleStyle());	
		}
		int [] normalButtons = getNormalButtons();
		for (int normalButtonID : normalButtons) {
			Button button = (Button)parent.findViewById(normalButtonID);	
			stylist.applyButtonStyle( button, guiProfile.getNormalButton());			
		}
        int [] checkboxes = getCheckboxes();
        for (int checkboxID : checkboxes) {
            CheckBox checkbox = (CheckBox)parent.findViewById(checkboxID);
            stylist.applyCheckboxStyle(checkbox, guiProfile.getProfileScreen());
        }
    }
}
