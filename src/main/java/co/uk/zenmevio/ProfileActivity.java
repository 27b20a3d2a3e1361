/*
 * Shows and edits the locally stored user profile, and runs sign-in, registration, profile update
 * and sign-out against the agency service. createContentView builds and styles the layout once,
 * hiding rows that the agency or screen configuration turns off. initInterface then refills every
 * field from the database user on each resume, bus event and edit, and manageControls switches the
 * buttons and extra tables by sign-in state. Edits arrive either from EditText watchers, which
 * write straight to the database, or as results from the item editor, which also push the change
 * to the server while signed in. Sign-in chains job applications, CVs, optional documents and
 * phone registration, each started from the previous step's success callback, with the running
 * request kept in profileTask so onPause can cancel it.
 */
package co.uk.zenmevio;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.uk.zenmevio.ProfileItemEditActivity.Type;
import co.uk.zenmevio.bus.PhoneUpdateEvent;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.bus.UserEvent;
import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.db.CVDBHelper;
import co.uk.zenmevio.io.net.NullServiceListener;
import co.uk.zenmevio.io.net.ResponseContainer;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.Countries;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.tables.ProfileConfigurator;

public class ProfileActivity extends SkinableActivity {
	
	/**
	 * Sign-in error code for a wrong email or password; requestFailed answers it with the
	 * forgot-password dialog instead of the plain error text.
	 */
	public static final int INCORRECT_LOGIN_CODE = 3;
	/**
	 * Intent extra key whose value must be the name of an Agency.RegisterMode constant; when
	 * present, onResume shows the registration prompt.
	 */
	public static String REGISTRATION_MODE = "regMode";
	
