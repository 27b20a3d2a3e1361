/*
 * Shows the update-interval choices as a column of checkboxes, keeps one ticked at a time, and
 * stores the choice. createContentView builds the checkboxes through the configurator and onResume
 * ticks the box for the saved interval. onCheckboxClick moves the selection and the in-memory
 * interval, and onPause writes it to the settings and reschedules UpdateService with its delay.
 * Checkbox position i stands for UpdateInterval.values()[i], so the configurator's id array must
 * follow the enum's declaration order.
 */
package co.uk.zenmevio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.UpdateInterval;
import co.uk.zenmevio.ui.tables.UpdateIntervalConfigurator;

public class UpdateIntervalActivity extends SkinableActivity {

	/**
	 * Set in createContentView; onResume and onCheckboxClick read its checkbox ids, so they rely
	 * on the content view having been built first.
	 */
	private UpdateIntervalConfigurator configurator;
	/**
	 * Working choice: loaded in onResume, changed by clicks and saved in onPause.
	 */
	private UpdateInterval updateInterval;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createContentView(RelativeLayout parent) {
		ScrollView layout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.update_settings, null);

		configurator = new UpdateIntervalConfigurator(layout, getGuiProfile());
		configurator.configure(this);

		setCustomText(layout, R.id.checkboxManual, R.string.UpdateInterval0);
		setCustomText(layout, R.id.checkboxFiveMinutes, R.string.UpdateInterval1);
		setCustomText(layout, R.id.checkboxFifteenMinutes, R.string.UpdateInterval2);
		setCustomText(layout, R.id.checkboxThirtyMinutes, R.string.UpdateInterval3);
		setCustomText(layout, R.id.checkboxHourly, R.string.UpdateInterval4);
		setCustomText(layout, R.id.checkboxTwoHours, R.string.UpdateInterval5);
		setCustomText(layout, R.id.checkboxFourHours, R.string.UpdateInterval6);
		setCustomText(layout, R.id.checkboxDaily, R.string.UpdateInterval7);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		parent.addView(layout, p);
	}



	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.UpdateInterval);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		final Settings settings = getDbHelper().getSettings();
		updateInterval = settings.getUpdateInterval();
		// The enum ordinal is the checkbox index, so with ordinal 2 only the third id in the array
		// is ticked and every other box is cleared.
		final int selectedIndex = updateInterval.ordinal();
		
		int[] checkboxes = configurator.getCheckboxes();
		for (int i = 0; i < checkboxes.length; i++) {
			CheckBox check = (CheckBox) findViewById(checkboxes[i]);
			check.setChecked(i == selectedIndex);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		final Settings settings = getDbHelper().getSettings();
		settings.setUpdateInterval(updateInterval);
		getDbHelper().updateSettings(settings);
		
		// Rescheduling replaces any pending update timer with one set to the new interval's delay.
		UpdateService.getInstance(getAgencyService()).schedule(updateInterval.getDelay());
	}

	public void onCheckboxClick(View view) {
		Sounds.getInstance().playClick();
		
		int[] checkboxes = configurator.getCheckboxes();
		for (int i = 0; i < checkboxes.length; i++) {
			int id = checkboxes[i];
			if (view.getId() != id) {
				CheckBox check = (CheckBox) findViewById(id);
				check.setChecked(false);
			} else {
				// Clicking the third checkbox (i = 2) selects values()[2]; the clicked box keeps
				// whatever state the click gave it, and all others are unticked.
				updateInterval = UpdateInterval.values()[i];
			}
		}
	}

}
