/*
 * Shows the agency splash image, then two seconds later opens Menu or, when the application has
 * themes, a theme-picker dialog. The delayed start is posted in onResume and removed in onPause,
 * so leaving early stops it and each return restarts the countdown. The dialog uses the same
 * layout and styling as SkinableActivity's custom dialogs, with a spinner of themes. Cancel opens
 * Menu with the current theme. OK applies the selected key through setCurrentThemeAndReload before
 * opening Menu.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.ui.KeyValueAdapter;
import co.uk.zenmevio.ui.ResourceLoader;
import co.uk.zenmevio.ui.Stylist;

public class SplashActivity extends Activity {
	/**
	 * Both are kept as fields so onPause can remove the same runnable that onResume posted.
	 */
	private Handler handler;
	private Runnable menuDelayedStart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);
		
		handler = new Handler();
		menuDelayedStart = new Runnable() {
			@Override
			public void run() {
				proceed();
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AgencyApplication app = (AgencyApplication) getApplication();
		String splashImage = app.getGuiProfile().getAgency().getSplashImage();
		Bitmap bitmap = ResourceLoader.loadBitmap(this, app.getAssetAccess(), splashImage);
		((ImageView) findViewById(R.id.splashImage)).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		
		// Delay in milliseconds before proceed runs.
		handler.postDelayed(menuDelayedStart, 2000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		handler.removeCallbacks(menuDelayedStart);
	}
	
	/**
	 * Called on the main thread by the handler after the splash delay.
	 */
	void proceed() {
		if (!((AgencyApplication)getApplication()).getThemes().isEmpty()) {
			showThemesSelectionDialog();
		} else {
			startActivity(new Intent(this, Menu.class));
		}
	}
	
	protected void showThemesSelectionDialog() {
		final AgencyApplication application = (AgencyApplication)getApplication();
		Stylist stylist = new Stylist(this, application.getAssetAccess());
		final LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		dialogView.setBackgroundDrawable(stylist.getDialogRectBG());
		TextView messageView = (TextView) dialogView.findViewById(R.id.dialogMessage);
		messageView.setText("Choose theme");
		
		GuiProfile guiProfile = application.getGuiProfile();
		stylist.applyTextStyle(messageView, guiProfile.getProfileScreen().getItemTitleStyle());
		
		Button negativeButton = (Button) dialogView.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("Cancel");
		stylist.applyButtonStyle(negativeButton, guiProfile.getSmallNormalButton());
		
		Button positiveButton = (Button) dialogView.findViewById(R.id.dialogPositiveButton);
		stylist.applyButtonStyle(positiveButton, guiProfile.getSmallNormalButton());
		positiveButton.setText("OK");
		positiveButton.setVisibility(View.VISIBLE);
			
		final Spinner themesSpinner = new Spinner(this);
		
		LinearLayout contentView = (LinearLayout) dialogView.findViewById(R.id.dialogContent);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 20;
		layoutParams.rightMargin = 20;
		contentView.addView(themesSpinner, layoutParams);
		contentView.setVisibility(View.VISIBLE);
		
		final KeyValueAdapter<String> adapter = new KeyValueAdapter<String>(this, application.getAssetAccess(), 
				application.getThemes(), android.R.layout.simple_spinner_item, 
				guiProfile.getProfileScreen().getItemDetailsStyle());

		// Preselects the spinner entry whose key matches the current theme.
		int index = adapter.getPositionByKey(application.getCurrentTheme());
		themesSpinner.setAdapter(adapter);
		themesSpinner.setSelection(index);
		
		final Dialog dialog = new Dialog(this, R.style.noBorderDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				startActivity(new Intent(SplashActivity.this, Menu.class));
			}			
		});
		
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// The spinner position is mapped back to its theme key through the adapter.
				String key = adapter.getKeyByPosition(themesSpinner.getSelectedItemPosition());
				// The theme is switched before Menu starts, so Menu is built with the new theme.
				application.setCurrentThemeAndReload(key); 
				
				startActivity(new Intent(SplashActivity.this, Menu.class));
			}			
		});
		
		dialog.show();
	}
}
