/*
 * Holds user-guide screen settings: guide image strings, a pager colour and whether a guide
 * exists.
 */
package co.uk.zenmevio.config;

public class UserGuideScreen extends Screen {
	String [] guideImages;
	int pagerColor = 0x80000000;
	boolean hasGuide = false;
	
	public String[] getGuideImages() {
		return guideImages;
	}
	
	public boolean hasGuide() {
		return hasGuide;
	}
	
	public int getPagerColor() {
		return pagerColor;
	}
}
