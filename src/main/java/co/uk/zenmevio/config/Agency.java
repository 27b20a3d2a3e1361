/*
 * Holds per-agency settings: countries, currency, rate and distance limits, salary types with
 * conversion factors, branding assets, available job types, the hierarchy root and the
 * registration mode. The fields have package access and no setters, so code outside this package
 * reads them through the getters. getSalaryStepHourly is the one derived value.
 */
package co.uk.zenmevio.config;

import co.uk.zenmevio.model.SalaryType;

import java.util.Set;

public class Agency {

    int uid;
    /**
     * Defaults here are metricSystem false, hierarchyRoot INDUSTRY, and the three allow/enabled
     * flags below true; all other fields start at Java's zero or null values.
     */
    boolean metricSystem = false;
    String[] countries;
    String defaultCurrency;
    double minHourRate;
    double maxHourRate;
    double maxDistance;
    Set<SalaryType> salaryTypes;
    double[] salaryConversions;
    String copyright;
    String htmlTemplate;
    String splashImage;
    int[] availableJobTypes;
    HierarchyRoot hierarchyRoot = HierarchyRoot.INDUSTRY;
    RegisterMode registerMode;
    double salaryStep;
    int salaryStepType;
    String contactPhone;
    boolean allowApplyingWithoutCV = true;
    boolean favoriteJobsEnabled = true;
    boolean salaryFilterEnabled = true;


    public int getUid() {
        return uid;
    }

    public boolean isMetricSystem() {
        return metricSystem;
    }

    public String[] getCountries() {
        return countries;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public double getMinHourRate() {
        return minHourRate;
    }

    public double getMaxHourRate() {
        return maxHourRate;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    public Set<SalaryType> getSalaryTypes() {
        return salaryTypes;
    }

    public double[] getSalaryConversions() {
        return salaryConversions;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public int[] getAvailableJobTypes() {
        return availableJobTypes;
    }

    public RegisterMode getRegisterMode() {
        return registerMode;
    }

    public double getSalaryStep() {
        return salaryStep;
    }

    public int getSalaryStepType() {
        return salaryStepType;
    }

    /**
     * Step for hourly salary, converted from the salary step using the
     * conversion for the step's salary type.
     *
     * @return hourly step
     */
    public double getSalaryStepHourly() {
        // salaryStepType indexes salaryConversions, so it must fall within that array, or an
        // ArrayIndexOutOfBoundsException results. For example, a step of 5000 with 2000 at that
        // index gives 2.5. Because this is double division, a zero factor yields infinity or NaN
        // instead of throwing.
        return salaryStep / salaryConversions[salaryStepType];
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public HierarchyRoot getHierarchyRoot() {
        return hierarchyRoot;
    }

    public boolean isAllowApplyingWithoutCV() {
        return allowApplyingWithoutCV;
    }

    public boolean isFavoriteJobsEnabled() {
        return favoriteJobsEnabled;
    }

    public boolean isSalaryFilterEnabled() {
        return salaryFilterEnabled;
    }

    public enum RegisterMode {
        FREE(0), SUGGEST(1), FORCE(2), VACANCY_FILTERS(3);

        /**
         * fromInt matches this stored code, not the ordinal, so reordering the constants keeps the
         * mapping as long as the ids stay the same.
         */
        private int id;

        RegisterMode(int id) {
            this.id = id;
        }

        /**
         * Scans values() linearly; for example, 2 returns FORCE. Any id other than 0 to 3 throws
         * IllegalArgumentException and never yields null.
         */
        public static RegisterMode fromInt(int id) {
            for (RegisterMode mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Unknown register mode id:" + id);
        }
    }

    public enum HierarchyRoot {
        CATEGORY, INDUSTRY
    }
}
