/*
 * Lazily builds one shared log4j logger named DropView, configured from a properties resource
 * beside this class, and logs the creation time.
 */
package com.fenlenix.dropview.utils;

import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Register {

	private static Logger logger = null;
	
	private Register() {}
	
	private static void createRegister() {
		
		logger = Logger.getLogger("DropView");
		
	    PropertyConfigurator.configure(Register.class.getResource("log4j.properties")); 
	    
	    logger.info(new Date().toString());
	}
	
	public static Logger getLogger() {
		if (logger==null) createRegister();
		return logger;
	}
	
}
