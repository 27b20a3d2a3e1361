/*
 * Holds the app's stored preferences and state as one ORMLite row in the "Settings" table. This
 * covers the first-run and data-load flags, device registration, list filters, the refresh
 * interval and next update time, and a saved position. The saved latitude and longitude are the
 * origin that getDistance and getFormattedDistance measure to any other point.
 */
package co.uk.zenmevio.model;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Settings")
public class Settings {

	/**
	 * Nothing assigns this key except setId, so callers choose the row id before saving.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField()
	private boolean soundsEnabled;

	@DatabaseField()
	private boolean isFirstRun;

	@DatabaseField()
	private boolean initialDataLoaded;

	@DatabaseField()
	private Date lastDataUpdate;

	@DatabaseField()
	private boolean deviceRegistered;

	@DatabaseField()
	private String deviceId;

	/**
	 * Both hide flags start as true on a newly constructed object; a row loaded from the database
	 * takes its stored values instead.
	 */
	@DatabaseField()
	private boolean hideEmptyNews = true;
	
	@DatabaseField()
	private boolean hideEmptyJobs = true;

	@DatabaseField()
	private int jobTypeFilter;

	@DatabaseField()
	private int maxDistance;
	
	@DatabaseField()
	private double minSalary;
	
	@DatabaseField()
	private UpdateInterval updateInterval;
	
	@DatabaseField()
	private Date nextUpdate;
	
	/**
	 * Latitude and longitude stay 0.0 until set, so distances are measured from that point if no
	 * position was ever saved.
	 */
	@DatabaseField()
	private double latitude;
	
	@DatabaseField()
	private double longitude;
	
	/**
	 * ORMLite needs a no-argument constructor to build rows it reads back.
	 */
	public Settings() {
	}

	public boolean isFirstRun() {
		return isFirstRun;
	}

	public void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}

	public boolean isInitialDataLoaded() {
		return initialDataLoaded;
	}

	public void setInitialDataLoaded(boolean initialDataLoaded) {
		this.initialDataLoaded = initialDataLoaded;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getLastDataUpdate() {
		return lastDataUpdate;
	}

	public void setLastDataUpdate(Date lastDataUpdate) {
		this.lastDataUpdate = lastDataUpdate;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isDeviceRegistered() {
		return deviceRegistered;
	}

	public void setDeviceRegistered(boolean deviceRegistered) {
		this.deviceRegistered = deviceRegistered;
	}

	public boolean isHideEmptyJobs() {
		return hideEmptyJobs;
	}

	public void setHideEmptyJobs(boolean hideEmptyJobs) {
		this.hideEmptyJobs = hideEmptyJobs;
	}

	public boolean isHideEmptyNews() {
		return hideEmptyNews;
	}

	public void setHideEmptyNews(boolean hideEmptyNews) {
		this.hideEmptyNews = hideEmptyNews;
	}

	public int getJobTypeFilter() {
		return jobTypeFilter;
	}

	public void setJobTypeFilter(int jobTypeFilter) {
		this.jobTypeFilter = jobTypeFilter;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	public double getMinSalary() {
		return minSalary;
	}

	public void setMinSalary(double minSalary) {
		this.minSalary = minSalary;
	}

	public boolean isSoundsEnabled() {
		return soundsEnabled;
	}

	public void setSoundsEnabled(boolean soundsEnabled) {
		this.soundsEnabled = soundsEnabled;
	}

	public UpdateInterval getUpdateInterval() {
		return updateInterval;
	}

	public void setUpdateInterval(UpdateInterval updateInterval) {
		this.updateInterval = updateInterval;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Distances above 100 are rounded to whole units, and smaller ones keep two decimals. So 150.4
	 * gives "150 Km", 12.345 gives "12.35 Km", and exactly 100 gives "100.00 Km".
	 */
	public String getFormattedDistance(double latitude, double longitude, boolean isKilometers) {
		
		float distance = getDistance(latitude, longitude, isKilometers);
		String units = isKilometers ? "Km" : "Miles";  
		
		return distance > 100 ? String.format("%.0f %s", distance, units) : 
			String.format("%.2f %s", distance, units);
	}

	/**
	 * Location.distanceBetween writes the distance in metres into the first slot of the array. It
	 * is then divided by 1000 for kilometres, or by 1609.344 for miles: 5000 m gives 5.0 km or
	 * about 3.11 miles.
	 */
	public float getDistance(double latitude, double longitude, boolean isKilometers) {
		float[] distance = new float[1];
		Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, distance);
		return isKilometers ? distance[0] / 1000 : distance[0] / 1609.344f; // 1609.344f - meters in mile
	}
}
