/*
 * Shows the user's extra profile details (gender, birth date and address fields) as labelled rows
 * and lets each row be edited in ProfileItemEditActivity. Tapping a row calls processClick, which
 * starts the editor for one field type. onActivityResult writes the returned text into the stored
 * User and saves it through the database helper. The screen reads the User again in onResume,
 * which Android runs after onActivityResult, so an edited value shows as soon as the editor
 * closes. Back sets RESULT_OK for whichever screen opened this one.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.zenmevio.ProfileItemEditActivity.Type;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Countries;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.tables.AdditionalProfileConfigurator;

import java.text.DateFormat;
import java.text.ParseException;

public class AdditionalProfileActivity extends SkinableActivity {

	public static final int ADDITIONAL_INFO_EDIT_CODE = 200;

	@Override
	protected void createContentView(RelativeLayout parent) {
		// The layout is inflated without a parent and gets full-size layout params only when it is
		// added to parent at the end.
		ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.additional_profile, null);
		AdditionalProfileConfigurator configurator = new AdditionalProfileConfigurator(layout, getGuiProfile());
		configurator.configure(this);
		
		setLabels(layout);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		parent.addView(layout, params);
	}

	private void setLabels(ViewGroup layout) {
		setCustomText(layout, R.id.genderLabel, R.string.Gender);
		setCustomText(layout, R.id.birthDateLabel, R.string.BirthDate);
		setCustomText(layout, R.id.houseNoLabel, R.string.HouseNo);
		setCustomText(layout, R.id.streetAddressLabel, R.string.StreetAddress);
		setCustomText(layout, R.id.cityLabel, R.string.City);
		setCustomText(layout, R.id.stateLabel, R.string.State);
		setCustomText(layout, R.id.postcodeLabel, R.string.Postcode);
		setCustomText(layout, R.id.countryLabel, R.string.Country);		
	}	
	

	@Override
	protected void onResume() {
		super.onResume();
		refreshFields();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set to OK before the default back handling runs, so leaving by Back
		// reports success to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks the stored fields in a fixed order and shows a message only for the first missing
	 * one, returning true only when all eight are filled; for example, a User missing both city
	 * and postcode gets only the city message.
	 */
	private boolean checkIfFieldsNotEmpty() {
		boolean filled = false;
		User user = getDbHelper().getUser();
		if (isEmptyString(user.getExtraGender())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredGender));
		}
		else if (user.getExtraBirthDate()==null) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredDOB));
		}
		else if (isEmptyString(user.getExtraHouseNo())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredHouseNo));
		}
		else if (isEmptyString(user.getExtraStreetAddress())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredStreetAddress));
		}
		else if (isEmptyString(user.getExtraCity())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredCity));
		}
		else if (isEmptyString(user.getExtraStateProvince())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredState));
		}
		else if (isEmptyString(user.getExtraPostcode())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredPostcode));
		}
		else if (isEmptyString(user.getExtraCountry())) {
			showCustomDialog(getCustomString(R.string.msgErrorRequiredCountry));
		}
		else {
			filled = true;
		}
		return filled;
	}

	/**
	 * A string of spaces has a length above zero, so it counts as filled.
	 */
	private boolean isEmptyString(String value) {
		return value == null || value.length() == 0;
	}

	private void refreshFields() {
		User user = getDbHelper().getUser();
		((TextView) findViewById(R.id.gender)).setText(user.getExtraGenderName());
		// A missing birth date shows as an empty row. A set one uses the default locale's date
		// style, the same format onActivityResult parses, so the edit screen's text must match it.
		String birthDateValue = "";
		if (user.getExtraBirthDate()!=null) {
			DateFormat format = DateFormat.getDateInstance();
			birthDateValue = format.format(user.getExtraBirthDate());
		}
		((TextView) findViewById(R.id.birthDate)).setText(birthDateValue);
		((TextView) findViewById(R.id.houseNo)).setText(user.getExtraHouseNo());
		((TextView) findViewById(R.id.streetAddress)).setText(user.getExtraStreetAddress());
		((TextView) findViewById(R.id.city)).setText(user.getExtraCity());
		((TextView) findViewById(R.id.state)).setText(user.getExtraStateProvince());
		((TextView) findViewById(R.id.postcode)).setText(user.getExtraPostcode());
		((TextView) findViewById(R.id.country)).setText(Countries.getCountryName(user.getExtraCountry()));
	}

	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.screenTitleAdditionalInformation);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}
	
	public void onGenderClick(View view) {
		processClick(Type.EXTRA_GENDER);
	}

	public void onBirthDateClick(View view) {
		processClick(Type.EXTRA_BIRTH_DATE);
	}

	public void onHouseNoClick(View view) {
		processClick(Type.EXTRA_HOUSE_NO);
	}

	public void onStreetAddressClick(View view) {
		processClick(Type.EXTRA_STREET_ADDRESS);
	}

	public void onCityClick(View view) {
		processClick(Type.EXTRA_CITY);
	}

	public void onStateClick(View view) {
		processClick(Type.EXTRA_STATE);
	}

	public void onPostcodeClick(View view) {
		processClick(Type.EXTRA_POSTCODE);
	}

	public void onCountryClick(View view) {
		processClick(Type.EXTRA_COUNTRY);
	}

	/**
	 * The type travels as its enum name and is turned back with Type.valueOf in onActivityResult.
	 * Request code EDIT_PROFILE_ITEM_CODE must match the check there.
	 */
	public void processClick(Type type) {
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, ProfileItemEditActivity.class);
		intent.putExtra("type", type.name());
		startActivityForResult(intent, ProfileItemEditActivity.EDIT_PROFILE_ITEM_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ProfileItemEditActivity.EDIT_PROFILE_ITEM_CODE) {
			if (resultCode == RESULT_OK) {
				// The editor echoes back the field type as an enum name; valueOf throws if the
				// name matches no Type constant.
				Type type = Type.valueOf(data.getStringExtra("type"));
				String newValue = data.getStringExtra("newValue");
				User user = getDbHelper().getUser();
				// A null newValue leaves the User as it was, yet the User is still written back
				// below.
				if (newValue != null) {
					switch (type) {
						case EXTRA_GENDER:
							user.setExtraGender(newValue);
	                        break;
						case EXTRA_BIRTH_DATE:
							// The text is parsed with the default-locale date instance, matching
							// refreshFields; a ParseException is rethrown wrapped in a
							// RuntimeException.
							DateFormat format = DateFormat.getDateInstance();
	                        try {
		                        user.setExtraBirthDate(format.parse(newValue));
	                        }
	                        catch (ParseException e) {
		                        throw new RuntimeException(e);
	                        }
	                        break;
						case EXTRA_HOUSE_NO:
							user.setExtraHouseNo(newValue);
	                        break;
						case EXTRA_STREET_ADDRESS:
							user.setExtraStreetAddress(newValue);
	                        break;
						case EXTRA_CITY:
							user.setExtraCity(newValue);
	                        break;
						case EXTRA_STATE:
							user.setExtraStateProvince(newValue);
	                        break;
						case EXTRA_POSTCODE:
							user.setExtraPostcode(newValue);
	                        break;
						case EXTRA_COUNTRY:
							user.setExtraCountry(newValue);
	                        break;
						// Type constants not listed in this switch change nothing, though the User
						// is still saved.
						default:
	                        break;
					}
				}
				getDbHelper().updateUser(user);				
			}
		}
	}
}
