/*
 * Builds the profile-and-settings screen inside the parent layout supplied by SkinableActivity. It
 * inflates a layout, skins its images and section titles from the GUI profile's profile screen,
 * and hands the table rows to SettingsConfigurator. A theme row is shown only when the application
 * reports themes. The public handlers that take a View play a click sound and open the matching
 * settings activity, except the theme handler. That one opens a styled dialog with a spinner of
 * themes, and confirming it applies the chosen key and rewrites the active theme name on this
 * screen.
 */
package co.uk.zenmevio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.config.ProfileScreen;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.ui.KeyValueAdapter;
import co.uk.zenmevio.ui.Stylist;
import co.uk.zenmevio.ui.tables.SettingsConfigurator;

public class SettingsActivity extends SkinableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createContentView(RelativeLayout parent) {
	
		// Inflated with no root, so the root's XML layout params are dropped; match-parent params
		// are supplied explicitly when the layout is added to the parent at the end.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.profile_settings, null); 

		ProfileScreen screen = getGuiProfile().getProfileScreen();
		
		ImageView profileImage = (ImageView)layout.findViewById(R.id.btnProfile); 
		// Passing the activity's resources lets the drawable take the screen density rather than a
		// default one.
		profileImage.setImageDrawable(new BitmapDrawable(getResources(), loadBitmap(screen.getProfileImage())));
		
		ImageView settingsImage = (ImageView)layout.findViewById(R.id.btnSettings);
		settingsImage.setImageDrawable(new BitmapDrawable(getResources(), loadBitmap(screen.getSettingImage())));		
		
		
		getStylist().applyTextStyle((TextView)layout.findViewById(R.id.textSettings), screen.getCategoryStyle());
		setCustomText(layout, R.id.textSettings, R.string.sectionSettings);
		
		// The configurator receives this activity and runs before the row titles are styled and
		// given their custom text.
		SettingsConfigurator configurator = new SettingsConfigurator(layout, getGuiProfile());
		configurator.configure(this);
		
		getStylist().applyTextStyle((TextView)layout.findViewById(R.id.textProfile), getGuiProfile().getProfileScreen().getItemTitleStyle());
		setCustomText(layout, R.id.textProfile, R.string.screenTitleYourProfile);
		
		getStylist().applyTextStyle((TextView)layout.findViewById(R.id.textGeneralSettings), getGuiProfile().getProfileScreen().getItemTitleStyle());
		setCustomText(layout, R.id.textGeneralSettings, R.string.screenTitleGeneralSettings);
		
		getStylist().applyTextStyle((TextView)layout.findViewById(R.id.textVacanciesSettings), getGuiProfile().getProfileScreen().getItemTitleStyle());
		setCustomText(layout, R.id.textVacanciesSettings, R.string.screenTitleVacancyFilters);
		
		getStylist().applyTextStyle((TextView)layout.findViewById(R.id.textNewsSettings), getGuiProfile().getProfileScreen().getItemTitleStyle());
		setCustomText(layout, R.id.textNewsSettings, R.string.screenTitleNewsEventsOffers);
		
		AgencyApplication application = (AgencyApplication)getApplication();
		// Without themes, the theme table and the active theme name are left as the layout
		// declares them, untouched here.
		if(application.hasThemes()) {
			layout.findViewById(R.id.settingsTable3).setVisibility(View.VISIBLE);
			// text setup
			SettingsActivity.this.setCustomText(layout, R.id.themeSettingsTitle, R.string.ThemeLabel);

			// show current theme name
			TextView textView = (TextView)layout.findViewById(R.id.activeThemeName);
			refreshCurrentTheme(textView);
		}
		
