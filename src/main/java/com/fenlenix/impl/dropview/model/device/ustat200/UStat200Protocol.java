package com.fenlenix.impl.dropview.model.device.ustat200;

/*
 * Thereis a set of commands that allows to communicate using a defined protocol. This class expose these commands.
 */
public class UStat200Protocol {
	
	/**
	 * Every command is framed as '$', then letters, then ';', the same framing the lexical
	 * analyzer parses on input.
	 */
	static String RUN ="$R;";
	
	static String STOP = "$S;";
	
	static String RESUME = "$U;";
	
	static String PAUSE = "$Q;";
	
	static String GETVERSION = "$V;";
	
	static String GETLEVELBATTERY = "$B;";
	
	static String CG1 = "$CG1;";

	static String CG2 = "$CG2;";
	
	static String CO1 = "$CO1;";

	static String CO2 = "$CO2;";
	
	static String SERIALNUMBER = "$N;";
}
