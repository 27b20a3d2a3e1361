/*
 * Describes the category and filter settings screen for the shared configure pass: five rounded
 * tables, two dividers, three disclosure images, detail and title text, and one checkbox. The
 * divider and detail-text lists live in instance fields, so every call returns the same array
 * object rather than a new one; configure only iterates over them.
 */
package co.uk.zenmevio.ui.tables;

import android.view.View;

import co.uk.zenmevio.R;
import co.uk.zenmevio.config.GuiProfile;

public class CategorySettingsConfigurator extends TabledLayoutConfigurator {


    /**
     * Every ID here gets the item details style, including filtersLabel, which therefore gets
     * detail rather than title styling.
     */
    private int[] defaultTextViews = {
            R.id.filtersLabel,
            R.id.salaryHour,
            R.id.salaryDay,
            R.id.salaryWeek,
            R.id.salaryMonth,
            R.id.salaryYear,
            R.id.maxDistanceValue,
            R.id.categoriesSelected,
            R.id.industriesSelected
    };

    private int[] dividers = new int [] {R.id.divider1, R.id.divider2};

    public CategorySettingsConfigurator(View parent, GuiProfile guiProfile) {
		super(parent, guiProfile);
	}

    @Override
    protected int[] getRoundedBGViews() {
        return new int[] {R.id.tableHideEmpty,
                R.id.categoriesTable,
                R.id.jobTypeTable,
                R.id.locationTable,
                R.id.salaryDistanceTable,};
    }

    @Override
    protected int[] getDividers() {
        return dividers;
    }

    @Override
    protected int[] getProceedButtons() {
        return new int[] {R.id.proceedToItemImage,
                R.id.proceedToItemImage1,
                R.id.proceedToItemImage2,
        };
    }

    @Override
    protected int[] getTextViews() {
        return defaultTextViews;
    }

    @Override
    protected int[] getTitleViews() {
        // checkboxHideEmpty appears here and in getCheckboxes, so it first receives the title text
        // style and then the checkbox style.
        return new int[] {R.id.checkboxHideEmpty,
                R.id.categoriesFilterLabel,
                R.id.industriesFilterLabel,
                R.id.salaryLabel,
                R.id.locationLabel,
                R.id.maxDistanceLabel
        };
    }

    @Override
    protected int[] getNormalButtons() {
        return new int[] {};
    }

    @Override
    public int[] getCheckboxes() {
        return new int[] {
                R.id.checkboxHideEmpty
        };
    }
}
