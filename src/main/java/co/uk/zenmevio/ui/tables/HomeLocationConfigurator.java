/*
 * Supplies the home location table's IDs to the base configure pass: two rounded tables, one
 * divider and two disclosure images. It also lists three value and label pairs for postcode,
 * country and coordinates, and one button that takes the profile's normal button style.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class HomeLocationConfigurator extends TabledLayoutConfigurator {

    @Override
    protected int[] getRoundedBGViews() {
        return new int[] {R.id.locationTable1,
                R.id.locationTable2,
        };
    }

    @Override
    protected int[] getDividers() {
        return new int[] {R.id.divider1,};
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[] {R.id.proceedToItemImage1,
                    R.id.proceedToItemImage2,
        };
    }

    @Override
    protected int[] getTextViews() {
        return new int[] {
                R.id.postcode,
                R.id.country,
                R.id.coordinates
        };
    }

    @Override
    protected int[] getTitleViews() {
        return new int[] {
                R.id.postcodeLabel,
                R.id.countryLabel,
                R.id.coordinatesLabel
        };
    }

    @Override
    protected int[] getNormalButtons() {
        // configure casts this ID to Button, so the layout must declare setupCoordinates as a
        // Button or one of its subclasses.
        return new int []{
                R.id.setupCoordinates
        };
    }

    public HomeLocationConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
