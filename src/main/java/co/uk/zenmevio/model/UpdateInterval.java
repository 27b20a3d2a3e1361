/*
 * Refresh intervals, each holding its delay in milliseconds.
 */
package co.uk.zenmevio.model;

public enum UpdateInterval {
	
	/**
	 * MANUAL uses -1 rather than a real delay.
	 */
	MANUAL(-1), 
	FIVE_MINUTES(1000 * 60 * 5), 
	FIFTEEN_MINUTES(1000 * 60 * 15),
	THIRTY_MINUTES(1000 * 60 * 30),
	HOURLY(1000 * 60 * 60), 
	TWO_HOURS(1000 * 60 * 60 * 2), 
	FOUR_HOURS(1000 * 60 * 60 * 4), 
	DAILY(1000 * 60 * 60 * 24);
	
	private long delay; 
	
	private UpdateInterval(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return delay;
	}
}
