/*
 * Supplies the refer-a-friend form's IDs: two detail-styled input fields, their two title-styled
 * labels, and OK and Cancel buttons. The zero-length arrays for rounded backgrounds, dividers and
 * disclosure images make configure skip those loops, although it still builds the disclosure
 * drawable before finding no views to place it on.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class ReferFriendConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getRoundedBGViews() {
        return new int[0];
    }

    @Override
    protected int[] getDividers() {
        return new int[0];
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[0];
    }

    @Override
    protected int[] getTextViews() {
        return new int[]{R.id.friendName,
                R.id.friendEmail
        };
    }

    @Override
    protected int[] getTitleViews() {
        return new int[]{R.id.labelFriendName,
                R.id.labelFriendEmail
        };
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[]{R.id.editOKButton,
                R.id.editCancelButton
        };
    }

    public ReferFriendConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
