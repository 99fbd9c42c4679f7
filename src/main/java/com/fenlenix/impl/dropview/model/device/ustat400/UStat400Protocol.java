package com.fenlenix.impl.dropview.model.device.ustat400;

/**
 * This class Contains the protocol to dialog with UStat400
 */
public class UStat400Protocol {

	/** Run data */
	static String RUN = "$R;";

	/** Stops data acquisition */
	static String STOP = "$S;";

	/** Pause data acquisition */
	static String PAUSE = "$Q;";

	/** Resume data acquisition */
	static String RESUME = "$U;";

	/** Get the version of the CPU Type */
	public static String GETVERSION ="$V;";

	/** Get the version of the firm and hardware */
	public static String VERSIONFIRMHARD ="$VI;";

	/** Get the buffer length */
	public static String GETBUFFERLENGTH ="$VB;";

	/** Get the level of battery (raw value)*/
	public static String GETLEVELBATTERY ="$B;";

	/** Serial number of the device*/
	public static String SERIALNUMBER ="$N;";
	/**
	 * Every command is '$', letters and ';', the same framing the lexical analyzer expects back.
	 * The two SET parts wrap a value between them.
	 */
	public static String SERIALNUMBER_SET_1 ="$N=";
	public static String SERIALNUMBER_SET_2 ="@1234;";
}
