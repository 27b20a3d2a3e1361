/*
 * Gathers a list's styling: text styles for the info text, title, headline, details, titleRight
 * and detailsRight, backgrounds for odd, even and selected rows and the separator, and image names
 * for item markers.
 */
package co.uk.zenmevio.config;

public class ListStyle {

	TextStyle infoText;
	/**
	 * Margins are raw int arrays for one-, two- and three-line rows; their length and element
	 * order are not checked here.
	 */
	int[] singleLineMargin;
	int[] doubleLineMargin;
	int[] tripleLineMargin;
	BackgroundStyle oddItem;
	BackgroundStyle evenItem;
	BackgroundStyle selectedItem;
	BackgroundStyle separator;
	/**
	 * Defaults to 0 when never assigned, as do all unset numbers in this class.
	 */
	int separatorHeight;
	TextStyle title;
	TextStyle headline;
	TextStyle details;
	TextStyle titleRight;
	TextStyle detailsRight;
	String newItemImage;
	String viewedItemImage;
	String disclosureIndicator;
	/**
	 * The only field with an explicit default; every other field starts null or zero.
	 */
	boolean readItemToBottom = true;
	String favoriteItemImage;

	public TextStyle getInfoText() {
		return infoText;
	}

	public int[] getSingleLineMargin() {
		return singleLineMargin;
	}

	public int[] getDoubleLineMargin() {
		return doubleLineMargin;
	}

	public int[] getTripleLineMargin() {
		return tripleLineMargin;
	}

	public BackgroundStyle getOddItem() {
		return oddItem;
	}

	public BackgroundStyle getEvenItem() {
		return evenItem;
	}

	public BackgroundStyle getSelectedItem() {
		return selectedItem;
	}

	public BackgroundStyle getSeparator() {
		return separator;
	}

	public int getSeparatorHeight() {
		return separatorHeight;
	}

	public TextStyle getTitle() {
		return title;
	}

	public TextStyle getHeadline() {
		return headline;
	}

	public TextStyle getDetails() {
		return details;
	}

	public TextStyle getTitleRight() {
		return titleRight;
	}

	public TextStyle getDetailsRight() {
		return detailsRight;
	}

	public String getNewItemImage() {
		return newItemImage;
	}

	public String getViewedItemImage() {
		return viewedItemImage;
	}

	public String getDisclosureIndicator() {
		return disclosureIndicator;
	}

	public boolean isReadItemToBottom() {
		return readItemToBottom;
	}

	public String getFavoriteItemImage() {
		return favoriteItemImage;
	}

}
