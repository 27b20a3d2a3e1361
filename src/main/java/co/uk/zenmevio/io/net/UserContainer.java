/*
 * Maps between the app's User and the JSON shape the service uses for an account. The full
 * constructor flattens a User, plus coordinates and a device hash, into these fields for
 * serializing. SignInRequest instead lets Gson fill an instance from response data and then calls
 * updateUser to copy it onto a User and a Settings. Gson's default policy, as used there, takes
 * JSON keys from field names, so renaming a field changes the wire format.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;

public class UserContainer extends SignInContainer {
	private int USERID;
	private String GUID;
	private String Nickname;
	private String First_Name;
	private String Last_Name;
	private boolean RequireSponsorship;
	private boolean HasWorkPermit;
	private String Country;
	private boolean WorkPermitRequired;
	private String Citizenship;

	private double Latitude;
	private double Longitude;

	private String Postcode;
	private String Availability;
	private String Phone;

	private String DeviceMD5;
	private UserExtraDetails ExtraDetail;

	/**
	 * Gson uses this no-argument constructor when deserializing.
	 */
	public UserContainer() {
	}

	public UserContainer(User user, double latitude, double longitude, String deviceMD5, boolean hasExtraDetails) {
		super(user);
		USERID = user.getId();
		GUID = user.getGUID();
		Nickname = user.getNickname();
		First_Name = user.getFirstName();
		Last_Name = user.getLastName();
		RequireSponsorship = user.isSponsorshipRequired();
		HasWorkPermit = user.isHasWorkPermit();
		Country = user.getCountry();
		WorkPermitRequired = user.isWorkPermitRequired();
		Citizenship = user.getCitizenship();
		
		Latitude = latitude;
		Longitude = longitude;
		
		Postcode = user.getPostcode();
		Availability = user.getAvailability();
		Phone = user.getPhoneNumber();
		DeviceMD5 = deviceMD5;

		// Extra details are sent only when requested, and each missing text becomes an empty
		// string rather than null.
		if(hasExtraDetails) {
			ExtraDetail = new UserExtraDetails();
			ExtraDetail.extraSex = emptyIfNull(user.getExtraGender());
			if(null!=user.getExtraBirthDate()) {
				// The birth date is sent as epoch milliseconds inside /Date(...)/; for example, a
				// time of 1000 ms gives "/Date(1000)/".
				ExtraDetail.extraDateOfBirth = "/Date(" + String.valueOf(user.getExtraBirthDate().getTime()) + ")/";
			} else {
				ExtraDetail.extraDateOfBirth = "";
			}
			ExtraDetail.extraHouseNo = emptyIfNull(user.getExtraHouseNo());
			ExtraDetail.extraStreetAddress = emptyIfNull(user.getExtraStreetAddress());
			ExtraDetail.extraStateProvince = emptyIfNull(user.getExtraStateProvince());
			ExtraDetail.extraCountry = emptyIfNull(user.getExtraCountry());
			ExtraDetail.extraCity = emptyIfNull(user.getExtraCity());
			ExtraDetail.extraPostCode = emptyIfNull(user.getExtraPostcode());
		}
	}
	
	static String emptyIfNull(String s) {
		return null==s ? "" : s;
	}

	/**
	 * Copies the identity, credential and profile fields onto the user and the coordinates onto
	 * settings; Phone and DeviceMD5 are not copied back.
	 */
	public void updateUser(User user, Settings settings) {
		user.setId(USERID);
		user.setGUID(GUID);
		user.setNickname(Nickname);
		user.setFirstName(First_Name);
		user.setLastName(Last_Name);
		user.setEmail(EmailAddress);
		user.setPassword(Password);
		user.setSponsorshipRequired(RequireSponsorship);
		user.setHasWorkPermit(HasWorkPermit);
		user.setCountry(Country);
		user.setWorkPermitRequired(WorkPermitRequired);
		user.setCitizenship(Citizenship);
		
		
		settings.setLatitude(Latitude);
		settings.setLongitude(Longitude);
		
		user.setPostcode(Postcode);
		user.setAvailability(Availability);
		// Extra details are applied only if the response included them, and a null birth date
		// leaves the user's existing date unchanged.
		if(null!=ExtraDetail) {
			user.setExtraGender(ExtraDetail.extraSex);
			if(null!=ExtraDetail.extraDateOfBirth) {
				user.setExtraBirthDate(ResponseParser.parseDate(ExtraDetail.extraDateOfBirth));
			}
			user.setExtraHouseNo(ExtraDetail.extraHouseNo);
			user.setExtraStreetAddress(ExtraDetail.extraStreetAddress);
			user.setExtraStateProvince(ExtraDetail.extraStateProvince);
			user.setExtraCountry(ExtraDetail.extraCountry);
			user.setExtraCity(ExtraDetail.extraCity);
			user.setExtraPostcode(ExtraDetail.extraPostCode);
		}
	}
}
