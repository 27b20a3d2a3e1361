/*
 * Shows the user's availability as one of three checkboxes, with a date when available, and saves
 * the choice when the screen pauses. The stored value is "2" for not available, "0" or empty for
 * not specified, and otherwise a date string. onResume decodes that value into the checkboxes and
 * the date label and records selectedIndex. Clicks change selectedIndex through saveSelectedItem;
 * onPause turns it back into the stored value, updates the database and registers the user with
 * the agency service.
 */
package co.uk.zenmevio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.io.net.NullServiceListener;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.tables.AvailabilityConfigurator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AvailabilityActivity extends SkinableActivity {

	private AvailabilityConfigurator configurator;
	/**
	 * This is the index into configurator.getCheckboxes() of the chosen box; onPause derives the
	 * stored value from it.
	 */
	private int selectedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createContentView(RelativeLayout parent) {
		ScrollView layout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.availability, null);
		configurator = new AvailabilityConfigurator(layout, getGuiProfile());
		configurator.configure(this);
		setCustomText(layout, R.id.availNotSpecified, R.string.Availability0);
		setCustomText(layout, R.id.availAvailable, R.string.Availability1);
		setCustomText(layout, R.id.availNotAvailable, R.string.Availability2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		parent.addView(layout, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = getDbHelper().getUser();
		String availability = user.getAvailability();
		if ("2".equals(availability)) {
			((CheckBox) findViewById(R.id.availNotAvailable)).setChecked(true);
		}
		else if ("0".equals(availability) || availability == null || availability.length() == 0) {
			((CheckBox) findViewById(R.id.availNotSpecified)).setChecked(true);
		}
		else {
			try {
				// A six-character value is read with the old store format and any other with the
				// current one; onPause writes only the current format.
				SimpleDateFormat format = availability.length() == 6 ? User.getAvailabilityOldStoreFormat() : User.getAvailabilityStoreFormat();
				SimpleDateFormat displayFormat = User.getAvailabilityDisplayFormat();
				TextView availDate = (TextView) findViewById(R.id.availabilityDate);
				availDate.setText(displayFormat.format(format.parse(availability)));
				availDate.setVisibility(View.VISIBLE);
				((CheckBox) findViewById(R.id.availAvailable)).setChecked(true);
			}
			catch (ParseException e) {
				// An unreadable date falls back to showing not specified.
				Log.w(getClass().getName(), "Failed to parse availability date :" + availability, e);
				((CheckBox) findViewById(R.id.availNotSpecified)).setChecked(true);
			}
		}
		// selectedIndex is the index, in the configurator's checkbox order, of the first checked
		// box. If none is checked it keeps its earlier value, 0 at start.
		for (int i = 0; i < configurator.getCheckboxes().length; i++) {
			int id = configurator.getCheckboxes()[i];
			if (((CheckBox) findViewById(id)).isChecked()) {
				selectedIndex = i;
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		User user = getDbHelper().getUser();

		int[] checkBoxes = configurator.getCheckboxes();
		// The date is read back from the label and converted from display format to store format;
		// a label that cannot be parsed saves "0".
		if (checkBoxes[selectedIndex] == R.id.availAvailable) {
			TextView availDate = (TextView) findViewById(R.id.availabilityDate);
			try {
				user.setAvailability(User.getAvailabilityStoreFormat().format(User.getAvailabilityDisplayFormat().parse(
				                availDate.getText().toString())));
			}
			catch (ParseException e) {
				Log.w(getClass().getName(), "Failed to parse availability date :" + availDate.getText(), e);
				user.setAvailability("0");
			}
		}
		else if (checkBoxes[selectedIndex] == R.id.availNotAvailable) {
			user.setAvailability("2");
		}
		else if (checkBoxes[selectedIndex] == R.id.availNotSpecified) {
			user.setAvailability("0");
		}
		getDbHelper().updateUser(user);
		// The user is registered again on every pause, whether or not anything changed.
		getAgencyService().registerUser(user, getDbHelper().getSettings(), getAgency().isExtraDetails(), new NullServiceListener());
	}

	public void onCheckboxClick(final View view) {
		Sounds.getInstance().playClick();
		final TextView availDate = (TextView) findViewById(R.id.availabilityDate);
		if (view.getId() == R.id.availAvailable) {
			// The click has already toggled the box, so this restores its earlier state; the box
			// is turned on only when the dialog's OK runs saveSelectedItem.
			if (configurator.getCheckboxes()[selectedIndex] != R.id.availAvailable) {
				((CheckBox) view).setChecked(false);
			}
			else {
				((CheckBox) view).setChecked(true);
			}
			Date date;
			// The picker starts at the date in the label, or at today when the label is empty or
			// cannot be parsed.
			if (availDate.getText() != null && availDate.getText().length() > 0) {
				try {
					date = User.getAvailabilityDisplayFormat().parse(availDate.getText().toString());
				}
				catch (ParseException e) {
					Log.w(getClass().getName(), "Failed to parse availability date :" + availDate.getText(), e);
					date = new Date();
				}
			}
			else {
				date = new Date();
			}
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			final DatePicker datePicker = new DatePicker(this);
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
			                new DatePicker.OnDateChangedListener() {

				                public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
				                }
			                });
			createCustomDialog(true,
			                "Select availability date",
			                datePicker,
			                getCustomString(R.string.btnOK),
			                getCustomString(R.string.btnCancel),
			                new ActiveButtonDialogListener() {

				                public void onClick(View viewInternal) {
					                // OK selects the available box, unticks the others and fills
					                // the label with the picked day.
					                saveSelectedItem(view);
					                Calendar calendar = Calendar.getInstance();
					                calendar.set(Calendar.YEAR, datePicker.getYear());
					                calendar.set(Calendar.MONTH, datePicker.getMonth());
					                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					                availDate.setText(User.getAvailabilityDisplayFormat().format(calendar.getTime()));
					                availDate.setVisibility(View.VISIBLE);
					                getDialog().dismiss();
				                }
			                }).show();
		}
		else {
			saveSelectedItem(view);
			// Choosing either other box hides the date, but the label keeps its text, which seeds
			// the picker next time.
			availDate.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ticks only the clicked box and moves selectedIndex to it; a view whose id is not in the list
	 * unticks every box and leaves selectedIndex unchanged.
	 */
	private void saveSelectedItem(View view) {
		int[] checkboxes = configurator.getCheckboxes();
		for (int i = 0; i < checkboxes.length; i++) {
			((CheckBox) findViewById(checkboxes[i])).setChecked(checkboxes[i] == view.getId());
			if (checkboxes[i] == view.getId()) {
				selectedIndex = i;
			}
		}
	}

	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.Availability);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}

}
