/*
 * Maps a stored salary period number to a pay period and builds display strings for one salary or
 * a salary range. fromOrdinal turns a stored number into a constant. Each format method converts
 * amounts through salaryToString and then fills a pattern looked up through ResourceLoader, whose
 * key ends in the constant's ordinal. So the declaration order of the constants must match the
 * numbered pattern resources.
 */
package co.uk.zenmevio.model;

import android.content.Context;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.ui.ResourceLoader;

public enum SalaryType {
	
	Undefined, //0
	Hour, //1
	Day, //2
	Week, //3
	Month, //4
	Year; //5
	
	private static final String SALARY_PERIOD_PER_TIME_NAME = "SalaryPeriodPerTime";
	private static final String SALARY_PER_TIME_NAME = "SalaryPerTime";
	private static final String THOUSAND_MARKER_NAME = "SalaryThousandMarker";
	
	/**
	 * Scans values() for a matching ordinal, so an out-of-range number such as 7 or -1 yields
	 * Undefined instead of throwing.
	 */
	public static SalaryType fromOrdinal(int value) {
		for(SalaryType type : SalaryType.values())
			if(type.ordinal() == value)
				return type;
		
		return Undefined;
	}

	public String format(Context context, GuiProfile profile, String currency, double from) {
		
		// Zero, negative and NaN amounts all fail "from > 0". When the profile has a zero-salary
		// label, the fixed "SalaryPerTime0" pattern is used whatever the period, filled with the
		// currency symbol and that label.
		if(!(from > 0) && (profile.getVacanciesScreen().getZeroSalaryLabel() != null))
			return String.format(ResourceLoader.getCustomString(context, profile, "SalaryPerTime0"),
					Currencies.getInstance().getSymbolByCode(currency),
					profile.getVacanciesScreen().getZeroSalaryLabel()); 
		
		String salary = salaryToString(context, profile, from);

		return String.format(getSalaryPerTimePattern(context, profile, this),
				Currencies.getInstance().getSymbolByCode(currency), salary);
		
	}

	public String format(Context context, GuiProfile profile, String currency, double from, double to) {
		
		// Each end of the range is converted on its own, so one end can be shown in thousands
		// while the other is not.
		String salaryFrom = salaryToString(context, profile, from);
		String salaryTo = salaryToString(context, profile, to);
		
		return String.format(getSalaryPeriodPerTimePattern(context, profile, this),
				Currencies.getInstance().getSymbolByCode(currency), salaryFrom, salaryTo);
	}

	private String salaryToString(Context context, GuiProfile profile, double value) {
		
		// Only amounts above 10000 that divide evenly by 1000 are shortened: 25000 becomes "25"
		// plus the thousand marker. 10000 itself stays "10000", or "10000.00" for Hour or Day.
		// Hour and Day keep two decimals, so 12.5 gives "12.50".
		if((value > 10000) && (value % 1000 == 0))
			return String.format("%.0f%s", value / 1000, ResourceLoader.getCustomString(context, profile, THOUSAND_MARKER_NAME));
		else if((this == Hour) || (this == Day))
			return String.format("%.2f", value);
		else
			return String.format("%.0f", value);
	}
	
	public String getSalaryPerTimePattern(Context context, GuiProfile profile, SalaryType period) {
		// The key is the name plus the period's ordinal, so Month reads "SalaryPerTime4".
		return ResourceLoader.getCustomString(context, profile, SALARY_PER_TIME_NAME + period.ordinal());
	} 
	
	public String getSalaryPeriodPerTimePattern(Context context, GuiProfile profile, SalaryType period) {
		return ResourceLoader.getCustomString(context, profile, SALARY_PERIOD_PER_TIME_NAME + period.ordinal());
	}
}
