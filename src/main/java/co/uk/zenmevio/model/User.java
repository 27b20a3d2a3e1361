/*
 * Persists the signed-in person's profile as ORMLite rows in "Users". It also turns the stored
 * availability and gender codes into display text. availability holds either a one-character code
 * or a date written as yyyyMMdd, or as the shorter yyyyMM. getAvailabilityText picks the right
 * parse by the value's length. signOff wipes the personal details but keeps the row's identifiers
 * so the row can be saved again.
 */
package co.uk.zenmevio.model;

import android.util.Log;

import co.uk.zenmevio.R;
import co.uk.zenmevio.SkinableActivity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "Users")
public class User {
	
	/**
	 * internalId is the table's primary key and is set only through the constructor. The separate
	 * id field is a plain column with its own setter.
	 */
	@DatabaseField(id = true)
	private int internalId;

	@DatabaseField
	private int id;

	@DatabaseField
	private String nickname;

	@DatabaseField
	private String firstName;

	@DatabaseField
	private String lastName;

	@DatabaseField
	private String email;

	@DatabaseField
	private String password;

	@DatabaseField
	private boolean sponsorshipRequired;

	@DatabaseField
	private boolean workPermitRequired;

	@DatabaseField
	private boolean hasWorkPermit;

	@DatabaseField
	private String country;

	@DatabaseField
	private String phoneNumber;

	@DatabaseField
	private String availability;

	@DatabaseField
	private String postcode;
	
	@DatabaseField
	private boolean registered;
	
	@DatabaseField
	private boolean signedIn;
	
	@DatabaseField
	private String GUID;
	
	@DatabaseField
	private String citizenship;
	
	@DatabaseField
	private Date extraBirthDate;
	
	@DatabaseField
	private String extraCity;
	
	@DatabaseField
	private String extraCountry;
	
	@DatabaseField
	private String extraGender;
	
	@DatabaseField
	private String extraHouseNo;
	
	@DatabaseField
	private String extraPostcode;
	
	@DatabaseField
	private String extraStateProvince;
	
	@DatabaseField
	private String extraStreetAddress;
	
	/**
	 * These one-character codes are the values availability takes when it is not a date.
	 */
	public final static String AVAILABLE = "1";
	public final static String UNAVAILABLE = "2";
	public final static String NOT_SPECIFIED = "0";

	/**
	 * Maps the one-letter codes stored in extraGender to display names.
	 */
	public final static Map<String, String> GENDERS = new HashMap<String, String>();
	static {
		GENDERS.put("M", "Male");
		GENDERS.put("F", "Female");
		GENDERS.put("O", "Other");
	}
	
	public User() {
	}

	public User(int internalId) {
		this.internalId = internalId;
	}
	
