/*
 * Extends the common screen settings with the main menu's layout: column and row counts, the order
 * of menu entries, button and badge styling, and a few switches and links.
 */
package co.uk.zenmevio.config;

public class MainScreen extends Screen {
    int[] badgeOffsets;
    int[] marginHeights;
    ButtonStyle menuButton;
    String badgeImage;
    Menu[] menuOrder;
    int colCount;
    int rowCount;
    /**
     * Both this switch and useFadeTransition default to false; the int fields default to zero.
     */
    boolean useBlackProgressTheme = false;
    boolean useFadeTransition = false;
    String twitterLink;
    int socialItemId;

    public int[] getBadgeOffsets() {
        return badgeOffsets;
    }

    public int[] getMarginHeights() {
        return marginHeights;
    }

    public ButtonStyle getMenuButton() {
        return menuButton;
    }

    public String getBadgeImage() {
        return badgeImage;
    }

    public Menu[] getMenuOrder() {
        return menuOrder;
    }

    public int getColCount() {
        return colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public boolean isUseBlackProgressTheme() {
        return useBlackProgressTheme;
    }

    public boolean isUseFadeTransition() {
        return useFadeTransition;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public int getSocialItemId() {
        return socialItemId;
    }

    /**
     * Constant names use mixed case, so Menu.valueOf needs them exactly as written, for example
     * "CallUs" and not "CALL_US".
     */
    public enum Menu {
        About, Jobs, JobApplications, Events, Profile, CallUs, Twitter, Social
    }

}
