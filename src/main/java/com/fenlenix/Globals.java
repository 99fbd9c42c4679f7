package com.fenlenix;

import com.fenlenix.dropview.model.persistence.TypeEncodingFileEnum;

import java.awt.Font;

/**
 * Application-wide switches and constants. The static final primitives and Strings are
 * compile-time constants copied into every class that reads them, so changing one needs those
 * classes rebuilt too.
 */
@SuppressWarnings("javadoc")
public class Globals {
	
	public final static String SOFTWARE_VERSION = "1.1";
	
	//force saved files (determinations & methods) to be encoded as XML+GZIP or XML only
	public final static TypeEncodingFileEnum SAVED_FILES_ENCODING = TypeEncodingFileEnum.GZIPPED;
	
	//--force menu messages to English
	public static final boolean MENU_LANGUAGE_FORCE_ENGLISH = true;
	
	//--show load/save determination/method buttons for PIO input/output nodes
	public static final boolean SHOW_PIO_LOAD_SAVE_BUTTON = true;
	public static final boolean SHOW_PIO_ANALOG_INPUT_SAVE_BUTTON = true;
	
	//--enable shortcuts
	public final static boolean ENABLE_SHORTCUTS = true;
	
	//--retrieve FTDI serial number when connecting to device via Bluetooth interface too.
	public final static boolean ENABLE_FTDI_SERIAL_NUMBER = true;
	
	/**
	 * Kept false, so battery state has to come through ENABLE_REQUEST_BATTERY_ON_COMMAND below.
	 * The two flags are meant to be set as a pair.
	 */
	public static final boolean ENABLE_THREAD_BATTERY = false;
	
	//-- if ENABLE_THREAD_BATTERY = false this variable must be used
	public static final boolean ENABLE_REQUEST_BATTERY_ON_COMMAND = true;
	
	public static final boolean DEBUG_SHOW_STACK_TRACE_WHEN_DISCONNECT = true;
	
	
	/**
	 * Count of channels, currently one.
	 */
	public final static int NUM_CHANNELS = 1; //number of channels
	
	//font of the curve axes
	public static final Font FONT_CURVES_AXIS = new Font("Sans Serif", Font.BOLD, 18);
	

	//show value of stirrerSpeed read by serial connection:
	public static final boolean DEBUG_SHOW_STIRRER_SPEED = false;
	
	public static final boolean INDENT_IS_FIXED = true;
	
	public static final boolean ENABLE_CLASS_WAITACK = true;
	
	public static final boolean ENABLE_USTAT400_MULTIPARAMETER = false;
	
	public final static String LOOK_AND_FEEL = "NI"; 

	public static final String PATH_MANUAL_EN = "Manual/801058002EN Manual Software.pdf";


	
	/////////////////////////////////////////////////////////////////////////////
	////////////// DEBUG VARIABLES //////////////////////////////////////////////
	public static final boolean DEBUG_DISABLE_CLICK_GUI_MESSAGES = false;
	
	public static final boolean DEBUG_DISABLE_PLAYSCRIPTACTION = false;
	
	public static final boolean DEBUG_SHOW_GUI_PAUSE = false;
	
	public static final boolean DEBUG_PROCEDURE_EDITOR_SHOW_PC = false;
	
	//-- do not wait time.
	public static final boolean DEBUG_VERIFICATION_10X_FASTER = false;
	
	//-- enable: EXECUTE PRELOAD when: 
	//			(startUnitAction = NOW) AND (need not-connected)
	public final static boolean DEBUG_EXECUTE_PRELOAD = false;
	
	public final static boolean DEBUG_TEST_SERIAL = false;
	
	//-- print debug of the nº points it contains the curve at the end of method execution
	public final static boolean DEBUG_SHOW_CV_NUMPOINTS = false;
	
	//control new Chinese string
	public static final boolean DEBUG_SHOW_CHINESE_STRING = false;
	
	//-- force overwrite file when it was auto-saved.
	public final static boolean DEBUG_FORCE_OVERWRITE_AUTOSAVED = false;
	
	//--options to allow insert custom actions in determination
	public static final boolean DEBUG_FORCE_EDIT_CUSTOM_ACTIONS = false;
	
	//--show connection error numbers
	public static final boolean DEBUG_SHOW_ERROR_CONNECTION_NUMBERS = false;
	
	//--disable stirrer
	public static final boolean DEBUG_DISABLE_STIRRER = false;
	
	//--show bps on results frame
	public static final boolean DEBUG_STATUS_SHOW_BPS = false;

	/**
	 * The enum constant is not a compile-time constant, so callers going through this accessor
	 * read its value at run time.
	 */
	public static TypeEncodingFileEnum getSavedFilesEncoding() {
		return SAVED_FILES_ENCODING;
	}
}
