/*
 * Holds the ASCII command frames this device class writes, each beginning with '$' and ending with
 * ';'.
 */
package com.fenlenix.impl.dropview.model.device.ustat300;

/**
 * Command strings sent to the device.
 */
public class UStat300Protocol {

    static String RUN = "$R;";
    static String STOP = "$S;";
    static String PAUSE = "$Q;";
    static String RESUME = "$U;";
    static String GETVERSION = "$V;";
    static String GETLEVELBATTERY = "$B;";
    static String SERIALNUMBER = "$N;";
    public static String VERSIONFIRMHARD = "$VI;";
}
