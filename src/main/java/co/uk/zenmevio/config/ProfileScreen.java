/*
 * Extends the common screen settings with the profile screen's styling and switches: category,
 * item and edit-field text styles, slider colours and images, a border colour, a check indicator,
 * and several boolean options. Unlike the other style classes, it also has setters for the two
 * slider colours, so only those can be changed from outside the package.
 */
package co.uk.zenmevio.config;

public class ProfileScreen extends Screen {
    TextStyle categoryStyle;
    String profileImage;
    String settingImage;
    int sliderDarkColor;
    int sliderLightColor;
    String sliderImageFile;
    String sliderImagePressedFile;
    int borderColor;
    String checkIndicatorImageFile;
    BackgroundStyle itemBackgroundStyle;
    TextStyle itemTitleStyle;
    TextStyle itemDetailsStyle;
    /**
     * sponsorshipAndWorkPermitAvailable and homeLocationAvailable default to false, while
     * nicknameAvailable and alternativeVacanciesLayout default to true; each keeps its default
     * unless code in this package assigns another value.
     */
    boolean sponsorshipAndWorkPermitAvailable = false;
    boolean nicknameAvailable = true;
    boolean alternativeVacanciesLayout = true;
    /**
     * Has no default and stays null until assigned.
     */
    String secondaryCurrency;
    boolean homeLocationAvailable = false;
    TextStyle editFieldStyle;

    public TextStyle getCategoryStyle() {
        return categoryStyle;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getSettingImage() {
        return settingImage;
    }

    public int getSliderDarkColor() {
        return sliderDarkColor;
    }

    /**
     * This and setSliderLightColor are the only public writers in the class; every other field is
     * assigned only from within the package.
     */
    public void setSliderDarkColor(int sliderDarkColor) {
        this.sliderDarkColor = sliderDarkColor;
    }

    public int getSliderLightColor() {
        return sliderLightColor;
    }

    public void setSliderLightColor(int sliderLightColor) {
        this.sliderLightColor = sliderLightColor;
    }

    public String getSliderImageFile() {
        return sliderImageFile;
    }

    public String getSliderImagePressedFile() {
        return sliderImagePressedFile;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public BackgroundStyle getItemBackgroundStyle() {
        return itemBackgroundStyle;
    }

    public String getCheckIndicatorImageFile() {
        return checkIndicatorImageFile;
    }

    public TextStyle getItemTitleStyle() {
        return itemTitleStyle;
    }

    public TextStyle getItemDetailsStyle() {
        return itemDetailsStyle;
    }

    public boolean isSponsorshipAndWorkPermitAvailable() {
        return sponsorshipAndWorkPermitAvailable;
    }

    public boolean isNicknameAvailable() {
        return nicknameAvailable;
    }

    public boolean isAlternativeVacanciesLayout() {
        return alternativeVacanciesLayout;
    }

    public String getSecondaryCurrency() {
        return secondaryCurrency;
    }

    public boolean isHomeLocationAvailable() {
        return homeLocationAvailable;
    }

    public TextStyle getEditFieldStyle() {
        return editFieldStyle;
    }
}
