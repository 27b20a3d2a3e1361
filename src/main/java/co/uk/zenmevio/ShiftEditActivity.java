/*
 * Shows a form for creating or editing one shift: its title, description, start and end time, and
 * icon. initOnCreate reads the type extra and either builds a blank Shift with both times at epoch
 * zero or loads one by id through the shifts DAO. The shift field is the single working copy. The
 * time pickers and the icon dialog write straight into it, onPause copies the typed text into it,
 * and onResume redraws every field from it. Nothing reaches the database until onSave checks the
 * title and icon, then creates or updates the record and closes the screen; onDelete removes it
 * after a confirmation dialog.
 */
package co.uk.zenmevio;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.db.ShiftCalendarDBHelper;
import co.uk.zenmevio.model.Shift;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShiftEditActivity extends SkinableActivity {

	/**
	 * Intent extra keys: TYPE carries the name of a Type constant, and SHIFT_ID carries the int id
	 * of the shift to edit.
	 */
	public static final String TYPE = "type";
	public static final String SHIFT_ID = "id";
	
	/**
	 * NEW makes onSave create a record; EDIT makes it update one and also shows the delete button.
	 */
	public enum Type {
		NEW,
		EDIT
	}
	
	/**
	 * In-memory working copy that every handler reads and writes; it is stored only by onSave or
	 * removed by onDelete.
	 */
	private Shift shift;
	private Type type;
	
	private TextView shiftDescription;
	private TextView shiftTitle;
	private TextView shiftStartTime;
	private TextView shiftEndTime;
	private ImageView iconImage;
	private TextView changeIconText;
	
	/**
	 * Index into the profile's icon array chosen in the open icon dialog; -1 means none is chosen,
	 * and it is reset each time the dialog is built.
	 */
	private int selectedIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void initOnCreate() {
		super.initOnCreate();
		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException when the extra is absent, so callers must always pass TYPE.
		type = Type.valueOf(getIntent().getStringExtra(TYPE));
		if (type == Type.NEW) {
			shift = new Shift();
			// Epoch-zero dates give the pickers a value to start from; only hour and minute are
			// changed later, and the time shown depends on the default time zone (00:00 in UTC).
			shift.setStart(new Date(0));
			shift.setEnd(new Date(0));
		}
		else {
			// -1 is only the fallback used when no id extra was passed.
			int id = getIntent().getIntExtra(SHIFT_ID, -1); 
			try {
				shift = getDbHelper().getShiftsDao().queryForId(id);
			} catch (SQLException e) {
				// A database failure is rethrown unchecked, so the screen crashes rather than
				// showing an empty form.
				throw new RuntimeException(e);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so all fields are redrawn from shift. onPause keeps the typed title
		// and description in shift; they are stored only in onSave.
		refreshFields();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps text typed before the app is left, because the next onResume overwrites the fields
		// with the values held in shift.
		shift.setTitle(shiftTitle.getText().toString());
		shift.setDescription(shiftDescription.getText().toString());
	}
	
	@Override
	protected void createContentView(RelativeLayout parent) {
		
		LayoutInflater li = LayoutInflater.from(this);
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// params are set explicitly when it is added to parent.
		ViewGroup layout = (ViewGroup) li.inflate(R.layout.shift_edit, null);

		TextView label = applyTextViewStyle(layout, R.id.shiftDescriptionLabel, getGuiProfile().getProfileScreen().getItemTitleStyle());
		label.setText(getCustomString(R.string.ShiftDescription));
		shiftDescription = applyTextViewStyle(layout, R.id.shiftDescription, getGuiProfile().getProfileScreen().getItemDetailsStyle());

		label = applyTextViewStyle(layout, R.id.shiftTitleLabel, getGuiProfile().getProfileScreen().getItemTitleStyle());
		label.setText(getCustomString(R.string.ShiftTitle));
		shiftTitle = applyTextViewStyle(layout, R.id.shiftTitle, getGuiProfile().getProfileScreen().getItemDetailsStyle());
		
		label = applyTextViewStyle(layout, R.id.shiftStartTimeLabel, getGuiProfile().getProfileScreen().getItemTitleStyle());
		label.setText(getCustomString(R.string.ShiftStartTime));
		shiftStartTime = applyTextViewStyle(layout, R.id.shiftStartTime, getGuiProfile().getProfileScreen().getItemDetailsStyle());
		setImageDrawable(layout, R.id.proceedToItemImage1, getGuiProfile().getListStyle().getDisclosureIndicator());

		label = applyTextViewStyle(layout, R.id.shiftEndTimeLabel, getGuiProfile().getProfileScreen().getItemTitleStyle());
		label.setText(getCustomString(R.string.ShiftEndTime));
		shiftEndTime = applyTextViewStyle(layout, R.id.shiftEndTime, getGuiProfile().getProfileScreen().getItemDetailsStyle());
		setImageDrawable(layout, R.id.proceedToItemImage2, getGuiProfile().getListStyle().getDisclosureIndicator());
		
		label = applyTextViewStyle(layout, R.id.shiftIconLabel, getGuiProfile().getProfileScreen().getItemTitleStyle());
		label.setText(getCustomString(R.string.ShiftIconLabel));
		// refreshIcon shows either this image or the change-icon text, never both.
		iconImage = (ImageView) layout.findViewById(R.id.shiftIcon);
		changeIconText = applyTextViewStyle(layout, R.id.shiftIconChangeText, getGuiProfile().getProfileScreen().getItemDetailsStyle());
		changeIconText.setText(getCustomString(R.string.msgChangeShiftIcon));
		
		Button button = (Button) layout.findViewById(R.id.btnSave);
		getStylist().applyButtonStyle(button, getGuiProfile().getSmallNormalButton());
		button.setText(getCustomString(R.string.btnSave));

		button = (Button) layout.findViewById(R.id.btnCancel);
		getStylist().applyButtonStyle(button, getGuiProfile().getSmallNormalButton());
		button.setText(getCustomString(R.string.btnCancel));

		// For NEW the delete button keeps whatever visibility the layout gives it.
		if (type == Type.EDIT) {
			button = (Button) layout.findViewById(R.id.btnDelete);
			getStylist().applyButtonStyle(button, getGuiProfile().getSmallNormalButton());
			button.setText(getCustomString(R.string.btnDelete));
			button.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parent.addView(layout, lp);
	}

	@Override
	public String getHeaderTitle() {
		return type == Type.NEW ? getCustomString(R.string.screenTitleNewShift) : getCustomString(R.string.screenTitleEditShift);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getShiftsScreen();
	}

	private void refreshFields() {
		// Null title or description is shown as an empty field.
		shiftDescription.setText(shift.getDescription() != null ? shift.getDescription() : "");
		shiftTitle.setText(shift.getTitle() != null ? shift.getTitle() : "");
		refreshIcon();
		refreshTime(shiftStartTime, shift.getStart());
		refreshTime(shiftEndTime, shift.getEnd());
	}

	private void refreshIcon() {
		// Null and empty icon names are both treated as "no icon", so the prompt text is shown
		// instead of an image.
		if (shift.getIcon() == null || shift.getIcon().equals("")) {
			changeIconText.setVisibility(View.VISIBLE);
			iconImage.setVisibility(View.GONE);
		}
		else {
			changeIconText.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setImageDrawable(new BitmapDrawable(loadBitmap(shift.getIcon())));
		}
	}
	
	private void refreshTime(TextView view, Date date) {
		if (date != null) {
			// 24-hour format in the default time zone, e.g. 14:05.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			view.setText(sdf.format(date));
		}
		else {
			view.setText("");
		}
	}
	
	public void onStartTimeChange(View view) {
		// The picker opens on the current start hour and minute, in 24-hour mode.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(shift.getStart());
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				Calendar c = Calendar.getInstance();
				// The date is re-read from shift when the time is set, and only the hour and
				// minute are replaced. The day and the seconds are kept, so picking 9:30 from
				// epoch zero gives 09:30 local time on the same day.
				c.setTime(shift.getStart());
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				shift.setStart(c.getTime());
				refreshTime(shiftStartTime, c.getTime());
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.show();
	}
	
	public void onEndTimeChange(View view) {
		Calendar calendar = Calendar.getInstance();
		// Works like onStartTimeChange. The end time is never compared with the start, so an end
		// earlier than the start is accepted.
		calendar.setTime(shift.getEnd());
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				Calendar c = Calendar.getInstance();
				c.setTime(shift.getEnd());
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				shift.setEnd(c.getTime());
				refreshTime(shiftEndTime, c.getTime());
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.show();
	}
	
	public void onIconChange(View view) {
		
		// Builds a single scrollable row of icons, each wrapped in a bordered LinearLayout, and
		// shows it inside a yes/no dialog.
		HorizontalScrollView scrollView = new HorizontalScrollView(this);
		TableLayout tableLayout = new TableLayout(this);
		scrollView.addView(tableLayout);
		
		TableRow row = new TableRow(this);
		tableLayout.addView(row);

		String[] icons = getGuiProfile().getShiftsScreen().getIcons();
		// The index of the shift's current icon is preselected, so confirming without a click
		// keeps that icon, though it is not highlighted.
		selectedIcon = -1;
		int i = 0;
		for (String icon : icons) {
				
			// When the shift has no icon, equals(null) is false for every entry, so selectedIcon
			// stays -1.
			if (icon.equals(shift.getIcon())) {
				selectedIcon = i;
			}

			LinearLayout wrapper = new LinearLayout(this);
			wrapper.setBackgroundDrawable(getStylist().getRectBG());

			TableRow.LayoutParams trlp = new TableRow.LayoutParams();
			trlp.leftMargin = 5;
			trlp.rightMargin = 5;
			row.addView(wrapper, trlp);

			ImageView iconImage = new ImageView(this);
			iconImage.setImageDrawable(new BitmapDrawable(loadBitmap(icon)));
			// Each listener gets its own index and the shared row, so a click can clear the
			// highlight on the other icons.
			iconImage.setOnClickListener(new OnIconSelectListener(i, row));

			// Converts 50 dp to pixels; at a density of 2.0 this gives a 100 px square.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = 5;
			lp.topMargin = 5;
			lp.rightMargin = 5;
			lp.bottomMargin = 5;
			lp.gravity = Gravity.CENTER;
			wrapper.addView(iconImage, lp);
			
			i++;
		}
		
		createYesNoDialog(getCustomString(R.string.msgSelectShiftIcon), scrollView, new ActiveButtonDialogListener() {
			public void onClick(View view) {
				// -1 means no icon was chosen and none was current, so shift is left as it is; the
				// dialog is dismissed either way.
				if (selectedIcon != -1) {
					// The array is fetched again, and the index assumes it matches the one the
					// dialog was built from.
					String[] icons = getGuiProfile().getShiftsScreen().getIcons();
					shift.setIcon(icons[selectedIcon]);
					refreshIcon();
				}
				getDialog().dismiss();
			};
		}).show();
		
	}
	
	public void onSave(View view) {
		// The text is copied first so that the checks below see what is on screen.
		shift.setTitle(shiftTitle.getText().toString());
		shift.setDescription(shiftDescription.getText().toString());
		if (shift.getTitle() == null || shift.getTitle().equals("")) {
			showCustomDialog(getCustomString(R.string.msgShiftHasNoTile));
		}
		else if (shift.getIcon() == null) {
			showCustomDialog(getCustomString(R.string.msgShiftHasNoIcon));
		}		
		else {
			try {
				if (type == Type.NEW) {
					// The screen closes only after the create or update succeeds.
					getDbHelper().getShiftsDao().create(shift);
				}
				else {
					getDbHelper().getShiftsDao().update(shift);
				}
				finish();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public void onDelete(View view) {
		final ShiftCalendarDBHelper shiftDbHelper = new ShiftCalendarDBHelper(getDbHelper());
		// Only the confirmation text depends on isAssigned, which picks the in-use message; both
		// branches delete the shift the same way and then close the screen.
		if (shiftDbHelper.isAssigned(shift.getId())) {
			// The shift title is put into the message through its format pattern.
			createYesNoDialog(String.format(getCustomString(R.string.msgDeleteShiftConfirmationUsedFMT), shift.getTitle()), null, new ActiveButtonDialogListener() {
				@Override
				public void onClick(View view) {
					shiftDbHelper.deleteShiftCompletely(shift.getId());
					finish();
				}
			}).show();
		}
		else {
			createYesNoDialog(String.format(getCustomString(R.string.msgDeleteShiftConfirmationFMT), shift.getTitle()), null, new ActiveButtonDialogListener() {
				@Override
				public void onClick(View view) {
					shiftDbHelper.deleteShiftCompletely(shift.getId());
					finish();
				}
			}).show();
		}
	}

	public void onCancel(View view) {
		finish();
	}
	
	/**
	 * Records the clicked index and gives the clicked icon a light grey background while clearing
	 * the others. It relies on each child of the row being a wrapper whose first child is the
	 * ImageView, as onIconChange builds them.
	 */
	private class OnIconSelectListener implements View.OnClickListener {
		
		private int index;
		private TableRow row;
		
		private OnIconSelectListener(int index, TableRow row) {
			this.index = index;
			this.row = row;
		}

		@Override
		public void onClick(View view) {
			selectedIcon = index;
			int count = row.getChildCount();
			for (int i=0;  i<count; i++) {
				ViewGroup layout = (ViewGroup) row.getChildAt(i);
				ImageView icon = (ImageView) layout.getChildAt(0);
				// Compares by identity with the view that was clicked.
				if (icon == view) {
					icon.setBackgroundColor(Color.LTGRAY);
				}
				else {
					icon.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}
}
