/*
 * Lets the user see and change a home location made of postcode, country and coordinates, kept in
 * the user record and the settings through getDbHelper(). Coordinates come from three routes: the
 * device's cached fix when the setup button is pressed, a LocationUpdateEvent delivered to
 * onEvent, or the values already saved in settings. The latitude and longitude fields hold the
 * working copy. onResume reloads them from settings, and onPause writes them back and re-registers
 * a signed-in user with the agency service, so on-screen changes reach storage when the screen
 * pauses.
 */
package co.uk.zenmevio;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.zenmevio.bus.LocationUpdateEvent;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.io.net.NullServiceListener;
import co.uk.zenmevio.model.Countries;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.tables.HomeLocationConfigurator;

public class HomeLocationActivity extends SkinableActivity implements LocationListener {
    /**
     * Working copy of the home coordinates in decimal degrees; loaded from settings in
     * updateFields and saved back in onPause.
     */
    private double latitude, longitude;
    private String bestProvider;
    private LocationManager locationManager;
    /**
     * Most recent fix, seeded from the best provider's cached location and replaced by each GPS
     * update; stays null when no fix was ever cached and none has arrived.
     */
    private Location lastKnownGoodLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initOnCreate() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initBestProvider();
        // Runs once per creation; bestProvider is never null here because initBestProvider falls
        // back to GPS.
        lastKnownGoodLocation = locationManager.getLastKnownLocation(bestProvider);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for every GPS fix with no minimum time or distance. A fix only refreshes
        // lastKnownGoodLocation and reaches the screen when setupCoordinates is pressed. The
        // updates are removed in onPause, so they run only while the screen is in front.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
        updateFields();
    }

    private void updateFields() {
        User user = getDbHelper().getUser();

        TextView postCode = (TextView) findViewById(R.id.postcode);
        postCode.setText(user.getPostcode());

        TextView country = (TextView) findViewById(R.id.country);
        country.setText(Countries.getCountryName(user.getCountry()));

        Settings settings = getDbHelper().getSettings();

        // Settings are the source of the shown coordinates, so each run replaces any unsaved
        // working values with the stored ones.
        latitude = settings.getLatitude();
        longitude = settings.getLongitude();

        setCoordinates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop first; the working coordinates are then saved so the next onResume shows
        // what the user last saw.
        locationManager.removeUpdates(this);

        User user = getDbHelper().getUser();

        Settings settings = getDbHelper().getSettings();
        settings.setLongitude(longitude);
        settings.setLatitude(latitude);
        getDbHelper().updateSettings(settings);

        if (user.isSignedIn()) {
            getAgencyService().registerUser(user, settings, getAgency().isExtraDetails(), new NullServiceListener());
        }
    }

    // Shows the coordinates as degrees, minutes and whole seconds with the hemisphere letter
    private void setCoordinates() {
        String latitudeText = Location.convert(latitude, Location.FORMAT_SECONDS);
        String longitudeText = Location.convert(longitude, Location.FORMAT_SECONDS);

        String[] parts = latitudeText.split(":");

        // Drops the fraction of seconds; for example 51.5074 converts to 51:30:26.64 and is shown
        // as 51°30'26"N.
        if (parts[2].indexOf('.') != -1) {
            parts[2] = parts[2].substring(0, parts[2].indexOf('.'));
        }

        int degrees = Integer.parseInt(parts[0]);

		// Degrees are printed without a sign and the hemisphere is taken from the double, not from
		// the parsed degrees: -0.5 converts to -0:30:0, whose degrees parse to 0, so only the test
		// on latitude can yield S.
		latitudeText = String.format("%d°%s'%s\"", Math.abs(degrees), parts[1], parts[2]) + (latitude >= 0 ? "N" : "S");

        parts = longitudeText.split(":");

        if (parts[2].indexOf('.') != -1) {
            parts[2] = parts[2].substring(0, parts[2].indexOf('.'));
        }

        degrees = Integer.parseInt(parts[0]);

        longitudeText = String.format("%d°%s'%s\"", Math.abs(degrees), parts[1], parts[2]) + (longitude >= 0 ? "E" : "W");


        TextView coordinatesTxt = (TextView) findViewById(R.id.coordinates);
        coordinatesTxt.setText(latitudeText + ", " + longitudeText);
    }

    @Override
    protected void createContentView(RelativeLayout layout) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.home_location, null);

        HomeLocationConfigurator configurator = new HomeLocationConfigurator(view, getGuiProfile());
        configurator.configure(this);

		setCustomText(view, R.id.postcodeLabel, R.string.Postcode);
		setCustomText(view, R.id.countryLabel, R.string.Country);
        setCustomText(view, R.id.coordinatesLabel, R.string.Coordinates);
        setCustomText(view, R.id.setupCoordinates, R.string.btnGetHomeLocation);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		layout.addView(view, p);
	}

	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.HomeLocation);
	}

	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}

    /**
     * Uses only the cached fix; when none exists, the coordinates and the display stay unchanged.
     */
    private void obtainLocation() {
        initBestProvider();
        if (lastKnownGoodLocation != null){
            longitude = lastKnownGoodLocation.getLongitude();
            latitude = lastKnownGoodLocation.getLatitude();
            setCoordinates();
        }
    }

    /**
     * Picks the best provider for an empty Criteria, allowing disabled providers, and falls back
     * to GPS so getLastKnownLocation never gets a null name.
     */
    private void initBestProvider(){
        Criteria criteria = new Criteria();
        bestProvider = locationManager.getBestProvider(criteria, false);
        if (bestProvider == null) bestProvider = LocationManager.GPS_PROVIDER;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the fix; the screen changes only when setupCoordinates calls obtainLocation.
        lastKnownGoodLocation = location;
	}

    public void onStatusChanged(String s, int i, Bundle bundle) {
	}

    public void onProviderEnabled(String s) {
	}

    public void onProviderDisabled(String s) {
	}

    public void onPostCodeClick(View view){
        processClick(ProfileItemEditActivity.Type.POSTCODE);
    }

    public void onCountryClick(View view){
        processClick(ProfileItemEditActivity.Type.COUNTRY);
    }

    /**
     * Passes the item type by enum name so onActivityResult can rebuild it with valueOf.
     */
    private void processClick(ProfileItemEditActivity.Type itemType){
        Sounds.getInstance().playClick();
        Intent intent = new Intent(this, ProfileItemEditActivity.class);
        intent.putExtra("type", itemType.name());
        startActivityForResult(intent, ProfileItemEditActivity.EDIT_PROFILE_ITEM_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ProfileItemEditActivity.EDIT_PROFILE_ITEM_CODE && resultCode == RESULT_OK){
            // Expects the edit screen to return the same type name plus the new value in its
            // extras.
            ProfileItemEditActivity.Type type = ProfileItemEditActivity.Type.valueOf(data.getStringExtra("type"));
            String newValue = data.getStringExtra("newValue");
            User user = getDbHelper().getUser();

            switch (type){
                case POSTCODE:
                    user.setPostcode(newValue);
                    // Asks the agency service to look up the new postcode; this call handles no
                    // result, while onEvent applies LocationUpdateEvent data to the user and
                    // settings.
                    loadCoordinatesByPostcode(newValue);
                    break;
                case COUNTRY:
                    user.setCountry(newValue);
                    break;
            }

            // The user is saved, and a signed-in user re-registered, whichever item changed.
            getDbHelper().updateUser(user);

            if (user.isSignedIn()){
                getAgencyService().registerUser(user, getDbHelper().getSettings(),
                        getAgency().isExtraDetails(), new NullServiceListener());
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setupCoordinates(View view){
        Sounds.getInstance().playClick();
        obtainLocation();

        User user = getDbHelper().getUser();
        if (user.isSignedIn()){
            // The coordinates just obtained are stored only on pause, so they are sent from here.
            Settings settings = getDbHelper().getSettings();
            settings.setLatitude(latitude);
            settings.setLongitude(longitude);
            getAgencyService().registerUser(user, settings, getAgency().isExtraDetails(), new NullServiceListener());
        }
    }

    public void loadCoordinatesByPostcode(String postcode){
        getAgencyService().loadLocation(postcode, new NullServiceListener());
    }

    public boolean onEvent(SystemEvent event) {
        super.onEvent(event);

        // Overwrites postcode, country and coordinates with the event's values, stores them, then
        // lets updateFields re-read storage so the working fields and the screen match it.
        if (event instanceof LocationUpdateEvent){
            LocationUpdateEvent e = (LocationUpdateEvent)event;

            User user = getDbHelper().getUser();
            user.setPostcode(e.getPostcode());
            user.setCountry(e.getCountry());
            getDbHelper().updateUser(user);

            Settings settings = getDbHelper().getSettings();
            settings.setLatitude(e.getLatitude());
            settings.setLongitude(e.getLongitude());
            getDbHelper().updateSettings(settings);

            updateFields();
        }

        // Reports every event as handled, whatever its type.
        return true;
    }
}
