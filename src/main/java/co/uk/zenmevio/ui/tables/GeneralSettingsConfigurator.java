/*
 * Gives the general settings screen's IDs to the base configure pass: two rounded tables, one
 * disclosure image and two title-styled views. The empty arrays for dividers, detail text and
 * buttons make those loops do nothing.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class GeneralSettingsConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getRoundedBGViews() {
        return new int[]{R.id.tableSounds,
                R.id.settingsTable
        };
    }

    @Override
    protected int[] getDividers() {
        return new int[]{ };
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[]{R.id.proceedToItemImage,};
    }

    @Override
    protected int[] getTextViews() {
        return new int[]{ };
    }

    @Override
    protected int[] getTitleViews() {
        // getCheckboxes is not overridden, so checkboxSounds receives only the title text style
        // and never the checkbox style.
        return new int[]{R.id.checkboxSounds,
                R.id.updateIntervalLabel
        };
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[]{ };
    }

    public GeneralSettingsConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
