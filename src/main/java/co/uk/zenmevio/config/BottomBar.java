/*
 * Extends the shared bar text style with four button styles, including separate favourite-button
 * styles for its off and on states.
 */
package co.uk.zenmevio.config;

public class BottomBar extends Bar {
    ButtonStyle updateButton;
    ButtonStyle searchButton;
    ButtonStyle favoriteButtonOff;
    ButtonStyle favoriteButtonOn;

    public ButtonStyle getUpdateButton() {
        return updateButton;
    }

    public ButtonStyle getSearchButton() {
        return searchButton;
    }

    public ButtonStyle getFavoriteButtonOff() {
        return favoriteButtonOff;
    }

    public ButtonStyle getFavoriteButtonOn() {
        return favoriteButtonOn;
    }


}
