/*
 * Edits one field of the stored user profile, picked by the Type name in the launching intent, and
 * hands the edited value back to the caller as a result extra. initOnCreate reads the type,
 * createContentView inflates and styles the form, and onResume fills one input (the text field, a
 * country or gender spinner, or the date picker) from the database user. Back and OK both run
 * saveValueAndSetResult, which reads from the same input the type chose and stores it under
 * NEW_VALUE. Cancel finishes without calling setResult. The type must be set before onResume,
 * getHeaderTitle or saving run, since each of them switches on it.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Countries;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.KeyValueAdapter;

import java.text.DateFormat;
import java.util.Calendar;

public class ProfileItemEditActivity extends SkinableActivity implements TextView.OnEditorActionListener{

	/**
	 * Constants are parsed from the EDIT_TYPE extra with valueOf, so the name a caller sends must
	 * match a constant exactly.
	 */
	public enum Type{FIRST_NAME, LAST_NAME, NICKNAME, EMAIL, PASSWORD, CITIZENSHIP, COUNTRY, PHONE_NO, POSTCODE,
		EXTRA_GENDER, EXTRA_BIRTH_DATE, EXTRA_HOUSE_NO, EXTRA_STREET_ADDRESS, EXTRA_CITY, EXTRA_STATE, EXTRA_POSTCODE, EXTRA_COUNTRY};
	
	public static final String EDIT_TYPE = "type";
	public static final String NEW_VALUE = "newValue";
	public static final int EDIT_PROFILE_ITEM_CODE = 100;
	
	private Type type;
	/**
	 * Set once the stored value is shown, so a later resume keeps what the user has typed.
	 */
	private boolean valueShown;
	
	@Override
	protected void initOnCreate() {
		// valueOf throws for an unknown name and for a missing extra, so a bad intent fails here
		// at creation rather than on first use of type.
		type = Type.valueOf(getIntent().getStringExtra(EDIT_TYPE));
	}

	/**
	 * Create main activity's layout
	 */
	protected void createContentView(RelativeLayout parent){
		// Inflated without a root, so the layout's own root params are dropped and the fill-parent
		// params below size it instead.
		RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_item_edit, null);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		parent.addView(mainLayout, p);
		// getTextView looks the field up through the activity, so it only finds it once the layout
		// has been added to parent above.
		getStylist().applyTextStyle(getTextView(), getGuiProfile().getProfileScreen().getItemDetailsStyle());

		// Routes editor actions to onEditorAction, which swallows Enter key events from this
		// field.
		getTextView().setOnEditorActionListener(this);
	}
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// The stored value is loaded on the first resume only; returning to the screen keeps the
		// unsaved edit. Each type makes exactly one of the text field, spinner or date picker
		// visible.
		super.onResume();
		if (valueShown) {
			return;
		}
		valueShown = true;

		User user = getDbHelper().getUser();
		switch(type){
		case FIRST_NAME: textViewVisible().setText(user.getFirstName());break;
		case LAST_NAME: textViewVisible().setText(user.getLastName());break;
		case PHONE_NO: {
			TextView textView = textViewVisible();
			textView.setText(user.getPhoneNumber()); 
			// The phone input type is set after the text, and it only changes the keyboard, not
			// the value that is shown.
			textView.setInputType(InputType.TYPE_CLASS_PHONE); 
			break;
		}
		case NICKNAME: textViewVisible().setText(user.getNickname());break;
		case EMAIL: {
			TextView textView = textViewVisible();
			textView.setText(user.getEmail());
			textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);break;
		}
		case PASSWORD: {
			TextView textView = textViewVisible();
			textView.setText(user.getPassword()); 
			// The password variation masks the stored password that was just put into the field.
			textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		}
		case COUNTRY: setupCountry();break;
		case CITIZENSHIP: setupCitizenship();break;
		case POSTCODE: textViewVisible().setText(user.getPostcode());break;
		case EXTRA_GENDER: setupGender();break;
		case EXTRA_BIRTH_DATE: setupBirthDate();break;
		case EXTRA_HOUSE_NO: textViewVisible().setText(user.getExtraHouseNo());break;
		case EXTRA_STREET_ADDRESS: textViewVisible().setText(user.getExtraStreetAddress());break;
		case EXTRA_CITY: textViewVisible().setText(user.getExtraCity());break;
		case EXTRA_STATE: textViewVisible().setText(user.getExtraStateProvince());break;
		case EXTRA_POSTCODE: textViewVisible().setText(user.getExtraPostcode());break;
		case EXTRA_COUNTRY: setupExtraCountry();break;
		
		// All seventeen constants have a case, so this branch is only reached if a constant is
		// added without one.
		default:throw new RuntimeException("Unknown type"+type);
		}
	}

	/**
	 * Shared by every text-based type: it shows the one edit field and forces the soft keyboard
	 * open. The spinner and date picker paths never call it, so they open no keyboard.
	 */
	private TextView textViewVisible() {
		TextView textView = getTextView();
		textView.setVisibility(TextView.VISIBLE);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		return textView;
	}


	/**
	 * The list comes from Countries.getAll over the agency's countries. The stored key is turned
	 * into a position with the same adapter that getSpinnerValue later uses to turn the selected
	 * position back into a key.
	 */
	private void setupCountrySpinner(String country) {
		Spinner spinner = (Spinner)findViewById(R.id.profileItemSpinner);
		KeyValueAdapter<String> adapter = new KeyValueAdapter<String>(this, getAssetAccess(),
				Countries.getAll(getGuiProfile().getAgency().getCountries()), android.R.layout.simple_spinner_item,
				getGuiProfile().getProfileScreen().getItemDetailsStyle());
		int index = adapter.getPositionByKey(country);
		spinner.setAdapter(adapter);
		spinner.setSelection(index);
		spinner.setVisibility(Spinner.VISIBLE);
	}

	/**
	 * The three country fields share one spinner setup and differ only in which stored value is
	 * preselected.
	 */
	private void setupCitizenship() {
		setupCountrySpinner(getDbHelper().getUser().getCitizenship());
	}

	private void setupCountry() {
		setupCountrySpinner(getDbHelper().getUser().getCountry());
	}
	
	private void setupExtraCountry(){
		setupCountrySpinner(getDbHelper().getUser().getExtraCountry());
	}

	/**
	 * Same pattern as the country spinner, but over User.GENDERS, with the stored gender key
	 * preselected.
	 */
	private void setupGender() {
		Spinner spinner = (Spinner)findViewById(R.id.profileItemSpinner);
		KeyValueAdapter<String> adapter = new KeyValueAdapter<String>(this, getAssetAccess(), User.GENDERS,
				android.R.layout.simple_spinner_item,
				getGuiProfile().getProfileScreen().getItemDetailsStyle());
		int index = adapter.getPositionByKey(getDbHelper().getUser().getExtraGender());

		spinner.setAdapter(adapter);
		spinner.setSelection(index);
		spinner.setVisibility(Spinner.VISIBLE);
	}

	/**
	 * Starts the picker at the stored birth date, or, when there is none, at today minus 16 years.
	 * The listener then pulls any later date back to that limit.
	 */
	private void setupBirthDate() {
		DatePicker datePicker = (DatePicker) findViewById(R.id.profileItemDatePicker);
		Calendar calendar = Calendar.getInstance();
		User user = getDbHelper().getUser();
		if(user.getExtraBirthDate() != null)
			calendar.setTime(user.getExtraBirthDate());
		else
			calendar.add(Calendar.YEAR, -16);
		// Calendar months are zero-based, as DatePicker expects, so the fields pass straight
		// through.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener(){

					@Override
					public void onDateChanged(DatePicker myDatePicker, int year, int monthOfYear, int dayOfMonth) {
						// The limit is recomputed from the current time on every change.
						Calendar c = Calendar.getInstance();
						c.add(Calendar.YEAR, -16);
						int correctYear = year;
						int correctMonth = monthOfYear;
						int correctDay = dayOfMonth;
						// Clamping runs year, then month, then day. With a limit of year Y, month
						// 2, day 10: picking Y, 2, 25 clamps only the day, to 10. Picking Y+1, 5,
						// 3 clamps the year to Y, then the month to 2, and keeps day 3 because it
						// is not past 10.
						if(year > c.get(Calendar.YEAR))
							correctYear = c.get(Calendar.YEAR);
						if(correctYear == c.get(Calendar.YEAR)){
							if(monthOfYear > c.get(Calendar.MONTH))
								correctMonth = c.get(Calendar.MONTH);
							if(correctMonth == c.get(Calendar.MONTH)){
								if(dayOfMonth > c.get(Calendar.DAY_OF_MONTH))
									correctDay = c.get(Calendar.DAY_OF_MONTH);
							}
						}
						// The clamped values are pushed back even when nothing changed.
						myDatePicker.updateDate(correctYear, correctMonth, correctDay);
					}
		});
		datePicker.setVisibility(DatePicker.VISIBLE);
	}


	/**
	 * Returns true only for events carrying the Enter key, which consumes them. Actions that come
	 * without a key event (keyEvent null) return false.
	 */
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if(keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			return true;
		}else
			return false;
	}

	/**
	 * Back commits the edit rather than discarding it. The result is set before super handles the
	 * key and closes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			saveValueAndSetResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The grouping must match the onResume switch, because each value is read from the control
	 * that type made visible.
	 */
	private void saveValueAndSetResult() {
		String newValue;
		switch(type){
		case FIRST_NAME:
		case LAST_NAME:
		case PHONE_NO:
		case NICKNAME:
		case EMAIL:
		case PASSWORD:
		case POSTCODE:
		case EXTRA_HOUSE_NO:
		case EXTRA_STREET_ADDRESS:
		case EXTRA_CITY:
		case EXTRA_STATE:
		case EXTRA_POSTCODE:
			// The text is returned as typed, including an empty string if the field was cleared.
			newValue = getTextView().getText().toString();break;
		case COUNTRY:
		case CITIZENSHIP:
		case EXTRA_GENDER:
		case EXTRA_COUNTRY:
			newValue = getSpinnerValue();break;
		case EXTRA_BIRTH_DATE:{
			newValue = getBirthDate();break;
		}
		default:throw new RuntimeException("Unknown type"+type);
		}
		// The result is the launching intent itself with NEW_VALUE added, so the caller also gets
		// EDIT_TYPE back.
		setResult(Activity.RESULT_OK, getIntent().putExtra(NEW_VALUE, newValue));
	}

	public void onOKButtonClick(View view){
		Sounds.getInstance().playClick();
		saveValueAndSetResult();
		finish();
	}

	/**
	 * No setResult here, so the activity's default cancelled result reaches the caller.
	 */
	public void onCancelButtonClick(View view){
		Sounds.getInstance().playClick();
		finish();
	}

	private TextView getTextView(){
		return (TextView) findViewById(R.id.profileItemEditText);
	}

	/* (non-Javadoc)
	 * @see co.uk.zenmevio.SkinableActivity#getHeaderTitle()
	 */
	@Override
	public String getHeaderTitle() {
		// POSTCODE and EXTRA_POSTCODE share one title, and so do COUNTRY and EXTRA_COUNTRY.
		int stringId;
		switch (type){
		case FIRST_NAME: stringId = R.string.FirstName;break;
		case LAST_NAME: stringId = R.string.LastName;break;
		case PHONE_NO: stringId = R.string.PhoneNo;break;
		case NICKNAME: stringId = R.string.Nickname;break;
		case EMAIL: stringId = R.string.Email;break;
		case PASSWORD: stringId = R.string.Password;break;
		case COUNTRY:stringId = R.string.Country;break;
		case CITIZENSHIP: stringId = R.string.Citizenship;break;
		case POSTCODE: stringId = R.string.Postcode;break;
		case EXTRA_GENDER: stringId = R.string.Gender;break;
		case EXTRA_BIRTH_DATE: stringId = R.string.BirthDate;break;
		case EXTRA_HOUSE_NO: stringId = R.string.HouseNo;break;
		case EXTRA_STREET_ADDRESS: stringId = R.string.StreetAddress;break;
		case EXTRA_CITY: stringId = R.string.City;break;
		case EXTRA_STATE: stringId = R.string.State;break;
		case EXTRA_POSTCODE: stringId = R.string.Postcode;break;
		case EXTRA_COUNTRY: stringId = R.string.Country;break;
		default:throw new RuntimeException("Unknown type "+type);
		}
		return getCustomString(stringId);
	}

	/* (non-Javadoc)
	 * @see co.uk.zenmevio.SkinableActivity#getScreen()
	 */
	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}
	
	/**
	 * The unchecked cast holds because both spinner setups install a KeyValueAdapter of String.
	 */
	private String getSpinnerValue(){
		Spinner spinner = (Spinner) findViewById(R.id.profileItemSpinner);
		//noinspection unchecked
		KeyValueAdapter<String> adapter = (KeyValueAdapter<String>) spinner.getAdapter();
		return adapter.getKeyByPosition(spinner.getSelectedItemPosition());
	}

	/**
	 * Starts from now and overwrites only year, month and day, so the time of day stays current.
	 * The default date format follows the device locale, so the returned string differs by locale.
	 */
	private String getBirthDate(){
		DatePicker datePicker = (DatePicker) findViewById(R.id.profileItemDatePicker);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		DateFormat format = DateFormat.getDateInstance();
		return format.format(calendar.getTime());
	}
}
