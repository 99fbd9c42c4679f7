/*
 * Describes a device-specific PIO state: its type, its chart view and a string-map form of its
 * settings.
 */
package com.fenlenix.gui.pio;

import java.util.Hashtable;
import java.util.List;

public interface IPIOState {
		
	public PIOType getType();
	
	public boolean isSynchronizedPIO();
	
	public void showAnalogInputChart(boolean[] selected_PIO);
	
	public Hashtable<String, String> serialize();
	
	public void deserialize(Hashtable<String, String> map);
	
	public List<String> getParameters();
}
