/*
 * Lists the availability table's view IDs for TabledLayoutConfigurator.configure, and overrides
 * getCheckboxes so that three checkbox IDs also receive checkbox styling.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class AvailabilityConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getRoundedBGViews() {
        return new int[] {R.id.tableAvailability1};
    }

    @Override
    protected int[] getDividers() {
        return new int[] {R.id.divider1, R.id.divider2};
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[] {};
    }

    @Override
    protected int[] getTitleViews() {
        // The same three IDs come back from getCheckboxes, so configure first gives them the item
        // title text style and then, in its last loop, lays the checkbox style on top.
        return new int[] {R.id.availNotSpecified,
                    R.id.availAvailable,
                    R.id.availNotAvailable,
        };
    }

    @Override
    protected int[] getTextViews() {
        return new int[] {R.id.availabilityDate};
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[] {};
    }

    @Override
    public int[] getCheckboxes() {
        return new int[] {R.id.availNotSpecified,
                R.id.availAvailable,
                R.id.availNotAvailable};
    }

    public AvailabilityConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
