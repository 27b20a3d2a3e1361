/*
 * Immutable result that callers check after each service call by comparing getErrorCode with the
 * ids of ErrorCode.
 */
package co.uk.zenmevio.io.net;

import com.google.gson.JsonElement;

/**
 * Result of a service call: the server's error code and message and the "data" element, which may
 * be null.
 */
public class ResponseContainer {

	/**
	 * The code is stored as a raw int, not as this enum, so a server code that matches no constant
	 * is kept; id() gives the int to compare against.
	 */
	public enum ErrorCode {
		OK(0), UNKNOWN(-1), NETWORK(-2);

		private final int id;

		ErrorCode(int id) {
			this.id = id;
		}

		public int id() {
			return id;
		}
	}

	private int errorCode;
	private String errorMessage;
	private JsonElement data;

	public ResponseContainer(int errorCode, String errorMessage, JsonElement data) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public JsonElement getData() {
		return data;
	}
}
