/*
 * Lists the update-interval screen's IDs: two rounded tables, six dividers and eight interval
 * checkboxes, with no disclosure images, detail text or buttons. Because getTitleViews returns
 * getCheckboxes, each configure call builds the checkbox list twice, once for the title loop and
 * once for the final checkbox loop. Each ID therefore gets the title text style first and the
 * checkbox style after it.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class UpdateIntervalConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getRoundedBGViews() {
        return new int[]{R.id.tableManual,
                R.id.tableTimed
        };
    }

    @Override
    protected int[] getDividers() {
        return new int[]{R.id.divider1, R.id.divider2, R.id.divider3, R.id.divider4, R.id.divider5, R.id.divider6};
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[]{ };
    }

    @Override
    protected int[] getTextViews() {
        return new int[]{ };
    }

    // The checkboxes' own labels are styled as item titles.
    @Override
    protected int[] getTitleViews() {
        return getCheckboxes();
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[]{ };
    }

    @Override
    public int[] getCheckboxes() {
        return new int[]{R.id.checkboxManual,
                R.id.checkboxFiveMinutes,
                R.id.checkboxFifteenMinutes,
                R.id.checkboxThirtyMinutes,
                R.id.checkboxHourly,
                R.id.checkboxTwoHours,
                R.id.checkboxFourHours,
                R.id.checkboxDaily
        };
    }

    public UpdateIntervalConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
