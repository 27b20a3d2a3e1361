/*
 * Callbacks reporting how a service request ended: completed, cancelled, or failed.
 */
package co.uk.zenmevio.io.net;

public interface ServiceListener {
	public void requestCompleted();
	public void requestCancelled();
	public void requestFailed(int errorCode, String errorMessage);
}
