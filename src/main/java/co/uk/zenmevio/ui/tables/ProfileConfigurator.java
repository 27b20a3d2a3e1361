/*
 * Lists the IDs of the main profile screen for the shared configure pass: six rounded blocks,
 * seven dividers, five disclosure images, eight detail fields, fourteen title-styled views and
 * three normal buttons. The title and detail lists are styled independently, so they need not pair
 * up one to one. getTextViews is widened to public here, while the other role getters stay
 * protected.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class ProfileConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getRoundedBGViews() {
        return new int[]{R.id.profileTable,
                R.id.profileTable2,
                R.id.profileTable3,
                R.id.profileTable4,
                R.id.profileTable5,
                R.id.yourDocumentsTable
        };
    }

    @Override
    protected int[] getDividers() {
        // divider7 comes before divider6 here, but each divider is styled on its own, so the order
        // has no effect on the result.
        return new int[]{R.id.divider1, R.id.divider2, R.id.divider3, R.id.divider4, R.id.divider5, R.id.divider7, R.id.divider6};
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[]{R.id.proceedToItemImage1,
                R.id.proceedToItemImage2,
                R.id.proceedToItemImage3,
                R.id.proceedToItemImage4,
                R.id.proceedToItemImage5
        };
    }

    @Override
    public int[] getTextViews() {
        return new int[]{
                R.id.firstName,
                R.id.lastName,
                R.id.phoneNo,
                R.id.nickname,
                R.id.citizenship,
                R.id.email,
                R.id.password,
                R.id.availability,
        };
    }

    @Override
    protected int[] getTitleViews() {
        return new int[]{R.id.firstNameLabel,
                R.id.lastNameLabel,
                R.id.phoneNoLabel,
                R.id.nicknameLabel,
                R.id.citizenshipLabel,
                R.id.emailLabel,
                R.id.passwordLabel,
                R.id.availabilityLabel,
                R.id.workPermitLabel,
                R.id.sponsorshipLabel,
                R.id.cvLabel,
                R.id.yourDocumentsLabel,
                R.id.additionalInfoLabel,
                R.id.forgotPasswordText
        };
    }

    @Override
    protected int[] getNormalButtons() {
        // Each of these must be a Button in the layout, because configure casts it before applying
        // the normal button style.
        return new int[]{R.id.registerWithAgencyButton,
                R.id.signInButton,
                R.id. signOutButton
        };
    }

    public ProfileConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
