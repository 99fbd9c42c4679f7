package com.fenlenix;

import com.fenlenix.dropview.model.persistence.TypeEncodingFileEnum;

import java.awt.Font;

/**
 * Static class with global static variables controlling some aspects of the program. See commentaries in each variable to know what each one is for.
 */
public class Globals {

	// Global SOFTWARE_VERSION variable
	public static final String SOFTWARE_VERSION = "1.0";

	// Saved files encoding
	public final static TypeEncodingFileEnum SAVED_FILES_ENCODING = TypeEncodingFileEnum.GZIPPED;

	// Force application to work in english, ignoring user regional settings
	public final static boolean MENU_LANGUAGE_FORCE_ENGLISH = true;

	// Show buttons in PIO technic method execution Load and Save technic
	public final static boolean SHOW_PIO_LOAD_SAVE_BUTTON = true;

	// Show buttons in PIO Analog input tab Load and Save curve
	public final static boolean SHOW_PIO_ANALOG_INPUT_SAVE_BUTTON = true;

	// Shortcut settings
	public final static boolean ENABLE_SHORTCUTS = true;

	// Show the serial number of conected device
	public final static boolean ENABLE_FTDI_SERIAL_NUMBER = true;

	// Turns on a thread that periodically reads the battery level from the device
	public final static boolean ENABLE_THREAD_BATTERY = false;

	// Activates an option to read the battery from the device by command
	public final static boolean ENABLE_REQUEST_BATTERY_ON_COMMAND = true;

	// Shows the stack trace when the device disconnects
	public final static boolean DEBUG_SHOW_STACK_TRACE_WHEN_DISCONNECT = true;

	// Number of channels
	public final static int NUM_CHANNELS = 1;

	// Sets the default font for the axis of the graphics
	public final static Font FONT_CURVES_AXIS = new Font("Sans Serif", Font.BOLD, 18);

	// Shows the stirrer speed
	public final static boolean DEBUG_SHOW_STIRRER_SPEED = false;

	/**
	 * Like the other boolean flags here, this is a compile-time constant, so javac copies its
	 * value into every class that reads it. Changing it takes effect only after those classes are
	 * recompiled.
	 */
	public final static boolean INDENT_IS_FIXED = true;

	// Enables the class that waits for acknowledgements
	public final static boolean ENABLE_CLASS_WAITACK = true;

	// Enables the option to use the multiparameter method in USTAT400
	public final static boolean ENABLE_USTAT400_MULTIPARAMETER = false;

	// Sets the look & feel.
	public final static String LOOK_AND_FEEL = "NI";

	// Path that selects manual in English
	public final static String PATH_MANUAL_EN = "Manual/801058002EN Manual Software.pdf";

	// ========================================
	// Developer options (only change by authorized people)
	// ========================================
	public final static boolean DEBUG_DISABLE_CLICK_GUI_MESSAGES = false;

	// Disable global playscript action to permit run the interface when not connected
	public final static boolean DEBUG_DISABLE_PLAYSCRIPTACTION = false;

	// Shows the GUI pause
	public final static boolean DEBUG_SHOW_GUI_PAUSE = false;

	// Shows the procedure's program counter id
	public final static boolean DEBUG_PROCEDURE_EDITOR_SHOW_PC = false;

	// Makes the verification run faster, for debugging
	public final static boolean DEBUG_VERIFICATION_10X_FASTER = false;

	// Executes the preload
	public final static boolean DEBUG_EXECUTE_PRELOAD = false;

	// Enables the option to test the driver with a fake com port
	public final static boolean DEBUG_TEST_SERIAL = false;

	// Shows number of points of the CV curve
	public final static boolean DEBUG_SHOW_CV_NUMPOINTS = false;

	// Enables the Chinese language in the program
	public final static boolean DEBUG_SHOW_CHINESE_STRING = false;

	// Whether to allow the user to overwrite constant files or autosaved
	public final static boolean DEBUG_FORCE_OVERWRITE_AUTOSAVED = false;

	// Whether to force editing of the constant custom actions
	public final static boolean DEBUG_FORCE_EDIT_CUSTOM_ACTIONS = false;

	// Forces errors in the connection to see how they are processed
	public final static boolean DEBUG_SHOW_ERROR_CONNECTION_NUMBERS = false;

	// Turn off the stirrer
	public final static boolean DEBUG_DISABLE_STIRRER = false;

	// Info about bytes per second
	public final static boolean DEBUG_STATUS_SHOW_BPS = false;

	/**
	 * Returns the fixed encoding for saved files, GZIPPED as set above. The field is final, so
	 * every call returns the same value and nothing can switch the encoding at run time. Reading
	 * through this method, rather than the field, keeps callers unchanged if the value is ever
	 * computed here instead.
	 */
	public static TypeEncodingFileEnum getSavedFilesEncoding() {
		return SAVED_FILES_ENCODING;
	}

}
