/*
 * Builds the vacancy filter screen on top of the shared category settings screen and keeps it in
 * step with the stored Settings row. createContentView reveals optional rows (industries,
 * location, salary, distance), adds one clickable row per job attribute and one checkbox per
 * available job type, and keeps the seek bars and view maps it fills. onResume rewrites every
 * label from Settings and from database counts, seek bar moves update the salary and distance
 * labels live through onProgressChanged, and onPause folds the checkbox states and seek bar
 * positions back into Settings and saves them.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.db.IndustryDBHelper;
import co.uk.zenmevio.db.JobAttributeDBHelper;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.RatesStorage;
import co.uk.zenmevio.model.SalaryType;
import co.uk.zenmevio.model.Settings;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VacanciesSettingsActivity extends CategoriesSettingsActivity
        implements SeekBar.OnSeekBarChangeListener {

    /**
     * Indexed by SalaryType ordinal; slot 0 holds -1 because it has no label view, which is why
     * refreshSalaryViews starts its loop at index 1.
     */
    private static int[] salaryViewsIds = {
            -1,
            R.id.salaryHour,
            R.id.salaryDay,
            R.id.salaryWeek,
            R.id.salaryMonth,
            R.id.salaryYear
    };

    private SeekBar salarySeekBar;
    private SeekBar distanceSeekBar;

    /**
     * Hourly amount that one salary seek bar step stands for; it sets the bar's range and converts
     * its position back into a rate.
     */
    private double salaryStepPerHour;
    /**
     * Attribute id to the text view that shows "visible of total" for that attribute; filled by
     * createAttributesItems and rewritten by refreshAttributeViews.
     */
    private Map<Integer, TextView> attributeViews = new HashMap<Integer, TextView>();
    /**
     * Job type value to its checkbox; the values act as bit flags, tested with a mask in
     * refreshJobTypes and summed in onPause. The sum matches the mask only if each key is a
     * distinct bit: with keys 1, 2 and 4, checking 1 and 4 saves 5.
     */
    private Map<Integer, CheckBox> jobTypesCheckBoxes = new HashMap<Integer, CheckBox>();

    @Override
    protected Category.DataType getCategoryDataType() {
        return Category.DataType.VACANCY;
    }

    @Override
    protected boolean getHideEmptyValue() {
        // The hide-empty flag is stored on the shared Settings row, not per category.
        Settings settings = getDbHelper().getSettings();
        return settings.isHideEmptyJobs();
    }

    @Override
    protected void saveHideEmptyValue(boolean value) {
        // Read, change and write back the whole Settings row so its other fields keep their stored
        // values.
        Settings settings = getDbHelper().getSettings();
        settings.setHideEmptyJobs(value);
        getDbHelper().updateSettings(settings);
    }

    @Override
    public String getHeaderTitle() {
        return getCustomString(R.string.screenTitleVacancyFilters);
    }

    @Override
    protected void initOnCreate() {
        super.initOnCreate();

        // Cached once; the salary seek bar range, its start position and getSalaryValue all divide
        // or multiply by it.
        salaryStepPerHour = getGuiProfile().getAgency().getSalaryStepHourly();
    }

    @Override
    protected boolean isSearchButtonVisible() {
        return true;
    }

    @Override
    protected int getCategoriesFilterTextId() {
        return R.string.Categories;
    }

    @Override
    protected void createContentView(RelativeLayout parent) {
        super.createContentView(parent);

        // The industries row and its divider stay hidden unless the database holds more than one
        // industry.
        if (hasMoreThanOneIndustry()) {
            parent.findViewById(R.id.industriesFilterRow).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.categoryIndustryDividerRow).setVisibility(View.VISIBLE);
        }

        createAttributesItems(parent);
        createJobTypesCheckBoxes(parent);

        if (getGuiProfile().getProfileScreen().isHomeLocationAvailable()) {
            parent.findViewById(R.id.locationTable).setVisibility(View.VISIBLE);
        }

        parent.findViewById(R.id.vacanciesFilterLayout).setVisibility(View.VISIBLE);

        Settings settings = getDbHelper().getSettings();
        Agency agency = getGuiProfile().getAgency();

        // Assigned even when the salary filter is off; every later use is guarded by
        // isSalaryFilterEnabled.
        salarySeekBar = (SeekBar)parent.findViewById(R.id.seekBarSalary);
        if (getAgency().isSalaryFilterEnabled()) {
            parent.findViewById(R.id.salaryFilterRow).setVisibility(View.VISIBLE);
            getStylist().applySeekBarStyle(salarySeekBar, getGuiProfile().getProfileScreen());

            salarySeekBar.setOnSeekBarChangeListener(this);
            // Number of steps across the rate range, rounded up. Example: min 5, max 20 and step 2
            // give 15 / 2 = 7.5, so max 8. getSalaryValue maps the top step to the exact maximum
            // rate.
            salarySeekBar.setMax((int)Math.ceil((agency.getMaxHourRate() - agency.getMinHourRate()) / salaryStepPerHour));
            // The stored minimum salary is turned back into a step index by truncation. Example:
            // stored 10, min 5, step 2 give (10 - 5) / 2 = 2.5, so position 2.
            salarySeekBar.setProgress((int)((settings.getMinSalary() - agency.getMinHourRate()) / salaryStepPerHour));

            Set<SalaryType> salaryTypes = agency.getSalaryTypes();
            for (SalaryType salaryType : salaryTypes) {
                // The bounds check keeps ordinals with no entry in salaryViewsIds from indexing
                // past the array.
                if (salaryType.ordinal() < salaryViewsIds.length) {
                    parent.findViewById(salaryViewsIds[salaryType.ordinal()]).setVisibility(View.VISIBLE);
                }
            }
        }
        distanceSeekBar = (SeekBar)parent.findViewById(R.id.seekBarMaxDistance);
        if (getAgency().isDistanceAvailable()) {
            parent.findViewById(R.id.distanceFilterRow).setVisibility(View.VISIBLE);
            getStylist().applySeekBarStyle(distanceSeekBar, getGuiProfile().getProfileScreen());

            distanceSeekBar.setOnSeekBarChangeListener(this);
            // One position past the agency maximum means "unlimited". Example: maximum 50 gives a
            // bar from 0 to 51, where 51 means no limit.
            distanceSeekBar.setMax((int)agency.getMaxDistance() + 1);
            // An unlimited setting, stored as Integer.MAX_VALUE, puts the bar back on its extra
            // top position.
            distanceSeekBar.setProgress(settings.getMaxDistance() == Integer.MAX_VALUE ? distanceSeekBar.getMax()
                    : settings.getMaxDistance());
        }
        // The divider between the salary and distance rows is only needed when both rows are
        // shown.
        if (getAgency().isSalaryFilterEnabled()
                && getAgency().isDistanceAvailable()) {
            parent.findViewById(R.id.filtersDividerTableRow).setVisibility(View.VISIBLE);
        }
    }

    private void createAttributesItems(ViewGroup layout) {
        try {
            // Map from attribute id to its number of values; it decides which attribute rows get
            // built.
            Map<Integer, Integer> valuesCount = (new JobAttributeDBHelper(getDbHelper())).getValuesCount();
            List<JobAttribute> jobAttributes = getDbHelper().getJobAttributeDao().queryForAll();

            // Rows appear in ascending attribute id order, whatever order the query returns.
            Collections.sort(jobAttributes, new Comparator<JobAttribute>() {
                @Override
                public int compare(JobAttribute lhs, JobAttribute rhs) {
                    return Integer.valueOf(lhs.getId()).compareTo(rhs.getId());
                }
            });

            TableLayout table = (TableLayout) layout.findViewById(R.id.categoriesTable);

            for (JobAttribute jobAttribute : jobAttributes) {
                // A row is skipped only when the count is known and zero; attributes missing from
                // the map still get a row.
                if (!valuesCount.containsKey(jobAttribute.getId())||
                        valuesCount.get(jobAttribute.getId()) != 0) {
                    TableRow dividerRow = new TableRow(this);
                    table.addView(dividerRow);
                    ImageView divider = new ImageView(this);
                    getStylist().applyDividerStyle(divider, getGuiProfile());
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    // The divider spans the three cells of an item row: title, selected count and
                    // disclosure image.
                    lp.span = 3;
                    dividerRow.addView(divider, lp);

                    final TableRow itemRow = new TableRow(this);
                    itemRow.setClickable(true);
                    itemRow.setOnClickListener(new AttributeOnClickListener(jobAttribute.getId()));

                    table.addView(itemRow);

                    TextView attrTitle = new TextView(this);
                    attrTitle.setText(jobAttribute.getName());
                    attrTitle.setGravity(Gravity.CENTER_VERTICAL);
                    // 10dp converted to pixels for the current screen density; used as padding on
                    // all four sides of both text views.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics()
                    );
                    attrTitle.setPadding(padding, padding, padding, padding);
                    getStylist().applyTextStyle(attrTitle, getGuiProfile().getProfileScreen().getItemTitleStyle());
                    TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    itemRow.addView(attrTitle, lp1);

                    TextView attrSelected = new TextView(this);
                    attrSelected.setGravity(Gravity.CENTER_VERTICAL);
                    attrSelected.setPadding(padding, padding, padding, padding);
                    getStylist().applyTextStyle(attrSelected, getGuiProfile().getProfileScreen().getItemDetailsStyle());
                    TableRow.LayoutParams lp2 = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT
                    );
                    itemRow.addView(attrSelected, lp2);
                    // Registered so refreshAttributeViews can fill in the "visible of total" text
                    // on each resume.
                    attributeViews.put(jobAttribute.getId(), attrSelected);

                    ImageView proceedImage = new ImageView(this);
                    proceedImage.setImageDrawable(new BitmapDrawable(
                            getResources(), loadBitmap(getGuiProfile().getListStyle().getDisclosureIndicator())));
                    proceedImage.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            12, getResources().getDisplayMetrics()), 0);
                    TableRow.LayoutParams lp3 = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    lp3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    itemRow.addView(proceedImage, lp3);
                }
            }
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so building the screen stops instead of showing
            // a partial attribute list.
            throw new RuntimeException(e);
        }
    }

    private void createJobTypesCheckBoxes(ViewGroup layout) {
        TableLayout table = (TableLayout) layout.findViewById(R.id.jobTypeTable);
        int[] availableJobTypes = getGuiProfile().getAgency().getAvailableJobTypes();

        for (int i = 0; i < availableJobTypes.length; i++) {
            final TableRow itemRow = new TableRow(this);

            CheckBox checkBox = new CheckBox(this);
            getStylist().applyCheckboxStyle(checkBox, getGuiProfile().getProfileScreen());
            getStylist().applyTextStyle(checkBox, getGuiProfile().getProfileScreen().getItemTitleStyle());
            // The label string is looked up by a name built from the type value, for example
            // "JobType4".
            checkBox.setText(getCustomString("JobType" + availableJobTypes[i]));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJobTypeClick(v);
                }
            });
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            lp.leftMargin = 10;
            lp.topMargin = 5;
            lp.bottomMargin = 5;
            itemRow.addView(checkBox, lp);
            jobTypesCheckBoxes.put(availableJobTypes[i], checkBox);

            table.addView(itemRow);

            // Dividers go only between checkbox rows, never after the last one.
            if (i + 1 < availableJobTypes.length) {
                TableRow dividerRow = new TableRow(this);
                table.addView(dividerRow);
                ImageView divider = new ImageView(this);
                getStylist().applyDividerStyle(divider, getGuiProfile());
                TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                // Span 2 here, not 3 as in the attribute table.
                lp1.span = 2;
                dividerRow.addView(divider, lp1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every label is rebuilt from stored data on resume, so selections changed on the filter
        // screens opened from here show up on return.
        refreshIndustryView();
        refreshAttributeViews();
        refreshSalaryViews();
        refreshDistanceView();
        refreshJobTypes();
    }

    private void refreshIndustryView() {
        // Counts are scoped to the current agency and hierarchy root and shown as "visible of
        // total".
        IndustryDBHelper industryDBHelper = new IndustryDBHelper(getDbHelper(), getAgency().getAgencyId());
        Agency.HierarchyRoot hierarchyRoot = getGuiProfile().getAgency().getHierarchyRoot();

        ((TextView)findViewById(R.id.industriesSelected)).setText(
                String.format("%d of %d",
                        industryDBHelper.getVisibleIndustriesCount(hierarchyRoot),
                        industryDBHelper.getIndustriesCount(hierarchyRoot))
        );
    }

    private void refreshAttributeViews() {
        JobAttributeDBHelper jobAttributeDBHelper = new JobAttributeDBHelper(getDbHelper());
        Map<Integer, Integer> valuesCount = jobAttributeDBHelper.getValuesCount();
        Map<Integer, Integer> visibleCount = jobAttributeDBHelper.getVisibleValuesCount();

        for(Map.Entry<Integer, TextView> entry : attributeViews.entrySet()) {
            // Attributes absent from either map count as 0, so an attribute with no visible values
            // shows "0 of N".
            int visible = visibleCount.get(entry.getKey()) == null ? 0 : visibleCount.get(entry.getKey());
            int total = valuesCount.get(entry.getKey()) == null ? 0 : valuesCount.get(entry.getKey());
            entry.getValue().setText(String.format("%d of %d", visible, total));
        }
    }

    private void refreshJobTypes() {
        int jobTypeFilter = getDbHelper().getSettings().getJobTypeFilter();
        for(Map.Entry<Integer, CheckBox> entry : jobTypesCheckBoxes.entrySet()) {
            // A box is checked when its key's bit is set. Example: filter 5 checks the boxes keyed
            // 1 and 4.
            entry.getValue().setChecked((entry.getKey() & jobTypeFilter) != 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Settings settings = getDbHelper().getSettings();
        // Rebuilds the bit mask from scratch out of the checked boxes, so unchecked types are
        // cleared.
        int jobTypeFilter = 0;
        for(Map.Entry<Integer, CheckBox> entry : jobTypesCheckBoxes.entrySet()) {
            if (entry.getValue().isChecked()) {
                jobTypeFilter += entry.getKey();
            }
        }
        settings.setJobTypeFilter(jobTypeFilter);
        // Salary and distance are saved only when their rows were enabled; otherwise the stored
        // values stay as they were.
        if (getAgency().isSalaryFilterEnabled()) {
            settings.setMinSalary(getSalaryValue());
        }
        if (getAgency().isDistanceAvailable()) {
            // The extra top position is saved as Integer.MAX_VALUE, meaning unlimited, matching
            // the mapping in createContentView.
            settings.setMaxDistance(distanceSeekBar.getProgress() == distanceSeekBar.getMax() ? Integer.MAX_VALUE: distanceSeekBar.getProgress());
        }
        getDbHelper().updateSettings(settings);
    }

    /**
     * Runs after the click has already toggled the box. If no job type is left checked, the
     * clicked box is checked again, so at least one type always stays selected; the click sound
     * plays only when the change is kept.
     */
    public void onJobTypeClick(View view) {
        boolean somethingChecked = false;
        for (CheckBox checkBox : jobTypesCheckBoxes.values()) {
            // Once a checked box is found the flag stays true; the loop has no early exit.
            if (somethingChecked || checkBox.isChecked()) {
                somethingChecked = true;
            }
        }

        if (somethingChecked) {
            Sounds.getInstance().playClick();
        } else {
            ((CheckBox)view).setChecked(true);
        }
    };

    private void refreshSalaryViews() {
        if (getAgency().isSalaryFilterEnabled()) {
            Agency agency = getGuiProfile().getAgency();
            // Conversion factors are indexed by SalaryType ordinal and turn the hourly value into
            // each period's amount.
            double[] conversions = agency.getSalaryConversions();
            double salaryValue = getSalaryValue();

            // Bounded by both arrays, and only labels made visible in createContentView are
            // rewritten.
            for (int i = 1; i < conversions.length && i < salaryViewsIds.length; ++i) {
                if (findViewById(salaryViewsIds[i]).getVisibility() == View.VISIBLE) {
                    // Example: an hourly value of 10 with a daily factor of 8 shows 80 per day.
                    double converted = salaryValue * conversions[i];
                    String salaryFormatted = SalaryType.fromOrdinal(i).format(this,
                            getGuiProfile(), agency.getDefaultCurrency(), converted);

                    String secondaryCurrency = getGuiProfile().getProfileScreen().getSecondaryCurrency();
                    // When a secondary currency is set, the converted amount is shown again in
                    // that currency, using the rate that RatesStorage reports from the default
                    // currency.
                    if (secondaryCurrency != null) {
                        double secondaryConverted = converted * RatesStorage
                                .getInstance().getConversion(agency.getDefaultCurrency(), secondaryCurrency);
                        salaryFormatted += ", " +  SalaryType.fromOrdinal(i).format(this,
                                getGuiProfile(), secondaryCurrency, secondaryConverted);
                    }

                    ((TextView) findViewById(salaryViewsIds[i])).setText(salaryFormatted);
                }
            }
        }
    }

    /**
     * The top position returns the exact maximum rate; any other position gives min + progress ×
     * step. Example: min 5, step 2, progress 3 give 11.
     */
    private double getSalaryValue() {
        return salarySeekBar.getProgress() == salarySeekBar.getMax() ?
                getGuiProfile().getAgency().getMaxHourRate() :
                salarySeekBar.getProgress() * salaryStepPerHour + getGuiProfile().getAgency().getMinHourRate();
    }

    private void refreshDistanceView() {
        if (getAgency().isDistanceAvailable()) {
            // The extra top position shows the "Unlimited" string instead of a number.
            if (distanceSeekBar.getProgress() == distanceSeekBar.getMax()) {
                ((TextView) findViewById(R.id.maxDistanceValue))
                        .setText(getCustomString(R.string.Unlimited));
            } else {
                // The unit follows the agency's metric flag; the bar position itself is shown
                // unconverted.
                String s = getGuiProfile().getAgency().isMetricSystem() ? "%d Km" : "%d miles";
                ((TextView) findViewById(R.id.maxDistanceValue)).setText(
                        String.format(s, distanceSeekBar.getProgress()));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek bars are matched by identity to decide which label to rebuild; any other bar is
        // ignored.
        if (seekBar == salarySeekBar) {
            refreshSalaryViews();
        } else if (seekBar == distanceSeekBar) {
            refreshDistanceView();
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; labels update in onProgressChanged, so nothing
     * happens here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private boolean hasMoreThanOneIndustry() {
        try {
            // Database errors are rethrown unchecked, as in createAttributesItems.
            return getDbHelper().getIndustryDao().countOf() > 1;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One listener per attribute row, holding the attribute id the row was built for.
     */
    private class AttributeOnClickListener implements View.OnClickListener {
        private int attributeId;

        private AttributeOnClickListener(int attributeId) {
            this.attributeId = attributeId;
        }

        @Override
        public void onClick(View v) {
            JobAttributeDBHelper jobAttributeDBHelper = new JobAttributeDBHelper(getDbHelper());
            // Values are counted again on each click, so the check uses current data rather than
            // the counts from when the screen was built.
            Map<Integer, Integer> valuesCount = jobAttributeDBHelper.getValuesCount();

            // The attribute filter screen opens only when the attribute has at least one value;
            // otherwise the click does nothing.
            if (valuesCount.get(attributeId) != null && valuesCount.get(attributeId) != 0) {
                Intent intent = new Intent(VacanciesSettingsActivity.this,
                        CategoriesFilterActivity.class);
                intent.putExtra("type",
                        CategoriesFilterActivity.Type.ATTRIBUTES);
                intent.putExtra("attrId", attributeId);
                startActivity(intent);
            }
        }
    }
}
