/*
 * Settings screen holding the sounds toggle and a link to the update interval screen. The checkbox
 * is loaded from the stored Settings on each resume and written back on each pause, then Sounds is
 * reconfigured so the choice applies at once.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.ui.tables.GeneralSettingsConfigurator;

public class GeneralSettingsActivity extends SkinableActivity {

    private CheckBox soundsEnabledCheckbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Settings settings = getDbHelper().getSettings();
        // The checkbox is refreshed from the database on every resume, not only at creation.
        soundsEnabledCheckbox.setChecked(settings.isSoundsEnabled());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the settings row before changing it, so only the sounds flag is altered from
        // what is stored.
        Settings settings = getDbHelper().getSettings();
        settings.setSoundsEnabled(soundsEnabledCheckbox.isChecked());
        getDbHelper().updateSettings(settings);
        // Passes the saved value to Sounds right after storing it, so click sounds on later
        // screens follow the new choice.
        Sounds.getInstance().setup(settings.isSoundsEnabled());
    }

    @Override
    protected void createContentView(RelativeLayout parent) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.general_settings, null);
        soundsEnabledCheckbox = (CheckBox) v.findViewById(R.id.checkboxSounds);
        getStylist().applyCheckboxStyle(soundsEnabledCheckbox, getGuiProfile().getProfileScreen());
        GeneralSettingsConfigurator configurator = new GeneralSettingsConfigurator(v, getGuiProfile());
        configurator.configure(this);
        setCustomText(v, R.id.checkboxSounds, R.string.Sounds);
        setCustomText(v, R.id.updateIntervalLabel, R.string.UpdateInterval);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        parent.addView(v, lp);
    }

    @Override
    public String getHeaderTitle() {
        return getCustomString(R.string.screenTitleGeneralSettings);
    }

    @Override
    public Screen getScreen() {
        return getGuiProfile().getProfileScreen();
    }

    public void onUpdateIntervalClick(View view) {
        Sounds.getInstance().playClick();
        startActivity(new Intent(this, UpdateIntervalActivity.class));
    }

}
