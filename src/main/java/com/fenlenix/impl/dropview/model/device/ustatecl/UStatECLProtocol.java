/*
 * Command strings written to the device, each framed as '$', a code and ';'.
 */
package com.fenlenix.impl.dropview.model.device.ustatecl;

public class UStatECLProtocol {

	static String RUN = "$R;";
	static String STOP = "$S;";
	static String PAUSE = "$Q;";
	static String RESUME = "$U;";
	static String GETVERSION = "$V;";
	static String GETLEVELBATTERY = "$B;";
	static String SERIALNUMBER = "$N;";
	public static String VERSIONFIRMHARD = "$VI;";

}
