/*
 * Reports an update stage as one of four kinds. The optional error text and the initial flag stay
 * null and false unless they are set after construction.
 */
package co.uk.zenmevio.bus;

public class UpdateServiceEvent implements SystemEvent {

	private String error;
	private Type type;

	public enum Type {
		INIT, START_UPDATE, FINISHED, ERROR
	}
	private boolean initial = false;

	public UpdateServiceEvent(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isInitial() {
		return initial;
	}

	public void setInitial(boolean initial) {
		this.initial = initial;
	}
}
