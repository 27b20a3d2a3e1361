/*
 * Supplies the view IDs of the additional profile details table so the shared configure pass in
 * TabledLayoutConfigurator can skin it: one rounded background, seven dividers, eight disclosure
 * images, and eight value and label pairs that are detail-styled and title-styled. Each override
 * builds a fresh array on every call, and configure reads each list once, in a fixed order,
 * resolving every ID under the parent view given to the constructor.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class AdditionalProfileConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getDividers() {
        return new int[]{R.id.divider1, R.id.divider2, R.id.divider3, R.id.divider4, R.id.divider5, R.id.divider6, R.id.divider7};
    }

    @Override
    protected int[] getRoundedBGViews() {
        return new int[] {R.id.additionalFieldsTable};
    }

    @Override
    protected int[] getProceedButtons() {
        // Each of these IDs must resolve under the parent to an ImageView, because configure casts
        // it and sets the shared disclosure image on it.
        return new int[] {
                R.id.proceedToItemImage1,
                R.id.proceedToItemImage2,
                R.id.proceedToItemImage3,
                R.id.proceedToItemImage4,
                R.id.proceedToItemImage5,
                R.id.proceedToItemImage6,
                R.id.proceedToItemImage7,
                R.id.proceedToItemImage8
        };
    }

    @Override
    protected int[] getTextViews() {
        return new int[] {
                R.id.gender,
                R.id.birthDate,
                R.id.houseNo,
                R.id.streetAddress,
                R.id.city,
                R.id.state,
                R.id.postcode,
                R.id.country
        };
    }

    @Override
    protected int[] getTitleViews() {
        return new int[] {
                R.id.genderLabel,
                R.id.birthDateLabel,
                R.id.houseNoLabel,
                R.id.streetAddressLabel,
                R.id.cityLabel,
                R.id.stateLabel,
                R.id.postcodeLabel,
                R.id.countryLabel
        };
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[] {};
    }

    public AdditionalProfileConfigurator(View parent, GuiProfile guiProfile) {
        super(parent, guiProfile);
    }
}
