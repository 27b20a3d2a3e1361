/*
 * Shows the configured social item's HTML body in a transparent WebView, titled "Social" and
 * skinned with the vacancies screen. If no social item id is configured, the content area stays
 * empty.
 */
package co.uk.zenmevio;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;

public class SocialLinksActivity extends SkinableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createContentView(RelativeLayout baseRelativeLayout) {
		// Nothing is added when the configured id is zero or negative.
		if (getGuiProfile().getMainScreen().getSocialItemId() > 0) {
			// The configured id is offset by the ABOUT category's id shift to get the Items row
			// id.
			int realItemId = Item.getIdShift(Category.DataType.ABOUT) + getGuiProfile().getMainScreen().getSocialItemId();
		
			Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(
					"select body from Items where id = ?",
					new String[] { Integer.toString(realItemId) });
			
			// Stays empty when no row matches, so the WebView shows nothing.
			String text = "";		
			
			if (cursor.moveToFirst()) {
				text = cursor.getString(0);
			}
			
			cursor.close();
			
			WebView web = new WebView(this);
			web.setBackgroundColor(Color.TRANSPARENT);
			// The asset base URL lets relative links in the HTML load from the app's assets.
			web.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			baseRelativeLayout.addView(web, params);
		}
	}

	@Override
	public String getHeaderTitle() {
		return "Social";
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getVacanciesScreen();
	}
}
