/*
 * Listener whose callbacks all do nothing, for callers needing no completion, failure or cancel
 * notice.
 */
package co.uk.zenmevio.io.net;

public class NullServiceListener implements ServiceListener {

	@Override
	public void requestCompleted() {}

	@Override
	public void requestFailed(int errorCode, String error) {}

	@Override
	public void requestCancelled() {}
	
}
