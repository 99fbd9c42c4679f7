/*
 * Holds the device's command strings as public static fields; each full command starts with '$'
 * and ends with ';'.
 */
package com.fenlenix.impl.dropview.model.device.multistat;

public class MultiStatProtocol {
	
	//commands 
	public static String RUN = "$R;";
	public static String STOP = "$S;";
	public static String PAUSE = "$Q;";
	public static String RESUME = "$U;";
	public static String GETVERSION = "$V;";
	public static String GETLEVELBATTERY = "$B;";
	public static String SERIALNUMBER = "$N;";
	/**
	 * These two are bare letters with neither '$' nor ';', so they are not whole commands on their
	 * own.
	 */
	public static String AUTOMATIC = "A";
	public static String MANUAL = "M";
	public static String REFRESH = "$F;";
	public static String ENABLEMODULES = "$J1;";
	public static String DISABLEMODULES = "$J0;";
	public static String CONNECTDEVICE = "$V1;";
	public static String DISCONNECTDEVICE = "$V0;";
	public static String VERSIONFIRMHARD = "$VI;";
	/**
	 * No closing ';' here, so a sender must add a node number and the terminator itself.
	 */
	public static String DEFERREDRUN = "$R@0";
	
}
