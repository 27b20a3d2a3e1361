/*
 * Plain holder for the optional extra profile fields, filled and read by UserContainer.
 */
package co.uk.zenmevio.io.net;

public class UserExtraDetails {
	String extraSex;
	String extraDateOfBirth;
	String extraHouseNo;
	String extraStreetAddress;
	String extraStateProvince;
	String extraCountry;
	String extraCity;
	String extraPostCode;
}
