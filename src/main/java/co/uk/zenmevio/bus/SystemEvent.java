package co.uk.zenmevio.bus;

/**
 * Marker for events passed between components of system.
 * 
 */
public interface SystemEvent {

}