	public int getInternalId() {
		return internalId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSponsorshipRequired() {
		return sponsorshipRequired;
	}

	public void setSponsorshipRequired(boolean sponsorRequired) {
		this.sponsorshipRequired = sponsorRequired;
	}

	public boolean isHasWorkPermit() {
		return hasWorkPermit;
	}

	public void setHasWorkPermit(boolean hasWorkPermit) {
		this.hasWorkPermit = hasWorkPermit;
	}

	public boolean isWorkPermitRequired() {
		return workPermitRequired;
	}

	public void setWorkPermitRequired(boolean workPermitRequired) {
		this.workPermitRequired = workPermitRequired;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	/**
	 * A null value gives an empty string. A single character is read as a code: "1" and "2" load
	 * the resource named "Availability" plus the code, and any other single character falls back
	 * to R.string.Availability0. Longer values are parsed as dates and reformatted as "dd MMM
	 * yyyy". If parsing fails, a warning is logged and the stored text is returned unchanged.
	 */
	public String getAvailabilityText(SkinableActivity context) {
		String text;
		if(availability == null)
			text = "";
		else if(availability.length() == 1) {
			if(!availability.equals(AVAILABLE) && !availability.equals(UNAVAILABLE))
				text = context.getCustomString(R.string.Availability0);
			else
				text = context.getCustomString("Availability" + availability);
		}
		else {
			try {
				
				// A six-character value uses yyyyMM, and every other length uses yyyyMMdd, so an
				// 8-character value is read with the full day.
				SimpleDateFormat format = availability.length() == 6 ? getAvailabilityOldStoreFormat() : getAvailabilityStoreFormat();  
				
				Date availabilityDate = format.parse(availability);
				SimpleDateFormat uiFormat = getAvailabilityDisplayFormat();
				text = uiFormat.format(availabilityDate);
			} catch (ParseException e) {
				Log.w(this.getClass().getName(), "Failed to parse availability:" + availability);
				text = availability;
			}
		}
		return text;
	}

	/**
	 * Each call builds a new SimpleDateFormat. That class is not thread-safe, so no instance is
	 * shared between callers; month names follow the default locale.
	 */
	public static SimpleDateFormat getAvailabilityDisplayFormat() {
		return new SimpleDateFormat("dd MMM yyyy");
	}

	public static SimpleDateFormat getAvailabilityStoreFormat() {
		return new SimpleDateFormat("yyyyMMdd");
	}

	public static SimpleDateFormat getAvailabilityOldStoreFormat() {
		return new SimpleDateFormat("yyyyMM");
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}

	public String getCitizenship() {
		return citizenship;
	}

	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
	}

	public Date getExtraBirthDate() {
		return extraBirthDate;
	}

	public void setExtraBirthDate(Date extraBirthDate) {
		this.extraBirthDate = extraBirthDate;
	}

	public String getExtraCity() {
		return extraCity;
	}

	public void setExtraCity(String extraCity) {
		this.extraCity = extraCity;
	}

	public String getExtraCountry() {
		return extraCountry;
	}

	public void setExtraCountry(String extraCountry) {
		this.extraCountry = extraCountry;
	}

	public String getExtraGender() {
		return extraGender;
	}
	
	/**
	 * Returns null when extraGender is null or is not one of "M", "F" or "O".
	 */
	public String getExtraGenderName() {
		return GENDERS.get(extraGender);
	}

	public void setExtraGender(String extraGender) {
		this.extraGender = extraGender;
	}

	public String getExtraHouseNo() {
		return extraHouseNo;
	}

	public void setExtraHouseNo(String extraHouseNo) {
		this.extraHouseNo = extraHouseNo;
	}

	public String getExtraPostcode() {
		return extraPostcode;
	}

	public void setExtraPostcode(String extraPostcode) {
		this.extraPostcode = extraPostcode;
	}

	public String getExtraStateProvince() {
		return extraStateProvince;
	}

	public void setExtraStateProvince(String extraStateProvince) {
		this.extraStateProvince = extraStateProvince;
	}

	public String getExtraStreetAddress() {
		return extraStreetAddress;
	}

	public void setExtraStreetAddress(String extraStreetAddress) {
		this.extraStreetAddress = extraStreetAddress;
	}

	/**
	 * Clears the profile and extra fields and marks the user as signed out. availability becomes
	 * NOT_SPECIFIED rather than null, and registered is set to true. internalId, id and email keep
	 * their values.
	 */
	public void signOff() {
		nickname = null;
		firstName = null;
		lastName = null;		
		password = null;
		sponsorshipRequired = false;
		workPermitRequired = false;
		hasWorkPermit = false;
		country = null;
		citizenship = null;
		phoneNumber = null;
		availability = NOT_SPECIFIED;
		postcode = null;
		registered = true;
		signedIn = false;
		GUID = null;
		extraBirthDate = null;
		extraGender = null;
		extraCity = null;
		extraCountry = null;
		extraHouseNo = null;
		extraPostcode = null;
		extraStateProvince = null;
		extraStreetAddress = null;
	}
}
