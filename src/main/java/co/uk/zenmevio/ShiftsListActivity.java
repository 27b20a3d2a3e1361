/*
 * Lists every stored shift under a fixed "new shift" row. createContentView builds the fixed part
 * once, and refreshShiftsList rebuilds the rows on every onResume, so saves and deletes made in
 * ShiftEditActivity appear on return. Tapping a row opens the editor in EDIT mode with that
 * shift's id, and onNewShift opens it in NEW mode.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Shift;

import java.sql.SQLException;
import java.util.List;

public class ShiftsListActivity extends SkinableActivity {

	private TextView shiftsText;
	private TableLayout shiftsTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void createContentView(RelativeLayout parent) {
		
		LayoutInflater li = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) li.inflate(R.layout.shift_list, null);

		applyTableStyle(layout, R.id.newShiftTable);
		// The new-shift row reuses the profile image and the disclosure indicator.
		setImageDrawable(layout, R.id.btnNewShift, getGuiProfile().getProfileScreen().getProfileImage());
		TextView newShift = applyTextViewStyle(layout, R.id.textNewShift, getGuiProfile().getProfileScreen().getItemTitleStyle());
		newShift.setText(getCustomString(R.string.screenTitleNewShift));
		setImageDrawable(layout, R.id.proceedToItemImage1, getGuiProfile().getListStyle().getDisclosureIndicator());

		shiftsText = applyTextViewStyle(layout, R.id.textShifts, getGuiProfile().getProfileScreen().getItemTitleStyle());
		// refreshShiftsList refills this table.
		shiftsTable = (TableLayout) applyTableStyle(layout, R.id.shiftsListTable);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parent.addView(layout, lp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshShiftsList();
	}
	
	private void refreshShiftsList() {
		try {
			List<Shift> shifts = getDbHelper().getShiftsDao().queryForAll();
			// The section heading switches to the no-shifts message when the query returns an
			// empty list.
			if (shifts.isEmpty()) {
				shiftsText.setText(getCustomString(R.string.sectionNoShiftsDefined));
			}
			else {
				shiftsText.setText(getCustomString(R.string.sectionShifts));
			}
			// Clearing the table is needed because the list is rebuilt on each resume; without it
			// the rows would be duplicated.
			shiftsTable.removeAllViews();
			
			int i = 0;
			for (Shift shift : shifts) {
				TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.shifts_list_row, null);
				row.setOnClickListener(new ShiftEditClickListener(shift));

				// A shift with no icon keeps whatever image the row layout defines.
				if (shift.getIcon() != null) {
					setImageDrawable(row, R.id.shiftIcon, shift.getIcon());
				}
				
				TextView shiftTitle = applyTextViewStyle(row, R.id.shiftTitle, getGuiProfile().getProfileScreen().getItemTitleStyle());
				shiftTitle.setText(shift.getTitle());
				
				setImageDrawable(row, R.id.proceedToItemImage, getGuiProfile().getListStyle().getDisclosureIndicator());

				shiftsTable.addView(row);
				
				// i is incremented before the comparison, so dividers go only between rows; three
				// shifts get dividers after the first and second rows.
				if (++i < shifts.size()) {
					TableRow divider = new TableRow(this);
					ImageView dividerImage = new ImageView(this);
					divider.addView(dividerImage);
					getStylist().applyDividerStyle(dividerImage, getGuiProfile());
					shiftsTable.addView(divider);
				}
			}
		} catch (SQLException e) {
			// A query failure is rethrown unchecked and crashes the screen.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.screenTitleManageShifts);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getShiftsScreen();
	}

	public void onNewShift(View view) {
		Intent i = new Intent(this, ShiftEditActivity.class);
		// The type is passed as its name and is parsed back with Type.valueOf in the editor.
		i.putExtra(ShiftEditActivity.TYPE, ShiftEditActivity.Type.NEW.name());
		startActivity(i);
	}

	/**
	 * Holds the Shift loaded when the row was built; only its id is passed on, and the editor
	 * reloads the shift from the database.
	 */
	private class ShiftEditClickListener implements View.OnClickListener {
		
		private Shift shift;

		private ShiftEditClickListener(Shift shift) {
			this.shift = shift;
		}

		@Override
		public void onClick(View view) {
			Intent i = new Intent(ShiftsListActivity.this, ShiftEditActivity.class);
			i.putExtra(ShiftEditActivity.TYPE, ShiftEditActivity.Type.EDIT.name());
			i.putExtra(ShiftEditActivity.SHIFT_ID, shift.getId());
			startActivity(i);
		}
	}
}
