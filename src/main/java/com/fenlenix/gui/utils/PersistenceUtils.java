/*
 * Keeps the application's user settings in one Java properties file in a hidden folder under the
 * user's home directory, and wraps the Swing file dialogs used to pick files to open or save. One
 * lazily built instance, reached through getInstance, sets up the key names and folder paths,
 * makes sure the config file and autosave folders exist, and copies the bundled example and manual
 * folders into the user's documents area. Each file-backed getter opens the file, loads every
 * property and returns one value or a fallback. Each file-backed setter loads every property,
 * changes one key and rewrites the whole file, so keys written by other setters survive. The
 * chooser methods start in a remembered folder, record the folder the user ended in and append the
 * expected extension; the determination and method save dialogs reopen until the name is short
 * enough, which needs setLocale to have loaded the message bundle first.
 */
package com.fenlenix.gui.utils;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PersistenceUtils {

    /**
     * Static unique instance of the class
     */
    private static PersistenceUtils INSTANCE = null;

    /**
     * Constans for file save name determination's verification
     */
    private static final int FILE_DETERMINATION_MAX_LEN = 54;
    /**
     * The maximum length is checked against the whole file name including the appended extension;
     * the extension length is subtracted only to give the user a base-name limit in the error
     * text, for example 54 - 4 = 50.
     */
    private static final int FILE_DETERMINATION_EXTENSION_LEN = 4;

    /**
     * Constans for file save name method's verification
     */
    private static final int FILE_METHOD_MAX_LEN = 38;
    /**
     * Same scheme as the determination limits: names longer than 38 characters including the
     * extension are rejected, and the error message reports 38 - 5 = 33 as the allowed base
     * length.
     */
    private static final int FILE_METHOD_EXTENSION_LEN = 5;

    /**
     * Constants for config file
     */
    private final String DIRECTORY;
    /**
     * From here to COMM_PORT, the fields whose values are short lowercase words hold property key
     * names, not setting values; each getter and setter pair reads or writes one of these keys in
     * the config file.
     */
    private final String CONFIG_FILE_NAME;
    private final String LAST_PATH;
    private final String LAST_PATH_DETERMINATION;
    private final String LAST_PATH_METHOD;
    private final String LAST_PATH_EXPORT_CURVES;
    private final String TOTAL_VOLUME;
    /**
     * Fallback returned when the total volume key is missing, empty or the file cannot be read; on
     * a missing or empty key it is also written back to the file.
     */
    private final double TOTAL_VOLUME_DEFAULT = 23.0;

    /**
     * Resolves to dropview.cfg inside DIRECTORY; nothing is cached in memory, so each accessor
     * reads the file anew and sees changes made by any other accessor or by hand edits.
     */
    private final File configFile;
    /**
     * The key under which setLocale stores only the language code of the chosen locale, such as
     * the one from Locale.FRENCH, never a country part.
     */
    private final String LOCALE;

    /**
     * The USER paths sit under the home directory, while the PROGRAM paths are plain relative
     * names, so they resolve against the process working directory when the constructor copies
     * them.
     */
    private final String DIRECTORY_EXAMPLES_USER;
    private final String DIRECTORY_EXAMPLES_PROGRAM;
    private final String DIRECTORY_MANUAL_USER;
    private final String DIRECTORY_MANUAL_PROGRAM;
    /**
     * The constructor creates these folders; the export-curves path is the same string as the
     * determination path, so it exists once the determination folder does.
     */
    private final String DIRECTORY_AUTOSAVE_DETERMINATION;
    private final String DIRECTORY_AUTOSAVE_METHOD;
    private final String DIRECTORY_AUTOSAVE_REPORT;
    private final String DIRECTORY_AUTOSAVE_EXPORT_CURVES;
    private final String DIRECTORY_AUTOSAVE_SERVICE;
    private final String DIRECTORY_AUTOSAVE_SERVICE_REPORT;

    /**
     * Bounds values are written as the text of doubles, such as "100.0", which is why the getters
     * parse them with Double.parseDouble before casting to int.
     */
    private final String MAINFRAME_BOUNDS_X;
    private final String MAINFRAME_BOUNDS_Y;
    private final String MAINFRAME_BOUNDS_WIDTH;
    private final String MAINFRAME_BOUNDS_HEIGHT;
    private final String MAINFRAME_EXTENDED_STATE;
    private final String DETERMINATION_CONFIG_BOUNDS_X;
    private final String DETERMINATION_CONFIG_BOUNDS_Y;
    private final String DETERMINATION_CONFIG_BOUNDS_WIDTH;
    private final String DETERMINATION_CONFIG_BOUNDS_HEIGHT;
    private final String DETERMINATION_CONFIG_EXTENDED_STATE;

    /**
     * The column widths are stored as one comma-joined string, for example "120,80,200".
     */
    private final String TABLE_SUBSTANCES_COLUMN_WIDTH;

    private final String COMM_PORT;

    /**
     * Held only in memory and never written to the config file, so both start as null on each run
     * and are lost when the program exits.
     */
    private Rectangle mainFrameBoundsBeforeMaximize;
    private Rectangle determinationConfigBoundsBeforeMaximize;

    /**
     * Internationalized messages of the application
     */
    private ResourceBundle messages = null;

    /**
     * PRIVATE Constructor
     *
     * @throws BusinessException
     */
    private PersistenceUtils() throws BusinessException {
        // Order matters here: every key and path field is final and must be assigned before the
        // config file and folders are created below, since those steps read them.
        DIRECTORY = System.getProperty("user.home") + File.separator + ".PortableVA";
        CONFIG_FILE_NAME = "dropview.cfg";

        LOCALE = "locale";
        TOTAL_VOLUME = "total_volume";

        // Every read and write of settings goes through this one file object.
        configFile = new File(DIRECTORY + File.separator + CONFIG_FILE_NAME);

        // Relative to the working directory; if the program is started from another folder, the
        // copy below finds no source.
        DIRECTORY_EXAMPLES_PROGRAM = "Examples";
        DIRECTORY_EXAMPLES_USER = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Examples";
        DIRECTORY_MANUAL_PROGRAM = "Manual";
        DIRECTORY_MANUAL_USER = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Manual";
        DIRECTORY_AUTOSAVE_DETERMINATION = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Determination";
        DIRECTORY_AUTOSAVE_METHOD = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Method";
        DIRECTORY_AUTOSAVE_REPORT = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Report";
        DIRECTORY_AUTOSAVE_EXPORT_CURVES = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Determination";

        DIRECTORY_AUTOSAVE_SERVICE = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Service/";

        DIRECTORY_AUTOSAVE_SERVICE_REPORT = System.getProperty("user.home")
                + File.separator + "Documents/ExampleVendor/Portable VA Analyzer/Service/Report";

        MAINFRAME_BOUNDS_X = "mainframe_bounds_x";
        MAINFRAME_BOUNDS_Y = "mainframe_bounds_y";
        MAINFRAME_BOUNDS_WIDTH = "mainframe_bounds_width";
        MAINFRAME_BOUNDS_HEIGHT = "mainframe_bounds_height";
        MAINFRAME_EXTENDED_STATE = "mainframe_extended_state";
        DETERMINATION_CONFIG_BOUNDS_X = "determination_config_bounds_x";
        DETERMINATION_CONFIG_BOUNDS_Y = "determination_config_bounds_y";
        DETERMINATION_CONFIG_BOUNDS_WIDTH = "determination_config_bounds_width";
        DETERMINATION_CONFIG_BOUNDS_HEIGHT = "determination_config_bounds_height";
        DETERMINATION_CONFIG_EXTENDED_STATE = "determination_config_extended_state";

        LAST_PATH = "lastpath";
        LAST_PATH_DETERMINATION = "lastpath_determination";
        LAST_PATH_METHOD = "lastpath_method";
        LAST_PATH_EXPORT_CURVES = "lastpath_export_curves";

        COMM_PORT = "commport";
        TABLE_SUBSTANCES_COLUMN_WIDTH = "table_substances_column_width";

        // An empty config file is created up front so the FileInputStream opened by each getter
        // and setter finds a file; a false result from createNewFile is only logged, since it also
        // occurs when the file appeared in the meantime.
        try {
            if (!new File(DIRECTORY).exists()) {
                new File(DIRECTORY).mkdirs();
            }
            if (!configFile.exists()) {
                if (!configFile.createNewFile()) {
                    Register.getLogger().debug("The config file hasn't been created");
                }
            }
        } catch (IOException ex) {
            // A failure to make the folder or file ends construction with BusinessException, which
            // getInstance catches, so getInstance then returns null.
            ex.printStackTrace();
            throw new BusinessException("Config error");
        }

        // createDirectory throws BusinessException on failure, which also aborts construction
        // before the copy steps run.
        createDirectory(DIRECTORY_AUTOSAVE_DETERMINATION);
        createDirectory(DIRECTORY_AUTOSAVE_METHOD);
        createDirectory(DIRECTORY_AUTOSAVE_REPORT);
        createDirectory(DIRECTORY_AUTOSAVE_SERVICE);
        createDirectory(DIRECTORY_AUTOSAVE_SERVICE_REPORT);
        // The copy steps run after the folders exist and catch their own IOException, so a failed
        // copy never stops the instance from being created.
        copyExamplesDirectory();
        copyManualDirectory();
    }

    /**
     * Builds the instance on the first call only. When the constructor throws BusinessException,
     * the message is logged at debug level and null is returned; INSTANCE stays null, so the next
     * call tries to build it again.
     */
    public static PersistenceUtils getInstance() {
        if (INSTANCE == null) {
            try {
                INSTANCE = new PersistenceUtils();
            } catch (BusinessException ex) {
                Register.getLogger().debug(ex.getMessage());
            }
        }
        return INSTANCE;
    }

    /**
     * This method change the language of the application
     *
     * @param locale Set the new language of the application
     * @throws BusinessException
     */
    public void setLocale(final Locale locale) throws BusinessException {
        // Validates the locale, saves its language code in the config file, then switches the JVM
        // default locale and reloads the message bundle that getMessages returns.
        Register.getLogger().info("Setting language...");
        if (locale == null) {
            throw new BusinessException("Locale error");
        }
        // Only the five locales from getLocales are accepted; for example a Locale for Italian
        // fails here with "Locale not found" before the file is touched.
        if (!getLocales().contains(locale)) {
            throw new BusinessException("Locale not found");
        }

        try {
            Properties properties = new Properties();
            FileOutputStream outputStream = null;
            FileInputStream inputStream = null;
            try {
                // Read-modify-write: the whole file is loaded first so that storing it back keeps
                // every other key intact.
                inputStream = new FileInputStream(configFile);
                properties.load(inputStream);
                inputStream.close();
                // Only the language is stored, so a locale with a country part would lose it;
                // getLocale rebuilds a language-only Locale from this value.
                properties.setProperty(LOCALE, locale.getLanguage());
                outputStream = new FileOutputStream(configFile);
                properties.store(outputStream, "Device configuration");
                // The default locale and bundle change only after the file has been stored; an
                // IOException while reading or writing skips both, leaving the previous language
                // in effect.
                Locale.setDefault(locale);
                Register.getLogger().info("Set new language: "
                        + locale.toString());
                // messages is assigned only here, so getMessages and the length checks in the save
                // dialogs depend on a successful call to this method.
                messages = ResourceBundle.getBundle(
                        "com.fenlenix.gui.resources.i18n.ASAnalyzer",
                        new UTF8Control(locale));
            } catch (IOException ex) {
                // An IOException is only logged, so the caller sees a normal return even though
                // nothing changed.
                Register.getLogger().debug("Error in config file");
            } finally {
                closeQuietly(inputStream);
                // Closing the output stream can throw IOException; that, and any non-IO exception
                // from the block above, such as a missing bundle, reaches the outer catch and
                // becomes BusinessException.
                if (outputStream != null) {
                    outputStream.close();
                }
            }

        } catch (final Exception ex) {
            throw new BusinessException("Error in config file");
        }
    }

    /**
     * This method get the resource bundle with the corresponding resources file
     *
     *
     */
    public ResourceBundle getMessages() {
        // Returns null until setLocale has completed successfully at least once.
        return this.messages;
    }

    /**
     * This method gets the language of the application
     *
     * @return Returns the language of the application
     */
    public Locale getLocale() {
        // Falls back to English when the key is missing, the file cannot be read, or the stored
        // code matches none of the supported locales; for example "zh" matches Locale.CHINESE
        // while "xx" yields English.
        Locale localeToReturn = Locale.ENGLISH;

        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();

            // When the key is absent, getProperty returns null and the Locale constructor throws
            // NullPointerException, which the catch-all below turns into the English default.
            Locale stringLocale = new Locale(properties.getProperty(LOCALE));

            // Returns the list's own Locale instance rather than the one built from the file, so
            // callers can compare against the constants.
            for (Locale lo : getLocales()) {
                if (lo.equals(stringLocale)) {
                    localeToReturn = lo;
                }
            }
        } catch (Exception ex) {
        } finally {
            closeQuietly(inputStream);
        }

        return localeToReturn;
    }

    /**
     * This method returns the all available locales for the application
     *
     * @return Returns a List
     */
    public List<Locale> getLocales() {
        // Five supported locales; Spanish is built from its language code because Locale offers no
        // constant for it. Arrays.asList gives a fixed-size list.
        return Arrays.asList(Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.CHINESE, new Locale("es"));
    }

    /**
     * This method gets the lastpath read and write/save file
     *
     * @return Returns the lastpath of the previous operation
     */
    public File getLastPath() {
        // Returns the folder stored under LAST_PATH, or the user's home directory when the key is
        // missing, empty or the file cannot be read. The returned folder is not checked for
        // existence.
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String lastPath = properties.getProperty(LAST_PATH);
            if ((lastPath == null) || (lastPath.equals(""))) {
                return new File(System.getProperty("user.home"));
            }
            return new File(lastPath);
        } catch (IOException ex) {
            return new File(System.getProperty("user.home"));
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Same lookup as getLastPath but with its own key, and the fallback is the determination
     * autosave folder instead of the home directory.
     */
    public File getLastPathDetermination() {
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String lastPath = properties.getProperty(LAST_PATH_DETERMINATION);

            if ((lastPath == null) || (lastPath.equals(""))) {
                return new File(DIRECTORY_AUTOSAVE_DETERMINATION);
            }
            return new File(lastPath);
        } catch (IOException ex) {
            return new File(DIRECTORY_AUTOSAVE_DETERMINATION);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Same lookup with the method key; falls back to the method autosave folder.
     */
    public File getLastPathMethod() {
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String lastPath = properties.getProperty(LAST_PATH_METHOD);

            if ((lastPath == null) || (lastPath.equals(""))) {
                return new File(DIRECTORY_AUTOSAVE_METHOD);
            }
            return new File(lastPath);
        } catch (IOException ex) {
            return new File(DIRECTORY_AUTOSAVE_METHOD);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Same lookup with the export-curves key; falls back to the export-curves folder, which is the
     * same path as the determination folder.
     */
    public File getLastPathExportCurves() {
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String lastPath = properties.getProperty(LAST_PATH_EXPORT_CURVES);
            if ((lastPath == null) || (lastPath.equals(""))) {
                return new File(DIRECTORY_AUTOSAVE_EXPORT_CURVES);
            }
            return new File(lastPath);
        } catch (IOException ex) {
            return new File(DIRECTORY_AUTOSAVE_EXPORT_CURVES);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * This method sets the lastpath read and write/save file
     *
     * @param lastPath
     */
    public void setLastPath(final File lastPath) {
        // Records the folder for the general file choosers; called after the user approves a
        // dialog.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            // A null argument stores the home directory, so a later getLastPath returns home
            // rather than an empty value.
            if (lastPath == null) {
                properties.setProperty(LAST_PATH, System.getProperty("user.home"));
            } else {
                properties.setProperty(LAST_PATH, lastPath.getAbsolutePath());
            }
            // The whole property set is rewritten; without the load above, this store would drop
            // every other key.
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Like setLastPath but for the determination key. A null argument stores the home directory,
     * so afterwards getLastPathDetermination returns home, not the determination autosave folder
     * it uses when the key is absent.
     */
    public void setLastPathDetermination(final File lastPath) {
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();

            if (lastPath == null) {
                properties.setProperty(LAST_PATH_DETERMINATION, System.getProperty("user.home"));
            } else {
                properties.setProperty(LAST_PATH_DETERMINATION, lastPath.getAbsolutePath());
            }

            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Like setLastPathDetermination but for the method key; a null argument stores the home
     * directory, not the method autosave folder.
     */
    public void setLastPathMethod(final File lastPath) {
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();

            if (lastPath == null) {
                properties.setProperty(LAST_PATH_METHOD, System.getProperty("user.home"));
            } else {
                properties.setProperty(LAST_PATH_METHOD, lastPath.getAbsolutePath());
            }

            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Like the other last-path setters but for the export-curves key; null also stores the home
     * directory.
     */
    public void setLastPathExportCurves(final File lastPath) {
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            if (lastPath == null) {
                properties.setProperty(LAST_PATH_EXPORT_CURVES, System.getProperty("user.home"));
            } else {
                properties.setProperty(LAST_PATH_EXPORT_CURVES, lastPath.getAbsolutePath());
            }
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Gets the total volume.
     *
     * @return The total volume
     */
    public double getTotalVolume() {
        // Reads the total volume as a double, writing the default into the file the first time the
        // key is found missing or empty.
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String sTotalVolume = properties.getProperty(TOTAL_VOLUME);

            // setTotalVolume reopens and rewrites the file while this method's input stream is
            // already closed, so the default is persisted before it is returned.
            if ((sTotalVolume == null) || (sTotalVolume.equals(""))) {
                setTotalVolume(TOTAL_VOLUME_DEFAULT);
                return TOTAL_VOLUME_DEFAULT;
            }
            // Only IOException is caught, so text that Double.parseDouble rejects, for example
            // "abc", reaches the caller as NumberFormatException.
            return Double.parseDouble(sTotalVolume);
        } catch (IOException ex) {
            return TOTAL_VOLUME_DEFAULT;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Sets the total volume.
     *
     * @param value The total volume
     */
    public void setTotalVolume(final double value) {
        // Stores the value as its Double.toString text, for example 23.0 becomes "23.0", which
        // getTotalVolume parses back exactly. Write errors are only logged.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            properties.setProperty(TOTAL_VOLUME, "" + value);
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Gets the bounds of the main frame.
     *
     * @return The bounds of the main frame
     */
    public Rectangle getMainFrameBounds() {
        // Returns null unless all four bounds keys are present and parse; callers must handle null
        // as "no saved bounds".
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String sBoundsX = properties.getProperty(MAINFRAME_BOUNDS_X);
            String sBoundsY = properties.getProperty(MAINFRAME_BOUNDS_Y);
            String sBoundsWidth = properties.getProperty(MAINFRAME_BOUNDS_WIDTH);
            String sBoundsHeight = properties.getProperty(MAINFRAME_BOUNDS_HEIGHT);

            // A partial set of keys, such as X and Y without width and height, also yields null
            // instead of a half-filled rectangle.
            if ((sBoundsX == null) || (sBoundsY == null) || (sBoundsWidth == null) || (sBoundsHeight == null)) {
                return null;
            }
            // The setter writes doubles like "100.0", which Integer.parseInt would reject, so each
            // value is parsed as a double and truncated toward zero; for example "100.7" gives
            // 100.
            Rectangle rectPos = new Rectangle((int) Double.parseDouble(sBoundsX), (int) Double.parseDouble(sBoundsY),
                    (int) Double.parseDouble(sBoundsWidth), (int) Double.parseDouble(sBoundsHeight));
            return rectPos;
        } catch (IOException ex) {
            return null;
        } catch (NumberFormatException ex) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Sets the bounds of the main frame.
     *
     * @param rectBounds The bounds of the main frame
     */
    public void setMainFrameBounds(final Rectangle rectBounds) {
        // rectBounds must be non-null; only IOException is caught, so a null argument fails with
        // NullPointerException before anything is written.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            // Rectangle's getX and related methods return doubles, so the text written is, for
            // example, "100.0", matching the parse in getMainFrameBounds.
            properties.setProperty(MAINFRAME_BOUNDS_X, "" + rectBounds.getX());
            properties.setProperty(MAINFRAME_BOUNDS_Y, "" + rectBounds.getY());
            properties.setProperty(MAINFRAME_BOUNDS_WIDTH, "" + rectBounds.getWidth());
            properties.setProperty(MAINFRAME_BOUNDS_HEIGHT, "" + rectBounds.getHeight());
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Gets the bounds of the main frame before maximize.
     *
     * @return The bounds of the main frame before maximize
     */
    public Rectangle getMainFrameBoundsBeforeMaximize() {
        // Returns whatever was last set during this run, or null; the value never touches the
        // config file.
        return mainFrameBoundsBeforeMaximize;
    }

    /**
     * Sets the bounds of the main frame before maximize.
     *
     * @param boundsBeforeMaximize The bounds of the main frame before maximize
     */
    public void setMainFrameBoundsBeforeMaximize(final Rectangle boundsBeforeMaximize) {
        // Stores the reference as given, without copying the rectangle.
        mainFrameBoundsBeforeMaximize = boundsBeforeMaximize;
    }

    /**
     * Gets the extended state of the main frame.
     *
     * @return The extended state of the main frame
     */
    public Integer getMainFrameExtendedState() {
        // Returns the saved extended-state integer, or null when the key is missing, unparseable
        // or the file cannot be read, so callers can tell "never saved" from a saved 0.
        Properties properties = new Properties();
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String sExtendedState = properties.getProperty(MAINFRAME_EXTENDED_STATE);

            if (sExtendedState == null) {
                return null;
            }
            // The setter writes a plain int such as "6", so Integer.parseInt suffices here, unlike
            // the bounds values.
            Integer extendedState = Integer.parseInt(sExtendedState);
            return extendedState;
        } catch (IOException ex) {
            return null;
        } catch (NumberFormatException ex) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Sets the extended state of the main frame.
     *
     * @param value The extended state of the main frame
     */
    public void setMainFrameExtendedState(final int value) {
        // Writes the int as decimal text; the read-modify-write keeps the other keys.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            properties.setProperty(MAINFRAME_EXTENDED_STATE, "" + value);
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Gets the bounds of the configuration of the determination frame.
     *
     * @return The bounds of the configuration of the determination frame
     */
    public Rectangle getDeterminationConfigBounds() {
        // Same logic as getMainFrameBounds with the determination config keys: all four keys
        // present and parseable, otherwise null.
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String sBoundsX = properties.getProperty(DETERMINATION_CONFIG_BOUNDS_X);
            String sBoundsY = properties.getProperty(DETERMINATION_CONFIG_BOUNDS_Y);
            String sBoundsWidth = properties.getProperty(DETERMINATION_CONFIG_BOUNDS_WIDTH);
            String sBoundsHeight = properties.getProperty(DETERMINATION_CONFIG_BOUNDS_HEIGHT);

            if ((sBoundsX == null) || (sBoundsY == null) || (sBoundsWidth == null) || (sBoundsHeight == null)) {
                return null;
            }
            Rectangle rectPos = new Rectangle((int) Double.parseDouble(sBoundsX), (int) Double.parseDouble(sBoundsY),
                    (int) Double.parseDouble(sBoundsWidth), (int) Double.parseDouble(sBoundsHeight));
            return rectPos;
        } catch (IOException ex) {
            return null;
        } catch (NumberFormatException ex) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Sets the bounds of the configuration of the determination frame.
     *
     * @param rectBounds The bounds of the configuration of the determination frame
     */
    public void setDeterminationConfigBounds(final Rectangle rectBounds) {
        // Mirrors setMainFrameBounds with the determination config keys; rectBounds must be
        // non-null.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            properties.setProperty(DETERMINATION_CONFIG_BOUNDS_X, "" + rectBounds.getX());
            properties.setProperty(DETERMINATION_CONFIG_BOUNDS_Y, "" + rectBounds.getY());
            properties.setProperty(DETERMINATION_CONFIG_BOUNDS_WIDTH, "" + rectBounds.getWidth());
            properties.setProperty(DETERMINATION_CONFIG_BOUNDS_HEIGHT, "" + rectBounds.getHeight());
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Gets the bounds of the configuration of the determination frame before maximize.
     *
     * @return The bounds of the configuration of the determination frame before maximize
     */
    public Rectangle getDeterminationConfigBoundsBeforeMaximize() {
        // In-memory only, null until set during this run.
        return determinationConfigBoundsBeforeMaximize;
    }

    /**
     * Sets the bounds of the configuration of the determination frame before maximize.
     *
     * @param boundsBeforeMaximize The bounds of the configuration of the determination frame before maximize
     */
    public void setDeterminationConfigBoundsBeforeMaximize(final Rectangle boundsBeforeMaximize) {
        // Stores the given reference without copying it.
        determinationConfigBoundsBeforeMaximize = boundsBeforeMaximize;
    }

    /**
     * Gets the extended state of the configuration of the determination frame.
     *
     * @return The extended state of the configuration of the determination frame
     */
    public Integer getDeterminationConfigExtendedState() {
        // Mirrors getMainFrameExtendedState for the determination config key; null means missing,
        // unparseable or unreadable.
        Properties properties = new Properties();
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String sExtendedState = properties.getProperty(DETERMINATION_CONFIG_EXTENDED_STATE);

            if (sExtendedState == null) {
                return null;
            }
            Integer extendedState = Integer.parseInt(sExtendedState);
            return extendedState;
        } catch (IOException ex) {
            return null;
        } catch (NumberFormatException ex) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Sets the extended state of the configuration of the determination frame.
     *
     * @param value The extended state of the configuration of the determination frame
     */
    public void setDeterminationConfigExtendedState(final int value) {
        // Mirrors setMainFrameExtendedState for the determination config key.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            properties.setProperty(DETERMINATION_CONFIG_EXTENDED_STATE, "" + value);
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * This Method returns a GenericFileFilter
     *
     * @param extensions
     * @return GenericFileFilter
     */
    public GenericFileFilter createGenericFileFilter(final List<String[]> extensions) {
        // Takes element 1 of each array as the extension, matching the {description, extension}
        // arrays the chooser methods build; an empty list gives a filter with no extensions, and
        // every array must have at least two elements.
        String[] fileExtensions = new String[extensions.size()];

        for (int i = 0; i < extensions.size(); i++) {
            fileExtensions[i] = extensions.get(i)[1];
        }

        return new GenericFileFilter(fileExtensions, "All compatible files");
    }

    /**
     * This method gets the file to save
     *
     * @param parent Parent of the current component
     * @param technic is the technic that is being used
     * @param title is the title of the component that will be shown on the window
     * @return Returns the path where the user had selected save the file
     * @throws BusinessException
     */
    @SuppressWarnings("static-access")
    public URI showJFileChooser(final JFrame parent, final String technic, final String title)
            throws BusinessException {
        // Returns the URI of the file to save, or null when the user does not approve the dialog.
        URI fileToSave = null;

        JFileChooser fileDialog = new JFileChooser(getLastPath());
        fileDialog.setDialogTitle(title);
        // Removes the initially selected filter, for a new JFileChooser the accept-all filter, so
        // the added filter is the only choice offered.
        fileDialog.removeChoosableFileFilter(fileDialog.getFileFilter());
        // Element 1 of this array is used as the extension below, in the same {description,
        // extension} order the other choosers build.
        String[] extension = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().getCurvesFileExtension(
                technic);
        fileDialog.addChoosableFileFilter(new MyFileFilter(extension));
        int selection = fileDialog.showSaveDialog(parent);
        File file = null;
        if (selection == fileDialog.APPROVE_OPTION) {
            file = fileDialog.getSelectedFile();
            // The folder is recorded even when the extension is appended afterwards, so the next
            // general chooser opens where this one ended.
            setLastPath(fileDialog.getCurrentDirectory());
            // The extension check is case-sensitive: with extension "abc", "run.abc" is kept while
            // "run" and "run.ABC" become "run.abc" and "run.ABC.abc".
            if (file.getAbsolutePath().endsWith("." + extension[1])) {
                fileToSave = file.toURI();
            } else {
                fileToSave = new File(file.getAbsolutePath() + "." + extension[1]).toURI();
            }
        }
        return fileToSave;

    }

    /**
     * This method gets the file to save or read
     *
     * @param parent Parent of the current component
     * @param extension is the extension of the file to open or save
     * @param extensionDescription is the description to put on the window that will appear
     * @param title is the title of the component that will be shown on the window
     * @param save is true if is to save or false if it is to open
     * @return Returns the path where the user had selected save or open the file
     * @throws BusinessException
     */
    public URI showJFileChooser_extension(final Component parent, final String extension,
            final String extensionDescription, final String title, final boolean save) throws BusinessException {
        // General-purpose chooser starting in LAST_PATH; returns null unless the user approves.
        URI fileChoosen = null;

        JFileChooser fileDialog = new JFileChooser(getLastPath().getAbsolutePath());
        fileDialog.setDialogTitle(title);
        fileDialog.removeChoosableFileFilter(fileDialog.getFileFilter());
        fileDialog.addChoosableFileFilter(new MyFileFilter(new String[] {extensionDescription,
                extension}));
        int selection;

        // The save flag only selects which dialog opens; the rest of the handling is the same for
        // both.
        if (save) {
            selection = fileDialog.showSaveDialog(parent);
        } else {
            selection = fileDialog.showOpenDialog(parent);
        }

        if (selection == fileDialog.APPROVE_OPTION) {
            File file = fileDialog.getSelectedFile();
            // Open and save both update LAST_PATH, sharing one remembered folder with
            // showJFileChooser.
            setLastPath(fileDialog.getCurrentDirectory());

            // The extension is appended even for an open dialog, so typing "data" with extension
            // "abc" returns "data.abc" whether or not that file exists.
            if (file.getAbsolutePath().endsWith("." + extension)) {
                fileChoosen = file.toURI();
            } else {
                fileChoosen = new File(file.getAbsolutePath() + "." + extension).toURI();
            }
        }

        return fileChoosen;
    }

    public URI showJFileChooser_extension_determination_load(final Component parent, final String extension,
            final String extensionDescription, final String title) throws BusinessException {
        // Open dialog for determination files; it starts in and updates the determination folder
        // key instead of LAST_PATH.
        URI fileChoosen = null;

        // getLastPathDetermination never returns null, so getAbsolutePath is always safe to call
        // here.
        JFileChooser fileDialog = new JFileChooser(getLastPathDetermination().getAbsolutePath());

        fileDialog.setDialogTitle(title);
        fileDialog.removeChoosableFileFilter(fileDialog.getFileFilter());
        fileDialog.addChoosableFileFilter(new MyFileFilter(new String[] {extensionDescription,
                extension}));
        int selection = fileDialog.showOpenDialog(parent);
        System.out.println(JFileChooser.CANCEL_OPTION);
        System.out.println(JFileChooser.APPROVE_OPTION);

        // Only APPROVE_OPTION sets a result; CANCEL_OPTION and any other value, such as an error,
        // leave fileChoosen null.
        switch (selection) {
            case JFileChooser.APPROVE_OPTION:
                File file = fileDialog.getSelectedFile();
                // Stores the folder under the determination key, so the determination load and
                // save dialogs share their starting folder.
                setLastPathDetermination(fileDialog.getCurrentDirectory());
                if (file.getAbsolutePath().endsWith("." + extension)) {
                    fileChoosen = file.toURI();
                } else {
                    fileChoosen = new File(file.getAbsolutePath() + "." + extension).toURI();
                }
                break;
            case JFileChooser.CANCEL_OPTION:

                break;
        }

        return fileChoosen;
    }

    public URI showJFileChooser_extension_determination_save(final Component parent, final String extension,
            final String extensionDescription, final String title) throws BusinessException {
        // Save dialog for determination files that keeps reopening while the chosen name is too
        // long; returns null on cancel or any non-approve result.
        URI fileChoosen = null;

        JFileChooser fileDialog = new JFileChooser(getLastPathDetermination().getAbsolutePath());

        fileDialog.setDialogTitle(title);
        fileDialog.removeChoosableFileFilter(fileDialog.getFileFilter());
        fileDialog.addChoosableFileFilter(new MyFileFilter(new String[] {extensionDescription,
                extension}));
        // The same JFileChooser is reused on each pass, so after a rejected name the dialog
        // reopens in the folder the user was in.
        boolean lenOK = false;

        // The loop exits only on an accepted name, a cancel, or any other non-approve result.
        while (!lenOK) {
            int selection = fileDialog.showSaveDialog(parent);

            switch (selection) {
                case JFileChooser.APPROVE_OPTION:
                    File file = fileDialog.getSelectedFile();
                    // The folder is recorded before the length check, so even a rejected name
                    // updates the determination key.
                    setLastPathDetermination(fileDialog.getCurrentDirectory());
                    // The extension is appended before measuring, so the limit counts the full
                    // stored name; for example a 51-character base plus ".abc" gives 55
                    // characters, over the 54 limit.
                    if (file.getAbsolutePath().endsWith("." + extension)) {
                        file = file;
                    } else {
                        file = new File(file.getAbsolutePath() + "." + extension);
                    }

                    // getName excludes the folder, so only the file name itself is limited. The
                    // error strings come from messages, so setLocale must have succeeded earlier,
                    // and the dialog is parented to the main frame, not to the parent argument.
                    if (file.getName().length() > FILE_DETERMINATION_MAX_LEN) {
                        JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                messages.getString("error.savedetermination.maxlen") + " "
                                + (FILE_DETERMINATION_MAX_LEN - FILE_DETERMINATION_EXTENSION_LEN),
                                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
                        lenOK = false;
                    } else {
                        // Reached only when the full name, extension included, is at most 54
                        // characters.
                        fileChoosen = file.toURI();
                        lenOK = true;
                    }

                    break;
                // Cancel ends the loop with fileChoosen still null.
                case JFileChooser.CANCEL_OPTION:
                    lenOK = true;
                    break;

                // Any other return value of showSaveDialog also ends the loop with a null result.
                default:
                    lenOK = true;
                    break;
            }
        }

        return fileChoosen;
    }

    public URI showJFileChooser_extension_method_load(final Component parent, final String extension,
            final String extensionDescription, final String title) throws BusinessException {
        // Open dialog for method files, using and updating the method folder key; returns null
        // unless the user approves.
        URI fileChoosen = null;

        // Falls back to the method autosave folder when no method folder has been stored.
        JFileChooser fileDialog = new JFileChooser(getLastPathMethod().getAbsolutePath());

        fileDialog.setDialogTitle(title);
        fileDialog.removeChoosableFileFilter(fileDialog.getFileFilter());
        fileDialog.addChoosableFileFilter(new MyFileFilter(new String[] {extensionDescription,
                extension}));
        int selection = fileDialog.showOpenDialog(parent);
        if (selection == fileDialog.APPROVE_OPTION) {
            File file = fileDialog.getSelectedFile();
            // Records the folder under the method key, shared with
            // showJFileChooser_extension_method_save.
            setLastPathMethod(fileDialog.getCurrentDirectory());

            if (file.getAbsolutePath().endsWith("." + extension)) {
                fileChoosen = file.toURI();
            } else {
                fileChoosen = new File(file.getAbsolutePath() + "." + extension).toURI();
            }
        }

        return fileChoosen;
    }

    public URI showJFileChooser_extension_method_save(final Component parent, final String extension,
            final String extensionDescription, final String title) throws BusinessException {
        // Save dialog for method files, looping like the determination save but with the method
        // folder key and the 38-character limit.
        URI fileChoosen = null;

        JFileChooser fileDialog = new JFileChooser(getLastPathMethod().getAbsolutePath());

        fileDialog.setDialogTitle(title);
        fileDialog.removeChoosableFileFilter(fileDialog.getFileFilter());
        fileDialog.addChoosableFileFilter(new MyFileFilter(new String[] {extensionDescription,
                extension}));
        boolean lenOK = false;

        while (!lenOK) {
            int selection = fileDialog.showSaveDialog(parent);

            switch (selection) {
                case JFileChooser.APPROVE_OPTION:
                    File file = fileDialog.getSelectedFile();
                    setLastPathMethod(fileDialog.getCurrentDirectory());
                    if (file.getAbsolutePath().endsWith("." + extension)) {
                        file = file;
                    } else {
                        file = new File(file.getAbsolutePath() + "." + extension);
                    }

                    // The limit counts the name with its extension; with a four-letter extension,
                    // bases up to 33 characters pass, since 33 + 5 = 38. The error text reuses the
                    // determination message key and needs messages to be loaded by setLocale.
                    if (file.getName().length() > FILE_METHOD_MAX_LEN) {
                        JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                messages.getString("error.savedetermination.maxlen") + " "
                                + (FILE_METHOD_MAX_LEN - FILE_METHOD_EXTENSION_LEN),
                                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
                        lenOK = false;
                    } else {
                        fileChoosen = file.toURI();
                        lenOK = true;
                    }

                    break;
                case JFileChooser.CANCEL_OPTION:
                    lenOK = true;
                    break;

                default:
                    lenOK = true;
                    break;
            }
        }

        return fileChoosen;
    }

    /**
     * Gets DIRECTORY_AUTOSAVE_DETERMINATION
     *
     * @return the DIRECTORY_AUTOSAVE_DETERMINATION
     */
    public String get_DIRECTORY_AUTOSAVE_DETERMINATION() {
        return DIRECTORY_AUTOSAVE_DETERMINATION;
    }

    /**
     * Gets DIRECTORY_AUTOSAVE_METHOD
     *
     * @return the DIRECTORY_AUTOSAVE_METHOD
     */
    public String get_DIRECTORY_AUTOSAVE_METHOD() {
        return DIRECTORY_AUTOSAVE_METHOD;
    }

    /**
     * Gets DIRECTORY_AUTOSAVE_REPORT
     *
     * @return the DIRECTORY_AUTOSAVE_REPORT
     */
    public String get_DIRECTORY_AUTOSAVE_REPORT() {
        return DIRECTORY_AUTOSAVE_REPORT;
    }

    /**
     * Gets DIRECTORY_AUTOSAVE_SERVICE
     *
     * @return the DIRECTORY_AUTOSAVE_SERVICE
     */
    public String get_DIRECTORY_AUTOSAVE_SERVICE() {
        // Unlike the other autosave paths, this string ends with a separator.
        return DIRECTORY_AUTOSAVE_SERVICE;
    }

    /**
     * Gets DIRECTORY_AUTOSAVE_SERVICE_REPORT
     *
     * @return the DIRECTORY_AUTOSAVE_SERVICE_REPORT
     */
    public String get_DIRECTORY_AUTOSAVE_SERVICE_REPORT() {
        return DIRECTORY_AUTOSAVE_SERVICE_REPORT;
    }

    /**
     * Gets the Comm Port
     *
     * @return
     */
    public String getCommPort() {
        // Returns the stored port text unchanged, or null when the key is missing or the file
        // cannot be read.
        Properties properties = new Properties();
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String sCommPort = properties.getProperty(COMM_PORT);

            return sCommPort;
        } catch (IOException ex) {
            return null;
        } catch (NumberFormatException ex) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Sets the Comm Port.
     *
     * @param sCommPort The comm port
     */
    public void setCommPort(final String sCommPort) {
        // Stores the port as text; the empty-string concatenation turns a null argument into the
        // four characters "null", which getCommPort then returns instead of null.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            properties.setProperty(COMM_PORT, "" + sCommPort);
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Gets TABLE_SUBSTANCES_COLUMN_WIDTH
     *
     * @return TABLE_SUBSTANCES_COLUMN_WIDTH
     */
    public List<Integer> getTableSubstancesColumnWidth() {
        // Returns the widths as a list of integers, or null when the key is missing, any part
        // fails to parse, or the file cannot be read.
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String cad = properties.getProperty(TABLE_SUBSTANCES_COLUMN_WIDTH);

            if (cad == null) {
                return null;
            }

            // An empty stored value splits into one empty part, which fails to parse, so the value
            // written for an empty list reads back as null.
            String[] sVec = cad.split(",");
            // Each part must be a bare integer; "120, 80" fails on the space in " 80" and the
            // whole result becomes null.
            List<Integer> vecWidth = Arrays.asList(sVec).stream().map(p -> Integer.parseInt(p)).collect(
                    Collectors.toList());

            return vecWidth;
        } catch (IOException ex) {
            return null;
        } catch (NumberFormatException ex) {
            return null;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * This method sets the table's columns width in the substances screen
     *
     * @param vecWidth
     */
    public void setTableSubstancesColumnWidth(final List<Integer> vecWidth) {
        // Joins the widths with commas and stores them; vecWidth and each of its elements must be
        // non-null, since only IOException is caught.
        Properties properties = new Properties();
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            inputStream.close();
            String cad = "";

            // Each width is followed by a comma, for example [120, 80] builds "120,80,".
            for (int iWidth : vecWidth) {
                cad += iWidth + ",";
            }
            // Drops the trailing comma, so "120,80," is stored as "120,80"; an empty list stays
            // "".
            if (cad.length() > 0) {
                cad = cad.substring(0, cad.length() - 1);
            }
            properties.setProperty(TABLE_SUBSTANCES_COLUMN_WIDTH, cad);
            outputStream = new FileOutputStream(configFile);
            properties.store(outputStream, "Device configuration");
            outputStream.close();
        } catch (IOException ex) {
            Register.getLogger().debug("Error in config file");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Runs on every construction of the instance; a failed copy is printed and the constructor
     * continues.
     */
    private void copyExamplesDirectory() {
        // copy the bundled examples into the user's directory
        try {
            // The source is the relative "Examples" folder under the working directory; the
            // REPLACE_EXISTING and COPY_ATTRIBUTES options are passed through to FileHelper.
            FileHelper.copyFileOrFolder(new File(DIRECTORY_EXAMPLES_PROGRAM), new File(DIRECTORY_EXAMPLES_USER),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as copyExamplesDirectory for the manual folder, also run on every construction.
     */
    private void copyManualDirectory() {
        // copy the bundled manual into the user's directory
        try {
            FileHelper.copyFileOrFolder(new File(DIRECTORY_MANUAL_PROGRAM), new File(DIRECTORY_MANUAL_USER),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the given stream if it was opened; an error while closing is only logged.
     */
    private static void closeQuietly(final Closeable stream) {
        // Each getter and setter has already closed its streams on the normal path, so this second
        // close matters only when an exception skipped that close; closing a stream twice has no
        // effect.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                Register.getLogger().debug("Error in config file");
            }
        }
    }

    /**
     * Used only by the constructor; a failure here aborts construction, so getInstance returns
     * null.
     */
    private void createDirectory(final String path) throws BusinessException {
        try {
            // mkdirs also creates any missing parent folders; any exception raised while checking
            // or creating, such as a SecurityException, is printed and rethrown as
            // BusinessException.
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException("Config error");
        }
    }
}
