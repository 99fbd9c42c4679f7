/*
 * Maps a device type, given as an enum constant or as its exact name, to the PIO state object for
 * that device. The two multistat variants share one class and differ only in the PIOType passed
 * in.
 */
package com.fenlenix.gui.pio;

import com.fenlenix.gui.pio.multistat.PIOStateMultiStat;
import com.fenlenix.gui.pio.ustat300.PIOStateUStat300;
import com.fenlenix.gui.pio.ustat400.PIOStateUStat400;
import com.fenlenix.gui.pio.ustatecl.PIOStateUStatECL;
import com.fenlenix.impl.dropview.model.device.DeviceType;

public class PIOStateFactory {
	public static IPIOState createPIOState(DeviceType deviceType) {
		IPIOState pioState = null;
		
		// Device types without a case leave pioState null, so callers get null rather than an
		// exception.
		switch (deviceType) {
		case USTAT300:
			pioState = new PIOStateUStat300();
			break;
		case USTATECL:
			pioState = new PIOStateUStatECL();
			break;
		case USTAT400:
			pioState = new PIOStateUStat400();
			break;
		case MULTISTATP:
			pioState = new PIOStateMultiStat(PIOType.MULTISTATP);
			break;
		case MULTISTAT:
			pioState = new PIOStateMultiStat(PIOType.MULTISTAT);
			break;
		}
		
		return pioState;
	}
	
	public static IPIOState createPIOState(String sDeviceType) {
		IPIOState pioState = null;
		
		// Matching is exact and case-sensitive; "ustat300" or an unknown name returns null.
		switch (sDeviceType) {
		case "USTAT300": //$NON-NLS-1$
			pioState = new PIOStateUStat300();
			break;
		case "USTATECL": //$NON-NLS-1$
			pioState = new PIOStateUStatECL();
			break;
		case "USTAT400": //$NON-NLS-1$
			pioState = new PIOStateUStat400();
			break;
		case "MULTISTATP": //$NON-NLS-1$
			pioState = new PIOStateMultiStat(PIOType.MULTISTATP);
			break;
		case "MULTISTAT": //$NON-NLS-1$
			pioState = new PIOStateMultiStat(PIOType.MULTISTAT);
			break;
		}
		
		return pioState;
	}
}
