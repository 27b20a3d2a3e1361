/*
 * Drives periodic data refreshes through one Handler: schedule posts a single delayed message, and
 * when it arrives handleMessage announces INIT on the SystemBus. performUpdate runs a two-step
 * chain, fetching all data since the last update and, only if that succeeds, the exchange rates.
 * The chain ends with a FINISHED or ERROR event on the bus, while a cancelled request ends it with
 * no event.
 */
package co.uk.zenmevio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.UpdateServiceEvent;
import co.uk.zenmevio.io.net.AgencyService;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.Settings;

public class UpdateService extends Handler {

	private final static String UPDATE_INTERVAL = "interval";
	private final static int UPDATE_MSG = 1;
	private static UpdateService instance;
	private AgencyService agencyService;
	
	/**
	 * Lazy singleton: the agency service passed on the first call is kept and later arguments are
	 * ignored. Messages run on the Looper of the thread that makes that first call.
	 */
	public static UpdateService getInstance(AgencyService agencyService) {
		if (instance == null) {
			instance = new UpdateService();
			instance.agencyService = agencyService;
		}
		return instance;
	}

	/**
	 * Any pending update is dropped first, so at most one is queued; a negative delay only
	 * cancels, for example schedule(-1) leaves nothing pending.
	 */
	public void schedule(long delay) {
		this.removeMessages(UPDATE_MSG);

		if (delay >= 0) {
			sendEmptyMessageDelayed(UPDATE_MSG, delay);
			Log.d(this.getClass().getName(), "Scheduled new update:" + delay);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == UPDATE_MSG) {
			Log.d(this.getClass().getName(), "Update message received, initializing");
			SystemBus.getInstance().fireEvent(new UpdateServiceEvent(UpdateServiceEvent.Type.INIT));
		} else {
			Log.d(this.getClass().getName(), "Unknown message");
		}
	}

	public void performUpdate(final Settings settings) {
		Log.d(this.getClass().getName(), "Performing update");
		// A message still pending would fire INIT again and start a second update soon after this
		// one.
		this.removeMessages(UPDATE_MSG); // remove all pending messages
		refreshAllData(settings);
	}

	
	private void refreshAllData(final Settings settings) {
		// Only data newer than the settings' last update time is requested; rates are fetched only
		// after this request completes.
		agencyService.getAllData(settings.getLastDataUpdate(), new ServiceListener() {
			public void requestCompleted() {
				refreshRates();
			}

			public void requestFailed(int errorCode, String error) {
				Log.w(this.getClass().getName(), "Request failed: " + error);
				fireErrorEvent(error);
			}
			public void requestCancelled() { }
		});
	}
	
	public void refreshRates() {
		agencyService.getExchangeRates(new ServiceListener() {
			public void requestCompleted() {
				UpdateServiceEvent event = new UpdateServiceEvent(UpdateServiceEvent.Type.FINISHED);
				SystemBus.getInstance().fireEvent(event);
			}

			// A rates failure ends the update with an ERROR event, like a failed data request.
			public void requestFailed(int errorCode, String error) {
				Log.w(this.getClass().getName(), "Request failed: " + error);
				fireErrorEvent(error);
			}
			public void requestCancelled() { }
		});
	}

	private void fireErrorEvent(String error) {
		UpdateServiceEvent event = new UpdateServiceEvent(UpdateServiceEvent.Type.ERROR);
		event.setError(error);
		SystemBus.getInstance().fireEvent(event);
	}

}
