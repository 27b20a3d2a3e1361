package co.uk.zenmevio.io;

/**
 * This exception is thrown when an asset access fails.
 */
public class AssetsNotAvailable extends Exception {
	
	/**
	 * The checked type forces callers to handle missing assets. msg states the cause.
	 */
	public AssetsNotAvailable(String msg) {
		super(msg);
	}
	
}
