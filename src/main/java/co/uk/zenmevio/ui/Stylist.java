package co.uk.zenmevio.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.ButtonStyle;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.config.ProfileScreen;
import co.uk.zenmevio.config.TextStyle;
import co.uk.zenmevio.io.AssetAccess;

/** helper class for styling {@link View}s */
public class Stylist {

	/**
	 * Context for resources and asset access for images and fonts. Both are used by every apply
	 * method.
	 */
	private Context ctx;
	private AssetAccess assetAccess;

    public Stylist(final Context ctx, AssetAccess assetAccess) {
		this.ctx = ctx;
		this.assetAccess = assetAccess;
	}

	public void applyDividerStyle(ImageView dividerView, GuiProfile guiProfile) {
        dividerView.setImageDrawable(new ColorDrawable(guiProfile.getProfileScreen().getBorderColor()));
    }

	public Drawable getDialogRectBG() {
		return ctx.getResources().getDrawable(R.drawable.round_rect_dialog);
	}

	
	public Drawable getRectBG() {
		return ctx.getResources().getDrawable(R.drawable.round_rect);
	}

	/** 
	 * configures a {@link TextView} according to the style definition
	 * @param textView the text view to be styled
	 * @param textStyle the style definition
	 */
	public void applyTextStyle(TextView textView, TextStyle textStyle) {
		textView.setTypeface(textStyle.getFontDef().getTypeface(ctx, assetAccess));
		// The size is in dip, scaled by fontRatio / 10. For example, size 14 with fontRatio 12
		// gives 14 * 12 / 10 = 16.8 dip.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (textStyle.getSize() * ctx.getResources().getInteger(R.integer
                .fontRatio)) / 10f);
		textView.setTextColor(textStyle.getColor());
		if (textStyle.hasShadow()) {
			// The shadow radius is fixed at 1. Offset index 0 is dx and index 1 is dy.
			textView.setShadowLayer(1, textStyle.getShadowOffset()[0], textStyle.getShadowOffset()[1], textStyle.getShadowColor());
		}
	}
	
	/** 
	 * configures a {@link SeekBar} / {@code Slider} according to the style definition
	 * @param seekBar the seekbar to be styled
	 * @param profileScreen the screen in the profile containing the style definition
	 */
	public void applySeekBarStyle(SeekBar seekBar, ProfileScreen profileScreen) {

		// render progress
		RoundRectShape bgRect = new RoundRectShape(new float[] {5,5,5,5,5,5,5,5}, null, null);
		// Both shapes use radius 5 on all four corners; the eight values are x/y pairs.
		ShapeDrawable bgDrawable = new ShapeDrawable(bgRect);
		bgDrawable.getPaint().setColor(profileScreen.getSliderDarkColor());
		RoundRectShape progressRect = new RoundRectShape(new float[]{5,5,5,5,5,5,5,5},null, null);
		ShapeDrawable progressDrawable = new ShapeDrawable(progressRect);
		progressDrawable.getPaint().setColor(profileScreen.getSliderLightColor());
		// The clip reveals the light shape from the left in proportion to its level, which the
		// SeekBar sets from its progress.
		ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, clipDrawable});
		// The SeekBar finds its layers by these ids. Without android.R.id.progress, the clip layer
		// would not receive the progress level.
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		seekBar.setProgressDrawable(layerDrawable);
		// render thumb
		StateListDrawable stateDrawable = new StateListDrawable();
		BitmapDrawable pressed = new BitmapDrawable(ctx.getResources(), 
				ResourceLoader.loadBitmap(ctx, assetAccess, profileScreen.getSliderImagePressedFile()));
		BitmapDrawable regular = new BitmapDrawable(ctx.getResources(), 
				ResourceLoader.loadBitmap(ctx, assetAccess, profileScreen.getSliderImageFile()));
		// A StateListDrawable uses the first matching entry. The pressed image must come before
		// the empty state set, which matches every state.
		stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		stateDrawable.addState(new int[]{}, regular);
		seekBar.setThumb(stateDrawable);
		
	}
	
	/** 
	 * configures a {@link CheckBox} according to the style definition
	 * @param checkBox the check box to be styled
	 * @param profileScreen the screen in the profile containing the style definition
	 */
	public void applyCheckboxStyle(CheckBox checkBox, ProfileScreen profileScreen) {
		try {
			String checkImageFile = profileScreen.getCheckIndicatorImageFile();
			// The checkbox is only restyled when an image is configured and exists. Otherwise it
			// keeps its default look.
			if (checkImageFile != null && assetAccess.fileExists(ctx, checkImageFile)) {
				BitmapDrawable checkDrawable = new BitmapDrawable(ctx.getResources(), 
						ResourceLoader.loadBitmap(ctx, assetAccess, checkImageFile));
				// use system checkbox as bg drawable
				Drawable bgDrawable = ctx.getResources().getDrawable(
                        android.R.drawable.checkbox_off_background);
				// use layer drawable to draw check on bg drawable
				LayerDrawable layered = new LayerDrawable(new Drawable[]{bgDrawable, checkDrawable});
				// use state list drawable for correct display depending on state
				StateListDrawable stateDrawable = new StateListDrawable();
	            stateDrawable.addState(new int[] {android.R.attr.state_checked}, layered);
	            // mutate() gives the unchecked background its own drawable state, apart from other
	            // users of the same system resource.
	            stateDrawable.addState(new int[]{}, bgDrawable.mutate());
				checkBox.setButtonDrawable(stateDrawable);
			}
		}
		catch (Resources.NotFoundException e) {
			// A missing system checkbox resource is only logged, and the checkbox keeps its
			// default drawable.
			Log.w(this.getClass().getName(), "Checkbox resource not found", e);
		}
	}
	
		
	/** 
	 * configures a {@link View} (e.g. {@code Button}) according to the style definition
	 * @param view the view / button to be styled
	 * @param buttonStyle the style definition
	 */
	public void applyButtonStyle(View view, final ButtonStyle buttonStyle) {
		// Without states, a single normal image is used for every state.
		if (!buttonStyle.hasStates()) {
			view.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), 
					ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getNormal())));
		}
		else {
			StateListDrawable states = new StateListDrawable();
			if (buttonStyle.getPressed() != null) {
				states.addState(new int[]{android.R.attr.state_pressed}, 
						new BitmapDrawable(ctx.getResources(), 
								ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getPressed())));
			}
			if (buttonStyle.getDisabled() != null) {
				// The negated attribute matches when the view is disabled.
				states.addState(new int[]{-android.R.attr.state_enabled}, 
						new BitmapDrawable(ctx.getResources(), 
								ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getDisabled())));
			}
			// The catch-all normal state is added last, because the first matching entry wins.
			states.addState(new int[]{}, 
					new BitmapDrawable(ctx.getResources(), 
							ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getNormal())));
		
			view.setBackgroundDrawable(states);
		}
		if (view instanceof TextView) {
			// create dynamic color list
			int[][] states = new int[][]{{-1},{-1},{-1}};
			int[] colors = new int[3];
			int count = 0;
			if (buttonStyle.getPressedText() != null) {
				states[count][0] = android.R.attr.state_pressed;
				colors[count] = buttonStyle.getPressedText().getColor();
				count++;
			}
			if (buttonStyle.getDisabledText() != null) {
				states[count][0] = -android.R.attr.state_enabled;
				colors[count] = buttonStyle.getDisabledText().getColor();
				count++;
			}
			if (buttonStyle.getNormalText() != null) {
				// 0 marks the default state
				states[count][0] = 0;
				colors[count] = buttonStyle.getNormalText().getColor();
				count++;
			}
			// The arrays are compacted to count entries. For example, pressed and normal styles
			// give count 2, compactStates = {{state_pressed}, {}}, and the normal color last.
			int[][]compactStates = new int[count][1];
			int[]compactColors  = new int[count];
			for (int i = 0; i < count; i++) {
				if (states[i][0] == 0) {
					compactStates[i] = new int[0];
				}
				else {
					compactStates[i] = new int[]{states[i][0]};
				}
				compactColors[i]=colors[i];
			}
			// The plain text style is applied first, so the ColorStateList set next replaces its
			// single color.
			if (buttonStyle.getNormalText() != null) {
				this.applyTextStyle((TextView)view, buttonStyle.getNormalText());
			}
			// With no text styles, the text color is left unchanged.
			if (count > 0) {
				((TextView)view).setTextColor(new ColorStateList(compactStates, compactColors));
			}
		}
	}


	/** 
	 * configures a {@link ImageView} according to the style definition
	 * @param view the image view to be styled
	 * @param buttonStyle the style definition
	 */
	public void applyImageButtonStyle(ImageView view, final ButtonStyle buttonStyle) {
		// A null style leaves the image view untouched.
		if (buttonStyle != null) {
			if (!buttonStyle.hasStates()) {
				view.setImageDrawable(new BitmapDrawable(ctx.getResources(), 
						ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getNormal())));
			}
			else {
				StateListDrawable states = new StateListDrawable();
				if (buttonStyle.getPressed() != null) {
					states.addState(new int[]{android.R.attr.state_pressed}, 
							new BitmapDrawable(ctx.getResources(), 
									ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getPressed())));
				}
				if (buttonStyle.getDisabled() != null) {
					states.addState(new int[]{-android.R.attr.state_enabled}, 
							new BitmapDrawable(ctx.getResources(), 
									ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getDisabled())));
				}
				states.addState(new int[]{}, 
						new BitmapDrawable(ctx.getResources(), 
								ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getNormal())));

				view.setImageDrawable(states);
			}
		}
	}
	
	/** 
	 * configures a {@link Spinner} according to the style definition
	 * @param spinner the spinner to be styled
	 * @param buttonStyle the style definition
	 */
	public void applySpinnerStyle(Spinner spinner, ButtonStyle buttonStyle) {
		// Unlike buttons, the spinner always gets a state list, even when the style has no states.
		StateListDrawable states = new StateListDrawable();
		if (buttonStyle.getPressed() != null) {
			states.addState(new int[]{android.R.attr.state_pressed}, 
					new BitmapDrawable(ctx.getResources(), 
							ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getPressed())));
		}
		if (buttonStyle.getDisabled() != null) {
			states.addState(new int[]{-android.R.attr.state_enabled}, 
					new BitmapDrawable(ctx.getResources(), 
							ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getDisabled())));
		}
		states.addState(new int[]{}, 
				new BitmapDrawable(ctx.getResources(), 
						ResourceLoader.loadBitmap(ctx, assetAccess, buttonStyle.getNormal())));
	
		spinner.setBackgroundDrawable(states);
	}

	
}
