package co.uk.zenmevio.bus;

/**
 * Callback for events passed between components of system. 
 * 
 */
public interface SystemEventListener {

	/**
	 * SystemBus ignores this return value and calls every listener regardless.
	 */
	boolean onEvent(SystemEvent event);

}
