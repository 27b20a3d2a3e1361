/*
 * Builds a skinned base screen from the application's GUI profile and leaves only the central area
 * to subclasses. onCreate gets the ORMLite helper, an AgencyService and a Stylist, runs the
 * initOnPreCreate hook, inflates base_screen and runs initOnCreate. It then styles the top bar,
 * bottom bar and background, and passes the base container to the subclass's createContentView.
 * Subclasses supply getScreen and getHeaderTitle, which set the images, bar heights and title.
 * Dialogs go through the managed onCreateDialog/onPrepareDialog pair: dialogMessage carries the
 * text, and currentDialog/currentDialogId track what is shown so it can be removed later.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.bus.SystemEventListener;
import co.uk.zenmevio.config.BackgroundStyle;
import co.uk.zenmevio.config.Bar;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.config.TextStyle;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.io.FacebookProxy;
import co.uk.zenmevio.io.net.AgencyService;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.ui.ResourceLoader;
import co.uk.zenmevio.ui.Stylist;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public abstract class SkinableActivity extends Activity implements SystemEventListener {
	/**
	 * Ids for showDialog/removeDialog; onCreateDialog builds only PROGRESS_DIALOG and
	 * MESSAGE_DIALOG itself and passes any other id to the superclass.
	 */
	protected static final int PROGRESS_DIALOG = 1;
	protected static final int MESSAGE_DIALOG = 2;
	protected static final int YES_NO_DIALOG = 3;
	
	/**
	 * Lower bound, in dip, for the header title when setupTop shrinks it to fit.
	 */
	private static final int MINIMUM_FONT_SIZE = 13;

	/**
	 * Last dialog passed through onPrepareDialog, with its id; dismissDialog and onPause remove it
	 * by that id.
	 */
	protected Dialog currentDialog;
	protected int currentDialogId;
	protected ProgressBar progressBar;
	protected ImageView refreshButton;

	private Stylist stylist;
	
	/**
	 * Text that onPrepareDialog puts into the progress or message dialog; showProgressDialog and
	 * showCustomDialog set it before calling showDialog.
	 */
	private String dialogMessage;
	private DBHelper dbHelper;
	private AgencyService agencyService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper taken here is released in onDestroy, and getAgency queries through it.
		dbHelper = OpenHelperManager.getHelper(this, DBHelper.class);
		agencyService = new AgencyService(getGuiProfile().getAgency().getUid(), getString(R.string.serviceUrl));
		stylist = new Stylist(this, getAssetAccess());

		// Runs before setContentView, so this hook cannot look up any base_screen views yet.
		initOnPreCreate();

		setContentView(R.layout.base_screen);

		// Runs after inflation but before the bars, background and content are styled.
		initOnCreate();

		setupTop((RelativeLayout) findViewById(R.id.topContainer));

		setupBottom((ViewGroup) findViewById(R.id.mainContainer));

		setupBackground();

		// Content is built last, so subclasses find the bars styled and the stylist ready.
		createContentView((RelativeLayout) findViewById(R.id.baseContainer));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dbHelper != null) {
			// Pairs with getHelper in onCreate so the shared helper's use count stays balanced.
			OpenHelperManager.releaseHelper();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The activity receives SystemBus events only while resumed; onPause unregisters it.
		SystemBus.getInstance().registerListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only a progress dialog is removed on pause; a message dialog is left to the activity.
		if (currentDialog != null && (currentDialog instanceof ProgressDialog)) {
			removeDialog(currentDialogId);
		}

		SystemBus.getInstance().unregisterListener(this);
	}

	@Override
	public boolean onEvent(SystemEvent event) {
		// Returns false, leaving every event unhandled; subclasses override this to react.
		return false;
	}

	public DBHelper getDbHelper() {
		return dbHelper;
	}

	protected AgencyService getAgencyService() {
		return agencyService;
	}

	protected void initOnPreCreate() {

	}

	protected void initOnCreate() {

	}

	protected boolean needHomeButton() {
		return true;
	}

	protected boolean isSearchButtonVisible() {
		return false;
	}

	/**
	 * The background image is set only when the asset exists, but the background colour is always
	 * applied to mainContainer.
	 */
	protected void setupBackground() {
		ImageView view = (ImageView) findViewById(R.id.baseBackgroundImage);
		BackgroundStyle bgStyle = getScreen().getBgStyle();

		if (imageExists(bgStyle.getImage())) {
			view.setImageBitmap(loadBitmap(bgStyle.getImage()));
			view.setAlpha(bgStyle.getAlpha());
		}

		findViewById(R.id.mainContainer).setBackgroundColor(bgStyle.getColor());
	}

	protected void setupTop(RelativeLayout topContainer) {
		// Set top image
		ImageView view = (ImageView) findViewById(R.id.baseTopImage);
		view.setImageBitmap(loadBitmap(getScreen().getTopImage()));

		// Set title
		String headerTitle = getHeaderTitle();

		if (headerTitle != null) {
			Bar bar = getGuiProfile().getTopBar();
			TextView textView = (TextView) topContainer.findViewById(R.id.screenTitle);

			textView.setVisibility(View.VISIBLE);
			textView.setText(headerTitle);
			textView.setSingleLine(true);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);

			// The style is applied before the text bounds are measured, so the width test below
			// uses the styled font.
			stylist.applyTextStyle(textView, bar.getTextStyle());

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			// The title starts one top-bar height down from the top of the container.
			layoutParams.topMargin = getScreen().getBarHeights()[0];

			Rect bounds = new Rect();
			TextPaint p = textView.getPaint();

			p.getTextBounds(headerTitle, 0, headerTitle.length(), bounds);

			// Shrink the title to fit, but not below the minimum size
			float maxWidth = getResources().getDimension(R.dimen.titleTextViewWidth);
			// Example: style size 30, measured width 400, maxWidth 200 gives floor(max(30 × 0.5,
			// 13)) = 15. The top margin then grows by 30 − 15 = 15, so the smaller title sits
			// lower by the amount it shrank. A ratio under 13/size is clamped to 13.
			if (bounds.width() > maxWidth) {
				float newSize = (float) Math.floor(Math.max(bar.getTextStyle().getSize() * (maxWidth / bounds.width()),
						MINIMUM_FONT_SIZE));

				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newSize);

				RelativeLayout.LayoutParams resizeLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				resizeLayoutParams.topMargin = getScreen().getBarHeights()[0] + bar.getTextStyle().getSize() -
						(int) newSize;
			}
		}

		// Home button
		if (needHomeButton()) {
			ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			stylist.applyImageButtonStyle(homeButton, getGuiProfile().getTopBar().getHomeButton());
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeButton.getLayoutParams();
			// The home button is inset from the right by half the top-bar height.
			layoutParams.rightMargin = getScreen().getBarHeights()[0] / 2;
			homeButton.setOnClickListener(getHomeButtonListener());
		}
	}

	/**
	 * By default the home button opens Menu; subclasses can return a different listener.
	 */
	protected OnClickListener getHomeButtonListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Menu.class));
			}
		};
	}

	/**
	 * The refresh button, progress bar and search button are each inset from the left by the
	 * bottom-bar height (getBarHeights()[1]).
	 */
	protected void setupBottom(ViewGroup bottomContainer) {
		refreshButton = (ImageView) bottomContainer.findViewById(R.id.refreshButton);
		
		
		MarginLayoutParams refreshButtonParams = (MarginLayoutParams) refreshButton.getLayoutParams();
		refreshButtonParams.leftMargin = getScreen().getBarHeights()[1];
		
		
		getStylist().applyImageButtonStyle(refreshButton, getGuiProfile().getBottomBar().getUpdateButton());

		LinearLayout progressBarContainer = (LinearLayout) bottomContainer.findViewById(R.id.progressBarContainer);
		// The progress bar is created in code because its style attribute depends on the profile:
		// the inverse style is used when the black progress theme is set.
		int progressBarStyle = getGuiProfile().getMainScreen().isUseBlackProgressTheme() ? 
				android.R.attr.progressBarStyleInverse : android.R.attr.progressBarStyle;
			
		progressBar = new ProgressBar(this, null, progressBarStyle);
		// INVISIBLE rather than GONE, so the bar keeps its space in the container.
		progressBar.setVisibility(View.INVISIBLE);
		
		progressBarContainer.addView(progressBar,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		MarginLayoutParams progressBarContainerParams = (MarginLayoutParams) progressBarContainer.getLayoutParams();
		progressBarContainerParams.leftMargin = getScreen().getBarHeights()[1];

		ImageView view = (ImageView) findViewById(R.id.baseBottomImage);
		view.setImageBitmap(loadBitmap(getScreen().getBottomImage()));

		// The search button is shown only when the subclass opts in and the agency row has search
		// enabled; getAgency hits the database on each call.
		if (isSearchButtonVisible() && getAgency().isSearchEnabled()) {
			ImageView searchButton = (ImageView) bottomContainer.findViewById(R.id.searchButton);
			getStylist().applyImageButtonStyle(searchButton, getGuiProfile().getBottomBar().getSearchButton());

			MarginLayoutParams searchButtonParams = (MarginLayoutParams) searchButton.getLayoutParams();
			searchButtonParams.leftMargin = getScreen().getBarHeights()[1];

			searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SkinableActivity.this, SearchActivity.class));
				}
			});
			
			searchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The search key follows the same two conditions as the search button; any other key goes
		// to the default handling.
		if (isSearchButtonVisible() && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) && 
				getAgency().isSearchEnabled()) {
			startActivity(new Intent(this, SearchActivity.class));
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	public Bitmap loadBitmap(String name) {
		return ResourceLoader.loadBitmap(this, getAssetAccess(), name);
	}

	public boolean imageExists(String name) {
		return getAssetAccess().fileExists(this, name);
	}

	public GuiProfile getGuiProfile() {
		return ((AgencyApplication) getApplication()).getGuiProfile();
	}

	public AssetAccess getAssetAccess() {
		return ((AgencyApplication) getApplication()).getAssetAccess();
	}

	protected Stylist getStylist() {
		return stylist;
	}

	/**
	 * Reads the agency row each time, using the uid from the GUI profile. queryForId returns null
	 * when no row has that id. A SQLException is rethrown unchecked, so callers do not handle it.
	 */
	protected Agency getAgency() {
		try {
			return getDbHelper().getAgencyDao().queryForId(getGuiProfile().getAgency().getUid());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract void createContentView(RelativeLayout baseRelativeLayout);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
			case PROGRESS_DIALOG:
				result = new ProgressDialog(this);
				((ProgressDialog) result).setIndeterminate(true);
				((ProgressDialog) result).setCancelable(false);
				break;
			case MESSAGE_DIALOG:
				result = createCustomDialog();
				break;
			default:
				result = super.onCreateDialog(id);
				break;
		}

		return result;
	}

	protected Dialog createCustomDialog() {
		// Single OK button with no message and no listener: onPrepareDialog fills in the text, and
		// the button just dismisses the dialog.
		return createCustomDialog(false, null, null, getCustomString(R.string.btnOK), null, null);
	}

	protected Dialog createYesNoDialog(String message, View content, ActiveButtonDialogListener onYesListener) {
		return createCustomDialog(true, message, content, getCustomString(R.string.btnYes),
				getCustomString(R.string.btnNo), onYesListener);
	}

	protected Dialog createCustomDialog(boolean twoButton, String message, View content, String positiveText,
			String negativeText, ActiveButtonDialogListener actionButtonListener) {
		return createCustomDialog(twoButton, message, content, positiveText, negativeText, actionButtonListener, null);
	}

	/**
	 * The negative button dismisses the dialog by default. A listener passed in replaces that
	 * dismiss and gets the dialog through setDialog, so it must close the dialog itself. The
	 * layout is inflated with no parent and set as the dialog's content at the end.
	 */
	protected Dialog createCustomDialog(boolean twoButton, String message, View content, String positiveText,
			String negativeText, ActiveButtonDialogListener firstButtonListener,
			ActiveButtonDialogListener secondButtonListener) {
		final Dialog dialog = new Dialog(this, R.style.noBorderDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final ViewGroup dialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		dialogView.setBackgroundDrawable(getStylist().getDialogRectBG());
		TextView messageView = (TextView) dialogView.findViewById(R.id.dialogMessage);

		getStylist().applyTextStyle(messageView, getGuiProfile().getProfileScreen().getItemTitleStyle());

		Button negativeButton = (Button) dialogView.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		messageView.setText(message);

		// Two-button mode: firstButtonListener goes on the positive button and is called without a
		// null check, so it must be given. secondButtonListener, if present, replaces the negative
		// button's dismiss.
		if (twoButton) {
			getStylist().applyButtonStyle(negativeButton, getGuiProfile().getSmallNormalButton());
			negativeButton.setText(negativeText);

			Button positiveButton = (Button) dialogView.findViewById(R.id.dialogPositiveButton);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
			getStylist().applyButtonStyle(positiveButton, getGuiProfile().getSmallNormalButton());

			firstButtonListener.setDialog(dialog);
			positiveButton.setOnClickListener(firstButtonListener);

			if (secondButtonListener != null) {
				secondButtonListener.setDialog(dialog);
				negativeButton.setOnClickListener(secondButtonListener);
			}
		} else {
			getStylist().applyButtonStyle(negativeButton, getGuiProfile().getNormalButton());
			negativeButton.setText(positiveText);

			if (firstButtonListener != null) {
				firstButtonListener.setDialog(dialog);
				negativeButton.setOnClickListener(firstButtonListener);
			}
		}

		// Optional extra view, added below the message with 20 px side margins and shown only when
		// supplied.
		if (content != null) {
			LinearLayout contentView = (LinearLayout) dialogView.findViewById(R.id.dialogContent);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 20;
			layoutParams.rightMargin = 20;
			contentView.addView(content, layoutParams);
			contentView.setVisibility(View.VISIBLE);
		}

		dialog.setContentView(dialogView);

		return dialog;
	}

	/**
	 * Click listener that reaches its dialog through getDialog; createCustomDialog calls setDialog
	 * before attaching it, so getDialog is null until then.
	 */
	protected abstract class ActiveButtonDialogListener implements OnClickListener {
		private Dialog dialog;

		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}

		protected Dialog getDialog() {
			return dialog;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case PROGRESS_DIALOG:
				ProgressDialog progressDialog = (ProgressDialog) dialog;
				progressDialog.setMessage(dialogMessage);

				currentDialog = dialog;
				currentDialogId = PROGRESS_DIALOG;
				break;

			case MESSAGE_DIALOG:
				TextView messageView = (TextView) dialog.findViewById(R.id.dialogMessage);
				messageView.setText(dialogMessage);

				currentDialog = dialog;
				currentDialogId = MESSAGE_DIALOG;
				break;
			default:
				super.onPrepareDialog(id, dialog);
				break;
		}
	}

	protected void showCustomDialog(String text) {
		dismissDialog();
		dialogMessage = text;
		// A kept message dialog is built anew, so each show prepares it with its own text.
		removeDialog(MESSAGE_DIALOG);
		showDialog(MESSAGE_DIALOG);
	}

	/**
	 * Uses removeDialog rather than dismiss, so the managed cache drops the dialog and the next
	 * showDialog for that id builds it again.
	 */
	protected void dismissDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			removeDialog(currentDialogId);
		}
	}

	/**
	 * Any showing dialog is removed first; a cached progress dialog is reused, and onPrepareDialog
	 * updates its message.
	 */
	protected void showProgressDialog(String text) {
		dismissDialog();
		dialogMessage = text;
		showDialog(PROGRESS_DIALOG);
	}

	public abstract Screen getScreen();

	public abstract String getHeaderTitle();

	/**
	 * Strings are resolved through ResourceLoader with the GUI profile, by resource id or by name.
	 */
	public String getCustomString(int id) {
		return ResourceLoader.getCustomString(this, getGuiProfile(), id);
	}

	public String getCustomString(String name) {
		return ResourceLoader.getCustomString(this, getGuiProfile(), name);
	}

	protected void setCustomText(ViewGroup layout, int viewId, int textId) {
		TextView view = (TextView) layout.findViewById(viewId);
		view.setText(getCustomString(textId));
	}

	protected View applyTableStyle(ViewGroup layout, int id) {
		View result = layout.findViewById(id);
		result.setBackgroundDrawable(getStylist().getRectBG());

		return result;
	}

	protected ImageView setImageDrawable(ViewGroup layout, int id, String image) {
		ImageView result = (ImageView) layout.findViewById(id);
		result.setImageDrawable(new BitmapDrawable(loadBitmap(image)));

		return result;
	}

	protected TextView applyTextViewStyle(ViewGroup layout, int id, TextStyle style) {
		TextView result = (TextView) layout.findViewById(id);
		getStylist().applyTextStyle(result, style);

		return result;
	}

	/**
	 * Returns false when there is no active network or it is neither connected nor connecting, and
	 * in that case also shows the network-check message dialog.
	 */
	protected boolean isOnline() {
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if ((cm.getActiveNetworkInfo() == null) || !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			showCustomDialog(getCustomString(R.string.msgCheckNetworkConnection));
			result = false;
		}

		return result;
	}

	protected FacebookProxy getFacebookProxy() {
		return ((AgencyApplication)getApplication()).getFacebookProxy();
	}
}
