/*
 * Read-only settings for the vacancies screen: a map from category to colour, optional text styles
 * for headline, details and titles, a salary label, a call-us number and feature flags. The class
 * has no setters, so values other than the defaults shown are assigned to its package-visible
 * fields from outside it.
 */
package co.uk.zenmevio.config;

import java.util.Collections;
import java.util.Map;

public class VacanciesScreen extends Screen{
	/**
	 * Starts as the immutable empty map, so the getter returns a map rather than null until the
	 * field is reassigned, and writing to this default throws.
	 */
	Map<Integer,Integer> categoriesColors = Collections.emptyMap();
	boolean ownStyle = false;
	/**
	 * The text styles have no default and stay null until assigned, so readers of these getters
	 * must handle a missing style.
	 */
	TextStyle headline;
	TextStyle details;
	TextStyle detailsRight;
	TextStyle title;
	TextStyle titleRight;
	String zeroSalaryLabel = "Neg";
	String callUsNumber;
	boolean showSearchButtons;
	/**
	 * Unlike showSearchButtons and ownStyle, which start false, cancelling a job application is
	 * enabled by default.
	 */
	boolean cancelJobAppEnabled = true;
	
	public boolean isShowSearchButtons() {
		return showSearchButtons;
	}
	
	public Map<Integer, Integer> getCategoriesColors() {
		return categoriesColors;
	}
	
	public TextStyle getDetails() {
		return details;
	}
	
	public TextStyle getDetailsRight() {
		return detailsRight;
	}
	
	public TextStyle getHeadline() {
		return headline;
	}
	
	public TextStyle getTitle() {
		return title;
	}
	
	public TextStyle getTitleRight() {
		return titleRight;
	}
	
	public boolean isOwnStyle() {
		return ownStyle;
	}
	
	public String getZeroSalaryLabel() {
		return zeroSalaryLabel;
	}
	
	public String getCallUsNumber() {
		return callUsNumber;
	}
	
	public boolean isCancelJobAppEnabled() {
		return cancelJobAppEnabled;
	}
}