	/**
	 * Cached database user, reloaded by initInterface; saveNewValue and the checkbox handlers
	 * change this object and then write it back.
	 */
	private User user;
	/**
	 * Set after an item-editor change other than the password; cleared when the content view is
	 * built, when sign-in succeeds and when registerOrUpdateUser starts.
	 */
	private boolean unsavedData;
	/**
	 * Keeps the registration prompt to one showing per activity instance, although onResume runs
	 * again after every return from a child screen.
	 */
	private boolean registerDialogShown = false;
	/**
	 * Latest service task; each network call overwrites it, so in a chained sign-in only the step
	 * currently running can be cancelled.
	 */
	private AsyncTask profileTask;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Refilling on every resume rather than once makes values changed in child screens, such
    	// as availability, show when the user returns.
    	initInterface();
    	if (!registerDialogShown && getIntent().getStringExtra(REGISTRATION_MODE)!=null){
    		/*Code for REGISTRATION DIALOG*/
        	Agency.RegisterMode mode = Agency.RegisterMode.valueOf(getIntent().getStringExtra(REGISTRATION_MODE));
			// SUGGEST gets the suggestion text; every other mode gets the required-registration
			// message.
			String msg = mode==Agency.RegisterMode.SUGGEST ? getCustomString(R.string.msgRegistrationSuggested) : getCustomString(R.string.msgRegistrationRequiredGlobal);
			// Set before the dialog is shown, so later resumes skip the prompt even if it is still
			// on screen.
			registerDialogShown = true;
	    	showCustomDialog(msg);
        }
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	// Only a task in RUNNING state is cancelled, with thread interruption; a pending or
    	// finished task is left alone and the field is kept.
    	if (profileTask!=null && profileTask.getStatus()==AsyncTask.Status.RUNNING){
			profileTask.cancel(true);
			profileTask = null;
		}
    }
    
    @Override
    public boolean onEvent(SystemEvent event){
    	// A UserEvent replaces the stored user, saves the reported location and marks the device
    	// registered before the screen is refilled.
    	if (event instanceof UserEvent) {
			UserEvent userEvent = (UserEvent) event;
			getDbHelper().updateUser(userEvent.getUser());
			Settings settings = getDbHelper().getSettings();
			settings.setLatitude(userEvent.getLatitude());
			settings.setLongitude(userEvent.getLongitude());
			settings.setDeviceRegistered(true);
			getDbHelper().updateSettings(settings);
			initInterface();
		} else if (event instanceof PhoneUpdateEvent){
			// Reads a fresh database copy rather than the cached field; initInterface then reloads
			// the cache from the copy just saved.
			User user = getDbHelper().getUser();
			user.setPhoneNumber(((PhoneUpdateEvent) event).getPhone());
			getDbHelper().updateUser(user);
			Settings settings = getDbHelper().getSettings();
			settings.setDeviceRegistered(true);
			getDbHelper().updateSettings(settings);
			initInterface();
		}

    	// Returns true for every event, including types neither branch handles.
    	return true;
    }
    
    private void initInterface(){
		user = getDbHelper().getUser();

		LinearLayout container = (LinearLayout) findViewById(R.id.profileContainer);
		
		TextView textview = (TextView) container.findViewById(R.id.firstName);
		textview.setText(user.getFirstName());
		setupEditText(Type.FIRST_NAME, container.findViewById(R.id.firstName));
		
		textview = (TextView) container.findViewById(R.id.lastName);
		textview.setText(user.getLastName());
		setupEditText(Type.LAST_NAME, container.findViewById(R.id.lastName));
				
		textview = (TextView) container.findViewById(R.id.phoneNo);
		textview.setText(user.getPhoneNumber());
		setupEditText(Type.PHONE_NO, container.findViewById(R.id.phoneNo));
		
		textview = (TextView) container.findViewById(R.id.nickname);
		textview.setText(user.getNickname());
		setupEditText(Type.NICKNAME, container.findViewById(R.id.nickname));
		
		textview = (TextView) container.findViewById(R.id.citizenship);
		// Citizenship is stored as a code and shown through the Countries lookup; it gets no
		// watcher, because it is edited through onCitizenshipClick.
		textview.setText(Countries.getCountryName(user.getCitizenship()));

		textview = (TextView) container.findViewById(R.id.email);
		textview.setText(user.getEmail());
		setupEditText(Type.EMAIL, container.findViewById(R.id.email));
		
		textview = (TextView) container.findViewById(R.id.password);
		textview.setText(user.getPassword());
		setupEditText(Type.PASSWORD, container.findViewById(R.id.password));
		
		textview = (TextView) container.findViewById(R.id.availability);
		textview.setText(user.getAvailabilityText(this));
		
		((CheckBox) container.findViewById(R.id.workPermitButton)).setChecked(user.isHasWorkPermit());
		((CheckBox) container.findViewById(R.id.sponsorshipButton)).setChecked(user.isSponsorshipRequired());
		
		manageControls(user);
	}

    private void manageControls(User user){
    	// The extra tables follow sign-in state; for example, after signOut they disappear on the
    	// next initInterface.
    	showAdditionalFields(user.isSignedIn());
    	
	    if (user.isSignedIn()){
			findViewById(R.id.registerWithAgencyButton).setVisibility(View.GONE);
				findViewById(R.id.signInButton).setVisibility(View.GONE);
			findViewById(R.id.signOutButton).setVisibility(View.VISIBLE);
			findViewById(R.id.forgotPasswordText).setVisibility(View.GONE);
			// While signed in, the password and email fields are disabled and can change again
			// only after signOut.
			findViewById(R.id.password).setEnabled(false);
			findViewById(R.id.email).setEnabled(false);
	    } else {
	    	findViewById(R.id.registerWithAgencyButton).setVisibility(View.VISIBLE);
			findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
			findViewById(R.id.signOutButton).setVisibility(View.GONE);
			findViewById(R.id.forgotPasswordText).setVisibility(View.VISIBLE);
			findViewById(R.id.password).setEnabled(true);
			findViewById(R.id.email).setEnabled(true);
	    }
    }
	
	@Override
	protected void createContentView(RelativeLayout parent) {
		// The layout is rebuilt from scratch here, so any pending-change flag from an earlier
		// build is dropped.
		unsavedData = false;

		// Inflated without a parent; the layout params are supplied when it is added to parent at
		// the end.
		ScrollView rootLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.profile, null);
		
		ProfileConfigurator configurator = new ProfileConfigurator(rootLayout, getGuiProfile());
		configurator.configure(this);
		
		// The edit style is applied only when the screen defines one, and only to the text views
		// that the configurator reports.
		if (getGuiProfile().getProfileScreen().getEditFieldStyle()!=null){
			for (int textViewId : configurator.getTextViews()) {
				TextView textView = (TextView) rootLayout.findViewById(textViewId);
				getStylist().applyTextStyle(textView, getGuiProfile().getProfileScreen().getEditFieldStyle());
			}
		}
		
		getStylist().applyCheckboxStyle((CheckBox) rootLayout.findViewById(R.id.workPermitButton), getGuiProfile().getProfileScreen());
		getStylist().applyCheckboxStyle((CheckBox)rootLayout.findViewById(R.id.sponsorshipButton), getGuiProfile().getProfileScreen());
		
		// Each row hidden by agency or screen settings is hidden together with its divider.
		if (!getAgency().isCitizenshipAvailable()){
			rootLayout.findViewById(R.id.divider4).setVisibility(View.GONE);
			rootLayout.findViewById(R.id.citizenshipRow).setVisibility(View.GONE);
		}
		
		if (!getAgency().isPhoneNoAvailable()){
			rootLayout.findViewById(R.id.phoneNumberBlock).setVisibility(View.GONE);
			rootLayout.findViewById(R.id.divider2).setVisibility(View.GONE);
		}
		
		if (!getGuiProfile().getProfileScreen().isNicknameAvailable()){
			rootLayout.findViewById(R.id.nicknameBlock).setVisibility(View.GONE);
			rootLayout.findViewById(R.id.divider3).setVisibility(View.GONE);
		}
		
		// Within this class, additionalInfo and its divider are only ever made visible, and only
		// here.
		if (getAgency().isExtraDetails()){
			rootLayout.findViewById(R.id.additionalInfo).setVisibility(View.VISIBLE);
			rootLayout.findViewById(R.id.divider7).setVisibility(View.VISIBLE);
		}

        initTexts(rootLayout);
        
		// FILL_PARENT is the older name for MATCH_PARENT, so the profile fills the parent in both
		// directions.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		parent.addView(rootLayout, lp);
	}

	/**
	 * Labels go through setCustomText, so each agency's custom strings replace the defaults.
	 */
	private void initTexts(ViewGroup container){
		setCustomText(container, R.id.firstNameLabel, R.string.FirstName);
		setCustomText(container, R.id.lastNameLabel, R.string.LastName);
		setCustomText(container, R.id.phoneNoLabel, R.string.PhoneNo);
		setCustomText(container, R.id.nicknameLabel, R.string.Nickname);
		setCustomText(container, R.id.citizenshipLabel, R.string.Citizenship);
		setCustomText(container, R.id.emailLabel, R.string.Email);
		setCustomText(container, R.id.passwordLabel, R.string.Password);
		setCustomText(container, R.id.availabilityLabel, R.string.Availability);
		setCustomText(container, R.id.cvLabel, R.string.YourCVs);
		setCustomText(container, R.id.yourDocumentsLabel, R.string.YourDocuments);
		setCustomText(container, R.id.workPermitLabel, R.string.IHaveWorkPermit);
		setCustomText(container, R.id.sponsorshipLabel, R.string.IRequireSponsorship);
		setCustomText(container, R.id.registerWithAgencyButton, R.string.btnRegisterWithAgency);
		setCustomText(container, R.id.signInButton, R.string.btnSignIn);
		setCustomText(container, R.id.signOutButton, R.string.btnSignOut);
		setCustomText(container, R.id.additionalInfoLabel, R.string.screenTitleAdditionalInformation);
		setCustomText(container, R.id.forgotPasswordText, R.string.btnForgotPassword);
	}

	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.screenTitleYourProfile);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}
	
	//Profile items on click events
	
	public void onFirstNameClick(View v){		
	}
	
	public void onLastNameClick(View v){		
	}
	
	public void onPhoneNoClick(View v){		
	}

	public void onNicknameClick(View v){	
	}

	public void onCitizenshipClick(View v){	
		// Citizenship goes through the item editor; the result comes back in onActivityResult as
		// Type.CITIZENSHIP.
		processClick(ProfileItemEditActivity.Type.CITIZENSHIP);
	}
	
	public void onEmailClick(View v){	
	}
	
	public void onPasswordClick(View v){	
	}
	
	/**
	 * Request code ADDITIONAL_INFO_EDIT_CODE. On OK, a signed-in user's profile is resent.
	 */
	public void onAdditionalInfoClick(View v){
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, AdditionalProfileActivity.class);
		// On RESULT_OK, onActivityResult resends the profile only if the user is signed in.
		startActivityForResult(intent, AdditionalProfileActivity.ADDITIONAL_INFO_EDIT_CODE);
	}
	
	private void showAdditionalFields(boolean show){
		int viewState = show ? View.VISIBLE : View.GONE;

		findViewById(R.id.profileTable3).setVisibility(viewState);
		findViewById(R.id.profileTable4).setVisibility(viewState);
		
		// The permit table needs both sign-in and the screen option; for example, signed in with
		// the option off gives GONE.
		int permitState = (show && getGuiProfile().getProfileScreen().isSponsorshipAndWorkPermitAvailable()) ? View.VISIBLE : View.GONE;
		findViewById(R.id.profileTable5).setVisibility(permitState);//Work permit and sponsorship
		
		// When documents are unavailable, the documents table's visibility is not changed here and
		// stays as the layout set it.
		if (getAgency().isDocumentsAvailable())
			findViewById(R.id.yourDocumentsTable).setVisibility(viewState);
	}

	/**
	 * Opens the item editor with request code EDIT_PROFILE_ITEM_CODE, passing the Type by name for
	 * onActivityResult.
	 */
	public void processClick(Type type){
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, ProfileItemEditActivity.class);
		// The Type is sent as its name string because onActivityResult rebuilds it with
		// Type.valueOf.
		intent.putExtra("type", type.name());
		startActivityForResult(intent, ProfileItemEditActivity.EDIT_PROFILE_ITEM_CODE);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (requestCode==ProfileItemEditActivity.EDIT_PROFILE_ITEM_CODE && resultCode==RESULT_OK){
			// EDIT_PROFILE_ITEM_CODE is the item editor; it returns the same "type" name that
			// processClick sent.
			Type type = Type.valueOf(data.getStringExtra("type"));
			// A null newValue means the editor returned no value, so nothing is saved or sent.
			String newValue = data.getStringExtra("newValue");
			if (newValue!=null){
				//set new value to user's object
				saveNewValue(type, newValue);
				// Password changes do not set unsavedData; every other type does.
				if (type!=Type.PASSWORD)
					unsavedData = true;
				
				getDbHelper().updateUser(user);
				// initInterface reloads the cached user from the database, so the screen shows the
				// value just saved.
				initInterface();
				// While signed in, a phone change is sent only through registerPhone and any other
				// field resends the whole profile; signed-out edits stay local until registration.
				if (user.isSignedIn()){
					if (type==Type.PHONE_NO){
						registerPhone();
					} else {
						registerOrUpdateUser(false, false);
					}
				}
			}
		} else if (requestCode==AdditionalProfileActivity.ADDITIONAL_INFO_EDIT_CODE && resultCode==RESULT_OK){
			if (user.isSignedIn())
				registerOrUpdateUser(false, false);
		} else {
			// Any other request code, or a cancelled result, goes to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void saveNewValue(Type type, String newValue){ 
		// Only the listed types change the user; any other Type leaves it as is, but it is still
		// written below.
		switch (type) {
		case FIRST_NAME:
			user.setFirstName(newValue);
			break;
		case LAST_NAME:
			user.setLastName(newValue);
			break;
		case NICKNAME:
			user.setNickname(newValue);
			break;
		case EMAIL:
			user.setEmail(newValue);
			break;
		case PASSWORD:
			user.setPassword(newValue);
			break;
		case CITIZENSHIP:
			user.setCitizenship(newValue);
			break;
		case COUNTRY:
			user.setCountry(newValue);
			break;
		case PHONE_NO:
			user.setPhoneNumber(newValue);
			break;
		case POSTCODE:
			user.setPostcode(newValue);
			break;
		}
		
		// Every call writes the whole user, so through the text watchers each keystroke causes a
		// database update.
		getDbHelper().updateUser(user);
	}
	
	private void setupEditText(final Type type, View view){
		if (view instanceof EditText) {
			final EditText edit = (EditText) view;
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					// Fires after every change, including setText calls from initInterface, and
					// saves the field's full current text.
					saveNewValue(type, edit.getText().toString());
					
				}
			});
		} 
	}

	public void onAvailabilityClick(View v){	
		Sounds.getInstance().playClick();
		Intent intent = new Intent(this, AvailabilityActivity.class);
		startActivity(intent);
	}
	
	private boolean isEmptyString(String value){
		// Whitespace-only text counts as non-empty.
		return value==null || value.length()==0;
	}
	
	public void signInUser(View view){
		Sounds.getInstance().playClick();
		//validate
		if (isEmptyString(user.getEmail()) || isEmptyString(user.getPassword())){
			showCustomDialog(getCustomString(R.string.msgErrorSignInRequireEmailAndPassword));
		} else if (isEmptyString(user.getEmail())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredEmail));
		} else {
			// This progress dialog is not dismissed on success here; it stays open through the
			// job-application step and is closed when getCVs completes.
			showProgressDialog(getCustomString(R.string.msgSigningInDialog));
			profileTask = getAgencyService().signIn(user, new ServiceListener() {

				@Override
				public void requestCompleted() {
					getJobApplications();
					unsavedData = false;
				}

				@Override
				public void requestFailed(int errorCode, String error) {
					dismissDialog();
					// Wrong credentials open the reset offer, a network error shows the connection
					// message, and any other error shows the server text.
					if (errorCode==INCORRECT_LOGIN_CODE){
						showForgotPasswordDialog();
					} else if (errorCode==ResponseContainer.ErrorCode.NETWORK.id()) {
						showCustomDialog(getCustomString(R.string.msgCheckNetworkConnection));
					} else {
						showCustomDialog(error);
					}
				}

				@Override
				public void requestCancelled() {
					dismissDialog();
				}
			});
		}
	}
	
	public void onForgotPassword(View view){
		// A reset needs an email, because the request is sent to the address stored on the user.
		if (isEmptyString(user.getEmail())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredEmail));
		} else {
			showForgotPasswordDialog();
		}
	}
	
	private void showForgotPasswordDialog(){
		Dialog forgotPasswordDialog = createYesNoDialog(getCustomString(R.string.msgForgotPassword), null, new ActiveButtonDialogListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				showProgressDialog(getCustomString(R.string.msgRetrievingPasswordDialog));
				// This request is not stored in profileTask, so onPause does not cancel it.
				getAgencyService().forgotPassword(user.getEmail(), new ServiceListener() {
					
					@Override
					public void requestCompleted() {
						dismissDialog();
						// The success text is a format string that takes the email the reset was
						// sent to.
						showCustomDialog(String.format(getCustomString(R.string.msgForgotPasswordOkFMT), user.getEmail()));
					}
					
					@Override
					public void requestFailed(int errorCode, String error) {
						dismissDialog();
						showCustomDialog(error);
					}
					
					@Override
					public void requestCancelled() {
						dismissDialog();
					}
				});
			}
		});
		forgotPasswordDialog.show();
	}
	
	public void registerUser(View view){
		Sounds.getInstance().playClick();
		// When extra details are on, the address, gender and birth-date fields become required as
		// well.
		boolean additionalRequired = getAgency().isExtraDetails();
        //validate data
        if (isEmptyString(user.getFirstName())) {
            showCustomDialog(getCustomString(R.string.msgErrorRequiredFirstName));
        } else if (isEmptyString(user.getLastName())) {
            showCustomDialog(getCustomString(R.string.msgErrorRequiredLastName));
        } else if (getAgency().isPhoneNoAvailable() && isEmptyString(user.getPhoneNumber())) {
            showCustomDialog(getCustomString(R.string.msgErrorRequiredPhone));
        } else if (getAgency().isCitizenshipAvailable() && isEmptyString(user.getCitizenship())) {
            showCustomDialog(getCustomString(R.string.msgErrorRequiredCitizenship));
        } else if (isEmptyString(user.getEmail())) {
            showCustomDialog(getCustomString(R.string.msgErrorRequiredEmail));
        } else if (isEmptyString(user.getPassword())) {
            showCustomDialog(getCustomString(R.string.msgErrorRequiredPassword));
		} else if (user.getPassword().length()<getResources().getInteger(R.integer.minPasswordLength)) {
			showCustomDialog(getCustomString(R.string.msgErrorShortPassword));
		} else if (additionalRequired && isEmptyString(user.getExtraGender())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredGender));
		} else if (additionalRequired && user.getExtraBirthDate()==null){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredDOB));
		} else if (additionalRequired && isEmptyString(user.getExtraHouseNo())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredHouseNo));
		} else if (additionalRequired && isEmptyString(user.getExtraStreetAddress())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredStreetAddress));
		} else if (additionalRequired && isEmptyString(user.getExtraCity())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredCity));
		} else if (additionalRequired && isEmptyString(user.getExtraStateProvince())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredState));
		} else if (additionalRequired && isEmptyString(user.getExtraPostcode())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredPostcode));
		} else if (additionalRequired && isEmptyString(user.getExtraCountry())){
			showCustomDialog(getCustomString(R.string.msgErrorRequiredCountry));
        } else {
            confirmPasswordAndRegister();
        }
	}

	private void confirmPasswordAndRegister(){
		LinearLayout container = new LinearLayout(this);
		final EditText passwordInput = new EditText(this);
		// Masks the typed confirmation like a password field.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		getStylist().applyTextStyle(passwordInput, getGuiProfile().getProfileScreen().getItemDetailsStyle());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// Margins are raw pixels, not density-independent units.
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		container.addView(passwordInput, lp);
		Dialog passwordConfirmationDialog = createCustomDialog(true, getCustomString(R.string.msgPasswordConfirmation), container, getCustomString(R.string.btnOK), getCustomString(R.string.btnCancel), new ActiveButtonDialogListener(){

			@Override
			public void onClick(View v) {	
				// The entry must exactly equal the stored password; on a mismatch the confirmation
				// dialog stays open and an error dialog is shown on top.
				if (passwordInput.getText()!=null && passwordInput.getText().toString().equals(user.getPassword())){
					getDialog().dismiss();
					// true selects the registration texts and the success dialog that leads to the
					// CV screen.
					registerOrUpdateUser(true, false);
				} else {
					showCustomDialog(getCustomString(R.string.msgPasswordMismatch));
				}
			}		
		});
		passwordConfirmationDialog.show();
	}

	public void registerOrUpdateUser(final boolean fromRegisterButton, final boolean updatePhone){
		// Cleared before the request starts, so it stays cleared even if the request fails.
		unsavedData = false;
		// A fresh database copy that shadows the field; the sign-in flag set on success reaches
		// the cached field only through a later initInterface.
		final User user = getDbHelper().getUser();
		showProgressDialog(fromRegisterButton ? getCustomString(R.string.msgRegisteringDialog) : getCustomString(R.string.msgUpdatingProfileDialog));
		// Registration and profile update use the same service call; the flags only choose the
		// texts and the follow-up steps.
		profileTask = getAgencyService().registerUser(user, getDbHelper().getSettings(), getAgency().isExtraDetails(), new ServiceListener(){

			@Override
			public void requestCompleted() {
				dismissDialog();
				// Success marks the user signed in and saves it, but does not refill the screen
				// here.
				user.setSignedIn(true);
				getDbHelper().updateUser(user);
				// When updatePhone is true, the phone number is registered after the profile.
				if (updatePhone)
					registerPhone();
				if (fromRegisterButton){
					createCustomDialog(false, getCustomString(R.string.msgRegistrationSuccessful), null, getCustomString(R.string.btnOK), null, new ActiveButtonDialogListener() {

						@Override
						public void onClick(View v) {
							getDialog().dismiss();
							Intent intent = new Intent(ProfileActivity.this, CVActivity.class);
							// The fromReg extra tells CVActivity that it was opened straight after
							// registration.
							intent.putExtra("fromReg", true);
							startActivity(intent);		
						}
					}).show();
				}			
			}

			@Override
			public void requestFailed(int errorCode, String error) {
				dismissDialog();
				String msgToShow;
				if (fromRegisterButton){
					// Both messages append the service's error text after "Reason:".
					msgToShow = String.format("%s Reason: %s", getCustomString(R.string.msgRegistrationFailed), error);
				} else {
					msgToShow = String.format("%s Reason: %s", getCustomString(R.string.msgProfileUpdateFailed), error);
				}
				showCustomDialog(msgToShow);					
			}

			@Override
			public void requestCancelled() {
				dismissDialog();					
			}			
		});
	}
	
	private void registerPhone(){
		Settings settings = getDbHelper().getSettings();
		String deviceId = settings.getDeviceId();
		// Uses the cached user's GUID and phone number and ignores the response through
		// NullServiceListener, while still replacing profileTask.
		profileTask = getAgencyService().registerPhone(user.getGUID(), deviceId, user.getPhoneNumber(), new NullServiceListener());
	}
	
	public void signOut(View view){
		Sounds.getInstance().playClick();
		//need to delete all cvs
		user.signOff();
		new CVDBHelper(getDbHelper()).deleteAll();
		getDbHelper().updateUser(user);
		initInterface();
	}
	
	private void getJobApplications(){
		User user = getDbHelper().getUser();
		// Second step of sign-in; on success it moves on to fetching CVs.
		profileTask = getAgencyService().getJobApplications(user.getGUID(), new ServiceListener(){

			@Override
			public void requestCompleted() {
				getCVs();					
			}

			@Override
			public void requestFailed(int errorCode, String error) {
				dismissDialog();
				showCustomDialog(error);					
			}

			@Override
			public void requestCancelled() {
				dismissDialog();					
			}					
		});
	}

	private void getCVs(){
		User user = getDbHelper().getUser();
		profileTask = getAgencyService().getAllCVs(user.getGUID(), new ServiceListener(){

			@Override
			public void requestCompleted() {
				dismissDialog();
				// Documents are fetched only if the agency offers them; either way the chain ends
				// with phone registration.
				if(getAgency().isDocumentsAvailable())
					getUserDocuments();
				else
					registerPhone();
			}

			@Override
			public void requestFailed(int errorCode, String error) {
				dismissDialog();
				showCustomDialog(error);					
			}

			@Override
			public void requestCancelled() {
				dismissDialog();					
			}					
		});
	}

	private void getUserDocuments(){
		User user = getDbHelper().getUser();
		profileTask = getAgencyService().getAllUserDocuments(user.getGUID(), new ServiceListener(){

			@Override
			public void requestCompleted() {
				dismissDialog();
				// Last fetch of the sign-in chain; phone registration follows it.
				registerPhone();
			}

			@Override
			public void requestFailed(int errorCode, String error) {
				dismissDialog();
				showCustomDialog(error);					
			}

			@Override
			public void requestCancelled() {
				dismissDialog();				
			}					
		});
	}
	
	public void sponsorshipClick(View view){
		// Each toggle saves the user and sends a full profile update right away; there is no
		// sign-in check here, but the table holding these boxes is shown only while signed in.
		user.setSponsorshipRequired(((CheckBox)view).isChecked());
		getDbHelper().updateUser(user);
		registerOrUpdateUser(false, false);
	}
	
	public void workPermitClick(View view){
		user.setHasWorkPermit(((CheckBox)view).isChecked());
		getDbHelper().updateUser(user);
		registerOrUpdateUser(false, false);		
	}
	
	public void onCVClick(View v){
		startActivity(new Intent(this, CVActivity.class));		
	}
	
	public void onYourDocumentsClick(View v){
		startActivity(new Intent(this, UserDocumentsActivity.class));		
	}
}
