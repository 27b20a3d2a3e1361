/*
 * Adds a home-button style to the shared bar text style.
 */
package co.uk.zenmevio.config;

public class TopBar extends Bar {
    ButtonStyle homeButton;

    public ButtonStyle getHomeButton() {
        return homeButton;
    }
}
