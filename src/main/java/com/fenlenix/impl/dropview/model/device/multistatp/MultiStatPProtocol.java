/*
 * Holds the command strings that MultiStatPDeviceImpl turns into bytes with getBytes() and writes
 * through the connection service, one command per write.
 */
package com.fenlenix.impl.dropview.model.device.multistatp;

public class MultiStatPProtocol {
	
	//commands 
	public static String RUN = "$R;";
	public static String STOP = "$S;";
	public static String PAUSE = "$Q;";
	public static String RESUME = "$U;";
	public static String GETVERSION = "$V;";
	public static String GETLEVELBATTERY = "$B;";
	public static String SERIALNUMBER = "$N;";
	public static String AUTOMATIC = "A";
	public static String MANUAL = "M";
	public static String REFRESH = "$F;";
	public static String ENABLEMODULES = "$J1;";
	public static String DISABLEMODULES = "$J0;";
	/**
	 * connect sends this, then VERSIONFIRMHARD; disconnect sends DISCONNECTDEVICE only while the
	 * connection is not marked broken.
	 */
	public static String CONNECTDEVICE = "$V1;";
	public static String DISCONNECTDEVICE = "$V0;";
	public static String VERSIONFIRMHARD = "$VI;";
	/**
	 * Left open because deferredRun appends node ID plus one and ';', so node 2 gives "$R@03;".
	 */
	public static String DEFERREDRUN = "$R@0";
	
}