		// LayoutParams here resolves to the imported LinearLayout.LayoutParams, but MATCH_PARENT
		// is the shared ViewGroup constant, so the value is the same.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams. MATCH_PARENT, LayoutParams. MATCH_PARENT);
		parent.addView(layout, p);
	}
	
	
	
	/**
	 * Reads the name from the application each time, so it works both at creation and after a
	 * theme change from the dialog.
	 */
	private void refreshCurrentTheme(TextView textView) {
		AgencyApplication application = (AgencyApplication)getApplication();
        // refresh current theme name
        textView.setText(application.getCurrentThemeName());
	}


	@Override
	public String getHeaderTitle() {
	    return getCustomString(R.string.screenTitleProfileAndSettings);
	}

	
	@Override
	protected boolean needHomeButton() {
		return false;
	}
	
	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}

	
	/**
	 * Each navigation handler starts its activity on top of this one, so pressing back returns to
	 * this screen.
	 */
	public void onProfileClick(View view) {
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, ProfileActivity.class);
	    startActivity(intent);
	}
	
	public void onVacanciesSettingsClick(View view) {
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, VacanciesSettingsActivity.class);
	    startActivity(intent);
	}
	
	public void onNewsSettingsClick(View view) {
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, NewsSettingsActivity.class);
	    startActivity(intent);
	}
	
	public void onGeneralSettingsClick(View view) {
		Sounds.getInstance().playClick();
		startActivity(new Intent(this, GeneralSettingsActivity.class));
	}

	public void onThemesClick(View view) {
		showThemesSelectionDialog();
	}
	
	protected void showThemesSelectionDialog() {
		final AgencyApplication application = (AgencyApplication)getApplication();
		// prepare stylist
		final Stylist stylist = new Stylist(this, application.getAssetAccess()); 
		 
		 // create the dialog and retrieve controls
		LinearLayout dialogView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog, null); 
		dialogView.setBackgroundDrawable(stylist.getDialogRectBG());
		TextView messageView = (TextView)dialogView.findViewById(R.id.dialogMessage);
		messageView.setText("Choose theme");
		final GuiProfile guiProfile = application.getGuiProfile();
		stylist.applyTextStyle(messageView, guiProfile.getProfileScreen().getItemTitleStyle());
		final Button negativeButton = (Button)dialogView.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText(getCustomString(R.string.btnCancel));
		stylist.applyButtonStyle(negativeButton, guiProfile.getSmallNormalButton());
		Button positiveButton = (Button)dialogView.findViewById(R.id.dialogPositiveButton);
		stylist.applyButtonStyle(positiveButton, guiProfile.getSmallNormalButton());
		positiveButton.setText(getCustomString(R.string.btnOK));
		positiveButton.setVisibility(View.VISIBLE);
		
		// create spinner
		final Spinner themesSpinner = new Spinner(SettingsActivity.this);
		
		// create spinner layout
		LinearLayout contentView = ((LinearLayout)dialogView.findViewById(R.id.dialogContent));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		// Raw pixel margins of 20 on each side of the spinner, not scaled by density.
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		contentView.addView(themesSpinner, lp);
		contentView.setVisibility(View.VISIBLE);
		
		// setup spinner
		final KeyValueAdapter<String> adapter = new KeyValueAdapter<String>(this, 
				application.getAssetAccess(), application.getThemes(),
				android.R.layout.simple_spinner_item, guiProfile.getProfileScreen().getItemDetailsStyle());
		// The position is looked up before the adapter is attached, but the selection is applied
		// only after it is set, because a spinner selection refers to adapter positions.
		int index = adapter.getPositionByKey(application.getCurrentTheme());
		themesSpinner.setAdapter(adapter);
        
        themesSpinner.setSelection(index);
        
        
        final Dialog dialog = new Dialog(this, R.style.noBorderDialogStyle);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
		 
        
		 // set handlers and show dialog
	    negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    
	    
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the theme reload, so the reload never runs behind an
				// open dialog.
				dialog.dismiss();
				// The spinner only yields a position, so the adapter maps it back to the theme key
				// it was built from.
				final String key = adapter.getKeyByPosition(themesSpinner.getSelectedItemPosition());
				application.setCurrentThemeAndReload(key);
	            
				// Looked up from the activity's own view tree, where the layout was attached by
				// createContentView.
				refreshCurrentTheme((TextView)SettingsActivity.this.findViewById(R.id.activeThemeName));
			}
		});
		
		dialog.show();
	}	
}
