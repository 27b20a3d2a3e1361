/*
 * Persists one agency's feature switches as a row of the Agency table through ORMLite, keyed by
 * the agency id. Each boolean field is a flag that other code reads. For example,
 * Category.performFiltering checks the salary-filter and distance flags to decide which vacancy
 * filters run. The field initializers give the defaults for a newly constructed object, and a row
 * loaded from the database carries the stored values instead.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Agency")
public class Agency {

    /**
     * The id is assigned, not generated, so the caller must supply it through the one-argument
     * constructor; the no-argument constructor leaves it at 0.
     */
    @DatabaseField(id = true)
    private int agencyId;
    /**
     * Flags with an initializer of true start enabled on a new object; flags with no initializer,
     * such as callMeAllowed, searchEnabled and distanceAvailable, start false.
     */
    @DatabaseField
    private boolean jobApplicationAllowed = true;
    @DatabaseField
    private boolean callMeAllowed;
    @DatabaseField
    private boolean referFriendAllowed = true;
    @DatabaseField
    private boolean searchEnabled;
    /**
     * When true, Category.performFiltering hides visible vacancies whose distance from the user
     * exceeds the maximum distance in Settings.
     */
    @DatabaseField
    private boolean distanceAvailable;
    @DatabaseField
    private boolean documentsAvailable = false;
    @DatabaseField
    private boolean extraDetails = false;
    @DatabaseField
    private boolean citizenshipAvailable = true;
    /**
     * When true, Category.performFiltering hides vacancies whose maximum salary is below the
     * user's minimum salary after currency and salary-type conversion.
     */
    @DatabaseField
    private boolean salaryFilterEnabled = true;
    @DatabaseField
    private boolean phoneNoAvailable = true;
    @DatabaseField
    private boolean nicknameAvailable = true;

    /**
     * No-argument constructor that ORMLite uses to build instances before filling their fields
     * from a row.
     */
    public Agency() {
    }

    /**
     * Sets only the id; every flag keeps its initializer default.
     */
    public Agency(int agencyId) {
        this.agencyId = agencyId;
    }

    public int getAgencyId() {
        return agencyId;
    }

    public boolean isJobApplicationAllowed() {
        return jobApplicationAllowed;
    }

    public void setJobApplicationAllowed(boolean applicationAllowed) {
        this.jobApplicationAllowed = applicationAllowed;
    }

    public boolean isCallMeAllowed() {
        return callMeAllowed;
    }

    public void setCallMeAllowed(boolean callMeAllowed) {
        this.callMeAllowed = callMeAllowed;
    }

    public boolean isReferFriendAllowed() {
        return referFriendAllowed;
    }

    public void setReferFriendAllowed(boolean referFriendAllowed) {
        this.referFriendAllowed = referFriendAllowed;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isDistanceAvailable() {
        return distanceAvailable;
    }

    public void setDistanceAvailable(boolean distanceAvailable) {
        this.distanceAvailable = distanceAvailable;
    }

    public boolean isDocumentsAvailable() {
        return documentsAvailable;
    }

    public void setDocumentsAvailable(boolean documentsAvailable) {
        this.documentsAvailable = documentsAvailable;
    }

    public boolean isExtraDetails() {
        return extraDetails;
    }

    public void setExtraDetails(boolean extraDetails) {
        this.extraDetails = extraDetails;
    }

    public boolean isCitizenshipAvailable() {
        return citizenshipAvailable;
    }

    public void setCitizenshipAvailable(boolean citizenshipAvailable) {
        this.citizenshipAvailable = citizenshipAvailable;
    }

    public boolean isSalaryFilterEnabled() {
        return salaryFilterEnabled;
    }

    public void setSalaryFilterEnabled(boolean salaryFilterEnabled) {
        this.salaryFilterEnabled = salaryFilterEnabled;
    }

    public boolean isPhoneNoAvailable() {
        return phoneNoAvailable;
    }

    public void setPhoneNoAvailable(boolean phoneNoAvailable) {
        this.phoneNoAvailable = phoneNoAvailable;
    }

    public boolean isNicknameAvailable() {
        return nicknameAvailable;
    }

    public void setNicknameAvailable(boolean nicknameAvailable) {
        this.nicknameAvailable = nicknameAvailable;
    }

    /**
     * The output order differs from the declaration order: callMeAllowed is printed before
     * jobApplicationAllowed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Agency");
        sb.append("{agencyId=").append(agencyId);
        sb.append(", callMeAllowed=").append(callMeAllowed);
        sb.append(", jobApplicationAllowed=").append(jobApplicationAllowed);
        sb.append(", referFriendAllowed=").append(referFriendAllowed);
        sb.append(", searchEnabled=").append(searchEnabled);
        sb.append(", distanceAvailable=").append(distanceAvailable);
        sb.append(", documentsAvailable=").append(documentsAvailable);
        sb.append(", extraDetails=").append(extraDetails);
        sb.append(", citizenshipAvailable=").append(citizenshipAvailable);
        sb.append(", salaryFilterEnabled=").append(salaryFilterEnabled);
        sb.append(", phoneNoAvailable=").append(phoneNoAvailable);
        sb.append(", nicknameAvailable=").append(nicknameAvailable);
        sb.append('}');
        return sb.toString();
    }
}
