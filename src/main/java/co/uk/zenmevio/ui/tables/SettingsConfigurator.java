/*
 * Gives the settings menu's IDs to the shared configure pass: four rounded blocks, one divider,
 * five disclosure images, one detail-styled view for the active theme name, and five title-styled
 * section texts. No buttons or checkboxes are styled.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class SettingsConfigurator extends TabledLayoutConfigurator {
    @Override
    protected int[] getRoundedBGViews() {
        return new int[]{R.id.blockProfile,
                R.id.settingsTable,
                R.id.settingsTable2,
                R.id.settingsTable3
        };
    }

    @Override
    protected int[] getDividers() {
        return new int[]{R.id.divider1};
    }

    @Override
    protected int[] getProceedButtons() {
        // configure styles the disclosure images and the title texts in separate loops, so nothing
        // but the layout ties a given image to a given title.
        return new int[]{R.id.proceedToItemImage1,
                R.id.proceedToItemImage2,
                R.id.proceedToItemImage3,
                R.id.proceedToItemImage4,
                R.id.proceedToItemImage5,

        };
    }

    @Override
    protected int[] getTextViews() {
        return new int[]{R.id.activeThemeName,

        };
    }

    @Override
    protected int[] getTitleViews() {
        return new int[]{R.id.textProfile,
                R.id.textGeneralSettings,
                R.id.textVacanciesSettings,
                R.id.textNewsSettings,
                R.id.themeSettingsTitle,
        };
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[]{ };
    }

    public SettingsConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}
}
