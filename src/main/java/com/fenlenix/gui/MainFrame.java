/*
 * Builds the application's single main window and routes every user command and device
 * notification through it. getInstance constructs it once, in this order: look and feel and
 * locale, then the messages bundle that every label needs, then the menus and toolbar (each
 * control registered in menuItems or toolbarButtons under a string key), the built-in panels,
 * their docking, the curves and calibration chart panels, and finally the script context and
 * MenuManager, which starts in the DISCONNECTED state. Menu, toolbar and public handler methods
 * wrap an action object in actionExecutor.execute and turn a BusinessException into a dialog.
 * Device notifications arrive through update(), which finds the chart panel whose id is the node
 * number and adds curves or points to it. The determination itself lives in the DataStore
 * singleton, and configureDetermination, loadDetermination, loadDeterminationMethod and reprocess
 * rebuild the calibration panels, results table and curves panel from it.
 */
package com.fenlenix.gui;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.AutomaticMeasurementAction;
import com.fenlenix.gui.actions.menu.AutoscaleAllAxisAction;
import com.fenlenix.gui.actions.menu.ChangeCurveNameAction;
import com.fenlenix.gui.actions.menu.ChangeDefaultTypeGraphAction;
import com.fenlenix.gui.actions.menu.ChangeTypeGraphAction;
import com.fenlenix.gui.actions.menu.ClearAllMeasurementsAction;
import com.fenlenix.gui.actions.menu.ClearCurveMeasurementsAction;
import com.fenlenix.gui.actions.menu.ConnectAction;
import com.fenlenix.gui.actions.menu.CopyTechnicNodeToNodeAction;
import com.fenlenix.gui.actions.menu.CopyToClipboardCurveAction;
import com.fenlenix.gui.actions.menu.CorrosionAnalysisAction;
import com.fenlenix.gui.actions.menu.CorrosionSetParametersAction;
import com.fenlenix.gui.actions.menu.Create3DPlotAction;
import com.fenlenix.gui.actions.menu.CreateBaselineCurveAction;
import com.fenlenix.gui.actions.menu.CreateCorrosionLinesFittingAction;
import com.fenlenix.gui.actions.menu.CreateCorrosionLinesSlopeAction;
import com.fenlenix.gui.actions.menu.CreatePrimitivesOfCurveAction;
import com.fenlenix.gui.actions.menu.DeferredTimesAction;
import com.fenlenix.gui.actions.menu.DerivativeAction;
import com.fenlenix.gui.actions.menu.DisableAllNodesButThisAction;
import com.fenlenix.gui.actions.menu.DisconnectAction;
import com.fenlenix.gui.actions.menu.DomainAutoscaleAction;
import com.fenlenix.gui.actions.menu.EraseAllCurvesAction;
import com.fenlenix.gui.actions.menu.EraseAllCurvesButSelectedAction;
import com.fenlenix.gui.actions.menu.EraseAllCurvesFromANodeAction;
import com.fenlenix.gui.actions.menu.EraseNonVisibleCurvesAction;
import com.fenlenix.gui.actions.menu.EraseNonVisibleCurvesFromANodeAction;
import com.fenlenix.gui.actions.menu.EraseSelectedCurveAction;
import com.fenlenix.gui.actions.menu.ExportAllNodeCurvesAction;
import com.fenlenix.gui.actions.menu.ExportAsImageAction;
import com.fenlenix.gui.actions.menu.ExportMeasurementsToCSVAction;
import com.fenlenix.gui.actions.menu.ExportToCSVAction;
import com.fenlenix.gui.actions.menu.FreeMeasurementAction;
import com.fenlenix.gui.actions.menu.GenerateDeterminationReportAction;
import com.fenlenix.gui.actions.menu.JTableToClipBoardAction;
import com.fenlenix.gui.actions.menu.LoadAndExecuteManualControlScriptAction;
import com.fenlenix.gui.actions.menu.LoadAndExecuteScriptAction;
import com.fenlenix.gui.actions.menu.LoadCurvesFileAction;
import com.fenlenix.gui.actions.menu.LoadDeterminationAction;
import com.fenlenix.gui.actions.menu.LoadFileAction;
import com.fenlenix.gui.actions.menu.LoadManualControlScriptAction;
import com.fenlenix.gui.actions.menu.LoadMethodAction;
import com.fenlenix.gui.actions.menu.LoadScriptAction;
import com.fenlenix.gui.actions.menu.LoadTechniqueToNodeAction;
import com.fenlenix.gui.actions.menu.ManualConnectAction;
import com.fenlenix.gui.actions.menu.OnCurveMeasurementAction;
import com.fenlenix.gui.actions.menu.OverlayCurvesAction;
import com.fenlenix.gui.actions.menu.PauseResumeScriptAction;
import com.fenlenix.gui.actions.menu.RangeAutoscaleAction;
import com.fenlenix.gui.actions.menu.RemoveBaselineCurveAction;
import com.fenlenix.gui.actions.menu.RemoveCorrosionLinesAction;
import com.fenlenix.gui.actions.menu.ResetPerspectiveAction;
import com.fenlenix.gui.actions.menu.RunDeviceAction;
import com.fenlenix.gui.actions.menu.RunScriptAction;
import com.fenlenix.gui.actions.menu.SaveCurvesAction;
import com.fenlenix.gui.actions.menu.SaveDeterminationAsAction;
import com.fenlenix.gui.actions.menu.SaveGraphicCurvesAction;
import com.fenlenix.gui.actions.menu.SaveManualControlScriptAction;
import com.fenlenix.gui.actions.menu.SaveMethodAsAction;
import com.fenlenix.gui.actions.menu.SaveScriptAction;
import com.fenlenix.gui.actions.menu.SetAxisPlotConfigurationAction;
import com.fenlenix.gui.actions.menu.SetBackGroundColorAction;
import com.fenlenix.gui.actions.menu.SetColorToSelectedCurveAction;
import com.fenlenix.gui.actions.menu.SetLineWidthAction;
import com.fenlenix.gui.actions.menu.SetManualScaleAction;
import com.fenlenix.gui.actions.menu.SetPsaNormalGraphAction;
import com.fenlenix.gui.actions.menu.SetPsaPeakGraphAction;
import com.fenlenix.gui.actions.menu.SetVisibleAllButThisCurvesAction;
import com.fenlenix.gui.actions.menu.SetVisibleAllCurvesAction;
import com.fenlenix.gui.actions.menu.SetVisibleCurveAction;
import com.fenlenix.gui.actions.menu.ShowGridAction;
import com.fenlenix.gui.actions.menu.ShowLegendAction;
import com.fenlenix.gui.actions.menu.ShowPeakBaselineAction;
import com.fenlenix.gui.actions.menu.ShowRawDataAction;
import com.fenlenix.gui.actions.menu.ShowSubstancesLabelsAction;
import com.fenlenix.gui.actions.menu.ShowVersionsAction;
import com.fenlenix.gui.actions.menu.SmoothAction;
import com.fenlenix.gui.actions.menu.StepMeasurementAction;
import com.fenlenix.gui.actions.menu.StopDeviceAction;
import com.fenlenix.gui.actions.menu.StopScriptAction;
import com.fenlenix.gui.actions.menu.SubsctractCurvesAction;
import com.fenlenix.gui.actions.menu.SubstractBaselineCurveAction;
import com.fenlenix.gui.actions.menu.TestVivaLibrary2Action;
import com.fenlenix.gui.actions.menu.VerificationAction;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.PanelFactory;
import com.fenlenix.gui.panels.PanelFactory.PanelsType;
import com.fenlenix.gui.panels.determination.MessagesPanel;
import com.fenlenix.gui.panels.determination.ResultsPanel;
import com.fenlenix.gui.panels.determination.RunScriptPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.measurement.MeasurementsPanel;
import com.fenlenix.gui.panels.multiparameters.ChannelPanel;
import com.fenlenix.gui.panels.multiparameters.MultichannelParametersPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.scripts.ScriptEditor;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.AbstractTitleJPanelComparator;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.gui.utils.ModalFrameUtil;
import com.fenlenix.gui.utils.NumPadDecimalEventDispatcher;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.business.utils.Win32Utils;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.determination.dialogs.DeterminationConfigDialog;
import com.fenlenix.impl.dropview.model.determination.dialogs.PlayFieldsDialog;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPretratamienPoint;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400Protocol;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphAImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.xml.sax.SAXException;

/**
 * Main application window, holding the toolbar, the menu bar and the status bar. Controls are kept
 * in the menuItems and toolbarButtons maps under fixed string keys so other code can find them
 * later to enable or disable them. Labels come from the messages bundle, so it must be loaded
 * before any create method runs.
 *
 * Main window. It builds the menus and registers each item in menuItems. It also observes the
 * model through IObserver.
 *
 * Main window. It receives device notifications through update() and passes menu and toolbar
 * commands to actionExecutor. A BusinessException from an action is logged and shown in a dialog,
 * never rethrown, except the one update() itself declares.
 *
 * Main window. Each menu or toolbar entry point wraps an action in a call to actionExecutor. A
 * BusinessException from the action is shown as a dialog, and most entry points also log it at
 * info level.
 *
 * Main window of the application.
 */
public class MainFrame extends JFrame implements IObserver {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the first getInstance call, but only after the constructor returns. While the
	 * constructor runs it is still null, so any getInstance call reached during construction would
	 * start building a second frame.
	 */
	private static MainFrame INSTANCE = null;

	// Panels
	private JMenuBar menuBar;
	/**
	 * Created in initDockingHelper, which the constructor runs after createPanels and before
	 * createPanelsCurvesRegressions. Every chart panel creation docks the new panel through this
	 * helper, so no chart panel can be made before it exists.
	 */
	private DockingHelper dockingHelper;

	/**
	 * Built-in panels, each created once in createPanels through PanelFactory and then docked by
	 * initDockingHelper under a fixed key. Their concrete classes are recovered by casts wherever
	 * they are used.
	 */
	private JPanel parametersPanel;
	private JPanel multichannelParametersPanel;
	private JPanel measurementsPanel;
	private JPanel nodesPanel;
	private JPanel eclPanel;
	/**
	 * Used as a GraphicsPanel through casts, including for every chart panel created here.
	 * The panels are typed as JPanel and cast to their concrete class at each use, so each field
	 * must hold that exact panel type.
	 */
	private JPanel graphicsPanel;

	/**
	 * Script run and message panels, handed to other classes through getRunScriptPanel and
	 * getMessagesPanel, which cast them back to their concrete types.
	 */
	private JPanel runScriptPanel;
	private JPanel messagesPanel;

	/**
	 * Chart with id "curves" that shows every curve of the current determination;
	 * updatePanelCurves empties it and fills it again. It is built as a from-file chart, so it
	 * sits in graphicChartPanelsSet and the docking area, but the methods that only touch node
	 * charts skip it.
	 */
	private JPanel curvesPanel;

	// RegressionPanels by substance.
	private Map<String, JPanel> regressionsPanelMap;

	/**
	 * Results table, filled by updateResultsPanel and emptied by clearResultsPanels and
	 * clearCurvesResultsPanels.
	 */
	private JPanel resultsPanel;

	// Menus & buttons
	/**
	 * Maps a lowercase string key to each registered menu or item, so items can be found and
	 * enabled or disabled after the menus are built.
	 * Maps string keys to the menu items built here, so other code can enable or disable them by
	 * key.
	 * Menu items are registered here by short key, and the whole map is passed to
	 * SaveDeterminationAsAction. A changed key no longer matches any lookup by the old name.
	 */
	private Map<String, JMenuItem> menuItems;
	/**
	 * Toolbar buttons by key. Keys such as connect, run, stop or newmethod repeat the menu key of
	 * the same command. Both maps are passed together to MenuManager and to the connect,
	 * disconnect, load and save actions, so one call can switch both controls.
	 */
	private Map<String, JButton> toolbarButtons;
	/**
	 * Snapshots of the enabled flag of every menu item and button. disableMenuAndToolbar fills
	 * them and enableMenuAndToolbar reads them back; both stay null until the first disable, so
	 * enable must not run before it.
	 */
	private Map<String, Boolean> menuItemsEnabled;
	private Map<String, Boolean> toolbarButtonsEnabled;

	/**
	 * The export action reads the chart panels from this set.
	 * Holds every open chart panel, single or multiple, whether built from a file or from a node.
	 * Only GraphicChartPanel instances may go in here. getGraphicChartPanelOfCurve casts every
	 * element without checking, and getGraphicChartPanel casts the match.
	 */
	private Set<AbstractTitleJPanel> graphicChartPanelsSet;

	/**
	 * General executor for MainFrame actions
	 */
	private IActionExecutor actionExecutor;

	/**
	 * Created by createStatusBar. update() writes the values of each incoming point here, and
	 * refreshStatusBarDeviceState writes the run state.
	 */
	private StatusBarPanel statusBarPanel;

	/**
	 * Assigned only in closeNodePanelsForUseMultinode, which runs whenever a chart panel not
	 * loaded from a file is created, and null until then. The erase menu handlers treat null as no
	 * device connected, while deleteGraphicChartPanel, setDefaultTypeGraph and
	 * updateParameterPanels call it directly and so need it set.
	 */
	private INodesServices nodesServices;
	/**
	 * Obtained in the constructor and fetched again by removeCurves and removeCurvesGraphicsNode
	 * before they delete curves.
	 */
	private ICurvesServices curvesServices;

	/**
	 * Null after construction; only setPioState changes it, and getPIOState returns whatever was
	 * stored last.
	 */
	private IPIOState pioState;

	/**
	 * Script management singleton. The constructor gives it a Context holding the nodes panel, the
	 * graphics panel and the menuItems map, so scripts can reach those controls.
	 */
	private ScriptManagement scriptManagement;
	private ManualControlScriptManagement manualControlScriptManagement;
	/**
	 * Serves as the loop counter in createEraseNonSelectedNodePopup, after which it holds 8.
	 * Serves as the loop counter while the node entries are built. After the loop it holds 8, so
	 * the listeners take the node number from the item text rather than from this field.
	 */
	private int nodePopup;

	/**
	 * True only while updateParameterPanels is refreshing the parameter panels; other classes read
	 * it through isUpdating.
	 */
	private boolean isUpdating;

	// Script editor
	private ScriptEditor scriptEditor;

	// Bundles
	private ResourceBundle messages;

	// Column size.
	private int substancesColumn0With = 50;

	static {
		// Loads five native libraries from a dll folder under the working directory when the class
		// is initialized, before any frame exists. mapLibraryName adds the platform prefix and
		// suffix, for example VACommonDLL.dll on Windows. System.load throws UnsatisfiedLinkError
		// for a missing file, which makes class initialization fail, so the program cannot start
		// without all five.
		System.load(new File("dll", System.mapLibraryName("VACommonDLL")).getAbsolutePath());
		System.load(new File("dll", System.mapLibraryName("VACalibration")).getAbsolutePath());
		System.load(new File("dll", System.mapLibraryName("VACalibrationAdapterJNI")).getAbsolutePath());
		System.load(new File("dll", System.mapLibraryName("VAEvaluation")).getAbsolutePath());
		System.load(new File("dll", System.mapLibraryName("VAEvaluationAdapterJNI")).getAbsolutePath());
	}

	/**
	 * Private, so the frame is built only through getInstance; it also makes the window visible
	 * before returning.
	 */
	private MainFrame() {
		// The steps in this block run in order, and any exception caught at its end skips the
		// remaining ones. The messages bundle read further down is used by everything after the
		// block.
		try {
			// Load a Look&Feel
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                // Nimbus is applied first as the baseline. The switch below may replace it, and an
                // unknown code keeps it.
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
			// Two-letter codes from Globals choose the look and feel: WI Windows, WC Windows
			// Classic, MO Motif, ME Metal, NI Nimbus. Requesting a Windows look and feel on
			// another platform throws UnsupportedLookAndFeelException, which is caught below.
			switch (Globals.LOOK_AND_FEEL) {
			case "WI":
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				break;
			case "WC":
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
				break;
			case "MO":
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
				break;
			case "ME":
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				break;
			case "NI":
				UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
				break;
			default:
				// An unrecognized code is only logged at debug level, and startup continues with
				// Nimbus if it was installed.
				Register.getLogger().debug("Unexpected value Globals.LOOK_AND_FEEL=" + Globals.LOOK_AND_FEEL);
				break;
			}

			// Set default locale
			PersistenceUtils.getInstance().setLocale(PersistenceUtils.getInstance().getLocale());

			// Every label, tooltip and dialog title built from here on comes from this bundle, so
			// it must be loaded before createJMenuBar and createToolBar run.
			messages = PersistenceUtils.getInstance().getMessages();

			// The JVM default follows the UI locale: ENGLISH stays ENGLISH and CHINESE becomes
			// CHINA, which adds the country part. The default matters to code that formats with
			// it, such as the DecimalFormat in menuViewBatteryLevel.
			Locale locale = PersistenceUtils.getInstance().getLocale();

			// Default JVM locale
			if (locale.equals(Locale.ENGLISH)) {
				Locale.setDefault(Locale.ENGLISH);
			} else if (locale.equals(Locale.CHINESE) == true) {
				Locale.setDefault(Locale.CHINA);
			} else {
				// For any other locale an exception is created and caught on the spot only to
				// print a stack trace. The JVM default stays unchanged and startup goes on.
				try {
					throw new RuntimeException("Error, unexpected locale '" + locale + "'");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The numpad decimal key types the decimal separator of the
			// graphics interface locale.
			char localeDecimalSeparator = new DecimalFormatSymbols(PersistenceUtils.getInstance().getLocale())
					.getDecimalSeparator();
			// The separator comes from the UI locale rather than the JVM default, for example '.'
			// for English. The dispatcher makes the numpad decimal key type that character.
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			NumPadDecimalEventDispatcher np = new NumPadDecimalEventDispatcher(localeDecimalSeparator);
			// The dispatcher is installed on the global focus manager, so it sees key events in
			// every window of the application, dialogs included.
			kfm.addKeyEventDispatcher(np);

			// These UIManager keys set the Yes, No and Cancel labels of every JOptionPane created
			// afterwards, so dialogs use the UI language and not the JVM default.
			UIManager.put("OptionPane.yesButtonText", messages.getString("yes"));
			UIManager.put("OptionPane.noButtonText", messages.getString("no"));
			UIManager.put("OptionPane.cancelButtonText", messages.getString("cancel"));

			// Reads the file chooser's accept-all filter text for the stored locale and stores it
			// as the global value, so file choosers show it in the UI language.
			UIManager.put("FileChooser.acceptAllFileFilterText",
					UIManager.get("FileChooser.acceptAllFileFilterText", PersistenceUtils.getInstance().getLocale()));

		} catch (UnsupportedLookAndFeelException e) {
			Register.getLogger().debug("UnsupportedLookAndFeelException: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Register.getLogger().debug("ClassNotFoundException: " + e.getMessage());
		} catch (InstantiationException e) {
			Register.getLogger().debug("InstantiationException: " + e.getMessage());
		} catch (IllegalAccessException e) {
			Register.getLogger().debug("IllegalAccessException: " + e.getMessage());
		} catch (BusinessException e) {
			Register.getLogger().debug("Bussiness: " + e.getMessage());
		}

		// The logged version is a literal. getSoftwareVersion and menuAbout hold the same "1.1"
		// separately, so a version change must touch all three.
		Register.getLogger().info("SOFTWAREVERSION=1.1");
		Register.getLogger().info("WINDOWSVERSION=" + Win32Utils.getWindowsVersion());

		// Action executor
		actionExecutor = ActionExecutorImpl.getInstance();

		// Services
		curvesServices = new ServicesFactoryImpl().getCurvesServices();

		setTitle(messages.getString("mainframe.title"));
		// The frame is first maximized and sized to 1024 by 600. The persisted bounds and extended
		// state read further down replace both when they exist.
		setExtendedState(getExtendedState() | Frame.MAXIMIZED_BOTH);
		setSize(1024, 600);
		setIconImage(ImageUtils.loadImageIcon("com/fenlenix/gui/resources/16x16/dropview-icon.png", this.getClass().getClassLoader()).getImage());
		setLayout(new BorderLayout());

		// Set the dropview menu bar.
		setJMenuBar(createJMenuBar());
		// Main toolbar
		add(createToolBar(), BorderLayout.NORTH);
		// Built-in panels
		createPanels();
		// Needs the panel fields set by createPanels, and the menu bar built just before it has
		// already filled menuItems. It must run before createPanelsCurvesRegressions, because
		// creating a chart panel docks it through this helper.
		initDockingHelper();

		// The curves panel comes first, then the calibration map. createRegressionsPanels reads
		// regressionsPanelMap and needs it created.
		createPanelsCurvesRegressions();
		regressionsPanelMap = new HashMap<String, JPanel>();
		// Called with false, so panels are built only when the current determination already has
		// curves and its active substances differ from the empty map.
		createRegressionsPanels(false);

		// Menu bars
		menuItems.get("scripteditor")
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_DOWN_MASK));
		// Alt shortcuts: M method editor, E configure determination, C connect, D disconnect, P
		// pause, S stop, R run. Each key must already be in menuItems; otherwise get returns null
		// and the call fails.
		menuItems.get("configdetermination")
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_DOWN_MASK));
		menuItems.get("connect").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK));
		menuItems.get("disconnect").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_DOWN_MASK));
		menuItems.get("pause").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_DOWN_MASK));
		menuItems.get("stop").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_DOWN_MASK));
		menuItems.get("run").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK));

		// Set default perspective.
		SwingUtilities.invokeLater(() -> {
			// Runs later on the event thread, after the constructor has finished and the frame has
			// been made visible, so the perspective is applied to a laid-out window.
			dockingHelper.setDefaultPerspective();
		});

		// Add status bar
		add(createStatusBar(), BorderLayout.SOUTH);

		// Set default close operation
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Add window listener to override close event.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// Closing the window comes here because the default close operation does nothing.
				// closeApplication may return without closing when the device stays connected.
				closeApplication();
			}

			@Override
			public void windowOpened(WindowEvent e) {

			}
		});

		pioState = null;

		// Centers the window; saved bounds below override this when present.
		setLocationRelativeTo(null);

		// Get last bounds from user properties.
		Rectangle rectPos = PersistenceUtils.getInstance().getMainFrameBounds();

		// Null on the first start or when nothing was stored.
		if (rectPos != null) {
			setBounds(rectPos);
		}

		// Get last extended state from user properties.
		Integer iExtendedState = PersistenceUtils.getInstance().getMainFrameExtendedState();

		// A stored state wins. With none, the frame becomes NORMAL, which undoes the maximizing
		// done earlier.
		if (iExtendedState != null) {
			setExtendedState(iExtendedState.intValue());
		} else {
			setExtendedState(Frame.NORMAL);
		}

		// Records the bounds only while the frame is in NORMAL state, so a maximized frame does
		// not overwrite the size to restore. closeApplication saves this value first.
		addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
				if (getExtendedState() == Frame.NORMAL) {
					PersistenceUtils.getInstance().setMainFrameBoundsBeforeMaximize(getBounds());
				}
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				if (getExtendedState() == Frame.NORMAL) {
					PersistenceUtils.getInstance().setMainFrameBoundsBeforeMaximize(getBounds());
				}
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});

		// Set visible
		setVisible(true);

		// The script context is set up after the window is shown. It needs the nodes and graphics
		// panels and the menuItems map, all built above.
		scriptManagement = ScriptManagement.getInstance();
		scriptManagement.setContext(
				new Context((NodesPanel) nodesPanel, (GraphicsPanel) graphicsPanel, menuItems));
		manualControlScriptManagement = new ManualControlScriptManagement();

		// Starts from a fresh determination. createRegressionsPanels already ran against the
		// determination that existed before this reset.
		DataStore.getInstance().resetDetermination();

		// Set menu manager.
		MenuManager.getInstance().setMenuBar(menuBar);
		// MenuManager receives the same map objects, not copies, so the items registered here are
		// the ones it enables and disables. DISCONNECTED is set last, once the set of controls is
		// complete.
		MenuManager.getInstance().setMenuItems(menuItems);
		MenuManager.getInstance().setToolbarButtons(toolbarButtons);
		MenuManager.getInstance().setState(EnumMenuState.DISCONNECTED);
	}

	/**
	 * The first call builds and shows the whole window; later calls return the same frame.
	 * Listeners and other classes use it to reach the frame.
	 */
	public static MainFrame getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MainFrame();
		}

		return INSTANCE;
	}

	/***************************************************************************
	 * GRAPHICAL INTERFACE CONFIGURATION
	 **************************************************************************/
	/**
	 * Creates the built-in panels.
	 */
	private void createPanels() {
		// Add the built-in panels
		parametersPanel = PanelFactory.createPanel(PanelsType.PARAMETERS, "parameters",
				messages.getString("mainframe.panels.parameters"));
		// Each panel gets a type, an id string and a title from the bundle; only the ECL panel has
		// the fixed title "Ecl".
		multichannelParametersPanel = PanelFactory.createPanel(PanelsType.MULTICHANELPARAMETERS, "multichparameters",
				messages.getString("mainframe.panels.mchparameters"));

		measurementsPanel = PanelFactory.createPanel(PanelsType.MEASEUREMENTS, "measurements",
				messages.getString("mainframe.panels.measurements"));

		nodesPanel = PanelFactory.createPanel(PanelsType.NODES, "nodes", messages.getString("mainframe.panels.nodes"));
		eclPanel = PanelFactory.createPanel(PanelsType.ECL, "ecl", "Ecl");
		graphicsPanel = PanelFactory.createPanel(PanelsType.GRAPHICS, "graphics",
				messages.getString("mainframe.panels.graphics"));
		// Every chart panel made by createGraphicChartPanel or createMultipleGraphicChartPanel is
		// added here. Collections.synchronizedSet guards single calls such as add or remove; by
		// its contract, iteration is guarded only inside a block synchronized on the set.
		graphicChartPanelsSet = Collections.synchronizedSet(new HashSet<AbstractTitleJPanel>());

		runScriptPanel = PanelFactory.createPanel(PanelsType.RUNSCRIPTPANEL, "run",
				messages.getString("mainframe.panels.runscript"));
		messagesPanel = PanelFactory.createPanel(PanelsType.MESSAGESPANEL, "messages",
				messages.getString("mainframe.panels.messages"));
		// The nodes, parameters, graphics and multichannel panels then receive references to each
		// other below, so all of them must exist before that wiring.
		resultsPanel = PanelFactory.createPanel(PanelsType.RESULTSPANEL, "resultspanel",
				messages.getString("mainframe.panels.results"));

		// Setup parameters panel
		((NodesPanel) nodesPanel).setParametersPanel((ParametersPanel) parametersPanel);
		((NodesPanel) nodesPanel).setGraphicsPanel((GraphicsPanel) graphicsPanel);
		((ParametersPanel) parametersPanel).setNodesPanel((NodesPanel) nodesPanel);
		((ParametersPanel) parametersPanel)
				.setMultichannelPanel((MultichannelParametersPanel) multichannelParametersPanel);
		((GraphicsPanel) graphicsPanel).setParametersPanel((ParametersPanel) parametersPanel);
	}

	/**
	 * Rebuilds the calibration chart panels, one per active substance, with id "RG-" plus the
	 * substance name, but only when the current panels no longer match the active substances.
	 * calledFromRun lets a run build them even before the determination has any curve. A null
	 * determination leaves everything as it is.
	 */
	public void createRegressionsPanels(boolean calledFromRun) {
		Determination determination = DataStore.getInstance().getDetermination();

		if(determination == null) {
			return;
		}

		// Substance names of the current regression panels.
		List<String> listPanels = new ArrayList<String>();
		// Strips the prefix from each key, for example "RG-Pb" becomes "Pb", so the keys can be
		// compared with substance names.
		for (String panelKey : regressionsPanelMap.keySet()) {
			// Remove RG-
			listPanels.add(panelKey.replace("RG-", ""));
		}
		// Nothing to do if the panels already match the active substances.
		List<String> listSubstances = determination.getDeterminationParameters().getListSubstances().stream()
				.filter(substance -> substance.isActive()).map(p -> p.getName()).collect(Collectors.toList());
		// The three checks make the comparison independent of order. Panels {RG-Pb, RG-Cd} against
		// active {Cd, Pb} give size 2 and both counts 2, so nothing is rebuilt. Against active
		// {Pb, Cu}, the Cd panel has no match, the count is 1, and the panels are rebuilt.
		if (listPanels.size() == listSubstances.size() &&
			listPanels.size() == listPanels.stream().filter(p -> listSubstances.contains(p)).count() &&
			listPanels.size() == listSubstances.stream().filter(p -> listPanels.contains(p)).count()) {
			return;
		}

		// Outside a run, a determination without curves keeps whatever panels exist, even if they
		// do not match.
		if (!calledFromRun && determination.getListCurves().isEmpty() == true) {
			return;
		}

		// removeGraphicChartPanel takes each old panel out of the docking area and the chart set;
		// the map is emptied only afterwards, so iterating its keys does not change it.
		regressionsPanelMap.keySet().forEach(panel -> removeGraphicChartPanel(panel));
		regressionsPanelMap.clear();

		// Inactive substances get no panel, which matches the filtered name list used in the
		// comparison above.
		for (Substance substance : determination.getListSubstances()) {
			if (!substance.isActive()) {
				continue;
			}

			// Create calibration panels
			MultipleGraphicChartPanel regressionPanel = createMultipleGraphicChartPanel("RG-" + substance.getName(),
					substance.getName() + " " + messages.getString("mainframe.panels.calibration"), true);

			// Configure xy plot graphic
			ITypeGraph ItypeGraph = new TypeGraphAImpl();
			// A fresh TypeGraphAImpl decides the x axis: type G gets a logarithmic axis, and any
			// other type a linear axis whose auto range need not include zero.
			if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
				LogAxis logAxis = new LogAxis("");

				// Add letter size.
				logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);

				regressionPanel.setDomainAxis(logAxis);
			} else {
				NumberAxis numberAxis = new NumberAxis();
				numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
				numberAxis.setAutoRangeIncludesZero(false);
				regressionPanel.setDomainAxis(numberAxis);
			}
			regressionPanel.setRangeLabelFont(0, Globals.FONT_CURVES_AXIS);

			// Stays "-" when the mass type matches neither case below.
			String xUnits = "-";

			switch (substance.getResultsUnits().getMassType()) {
			case GRAM:
				// Mass type GRAM labels the concentration in µg/L and MOL in nmol/L; the y axis is
				// always current in µA.
				xUnits = "(\u03BCg/L)";
				break;
			case MOL:
				xUnits = "(nmol/L)";
				break;
			default:

				// The exception is thrown and caught here only to print a stack trace; the panel
				// is still built with "-" as the units.
				try {
					throw new RuntimeException(
							"Error MainFrame::createRegressionsPanels(), unexpected type '" + substance.getResultsUnits().getMassType() + "'");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}

			regressionPanel.setXLabel(messages.getString("units.concentration") + " " + xUnits);
			regressionPanel.setYLabel(messages.getString("units.current") + " (\u03BCA)");
			// Register panel
			regressionsPanelMap.put("RG-" + substance.getName(), regressionPanel);

			// Set X & Y axis.
			getInstance().setAxisForCathodic();
		}

		// Reached only when panels were rebuilt; the determination is then marked as not editable.
		DataStore.getInstance().getDetermination().setEditable(false);
		// Reloads the perspective so the new calibration dockables are placed in the layout.
		dockingHelper.reloadPerspective();
	}

	/**
	 * Returns the live map, keyed "RG-" plus the substance name, so changes made by callers affect
	 * the frame.
	 */
	public Map<String, JPanel> getRegressionsPanelMap() {
		return regressionsPanelMap;
	}

	/**
	 * Creates the curves panel.
	 */
	private void createPanelsCurvesRegressions() {
		// Add chart panels
		curvesPanel = createMultipleGraphicChartPanel("curves", messages.getString("mainframe.panels.curves"), true);

		// The curves panel is created as a from-file chart: it joins graphicChartPanelsSet and the
		// docking area but does not trigger closeNodePanelsForUseMultinode. Its x axis follows the
		// same rule as the calibration panels (type G logarithmic, otherwise linear without a
		// forced zero). Its axis labels are black, its labels come from the type graph, and its
		// legend is hidden.
		ITypeGraph ItypeGraph = new TypeGraphAImpl();
		// Configure xy plot graphic
		if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
			LogAxis logAxis = new LogAxis("");
			// Add letter size.
			logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);

			((MultipleGraphicChartPanel) curvesPanel).setDomainAxis(logAxis);
		} else {
			NumberAxis numberAxis = new NumberAxis();
			numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
			numberAxis.setAutoRangeIncludesZero(false);
			((MultipleGraphicChartPanel) curvesPanel).setDomainAxis(numberAxis);
		}

		((MultipleGraphicChartPanel) curvesPanel).setRangeLabelFont(0, Globals.FONT_CURVES_AXIS);
		((MultipleGraphicChartPanel) curvesPanel).setDomainLabelFont(0, Globals.FONT_CURVES_AXIS);

		// Change color of letters to black color
		((MultipleGraphicChartPanel) curvesPanel).setDomainLabelFont(0, Globals.FONT_CURVES_AXIS);
		((MultipleGraphicChartPanel) curvesPanel).getChartPanel().getChart().getXYPlot().getDomainAxis()
				.setLabelPaint(Color.BLACK);
		((MultipleGraphicChartPanel) curvesPanel).getChartPanel().getChart().getXYPlot().getRangeAxis(0)
				.setLabelPaint(Color.BLACK);

		((MultipleGraphicChartPanel) curvesPanel).setXLabel(ItypeGraph.getXLabel());
		((MultipleGraphicChartPanel) curvesPanel).setYLabel(ItypeGraph.getYLabel());
		((MultipleGraphicChartPanel) curvesPanel).showLegend(false);
	}

	/**
	 * Initializes the docking helper and places the built-in panels as dockable
	 * panels.
	 */
	private void initDockingHelper() {
		// The helper receives this frame. Every panel field used below is already set, because
		// createPanels ran first.
		dockingHelper = new DockingHelper(this);

		// Built-in panels
		dockingHelper.addPanelToSimpleCDockable("multichannelparameters", multichannelParametersPanel);
		dockingHelper.addPanelToSimpleCDockable("parameters", parametersPanel);
		dockingHelper.addPanelToSimpleCDockable("measurements", measurementsPanel);
		dockingHelper.addPanelToSimpleCDockable("nodes", nodesPanel);
		dockingHelper.addPanelToSimpleCDockable("ecl", eclPanel);
		dockingHelper.addPanelToSimpleCDockable("graphics", graphicsPanel);
		dockingHelper.addPanelToSimpleCDockable("run", runScriptPanel);
		dockingHelper.addPanelToSimpleCDockable("messages", messagesPanel);
		dockingHelper.addPanelToSimpleCDockable("resultspanel", resultsPanel);
	}

    /**
     * Toolbar
     */
    private JToolBar createToolBar() {
    	// Buttons are stored by key as they are built. At start, connect and the file, view,
    	// method and report buttons are enabled, while disconnect, run, pause and stop stay
    	// disabled until MenuManager switches them.
    	toolbarButtons = new HashMap<String, JButton>(10);

        JToolBar toolBar = new JToolBar("toolbar");

        /* New Method */
        JButton selectTechniqueToNodeJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/document-new.png", getClass().getClassLoader()));
        toolbarButtons.put("newmethod", selectTechniqueToNodeJButton);
        selectTechniqueToNodeJButton.setEnabled(true);
        selectTechniqueToNodeJButton.setToolTipText(messages.getString("mainframe.menu.file.newdeterminationmethod"));
        selectTechniqueToNodeJButton.setBorderPainted(false);
        // Same handler as the New method menu item.
        selectTechniqueToNodeJButton.addActionListener(e -> newDeterminationMethod());

        /* Load Determination Toolbar Button */
        JButton loadDeterminationJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/open-graphic.png", getClass().getClassLoader()));
        toolbarButtons.put("loaddetermination", loadDeterminationJButton);
        loadDeterminationJButton.setBorderPainted(false);
        loadDeterminationJButton.setEnabled(true);
        loadDeterminationJButton.setToolTipText(messages.getString("mainframe.menu.file.loaddetermination"));
        loadDeterminationJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Calls through getInstance, which returns this same frame once construction is
                // over.
                MainFrame.getInstance().loadDetermination();
            }
        });

        /* Load Method Toolbar Button */
        JButton loadDeterminationMethodJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/document-open.png", getClass().getClassLoader()));
        toolbarButtons.put("loadmethod", loadDeterminationMethodJButton);
        loadDeterminationMethodJButton.setBorderPainted(false);
        loadDeterminationMethodJButton.setEnabled(true);
        loadDeterminationMethodJButton.setToolTipText(messages.getString("mainframe.menu.file.loaddeterminationmethod"));
        loadDeterminationMethodJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getInstance().loadDeterminationMethod();
            }
        });

        JButton connectJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/connect.png", getClass().getClassLoader()));
        toolbarButtons.put("connect", connectJButton);
        connectJButton.setBorderPainted(false);
        connectJButton.setToolTipText(messages.getString("mainframe.menu.devices.connect"));
        connectJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same handler as the Connect menu item, which has the shortcut Alt+C.
                MainFrame.this.connectDeviceAction();
            }
        });

        JButton disconnectJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/disconnect.png", getClass().getClassLoader()));
        toolbarButtons.put("disconnect", disconnectJButton);
        disconnectJButton.setBorderPainted(false);
        disconnectJButton.setEnabled(false);
        disconnectJButton.setToolTipText(messages.getString("mainframe.menu.devices.disconnect"));
        disconnectJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.disconnectDeviceAction();
            }
        });

        JButton runJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/start.png", getClass().getClassLoader()));
        toolbarButtons.put("run", runJButton);
        runJButton.setEnabled(false);
        runJButton.setBorderPainted(false);
        runJButton.setToolTipText(messages.getString("mainframe.menu.devices.run"));
        runJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.runScriptAction();
            }
        });

        JButton pauseJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/pause.png", getClass().getClassLoader()));
        toolbarButtons.put("pause", pauseJButton);
        pauseJButton.setEnabled(false);
        pauseJButton.setBorderPainted(false);
        pauseJButton.setToolTipText(messages.getString("mainframe.menu.devices.pause"));
        pauseJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.pauseScriptAction();
            }
        });

        JButton stopJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/stop.png", getClass().getClassLoader()));
        toolbarButtons.put("stop", stopJButton);
        stopJButton.setEnabled(false);
        stopJButton.setBorderPainted(false);
        stopJButton.setToolTipText(messages.getString("mainframe.menu.devices.stop"));
		stopJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.stopScriptAction();
            }
        });

        JButton mosaicJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/mosaic.png", getClass().getClassLoader()));
        toolbarButtons.put("mosaicperspective", mosaicJButton);
        mosaicJButton.setEnabled(true);
        mosaicJButton.setToolTipText(messages.getString("mainframe.menu.view.mosaicworkspace"));
        mosaicJButton.setBorderPainted(false);
        mosaicJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dockingHelper.setMosaicPerspective();
            }
        });

        JButton tabsJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/tabs.png", getClass().getClassLoader()));
        toolbarButtons.put("tabsperspective", tabsJButton);
        tabsJButton.setEnabled(true);
        tabsJButton.setToolTipText(messages.getString("mainframe.menu.view.tabsworkspace"));
        tabsJButton.setBorderPainted(false);
        tabsJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dockingHelper.setTabbedPerspective();
            }
        });

        JButton resetPerspectiveJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/restore_windows.png", getClass().getClassLoader()));
        toolbarButtons.put("resetperspective", resetPerspectiveJButton);
        resetPerspectiveJButton.setEnabled(true);
        resetPerspectiveJButton.setToolTipText(messages.getString("mainframe.menu.view.defaultworkspace"));
        resetPerspectiveJButton.setBorderPainted(false);
        resetPerspectiveJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // On failure the message is logged at info level and shown as an information
                    // dialog rather than an error.
                    actionExecutor.execute(new ResetPerspectiveAction(dockingHelper));
                } catch (BusinessException e1) {
                    Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);
				}
            }
        });

        JButton configDeterminationJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/method_editor.png", getClass().getClassLoader()));
        toolbarButtons.put("configdetermination", configDeterminationJButton);
        configDeterminationJButton.setEnabled(true);
        configDeterminationJButton.setBorderPainted(false);
        configDeterminationJButton.setToolTipText(messages.getString("mainframe.menu.method.configuredetermination") + "...");
        configDeterminationJButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                configureDetermination();
            }
        });

        JButton reprocessJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/reprocess.png", getClass().getClassLoader()));
        toolbarButtons.put("reprocess", reprocessJButton);
        reprocessJButton.setEnabled(true);
        reprocessJButton.setBorderPainted(false);
        reprocessJButton.setToolTipText(messages.getString("mainframe.menu.file.reprocess"));
        reprocessJButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                reprocess();
            }
        });

		// The only button with a text label instead of an icon. It runs the same report generation
		// as the Reports menu.
		JButton generateReportJbutton = new JButton("PDF");
		toolbarButtons.put("pdfgenerator", generateReportJbutton);
		generateReportJbutton.setEnabled(true);
		generateReportJbutton.setToolTipText(messages.getString("mainframe.menu.reports.generatereport"));
        generateReportJbutton.addActionListener(event -> generatePDF());

        // The add order sets the layout from left to right: file buttons, connection, run control,
        // perspectives, then method configuration, reprocessing and the report.
        toolBar.add(selectTechniqueToNodeJButton);
        toolBar.add(loadDeterminationJButton);
        toolBar.add(loadDeterminationMethodJButton);
        toolBar.addSeparator();
        toolBar.add(connectJButton);
        toolBar.add(disconnectJButton);
        toolBar.addSeparator();
        toolBar.add(runJButton);
        toolBar.add(pauseJButton);
        toolBar.add(stopJButton);
        toolBar.addSeparator();
        toolBar.add(resetPerspectiveJButton);
        toolBar.add(tabsJButton);
        toolBar.add(mosaicJButton);
        toolBar.addSeparator();
        toolBar.add(configDeterminationJButton);
        toolBar.add(reprocessJButton);
		toolBar.add(generateReportJbutton);

        return toolBar;
    }

    /**
     * Status Bar
     */
    private JPanel createStatusBar() {
        // Stores the panel in statusBarPanel and returns it in one step, so the field is set as
        // soon as the bar is added.
        return (this.statusBarPanel = new StatusBarPanel());
    }

    /**
     * MenuBar
     */
    private JMenuBar createJMenuBar() {
        // menuItems is created here, so every create method that registers an item must be called
        // from this method or after it. The add order gives the order of the menus from left to
        // right.
        menuBar = new JMenuBar();
        menuItems = new HashMap<String, JMenuItem>(50);

        menuBar.add(createFileMenu());
        menuBar.add(createDevicesMenu());
        menuBar.add(createViewMenu());
        menuBar.add(createCurvesMenu());
        menuBar.add(createMethodMenu());
		menuBar.add(createReportMenu());
		menuBar.add(createLanguageMenu());
        menuBar.add(createHelpMenu());

        return menuBar;
    }

    /**
     * Gets the menu of the menu bar whose text is the specified one.
     * 
     * @param text
     * @return the menu, or null if there is none
     */
    public JMenu getMenu(String text) {
        // Matches the menu's visible, translated text, so the caller must pass it in the current
        // UI language. The first match wins, and null comes back when none matches.
        for (int i = 0; i < this.menuBar.getMenuCount(); i++) {
            JMenu jMenu = this.menuBar.getMenu(i);
            if (jMenu.getText().equals(text)) {
                return jMenu;
            }
        }

        return null;
    }

    /**
     * Gets the menu item whose name is the specified
     * 
     * @param menuItem
     */
    public JMenuItem getMenuItem(String menuItem) {
        // Returns null for a key that was never registered.
        return (menuItems.get(menuItem));
    }

    /**
     * Help Menu
     */
    private JMenu createHelpMenu() {
        JMenu helpMenu = new JMenu(messages.getString("mainframe.menu.help"));

        JMenuItem versionMenuItem = new JMenuItem(messages.getString("mainframe.menu.help.deviceversioncontrol") + "...");
        menuItems.put("versionmenu", versionMenuItem);
        versionMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    actionExecutor.execute(new ShowVersionsAction());
                } catch (BusinessException e1) {
                    Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
            }
        });
        helpMenu.add(versionMenuItem);

        JMenuItem manualMenuItem = new JMenuItem(messages.getString("mainframe.menu.help.manual"));
        menuItems.put("manualmenu", manualMenuItem);
        manualMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File fileManualPDF;
				// The manual file is chosen by UI language. A language other than en or zh throws
				// a RuntimeException out of this listener.
				switch (PersistenceUtils.getInstance().getLocale().getLanguage()) {
					case "en":
						fileManualPDF = new File("Manual/801058002EN Manual Software.pdf");
						break;
					case "zh":
						fileManualPDF = new File("Manual/801058002EN Manual Software.pdf");
						break;
					default:
						throw new RuntimeException("Error: unexpected locale " + PersistenceUtils.getInstance().getLocale().getLanguage() + "'");
				}
				// Desktop opens the PDF with the system's default viewer. An open failure and an
				// unsupported desktop both show the absolute path that was tried.
				if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().open(fileManualPDF);
					} catch (Exception e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"Error opening file '" + fileManualPDF.getAbsolutePath() + "'",
								messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							"Error opening file '" + fileManualPDF.getAbsolutePath() + "'",
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
        helpMenu.add(manualMenuItem);

        JMenuItem aboutMenuItem = new JMenuItem(messages.getString("mainframe.menu.help.about") + "...");
        menuItems.put("about", aboutMenuItem);
        aboutMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                menuAbout();
            }
        });
        helpMenu.add(aboutMenuItem);

        return helpMenu;
    }

	private JMenu createReportMenu() {
		JMenu reportMenu = new JMenu(messages.getString("mainframe.menu.reports"));
		// The JMenu itself is registered, which works because JMenu extends JMenuItem; MenuManager
		// can then enable or disable the whole menu by its key.
		menuItems.put("reportmenu", reportMenu);

		JMenuItem generateReportMenuItem = new JMenuItem(messages.getString("mainframe.menu.reports.generatereport") + "...");
		menuItems.put("extendedreport", generateReportMenuItem);
		// Same handler as the PDF toolbar button.
		generateReportMenuItem.addActionListener(event -> generatePDF());
		reportMenu.add(generateReportMenuItem);

		return reportMenu;
	}

	private JMenu createLanguageMenu() {
		// Neither this menu nor its two items are put in menuItems, so disableMenuAndToolbar and
		// MenuManager leave them alone. The labels are fixed English text.
		JMenu languageMenu = new JMenu("Language");

		final JRadioButtonMenuItem englishMenuItem = new JRadioButtonMenuItem("English");
		final JRadioButtonMenuItem chineseMenuItem = new JRadioButtonMenuItem("Chinese");

		// The button group keeps at most one language selected.
		ButtonGroup languageGroup = new ButtonGroup();
		languageGroup.add(englishMenuItem);
		languageGroup.add(chineseMenuItem);

		// A stored locale that is neither English nor Chinese leaves both items unselected.
		Locale locale = PersistenceUtils.getInstance().getLocale();
		if (locale.equals(Locale.ENGLISH)) {
			languageGroup.setSelected(englishMenuItem.getModel(), true);
        }else if (locale.equals(Locale.CHINESE)) {
			languageGroup.setSelected(chineseMenuItem.getModel(), true);
        }

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JRadioButtonMenuItem button = (JRadioButtonMenuItem)e.getSource();
				try {
					// Only the stored locale changes. The bundle and the labels already built stay
					// as they are, which is why the dialog below asks for a restart.
					if (button.equals(englishMenuItem)) {
						PersistenceUtils.getInstance().setLocale(Locale.ENGLISH);
                    } else if (button.equals(chineseMenuItem)) {
						PersistenceUtils.getInstance().setLocale(Locale.CHINESE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Placed in finally, so the restart notice appears even when storing the
					// locale fails.
					JOptionPane.showMessageDialog(MainFrame.this, messages.getString("mainframe.pleaserebootapp"), messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};

		englishMenuItem.addActionListener(listener);
		chineseMenuItem.addActionListener(listener);

		languageMenu.add(englishMenuItem);
		languageMenu.add(chineseMenuItem);
		return languageMenu;
	}

    /**
     * Method Menu
     */
    private JMenu createMethodMenu() {
        JMenu methodMenu = new JMenu(messages.getString("mainframe.menu.method"));
        // The Method menu and its entries are registered so MenuManager can switch them by key.
        menuItems.put("methodmenu", methodMenu);
        methodMenu.setEnabled(true);

        JMenuItem configureDeterminationMenuItem = new JMenuItem(messages.getString("mainframe.menu.method.configuredetermination") + "...");
        // Shares the key configdetermination with the toolbar button, and the constructor gives it
        // Alt+E.
        menuItems.put("configdetermination", configureDeterminationMenuItem);
        configureDeterminationMenuItem.addActionListener( e -> configureDetermination());

        // The Advanced settings submenu has no key in menuItems; only its method editor entry has
        // one.
        JMenu advancedSettingsMenu = new JMenu(messages.getString("mainframe.menu.method.advancedsettings"));
    
        JMenuItem scriptEditorMenuItem = new JMenuItem(messages.getString("mainframe.menu.method.methodeditor") + "...");
        // The constructor attaches Alt+M to this key.
        menuItems.put("scripteditor", scriptEditorMenuItem);
        scriptEditorMenuItem.addActionListener( e -> methodEditorAction());
        advancedSettingsMenu.add(scriptEditorMenuItem);

        methodMenu.add(configureDeterminationMenuItem);
        methodMenu.add(advancedSettingsMenu);

        return methodMenu;
    }

	private JMenu createMeasurementsMenu() 
	{
		// Builds a Measurements menu with fixed English labels. Each tool entry calls the matching
		// handler of this frame, which passes the graphics panel and docking helper to its action.
		JMenu measurementsMenu = new JMenu("Measurements");
		menuItems.put("measurementsmenu", measurementsMenu);	
		
		JMenuItem onCurveMeasurementToolMenuItem = new JMenuItem("OnCurve measurement tool");		
		menuItems.put("oncurvemeasurementtool", onCurveMeasurementToolMenuItem);	
		onCurveMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	onCurveMeasurementAction();
		    }
		});
		
		JMenuItem freeMeasurementToolMenuItem = new JMenuItem("Free measurement tool");
		menuItems.put("freemeasurementtool", freeMeasurementToolMenuItem);	
		freeMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	freeMeasurementAction();
		    }
		});
		
		JMenuItem stepMeasurementToolMenuItem = new JMenuItem("Step measurement tool");
		menuItems.put("stepmeasurementtool", stepMeasurementToolMenuItem);	
		stepMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	stepMeasurementAction();
		    }
		});
		
		JMenuItem automaticMeasurementToolMenuItem = new JMenuItem("Automatic measurement tool");
		menuItems.put("automaticmeasurementtool", automaticMeasurementToolMenuItem);	
		automaticMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	automaticMeasurementAction();
		    }
		});
		
		
		JMenuItem clearCurveMeasurementsMenuItem = new JMenuItem("Clear selected curve measurements");		
		menuItems.put("clearcurvemeasurements", clearCurveMeasurementsMenuItem);	
		clearCurveMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	clearCurveMeasurementsAction();		    	
		    }
		});
		
		JMenuItem clearMeasurementsMenuItem = new JMenuItem("Clear all measurements");		
		menuItems.put("clearmeasurements", clearMeasurementsMenuItem);	
		clearMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	clearAllMeasurementsAction();
		    }
		});
		
		JMenuItem exportMeasurementsMenuItem = new JMenuItem("Export measurements...");		
		menuItems.put("exportmeasurements", exportMeasurementsMenuItem);	
		exportMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	try {
					// The export action receives an iterator over the live chart set, so it sees
					// every chart panel open at that moment.
					actionExecutor.execute(new ExportMeasurementsToCSVAction(graphicChartPanelsSet.iterator()));
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(),e1.getMessage(),messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);	
				}	    		    	
		    }
		});
		
		JMenuItem expandAllMeasurementsMenuItem = new JMenuItem("Expand all");		
		menuItems.put("expandallmeasurements", expandAllMeasurementsMenuItem);	
		expandAllMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	((MeasurementsPanel)measurementsPanel).expandAll();		   		    	
		    }
		});
		
		JMenuItem collapseAllMeasurementsMenuItem = new JMenuItem("Collapse all");		
		menuItems.put("collapseallmeasurements", collapseAllMeasurementsMenuItem);	
		collapseAllMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	((MeasurementsPanel)measurementsPanel).collapseAll();		   		    	
		    }
		});
		
		measurementsMenu.add(onCurveMeasurementToolMenuItem);
		measurementsMenu.add(freeMeasurementToolMenuItem);
		measurementsMenu.add(stepMeasurementToolMenuItem);
		measurementsMenu.add(automaticMeasurementToolMenuItem);
		measurementsMenu.addSeparator();
		measurementsMenu.add(clearCurveMeasurementsMenuItem);
		measurementsMenu.add(clearMeasurementsMenuItem);
		measurementsMenu.add(exportMeasurementsMenuItem);
		measurementsMenu.addSeparator();
		measurementsMenu.add(expandAllMeasurementsMenuItem);
		measurementsMenu.add(collapseAllMeasurementsMenuItem);
		
		menuItems.put("measurementsmenu", measurementsMenu);
		return measurementsMenu;
	}

	
	private JMenu createCurvesMenu()
	{
		// The Curves menu; the entries it shows are added at the end of this method.
		JMenu curvesMenu = new JMenu(messages.getString("mainframe.menu.curves"));
		menuItems.put("curvesmenu", curvesMenu);
		
		JMenuItem changeCurveNameMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.changename") + "...");
		menuItems.put("changecurvename", changeCurveNameMenuItem);
		changeCurveNameMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				// changeCurveName runs reprocess after a successful rename.
				changeCurveName();
			}
		});
		
		// Visibility submenu. The "all" entries act on the curves panel through
		// setVisibileAllCurves, while the "all but this" entries work relative to the curve
		// selected in the graphics panel.
		JMenu visibility = new JMenu(messages.getString("mainframe.menu.curves.visibility"));

		JMenuItem setVisibleSelectedCurveMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.selectedcurve"));
		menuItems.put("visibilityselectedcurve", setVisibleSelectedCurveMenuItem);
		visibility.add(setVisibleSelectedCurveMenuItem);
		setVisibleSelectedCurveMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileCurve();
			}
		});

		JMenuItem setVisibleAllCurvesMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.allvisible"));
		menuItems.put("visibleallcurves", setVisibleAllCurvesMenuItem);
		visibility.add(setVisibleAllCurvesMenuItem);
		setVisibleAllCurvesMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileAllCurves(true);
			}			
		});

		JMenuItem setNonVisibleAllCurvesMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.allinvisible"));
		menuItems.put("nonvisibleallcurves", setNonVisibleAllCurvesMenuItem);
		visibility.add(setNonVisibleAllCurvesMenuItem);
		setNonVisibleAllCurvesMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileAllCurves(false);
			}			
		});

		JMenuItem setVisibleAllCurvesButThisMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.visibleallbutthis"));
		menuItems.put("visibleallcurvesbutthis", setVisibleAllCurvesButThisMenuItem);
		visibility.add(setVisibleAllCurvesButThisMenuItem);
		setVisibleAllCurvesButThisMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileAllCurvesButThis(true);
			}
		});

		JMenuItem setNonVisibleAllCurvesButThisMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.invisibleallbutthis"));
		menuItems.put("nonvisibleallcurvesbutthis", setNonVisibleAllCurvesButThisMenuItem);
		visibility.add(setNonVisibleAllCurvesButThisMenuItem);
		setNonVisibleAllCurvesButThisMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileAllCurvesButThis(false);
			}		
		});


		JMenuItem exportAllGraphicChartCurvesItem = new JMenuItem(messages.getString("mainframe.menu.curves.exportalldeterminationcurves") + "...");
		menuItems.put("exportallgraphicwindowcurves", exportAllGraphicChartCurvesItem);
		exportAllGraphicChartCurvesItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				// Exports every curve of the curves panel.
				exportAllNodeCurves();
			}
		});

		JMenuItem exportSelectedCurveMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.exportselected") + "...");
		menuItems.put("exportcurve", exportSelectedCurveMenuItem);
		exportSelectedCurveMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				// Exports only the curve selected in the graphics panel.
				exportSelectedCurve();
			}
		});
		
		// Not registered in menuItems, so MenuManager cannot switch it by key.
		JMenuItem copyToClipBoardMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.copytoclipboard"));
		copyToClipBoardMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				copyToClipBoardSelectedCurve();
			}
		});
		
		createEraseAllNodePopup();

		JMenuItem eraseSelectedCurveMenuItem = new JMenuItem("Erase selected...");		
		menuItems.put("eraseselectedcurve", eraseSelectedCurveMenuItem);
		eraseSelectedCurveMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	eraseSelectedCurve();
		    }
		});
		
		createEraseNonSelectedNodePopup();
		
		JMenuItem substractCurvesMenuItem = new JMenuItem("Subtract...");		
		substractCurvesMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	substractSelectedCurve();
		    }
		});
		
		JMenuItem smoothMenuItem = new JMenuItem("Smooth...");
		smoothMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	smoothSelectedCurve();
		    }
		});
		
		JMenuItem primitivesOfCurveMenuItem = new JMenuItem("Primitives");
		primitivesOfCurveMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	createPrimitives();
		    }
		});
		
		JMenu corrosionMenu = new JMenu("Corrosion");
		

		JMenuItem corrosionAnalysisItem = new JMenuItem("Analysis");
		corrosionAnalysisItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    		corrosionAnalysis();
		    }
		});
		corrosionMenu.add(corrosionAnalysisItem);
		
		JMenuItem tafelSetParametersItem = new JMenuItem("Set parameters");
		tafelSetParametersItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	corrosionSetParameters();
		    }
		});
		corrosionMenu.add(tafelSetParametersItem);
		
		JMenuItem colorCurveMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.colour") + "...");		
		menuItems.put("colorcurve", colorCurveMenuItem);
		colorCurveMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	changeColorCurve();
		    }
		});
		
		// Its checked state is read back through isRemoveCurvesOnRunSelected.
		JCheckBoxMenuItem removeCurvesOnRunMenuItem = new JCheckBoxMenuItem("Remove curves on run");
		menuItems.put("removecurvesonrun", removeCurvesOnRunMenuItem);
		
		JMenu typeGraphMenu = new JMenu("PSA graph");
		menuItems.put("psatypegraph", typeGraphMenu);
		JMenuItem psaPeakGraphMenuItem = new JMenuItem("dt/dE vs. E");
		typeGraphMenu.add(psaPeakGraphMenuItem);
		psaPeakGraphMenuItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				setPsaPeakGraphAction();
			}
		});
		JMenuItem psaNormalGraphMenuItem = new JMenuItem("E vs. t");
		typeGraphMenu.add(psaNormalGraphMenuItem);
		psaNormalGraphMenuItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				setPsaNormalGraphAction();
			}
		});
	
		
		JMenuItem derivativeMenuItem = new JMenuItem("Derivative curve");
		menuItems.put("derivativecurve", derivativeMenuItem);
		derivativeMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	derivativeSelectedCurve();
		    }
		});
		
		JMenuItem createBaselineMenuItem = new JMenuItem("Create baseline...");		
		menuItems.put("createbaselinecurve", createBaselineMenuItem);
		createBaselineMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	createBaselineCurveInSelectedCurve();
		    }
		});
		
		JMenuItem removeBaselineMenuItem = new JMenuItem("Remove baseline");
		menuItems.put("removebaselinecurve", removeBaselineMenuItem);
		removeBaselineMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	removeBaselineCurveInSelectedCurve();
		    }
		});		
		
		JMenuItem substractBaselineMenuItem = new JMenuItem("Substract baseline");		
		menuItems.put("substractbaseline", substractBaselineMenuItem);
		substractBaselineMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	substractBaselineCurveInSelectedCurve();
		    }
		});
		
		// Display order: rename, then visibility and colour, then the export and clipboard
		// entries.
		curvesMenu.add(changeCurveNameMenuItem);
		
		curvesMenu.addSeparator();
		curvesMenu.add(visibility);
		curvesMenu.add(colorCurveMenuItem);
		curvesMenu.addSeparator();
		
		curvesMenu.add(exportAllGraphicChartCurvesItem);
		curvesMenu.add(exportSelectedCurveMenuItem);
		curvesMenu.add(copyToClipBoardMenuItem);
		menuItems.put("curvesmenu", curvesMenu);
		return curvesMenu;
	}
	
	private JMenu createEraseNonSelectedNodePopup()
	{
		// Builds an "Erase non-visible" menu with entries Node 1 to Node 8, then Node M and All
		// nodes. The menu and every entry start disabled and are registered by key so other code
		// can enable them.
		JMenu eraseNonVisibleCurvesMenuItem = new JMenu("Erase non-visible");		
		menuItems.put("erasenonvisiblecurves", eraseNonVisibleCurvesMenuItem);
		eraseNonVisibleCurvesMenuItem.setEnabled(false);
		
		// The field nodePopup serves as the loop counter here and in createEraseAllNodePopup.
		for (nodePopup=0; nodePopup<8; nodePopup++) 
		{
			
			// The label is 1-based while the node index is 0-based. Loop value 2 makes "Node 3",
			// and the listener turns "Node 3" back into index 2 by parsing the text after its
			// first five characters, so changing the label format breaks that parsing.
			final JMenuItem eraseNonVisibleCurvesMenuItemNode = new JMenuItem("Node " + String.valueOf(nodePopup+1));
			eraseNonVisibleCurvesMenuItemNode.setEnabled(false);
			eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
			
			eraseNonVisibleCurvesMenuItemNode.addActionListener(new ActionListener() 
			{
			    public void actionPerformed(ActionEvent e) 
			    {
			    	try 
			    	{
			    		// The node index follows the "Node " prefix of the item's text
			    		int nodeNumber = Integer.parseInt(((JMenuItem)e.getSource()).getText().substring(5))-1;
			    		// Checks run in order: missing services means no device, then the node
			    		// must be enabled, then it must not belong to the multinode, and only then
			    		// does the erase action run.
			    		if(nodesServices == null)
					    	JOptionPane.showMessageDialog(MainFrame.getInstance(),"No device connected","Device disconnected",JOptionPane.ERROR_MESSAGE);
						else if(!nodesServices.isEnableNode(nodeNumber))
					    	JOptionPane.showMessageDialog(MainFrame.getInstance(), "Node " + (nodeNumber+1) + " is not enabled","Node disabled",JOptionPane.ERROR_MESSAGE);	    		
			    	    else if(nodesServices.getNode(nodeNumber).isUsedInMultiNode())
						   	JOptionPane.showMessageDialog(MainFrame.getInstance(), "Node " + (nodeNumber+1) + " is used by multinode","Node in use",JOptionPane.ERROR_MESSAGE);
						else
			    		actionExecutor.execute(new EraseNonVisibleCurvesFromANodeAction(
			    				(GraphicsPanel)graphicsPanel, nodeNumber));
			    	} catch (BusinessException e1) {
			    		Register.getLogger().info(e1.getMessage());
			    		JOptionPane.showMessageDialog(MainFrame.getInstance(),e1.getMessage(),messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);
			    	}
		 		    
			    }
			});	
			
			
			// The keys are erasenonvisilecurvesnode0 to erasenonvisilecurvesnode7, spelled this
			// way; lookups elsewhere must use these exact strings.
			switch (nodePopup)
			{
				case 0:	menuItems.put("erasenonvisilecurvesnode0", eraseNonVisibleCurvesMenuItemNode); break;
				case 1:	menuItems.put("erasenonvisilecurvesnode1", eraseNonVisibleCurvesMenuItemNode); break;
				case 2:	menuItems.put("erasenonvisilecurvesnode2", eraseNonVisibleCurvesMenuItemNode); break;		
				case 3:	menuItems.put("erasenonvisilecurvesnode3", eraseNonVisibleCurvesMenuItemNode); break;		
				case 4: menuItems.put("erasenonvisilecurvesnode4", eraseNonVisibleCurvesMenuItemNode); break;
				case 5: menuItems.put("erasenonvisilecurvesnode5", eraseNonVisibleCurvesMenuItemNode); break;
				case 6: menuItems.put("erasenonvisilecurvesnode6", eraseNonVisibleCurvesMenuItemNode); break;
				case 7: menuItems.put("erasenonvisilecurvesnode7", eraseNonVisibleCurvesMenuItemNode); break;
				default: break;	
			}
			// Adding the item again moves it to the end of the same menu rather than duplicating
			// it, because a Swing component has only one parent.
			eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
		}	
		
		
		// Node M maps to the last node index, getMaxNodes() minus 1; for example, index 8 when the
		// service reports 9 nodes.
		final JMenuItem eraseNonVisibleCurvesMenuItemNode =  new JMenuItem("Node M");		
		eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
		eraseNonVisibleCurvesMenuItemNode.setEnabled(false);
		menuItems.put("erasenonvisilecurvesnodem", eraseNonVisibleCurvesMenuItemNode);
		eraseNonVisibleCurvesMenuItemNode.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {				  
			    	try {
				    	if(nodesServices == null)
					    	JOptionPane.showMessageDialog(MainFrame.getInstance(),
					    			"No device connected",
					    			"Device disconnected",
					    			JOptionPane.ERROR_MESSAGE);	
				    	else if(!nodesServices.isEnableNode(nodesServices
                    			.getMaxNodes()-1)) 
							JOptionPane.showMessageDialog(
					    			MainFrame.getInstance(),
					    			"Node M is not enabled",
					    			"Node disabled",
					    			JOptionPane.ERROR_MESSAGE);	    		
				    	else
						actionExecutor.execute(new EraseNonVisibleCurvesFromANodeAction(
			    				(GraphicsPanel)graphicsPanel, nodesServices
		    					.getMaxNodes()-1));
					} catch (BusinessException e1) {
						Register.getLogger().info(e1.getMessage());
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								e1.getMessage(),
								messages.getString("mainframe.information"),
								JOptionPane.INFORMATION_MESSAGE);
					}
			    }
		});
		eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
			
		eraseNonVisibleCurvesMenuItem.addSeparator();
		// All nodes runs the erase action that is not tied to one node, after only the service
		// check.
		final JMenuItem allItemNode = new JMenuItem("All nodes");
		allItemNode.setEnabled(false);
		menuItems.put("erasenonvisilecurvesallnodes", allItemNode);
		
		allItemNode.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	try {
			    	if(nodesServices == null)
				    	JOptionPane.showMessageDialog(MainFrame.getInstance(),"No device connected","Device disconnected",JOptionPane.ERROR_MESSAGE);	
					else
						actionExecutor.execute(new EraseNonVisibleCurvesAction((GraphicsPanel)graphicsPanel));
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(),e1.getMessage(),messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);
				}
		    }
		});
		eraseNonVisibleCurvesMenuItem.add(allItemNode);
		
		return eraseNonVisibleCurvesMenuItem;
	}

	/*
	 * Builds the "Erase all" menu: one entry per node, an entry for the
	 * multinode and an entry that erases the curves of all nodes.
	 */
	private JMenu createEraseAllNodePopup() {
		// Builds an "Erase all" menu laid out like the non-visible one: Node 1 to Node 8, Node M
		// and All nodes, all starting disabled and registered by key.
		JMenu eraseAllCurvesMenuItem = new JMenu("Erase all");
		menuItems.put("eraseallcurves", eraseAllCurvesMenuItem);
		eraseAllCurvesMenuItem.setEnabled(false);
		for (nodePopup = 0; nodePopup < 8; nodePopup++) {
			final JMenuItem eraseAllCurvesMenuItemNode = new JMenuItem("Node "
					+ (nodePopup + 1));
			eraseAllCurvesMenuItemNode.setEnabled(false);
			eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
			eraseAllCurvesMenuItemNode.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					try {
						// the item text is "Node <n>", the number starts after "Node "
						int nodeNumber = Integer.parseInt(((JMenuItem) e
								.getSource()).getText().substring(
								5)) - 1;
						// Unlike the non-visible menu, the multinode check comes before the
						// enabled check, so a node that is both in the multinode and disabled
						// reports "used by multinode".
						if (nodesServices == null) {
							JOptionPane
									.showMessageDialog(
											MainFrame.getInstance(),
											"No device connected",
											"Device disconnected",
											JOptionPane.ERROR_MESSAGE);
						} else if (nodesServices.getNode(nodeNumber)
								.isUsedInMultiNode()) {
							JOptionPane.showMessageDialog(MainFrame
									.getInstance(),
									"Node " + (nodeNumber + 1)
											+ " is used by multinode",
									"Node in use", JOptionPane.ERROR_MESSAGE);
						} else {
							if (!nodesServices.isEnableNode(nodeNumber)) {
								JOptionPane
										.showMessageDialog(
												MainFrame.getInstance(),
												"Node "
														+ (nodeNumber + 1)
														+ " is not enabled",
												"Node disabled",
												JOptionPane.ERROR_MESSAGE);
							} else {
								actionExecutor
										.execute(new EraseAllCurvesFromANodeAction(
												(GraphicsPanel) graphicsPanel,
												nodeNumber));
							}
						}
					} catch (BusinessException exc) {
						Register.getLogger().info(exc.getMessage());
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								exc.getMessage(), messages
										.getString("mainframe.information"),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
			// The first entry's key is eraseallecurvesnode0, while the others run from
			// eraseallcurvesnode1 to eraseallcurvesnode7; lookups must use these exact strings.
			switch (nodePopup) {
			case 0:
				menuItems.put("eraseallecurvesnode0", eraseAllCurvesMenuItemNode);
				break;
			case 1:
				menuItems.put("eraseallcurvesnode1", eraseAllCurvesMenuItemNode);
				break;
			case 2:
				menuItems.put("eraseallcurvesnode2", eraseAllCurvesMenuItemNode);
				break;
			case 3:
				menuItems.put("eraseallcurvesnode3", eraseAllCurvesMenuItemNode);
				break;
			case 4:
				menuItems.put("eraseallcurvesnode4", eraseAllCurvesMenuItemNode);
				break;
			case 5:
				menuItems.put("eraseallcurvesnode5", eraseAllCurvesMenuItemNode);
				break;
			case 6:
				menuItems.put("eraseallcurvesnode6", eraseAllCurvesMenuItemNode);
				break;
			case 7:
				menuItems.put("eraseallcurvesnode7", eraseAllCurvesMenuItemNode);
				break;
			default:
				break;
			}
			eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
		}
		final JMenuItem eraseAllCurvesMenuItemNode = new JMenuItem();
		eraseAllCurvesMenuItemNode.setText("Node M");
		eraseAllCurvesMenuItemNode.setEnabled(false);
		// Node M uses index getMaxNodes() minus 1, the same last index as in the non-visible menu.
		menuItems.put("eraseallcurvesnodem", eraseAllCurvesMenuItemNode);
		eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
		eraseAllCurvesMenuItemNode.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					if (nodesServices == null) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"No device connected", "Device disconnected",
								JOptionPane.ERROR_MESSAGE);
					} else {
						if (!nodesServices.isEnableNode(nodesServices
								.getMaxNodes() - 1)) {
							JOptionPane.showMessageDialog(MainFrame
									.getInstance(), "Node M is not enabled",
									"Node disabled", JOptionPane.ERROR_MESSAGE);
						} else {
							actionExecutor
									.execute(new EraseAllCurvesFromANodeAction(
											(GraphicsPanel) graphicsPanel,
											nodesServices.getMaxNodes() - 1));
						}
					}
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
		eraseAllCurvesMenuItem.addSeparator();
		final JMenuItem allItemNode = new JMenuItem();
		allItemNode.setText("All nodes");
		allItemNode.setEnabled(false);
		menuItems.put("eraseallcurvesallnodes", allItemNode);
		allItemNode.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					if (nodesServices == null) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"No device connected", "Device disconnected",
								JOptionPane.ERROR_MESSAGE);
					} else {
						// The all-nodes erase also receives graphicChartPanelsSet, so the action
						// can reach every open chart panel.
						actionExecutor.execute(new EraseAllCurvesAction(
								(GraphicsPanel) graphicsPanel,
								graphicChartPanelsSet));
					}
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		eraseAllCurvesMenuItem.add(allItemNode);
		return eraseAllCurvesMenuItem;
	}

	private JMenu createViewMenu() {
		// The View menu holds axis scaling, axis configuration, grid and legend, curve overlays,
		// line width and background colour, the 3D plot and the workspace layouts.
		final JMenu viewMenu = new JMenu(messages.getString("mainframe.menu.view"));
		final JMenu autoscaleMenu = new JMenu(messages.getString("mainframe.menu.view.autorange"));
		final JMenuItem domainMenuItem = new JMenuItem(messages.getString("mainframe.menu.view.autorange.domainaxis"));
		final JMenuItem rangeMenuItem = new JMenuItem(messages.getString("mainframe.menu.view.autorange.rangeaxis"));
		final JMenuItem allAxisMenuItem = new JMenuItem(messages.getString("mainframe.menu.view.autorange.allaxes"));
		autoscaleMenu.add(domainMenuItem);
		autoscaleMenu.add(rangeMenuItem);
		autoscaleMenu.add(allAxisMenuItem);
		// Keys for the three autoscale entries. The all-axes entry goes through autoscaleAction,
		// like any other caller of that method.
		menuItems.put("autoscaledomain", domainMenuItem);
		menuItems.put("autoscalerange", rangeMenuItem);
		menuItems.put("autoscaleallaxis", allAxisMenuItem);
		domainMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// The focused dockable is cast to GraphicChartPanel, so these commands need a
					// chart to have focus. A null focus passes through the cast unchanged to the
					// action.
					actionExecutor
							.execute(new DomainAutoscaleAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		rangeMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor
							.execute(new RangeAutoscaleAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		allAxisMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				autoscaleAction();
			}
		});
		final JMenuItem manualScaleMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.manualscale")
				+ "...");
		menuItems.put("manualscale", manualScaleMenuItem);
		manualScaleMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				manualScaleAction();
			}
		});
		final JMenuItem configAxisMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.axesconfiguration")
				+ "...");
		menuItems.put("configaxis", configAxisMenuItem);
		configAxisMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				configAxisAction();
			}
		});
		// Start states of the check items: grid off, legend off, substance labels on, peak
		// baselines on, raw data off. isSubstanceLabel, isBaselinePeak and isShowRawData read
		// these states, and updateMenuItemShowGrid and updateMenuItemShowLegend set the first two
		// to match the focused chart.
		final JMenuItem showGridMenuItem = new JCheckBoxMenuItem(messages
				.getString("mainframe.menu.view.showgrid"), false);
		menuItems.put("showgrid", showGridMenuItem);
		showGridMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showGridAction();
			}
		});
		final JMenuItem showLegendMenuItem = new JCheckBoxMenuItem(messages
				.getString("mainframe.menu.view.showlegend"), false);
		menuItems.put("showlegend", showLegendMenuItem);
		showLegendMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showLegendAction();
			}
		});
		final JMenuItem showSubstancesLabelMenuItem = new JCheckBoxMenuItem(
				messages.getString("mainframe.menu.view.showsubstancelabel"),
				true);
		menuItems.put("substanceslabels", showSubstancesLabelMenuItem);
		showSubstancesLabelMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showSubstancesLabelAction();
			}
		});
		final JMenuItem showBaseLinePeakMenuItem = new JCheckBoxMenuItem(
				messages.getString("mainframe.menu.view.showbaselines"), true);
		menuItems.put("showbaseline", showBaseLinePeakMenuItem);
		showBaseLinePeakMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showPeakBaselineAction();
			}
		});
		// runScriptAction clears this box before each run.
		final JMenuItem showRawDataMenuItem = new JCheckBoxMenuItem(messages
				.getString("mainframe.menu.view.showrawdata"), false);
		menuItems.put("showrawdata", showRawDataMenuItem);
		showRawDataMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showRawDataAction();
			}
		});
		final JMenuItem backGroundColorMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.backgroundcolor")
				+ "...");
		menuItems.put("backgroundcolor", backGroundColorMenuItem);
		backGroundColorMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor
							.execute(new SetBackGroundColorAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem lineWidthMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.linewidth")
				+ "...");
		menuItems.put("linewidth", lineWidthMenuItem);
		lineWidthMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor
							.execute(new SetLineWidthAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem threeDPlotMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.3dplot")
				+ "...");
		menuItems.put("threedplot", threeDPlotMenuItem);
		threeDPlotMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor.execute(new Create3DPlotAction());
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem resetPerspectiveManuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.defaultworkspace"));
		// Same key as the toolbar reset button.
		menuItems.put("resetperspective", resetPerspectiveManuItem);
		resetPerspectiveManuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor.execute(new ResetPerspectiveAction(
							dockingHelper));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem tabsPerspectiveMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.tabsworkspace"));
		menuItems.put("tabsperspective", tabsPerspectiveMenuItem);
		tabsPerspectiveMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dockingHelper.setTabbedPerspective();
			}
		});
		final JMenuItem mosaicPerspectiveMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.mosaicworkspace"));
		menuItems.put("mosaicperspective", mosaicPerspectiveMenuItem);
		mosaicPerspectiveMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dockingHelper.setMosaicPerspective();
			}
		});
		viewMenu.add(autoscaleMenu);
		viewMenu.add(manualScaleMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(configAxisMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(showGridMenuItem);
		viewMenu.add(showLegendMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(showSubstancesLabelMenuItem);
		viewMenu.add(showBaseLinePeakMenuItem);
		viewMenu.add(showRawDataMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(lineWidthMenuItem);
		viewMenu.add(backGroundColorMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(threeDPlotMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(resetPerspectiveManuItem);
		viewMenu.add(tabsPerspectiveMenuItem);
		viewMenu.add(mosaicPerspectiveMenuItem);
		return viewMenu;
	}

	/** Crea el menu de los dispositivos */
	private JMenu createDevicesMenu()
	{
		JMenu devicesMenu;

		devicesMenu = new JMenu(messages.getString("mainframe.menu.devices.devices"));

		JMenuItem connectDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.connect"));
		// The constructor attaches Alt+C to this key.
		menuItems.put("connect", connectDeviceMenuItem);
		connectDeviceMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				connectDeviceAction();
			}
		});

		JMenuItem manualConnectDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.manualconnect") + "...");
		menuItems.put("manualconnectdevice", manualConnectDeviceMenuItem);
		manualConnectDeviceMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				manualConnectDeviceAction();
			}
		});

		JMenuItem disconnectDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.disconnect"));
		menuItems.put("disconnect", disconnectDeviceMenuItem);
		disconnectDeviceMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				disconnectDeviceAction();
			}
		});
		// Disconnect, run, pause and stop start disabled. After construction, the MenuManager
		// state set at the end of the constructor controls them.
		disconnectDeviceMenuItem.setEnabled(false);

		JMenuItem runDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.run"));
		menuItems.put("run", runDeviceMenuItem);
		runDeviceMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				runScriptAction();
			}
		});
		runDeviceMenuItem.setEnabled(false);

		JMenuItem pauseDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.pause"));
		menuItems.put("pause", pauseDeviceMenuItem);
		pauseDeviceMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				pauseScriptAction();
			}
		});
		pauseDeviceMenuItem.setEnabled(false);

		JMenuItem stopDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.stop"));
		menuItems.put("stop", stopDeviceMenuItem);
		stopDeviceMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				stopScriptAction();
			}
		});
		stopDeviceMenuItem.setEnabled(false);

		JMenuItem deferredTimesMenuItem = new JMenuItem("Delayed Run Times");
		menuItems.put("deferredtimes", deferredTimesMenuItem);
		deferredTimesMenuItem.setEnabled(false);
		deferredTimesMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Errors here are logged and shown as error dialogs, unlike the View entries,
					// which use information dialogs.
					actionExecutor.execute(new DeferredTimesAction());
				}
				catch (BusinessException e1)
				{
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Actualización del firmware.
		JMenuItem updateFirmwareMenuItem = new JMenuItem("Update firmware...");
		menuItems.put("updatefirmware", updateFirmwareMenuItem);
		updateFirmwareMenuItem.setEnabled(false);

		// Información del dispositivo.
		JMenuItem infoMenuItem = new JMenuItem("Info...");
		menuItems.put("info", infoMenuItem);
		infoMenuItem.setEnabled(false);

		// Ver nivel de bateria del dispositivo.
		JMenuItem viewBatteryLevelMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.viewbatterylevel") + "...");
		// Starts disabled; when chosen it calls menuViewBatteryLevel, which queries the device.
		menuItems.put("viewbatterylevel", viewBatteryLevelMenuItem);
		viewBatteryLevelMenuItem.setEnabled(false);
		viewBatteryLevelMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				menuViewBatteryLevel();
			}
		});

		// Local subclass whose setEnabled only calls the superclass, so the service entry behaves
		// like a plain JMenuItem.
		final class JMenuItemExtended extends JMenuItem
		{

			public JMenuItemExtended(String s)
			{
				super(s);
			}

			public void setEnabled(boolean b)
			{
				super.setEnabled(b);
			}
		}

		// Opción de menú correspondiente al servicio.
		JMenuItem serviceMenuItem = new JMenuItemExtended(
				messages.getString("mainframe.menu.service"));
		menuItems.put("service", serviceMenuItem);
		serviceMenuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The password panel is a label and a masked field shown inside an option dialog.
				JPanel panelPassword = new JPanel();
				JLabel labelPassword = new JLabel(
						messages.getString("service.dialog.enterpassword.text"));
				JPasswordField passField = new JPasswordField(10);
				panelPassword.add(labelPassword);
				panelPassword.add(passField);
				String[] vecOptions = { "OK", "Cancel" };
				// showOptionDialog blocks this listener until the dialog closes. A separate thread
				// therefore waits 100 ms for the dialog to open and then asks, on the event
				// thread, for focus on the password field.
				Runnable r = () -> {
					Utils.sleep(100L);
					SwingUtilities.invokeLater(() -> {
						passField.requestFocus();
						passField.requestFocusInWindow();
					});
				};
				new Thread(r).start();
				int option = JOptionPane.showOptionDialog(MainFrame.getInstance(), panelPassword,
						messages.getString("service.dialog.enterpassword.title"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, vecOptions,
						vecOptions[0]);
				// With a custom options array, the result is the index of the chosen option: 0 for
				// OK, which equals OK_OPTION, 1 for Cancel, and -1 when the dialog is closed. Only
				// OK continues.
				if (option != JOptionPane.OK_OPTION)
				{
					return;
				}
				String sPassword = new String(passField.getPassword());
				if (sPassword == null)
				{
					return;
				}

				String sMD5;

				try
				{
					// The password is uppercased, so input is case-insensitive, and each char is
					// narrowed to its low 8 bits; for example, "abc" becomes the bytes 65, 66 and
					// 67. Those bytes are hashed with MD5, and the 16-byte digest is
					// Base64-encoded to compare with the stored value.
					char[] vecPassword = sPassword.toUpperCase().toCharArray();
					byte[] vecBytes = new byte[vecPassword.length];
					for (int i = 0; i < vecBytes.length; i++)
					{
						vecBytes[i] = (byte) vecPassword[i];
					}

					byte[] vecBytesMD5 = MessageDigest.getInstance("MD5").digest(vecBytes);
					sMD5 = Base64.getEncoder().encodeToString(vecBytesMD5);
				}
				catch (NoSuchAlgorithmException e1)
				{
					e1.printStackTrace();
					// An empty string cannot equal the stored value, so a missing MD5 provider
					// leaves the service disabled.
					sMD5 = "";
				}
				// Comparamos el MD5 resultante con el correcto
				if (sMD5.equals("HQ4TaYcbmHDDvQ5QcCTDgw=="))
				{
					// A match enables the service entries through MenuManager and confirms it; any
					// other input shows the error message.
					MenuManager.getInstance().enableService();
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							messages.getString("service.dialog.enterpassword.ok"));
					MenuManager.getInstance().enableService();
				}
				else
				{
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							messages.getString("service.dialog.enterpassword.error"),
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		devicesMenu.add(connectDeviceMenuItem);
		devicesMenu.add(manualConnectDeviceMenuItem);
		devicesMenu.add(disconnectDeviceMenuItem);
		devicesMenu.addSeparator();
		devicesMenu.add(runDeviceMenuItem);
		devicesMenu.add(pauseDeviceMenuItem);
		devicesMenu.add(stopDeviceMenuItem);
		devicesMenu.addSeparator();
		devicesMenu.add(viewBatteryLevelMenuItem);
		devicesMenu.addSeparator();
		devicesMenu.add(serviceMenuItem);

		return devicesMenu;
	}

	/** Crea el menu del fichero */
	private JMenu createFileMenu()
	{
		JMenu file;

		file = new JMenu(messages.getString("mainframe.menu.file"));
		
		// Same path as closing the window, so the connected-device check in closeApplication
		// applies here too.
		JMenuItem exitMenuItem = new JMenuItem(messages.getString("mainframe.menu.file.quit"));
		menuItems.put("exit", exitMenuItem);
		exitMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				closeApplication();
			}
		});

		JMenuItem loadMethodFileMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.loaddeterminationmethod") + "...");
		menuItems.put("loadmethod", loadMethodFileMenuItem);
		loadMethodFileMenuItem.setEnabled(true);
		loadMethodFileMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				loadDeterminationMethod();
			}
		});

		JMenuItem newDeterminationMethodMenuItem = new JMenuItem(messages.getString("mainframe.menu.file.newdeterminationmethod"));
		// Shares the newmethod key with the toolbar button.
		menuItems.put("newmethod", newDeterminationMethodMenuItem);
		newDeterminationMethodMenuItem.setEnabled(true);
		newDeterminationMethodMenuItem.addActionListener(e -> newDeterminationMethod());

		JMenuItem saveMethodAsMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.savemethodas") + "...");
		menuItems.put("savemethodas", saveMethodAsMenuItem);
		saveMethodAsMenuItem.setEnabled(true);
		saveMethodAsMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				saveMethodAs();
			}
		});

		// The action receives the current determination together with both control maps, so it can
		// update their enable states after saving.
		JMenuItem saveDeterminationAsMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.savedeterminationas") + "...");
		menuItems.put("savedeterminationas", saveDeterminationAsMenuItem);
		saveDeterminationAsMenuItem.setEnabled(true);
		saveDeterminationAsMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Determination determination = DataStore.getInstance().getDetermination();
					actionExecutor.execute(
							new SaveDeterminationAsAction(determination, menuItems, toolbarButtons));
				}
				catch (BusinessException e1)
				{
					JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JMenuItem saveMethodMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.savemethod"));
		menuItems.put("savemethod", saveMethodMenuItem);
		// Starts disabled. newDeterminationMethod enables it only when DataStore reports a method
		// filename.
		saveMethodMenuItem.setEnabled(false);
		saveMethodMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// saveMethod handles an autosaved file with its own dialog and returns; only
					// wrapped XML failures reach this catch.
					saveMethod();
				}
				catch (BusinessException e1)
				{
					JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JMenuItem saveDeterminationMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.savedetermination"));
		menuItems.put("savedetermination", saveDeterminationMenuItem);
		// Starts disabled and is enabled the same way, from the determination filename. A
		// BusinessException from saveDetermination ends in the error dialog below.
		saveDeterminationMenuItem.setEnabled(false);
		saveDeterminationMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					saveDetermination();
				}
				catch (BusinessException e1)
				{
					JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JMenuItem loadDeterminationMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.loaddetermination"));
		menuItems.put("loaddetermination", loadDeterminationMenuItem);
		loadDeterminationMenuItem.setEnabled(true);
		loadDeterminationMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				loadDetermination();
			}
		});

		// Test Viva Library

		JMenuItem testVivaLibrary1MenuItem = new JMenuItem(
				"Test Viva Library - 1");
		menuItems.put("testvivalibrary1", testVivaLibrary1MenuItem);
		testVivaLibrary1MenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				Register.getLogger().info("");

			}
		});

		JMenuItem reprocessMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.file.reprocess"));
		reprocessMenuItem.setEnabled(true);
		// Registered under recalculate, while the toolbar button for the same command uses the key
		// reprocess.
		menuItems.put("recalculate", reprocessMenuItem);
		reprocessMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reprocess();
			}
		});

		JMenuItem testVivaLibrary2MenuItem = new JMenuItem(
				"Test Viva Library - 2");
		menuItems.put("testvivalibrary2", testVivaLibrary2MenuItem);
		testVivaLibrary2MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					actionExecutor.execute(new TestVivaLibrary2Action((GraphicsPanel) graphicsPanel,
							(NodesPanel) nodesPanel));
				}
				catch (BusinessException e1)
				{
					JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
							messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JMenuItem testRunPanelMenuItem = new JMenuItem("Test Panel Curves");
		menuItems.put("testrunpanel", testRunPanelMenuItem);
		testRunPanelMenuItem.addActionListener(e -> {});
		
		// Menu order: method entries, determination entries, then reprocessing and exit.
		file.add(newDeterminationMethodMenuItem);
		file.add(loadMethodFileMenuItem);
		file.add(saveMethodMenuItem);
		file.add(saveMethodAsMenuItem);
		file.addSeparator();
		file.add(loadDeterminationMenuItem);
		file.add(saveDeterminationMenuItem);
		file.add(saveDeterminationAsMenuItem);
		
		file.addSeparator();
		file.add(reprocessMenuItem);
		file.add(exitMenuItem);

		return file;
	}

	/**
	 * Detaches a chart panel from its data. A from-file chart drops its curves file by panel id,
	 * while a node chart's id is parsed as the node number and that node is disabled. The panel
	 * then leaves graphicChartPanelsSet and the trees refresh; the docking area is not touched
	 * here.
	 */
	protected void deleteGraphicChartPanel(JPanel graphicChartPanel)
	{

		try
		{
			if (((GraphicChartPanel) graphicChartPanel).isChartFromFile())
			{
				curvesServices.removeCurvesFile(((GraphicChartPanel) graphicChartPanel).getId());
			}
			else
			{
				// A node chart's id is its node number as text, for example "3" for node 3; an id
				// that is not a number throws NumberFormatException here. nodesServices is set by
				// this point, because creating a node chart runs closeNodePanelsForUseMultinode.
				int id = Integer.valueOf((((AbstractTitleJPanel) graphicChartPanel).getId()));
				((NodesPanel) nodesPanel).disableNode(nodesServices.getNode(id));
			}

		}
		catch (BusinessException e)
		{
			// A failure in either branch is shown, and the tree reload and set removal below still
			// run.
			JOptionPane.showMessageDialog(this.getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
		((NodesPanel) nodesPanel).reloadTreeModelNode();
		graphicChartPanelsSet.remove(graphicChartPanel);

		try
		{
			((GraphicsPanel) graphicsPanel).updateTree();
			updateTreeMeasurements();
		}
		catch (BusinessException e)
		{
			JOptionPane.showMessageDialog(this.getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Removes every chart panel from the docking area, clears the set and resets the graphics
	 * tree. The curves and calibration panels are in the set too, so they go as well, while
	 * regressionsPanelMap keeps its entries.
	 */
	public void removeAllGraphicChartPanels()
	{
		for (JPanel panel : graphicChartPanelsSet)
		{
			dockingHelper.removeCDockableMultipanel(panel);
		}

		graphicChartPanelsSet.clear();
		((GraphicsPanel) graphicsPanel).resetTreeNode();
		updateTreeMeasurements();
	}

	/**
	 * Removes only node charts, leaving the curves panel, the calibration panels and file charts
	 * open.
	 */
	public void removeAllNonFileGraphicChartPanels() throws BusinessException
	{
		// Panels are collected first and removed in a second loop, because removing from the set
		// while iterating it would throw ConcurrentModificationException.
		List<GraphicChartPanel> panelsToRemove = new ArrayList<GraphicChartPanel>();
		for (JPanel currentPanel : graphicChartPanelsSet)
		{
			GraphicChartPanel panel = (GraphicChartPanel) currentPanel;
			if (!panel.isChartFromFile())
			{
				panelsToRemove.add(panel);
			}
		}
		for (GraphicChartPanel currentPanel : panelsToRemove)
		{
			dockingHelper.removeCDockableMultipanel((AbstractTitleJPanel) currentPanel);
			graphicChartPanelsSet.remove(currentPanel);
		}
		((GraphicsPanel) graphicsPanel).updateTree();
		updateTreeMeasurements();
	}

	/**
	 * Removes the first chart panel with the given id. The panel leaves the set only when the
	 * docking helper reports a successful removal, the trees refresh only then, and the result
	 * tells the caller whether anything was removed.
	 */
	public boolean removeGraphicChartPanel(String id)
	{
		AbstractTitleJPanel panelToRemove = null;

		boolean removed = false;
		for (AbstractTitleJPanel panel : graphicChartPanelsSet)
		{
			if (panel.getId().equals(id))
			{
				panelToRemove = panel;
				break;
			}
		}
		if (panelToRemove != null)
		{
			Register.getLogger().debug("Remove the panel chart with id " + id);
			removed = dockingHelper.removeCDockableMultipanel(panelToRemove);
			if (removed)
			{
				graphicChartPanelsSet.remove(panelToRemove);
			}
		}
		if (removed)
		{
			try
			{
				((GraphicsPanel) graphicsPanel).updateTree();
				updateTreeMeasurements();
			}
			catch (BusinessException e)
			{
				JOptionPane.showMessageDialog(this.getInstance(), e.getMessage(),
						messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Creates a single chart panel. For a node chart (isGraphicFromFile false) it first closes the
	 * charts of nodes that belong to a multinode, then registers the panel, docks it under its
	 * title and refreshes the graphics tree. A tree error is shown, but the panel is still
	 * returned.
	 */
	public SingleGraphicChartPanel createGraphicChartPanel(String id, String title,
			boolean isGraphicFromFile)
	{
		SingleGraphicChartPanel defaultGraphicChartJPanel = (SingleGraphicChartPanel) PanelFactory
				.createPanel(PanelFactory.PanelsType.GRAPICSCHARTPANEL, id, title);
		defaultGraphicChartJPanel.setChartFromFile(isGraphicFromFile);
		defaultGraphicChartJPanel.setGraphicsPanel(((GraphicsPanel) graphicsPanel));
		if (!isGraphicFromFile)
		{
			closeNodePanelsForUseMultinode();
		}

		graphicChartPanelsSet.add(defaultGraphicChartJPanel);
		dockingHelper.addNewMultipleCDockable(defaultGraphicChartJPanel.getTitle(),
				defaultGraphicChartJPanel);
		try
		{
			((GraphicsPanel) graphicsPanel).updateTree();
		}
		catch (BusinessException e)
		{
			JOptionPane.showMessageDialog(this.getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
		return defaultGraphicChartJPanel;
	}

	/**
	 * Same steps as createGraphicChartPanel, for the multiple chart type; the curves and
	 * calibration panels are built through here.
	 */
	public MultipleGraphicChartPanel createMultipleGraphicChartPanel(String id, String title,
			boolean isGraphicFromFile)
	{
		MultipleGraphicChartPanel defaultGraphicChartJPanel = (MultipleGraphicChartPanel) PanelFactory
				.createPanel(PanelFactory.PanelsType.MULTIPLEGRAPICSCHARTPANEL, id, title);
		defaultGraphicChartJPanel.setChartFromFile(isGraphicFromFile);
		defaultGraphicChartJPanel.setGraphicsPanel(((GraphicsPanel) graphicsPanel));
		if (!isGraphicFromFile)
		{
			closeNodePanelsForUseMultinode();
		}

		graphicChartPanelsSet.add(defaultGraphicChartJPanel);
		dockingHelper.addNewMultipleCDockable(defaultGraphicChartJPanel.getTitle(),
				defaultGraphicChartJPanel);
		try
		{
			((GraphicsPanel) graphicsPanel).updateTree();
		}
		catch (BusinessException e)
		{
			JOptionPane.showMessageDialog(this.getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
		return defaultGraphicChartJPanel;
	}

	/**
	 * Closes the chart of each node, other than the multinode itself, that isUsedInMultiNode. For
	 * example, if nodes 1 and 2 feed the multinode, panels "1" and "2" are removed.
	 */
	public void closeNodePanelsForUseMultinode()
	{
		Iterator<INode> it = null;
		INode node = null;
		try
		{
			// The only assignment of nodesServices in the class; a fresh service is fetched on
			// every call.
			this.nodesServices = (new ServicesFactoryImpl()).getNodesServices();
			it = nodesServices.getNodes();
			while (it.hasNext())
			{
				node = it.next();

				if (node.getTypeNode() != TypeNode.MNode && node.isUsedInMultiNode())
				{
					removeGraphicChartPanel(String.valueOf(node.getID()));
				}
			}
		}
		catch (BusinessException e)
		{
			// A service failure is only logged; no dialog is shown.
			Register.getLogger().info(e.getMessage());
		}

	}

	/**
	 * Observer callback for device notifications; arg must be an INotify, or the cast fails. Curve
	 * and point events go to the chart whose id is the node number (node 3 goes to panel "3"), so
	 * that chart must exist. Stop and disconnect events run the same actions as the menus. A
	 * BusinessException from createCurve or the tree update passes to the caller, while the stop
	 * branch catches its own.
	 */
	@Override
	public void update(Object sender, Object arg) throws BusinessException {
		INotify nota = (INotify) arg;

		switch (nota.getType()) {

		case CREATECURVE:
			CreateCurve createcurve = (CreateCurve) nota;
			int idNode = createcurve.getNode();
			
			// getGraphicChartPanel returns null when no chart has this id, and the next call then
			// fails.
			GraphicChartPanel gchartpanel = getGraphicChartPanel(String.valueOf(idNode));
			gchartpanel.createCurve(createcurve);
			((GraphicsPanel)graphicsPanel).updateTree();
			
			break;
			
		case NEWPOINT:
			NewPoint newpoint = (NewPoint) nota;
			GraphicChartPanel gcPanel = getGraphicChartPanel(String.valueOf(newpoint.getNode()));
			gcPanel.addPointToCurve(newpoint);
			
			// Shows the values of the latest point in the status bar.
			statusBarPanel.setInfoValuesWithNewPoint(newpoint);
			
			break;
		case NEWECLPOINT:
			NewECLPoint neweclpoint = (NewECLPoint) nota;
			GraphicChartPanel greclPanel = getGraphicChartPanel(String.valueOf(neweclpoint.getNode()));
			greclPanel.addPointToCurve(neweclpoint);
			
			statusBarPanel.setInfoValuesWithNewECLPoint(neweclpoint);
            break;
            
		case DEVICESTOPPED:
			try {
				// The true flag marks a stop reported by the device; the user stop in
				// stopDeviceAction passes false.
				this.actionExecutor.execute(new StopDeviceAction(true, scriptManagement,
						(GraphicsPanel) graphicsPanel, (ParametersPanel) parametersPanel, (ECLPanel) eclPanel));
				// -1 clears the last selected node in the status bar.
				statusBarPanel.setLastNodeSelected(-1);
			} catch (BusinessException e1) {
				Register.getLogger().info(e1.getMessage());
				JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
						messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE); 	
			}
			
			break;
		case NEWPRETRATAMIENTPOINT:

			Register.getLogger().debug("Pretratamient event");
			NewPretratamienPoint newpretpoint = (NewPretratamienPoint) nota;
			statusBarPanel.setInfoValuesWithPretratamientPoint(newpretpoint);

			break;
		case DEVICEDISCONNECTED:

			// Runs the same disconnect action as the menu, but shows a failure as an information
			// dialog.
			actionForDisconnectedDevice();

			break;
		// Other notification types are ignored.
		default:
			break;
		}
	}

    /**
     * Returns the live map.
     */
    public Map<String, JButton> getToolbarButtons() {
		return toolbarButtons;
	}

	private void actionForDisconnectedDevice(){
		
		try {
			this.actionExecutor.execute(new DisconnectAction((NodesPanel) nodesPanel,
					menuItems,
					this.toolbarButtons, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
    /**
     * Logs at debug level, unlike the toolbar and menu reset entries, which log at info.
     */
    public void resetPerspectiveAction() {
        try {
            this.actionExecutor.execute(new ResetPerspectiveAction(this.dockingHelper));
        } catch (BusinessException be) {
            Register.getLogger().debug(be.getMessage());
			JOptionPane.showMessageDialog(getInstance(), be.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
        }
    }
    
	/**
	 * Linear search by id that returns null when none matches. The match is cast to
	 * GraphicChartPanel, so only chart panels may be in the set.
	 */
	public GraphicChartPanel getGraphicChartPanel(String id) {
		Iterator<AbstractTitleJPanel> i = this.graphicChartPanelsSet.iterator();
		while(i.hasNext()){
			AbstractTitleJPanel ig = i.next();
			if(ig.getId().equals(id)){
				return ((GraphicChartPanel) ig);
			}
		}
		return null;
	}
	
	/**
	 * Closes the program only once no device is connected. A connected device is disconnected
	 * first; if it is still connected afterwards, the method returns and the window stays open.
	 * Otherwise the extended state and bounds are saved and the JVM exits.
	 */
	private void closeApplication(){
		try {
			
		    // disconnectDeviceAction catches its own exceptions, so the second isConnected check
		    // is what detects a failed disconnect.
		    if(new ServicesFactoryImpl().getDeviceServices().isConnected())
                this.disconnectDeviceAction();
			
			// still connected: the disconnection did not happen, so the application stays open
			if(new ServicesFactoryImpl().getDeviceServices().isConnected())
                  return;		    
		} catch (BusinessException e1) {
			 // A service failure is shown, but the close goes on.
			 JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"),
					 JOptionPane.ERROR_MESSAGE);			
		}
		
        int frameExtendedState = getExtendedState();
        PersistenceUtils.getInstance().setMainFrameExtendedState(frameExtendedState);
        
        // Bounds fall back in this order: those recorded while NORMAL, then the last saved bounds,
        // then the current bounds. A user who closes while maximized thus saves MAXIMIZED_BOTH
        // together with the last normal-size bounds, and the next start restores both.
        Rectangle rectBounds = PersistenceUtils.getInstance()
            .getMainFrameBoundsBeforeMaximize();
        
        if(rectBounds == null)
            rectBounds = PersistenceUtils.getInstance().getMainFrameBounds();
        
        if(rectBounds == null)
            rectBounds = getBounds();
       
        PersistenceUtils.getInstance().setMainFrameBounds(rectBounds);
        
        this.dispose();
        // Ends the JVM after the frame is disposed.
        System.exit(0);
	}

	public StatusBarPanel getStatusBar() {
		return statusBarPanel;
	}

	/**
	 * Synchronized on the frame, so two threads cannot refresh the measurements tree through this
	 * method at once. Errors become an error dialog.
	 */
	public synchronized void updateTreeMeasurements() {
		try {
			((MeasurementsPanel) measurementsPanel).updateTree();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), messages.getString("mainframe.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Same locking and error handling as updateTreeMeasurements, for the graphics tree.
	 */
	public synchronized void updateTreeGraphicsPanel() {
		try {
			((GraphicsPanel) graphicsPanel).updateTree();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), messages.getString("mainframe.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Copies the chart set into a list sorted by AbstractTitleJPanelComparator and returns an
	 * iterator over the copy, so callers may add or remove panels while iterating.
	 */
	public synchronized Iterator<AbstractTitleJPanel> getGraphicChartPanels(){
    	List<AbstractTitleJPanel> panelList = new ArrayList<AbstractTitleJPanel>(graphicChartPanelsSet.size());
    	Iterator<AbstractTitleJPanel> iterator = graphicChartPanelsSet.iterator();
    	while(iterator.hasNext()) {
    		panelList.add(iterator.next());
    	}
    	Collections.sort(panelList,new AbstractTitleJPanelComparator());
		return panelList.iterator();
	}

	/**
	 * Focused-panel commands: each casts the focused dockable to GraphicChartPanel and hands it to
	 * its action. Errors are logged at info and shown as information dialogs.
	 */
	public void manualScaleAction() {
		try {
			this.actionExecutor.execute(new SetManualScaleAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void configAxisAction() {
		try {
			this.actionExecutor.execute(new SetAxisPlotConfigurationAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void autoscaleAction() {
		try {
			this.actionExecutor.execute(new AutoscaleAllAxisAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void showGridAction() {
		try {
			this.actionExecutor.execute(new ShowGridAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void showLegendAction() {
		try {
			this.actionExecutor.execute(new ShowLegendAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	/**
	 * Substance labels, peak baselines and raw data are toggled without a panel argument; these
	 * actions receive none.
	 */
	public void showSubstancesLabelAction() {
		try {
			this.actionExecutor.execute(new ShowSubstancesLabelsAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void showPeakBaselineAction() {
		try {
			this.actionExecutor.execute(new ShowPeakBaselineAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}	
	
	public void showRawDataAction() {
		try {
			this.actionExecutor.execute(new ShowRawDataAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	/**
	 * The on-curve tool also receives the measurements panel, while the free and step tools below
	 * get only the graphics panel and the docking helper.
	 */
	public void onCurveMeasurementAction() {
		try {
			this.actionExecutor.execute(new OnCurveMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper, (MeasurementsPanel)measurementsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void freeMeasurementAction() {
		try {
			this.actionExecutor.execute(new FreeMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void stepMeasurementAction() {
		try {
			this.actionExecutor.execute(new StepMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void createBaselineCurveInSelectedCurve() {
		try {
			this.actionExecutor.execute(new CreateBaselineCurveAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void removeBaselineCurveInSelectedCurve() {
		try {
			this.actionExecutor.execute(new RemoveBaselineCurveAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void substractBaselineCurveInSelectedCurve() {
		try {
			this.actionExecutor.execute(new SubstractBaselineCurveAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void automaticMeasurementAction() {
		try {
			this.actionExecutor.execute(new AutomaticMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void clearCurveMeasurementsAction() {
		try {
			this.actionExecutor.execute(new ClearCurveMeasurementsAction(
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void clearAllMeasurementsAction() {
		try {
			this.actionExecutor.execute(new ClearAllMeasurementsAction(
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	
	/**
	 * The curve comes from the caller rather than from the graphics panel selection.
	 */
	public void createCorrosionLinesInSelectedCurveFittingAction(IGraphicCurve iGraphicCurve) {
		try {
			this.actionExecutor.execute(new CreateCorrosionLinesFittingAction(
					iGraphicCurve,
					(GraphicsPanel) graphicsPanel, 
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	
	public void createCorrosionLinesInSelectedCurveSlopeAction(IGraphicCurve iGraphicCurve) {
		try {
			this.actionExecutor.execute(new CreateCorrosionLinesSlopeAction(
					iGraphicCurve,
					(GraphicsPanel) graphicsPanel, 
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	
	public void clearCorrosionLinesInSelectedCurveAction() {
		try {
			this.actionExecutor.execute(new RemoveCorrosionLinesAction(
					(GraphicsPanel) graphicsPanel, 
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	/**
	 * Returns the first chart that holds the curve id, or null. Every element is cast, so only
	 * GraphicChartPanel objects may be in the set.
	 */
	public GraphicChartPanel getGraphicChartPanelOfCurve(Long idCurve){
		Iterator<AbstractTitleJPanel> i = this.graphicChartPanelsSet.iterator();
		while(i.hasNext()){
			GraphicChartPanel gcp=(GraphicChartPanel)i.next();	
			if(gcp.getGraphicCurve(idCurve)!=null)return gcp;
		}
		return null;
	}

	public void setVisibileCurve() {
		try {
			this.actionExecutor.execute(new SetVisibleCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	/**
	 * Applies to the curves panel only.
	 */
	public void setVisibileAllCurves(boolean visible) {
		try {
			this.actionExecutor.execute(new SetVisibleAllCurvesAction(visible, 
					this.getCurvesPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void setVisibileAllCurvesButThis(boolean visible) {
		try {
			this.actionExecutor.execute(new SetVisibleAllButThisCurvesAction(
					(GraphicsPanel) graphicsPanel, visible));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), 
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void eraseSelectedCurve() {
		try {
			this.actionExecutor.execute(new EraseSelectedCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void eraseAllCurvesButSelected() {
		try {
			this.actionExecutor.execute(new EraseAllCurvesButSelectedAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void changeCurveName() {
		try {
			// reprocess runs only when the rename action returns normally, because an exception
			// jumps to the catch; the determination is evaluated again after each successful
			// rename.
			this.actionExecutor.execute(new ChangeCurveNameAction(
					(GraphicsPanel) graphicsPanel, (ParametersPanel) parametersPanel));
			reprocess();
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"),
					 JOptionPane.ERROR_MESSAGE);	
		}
	}

	public void changeColorCurve() {
		try {
			this.actionExecutor.execute(new SetColorToSelectedCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void exportSelectedCurve() {
		try {
			// The true flag is passed through to ExportToCSVAction.
			this.actionExecutor.execute(
					new ExportToCSVAction((GraphicsPanel)this.graphicsPanel, true));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void copyToClipBoardSelectedCurve() {
		try {
			this.actionExecutor.execute(new CopyToClipboardCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void substractSelectedCurve() {
		try {
			this.actionExecutor.execute(new SubsctractCurvesAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

    public void smoothSelectedCurve() {
        try {
            actionExecutor.execute(new SmoothAction((GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void derivativeSelectedCurve() {
        try {
            actionExecutor.execute(new DerivativeAction((GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.information"),  JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Reports the amplification of the selected curve as a factor: 1 gives x10, 2 gives x100, and
     * any other value keeps x1. The dialog has no parent, so it is centred on the screen.
     */
    public void amplificationOfSelectedCurve() {
        try {
            int amplification = curvesServices.getCurve(((GraphicsPanel) graphicsPanel).getSelectedCurve()).getAmplification();
            String message = "This curve was created with an amplification value of x1";
            
			if (amplification==1) {
				message = message + "0";
			}
			if (amplification==2) {
				message = message + "00";
			}
			JOptionPane.showOptionDialog(null, message, "Amplification", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
				messages.getString("mainframe.information"),  JOptionPane.INFORMATION_MESSAGE);
		}
    }
    
    public void loadTechniqueToNodeAction() {
        try {
            actionExecutor.execute(new LoadTechniqueToNodeAction((NodesPanel) nodesPanel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The file and save entry points show errors without logging them.
     */
    public void loadFile() {
        try {
            actionExecutor.execute(new LoadFileAction((NodesPanel) nodesPanel, (GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void overlayCurvesAction() {
        try {
            actionExecutor.execute(new OverlayCurvesAction((NodesPanel) nodesPanel, (GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void openFileGraphicsAction(){
        try {
            actionExecutor.execute(new LoadCurvesFileAction((GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    public void saveAsAction(){
        try {
            actionExecutor.execute(new SaveCurvesAction(false));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void saveGraphicAsAction(){
        try {
            actionExecutor.execute(new SaveGraphicCurvesAction(false));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void connectDeviceAction(){
        try {
            // The connect action receives the nodes panel, both control maps and the script
            // management.
            actionExecutor.execute(new ConnectAction((NodesPanel)nodesPanel, this.menuItems, this.toolbarButtons,
                this.scriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void manualConnectDeviceAction() {
        try {
            actionExecutor.execute(new ManualConnectAction((NodesPanel)nodesPanel, this.menuItems, this.toolbarButtons,
                this.scriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void disconnectDeviceAction(){
        try {
            // Besides BusinessException, any other exception is caught and printed, so callers
            // such as closeApplication never see one thrown from here.
            actionExecutor.execute(new DisconnectAction((NodesPanel)nodesPanel, this.menuItems,
            		this.toolbarButtons, this.dockingHelper));
			
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                    messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {

			e.printStackTrace();
		}
    }    
    
    public void runDeviceAction(){
        try {
            actionExecutor.execute(new RunDeviceAction(this.menuItems, this.toolbarButtons,
            		(GraphicsPanel)this.graphicsPanel, (ParametersPanel)this.parametersPanel,
            		(ECLPanel)this.eclPanel, this.scriptManagement));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Maps the script state to status text. A running, paused script shows paused; a running,
     * finished script shows stopped; any other running script shows running; with no running
     * script, stopped.
     */
    public void refreshStatusBarDeviceState() {
    	Register.getLogger().debug("MainFrame::refreshStatusBarDeviceState()");
    	
       	if (ScriptManagement.getInstance().isRunningScript()) {
    		if (ScriptManagement.getInstance().isPaused()) {
        		this.statusBarPanel.setDeviceState(messages.getString("paused"));
        	} else if (ScriptManagement.getInstance().programIsFinished()) {
        		this.statusBarPanel.setDeviceState(messages.getString("stopped"));
        	} else {
        		this.statusBarPanel.setDeviceState(messages.getString("running"));
        	}
    	} else {
       		this.statusBarPanel.setDeviceState(messages.getString("stopped"));
    	}
    }
    
    /**
     * Passes false for a user stop; the trailing 3 goes unchanged to StopDeviceAction.
     */
    public void stopDeviceAction(){
        try {
            actionExecutor.execute(new StopDeviceAction(false, this.scriptManagement,
            		(GraphicsPanel)this.graphicsPanel, (ParametersPanel)this.parametersPanel,
            		(ECLPanel)this.eclPanel, 3));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void stopScriptAction(){
        try {
            actionExecutor.execute(new StopScriptAction(this.scriptManagement, (GraphicsPanel)this.graphicsPanel,
            		(ParametersPanel)this.parametersPanel, (ECLPanel)this.eclPanel));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
        // Runs even when the stop fails, so the run panel always refreshes its instructions.
        MainFrame.getInstance().getRunScriptPanel().updatePanelInstructions();
    }
    
    /**
     * getGraphicChartPanel returns null for an unknown id, and that null goes on to setFocusPanel.
     */
    public void setFocusedPanel( String panelId ) {
        try {
            dockingHelper.setFocusPanel(getGraphicChartPanel(panelId));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void createPrimitives(){
        try {
            actionExecutor.execute(new CreatePrimitivesOfCurveAction((GraphicsPanel)this.graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }

    /**
     * Checks before the action: a curve must be selected, it must not be an ECL curve, and its
     * technique must be LSV, CV or LPR. Each failed check throws a BusinessException that the
     * catch below turns into an error dialog.
     */
    public void corrosionAnalysis() {

        try {
        	
        	if (((GraphicsPanel)this.graphicsPanel).getSelectedCurve() == null) {
        		throw new BusinessException("Please, select a curve");
        	}

        	final long idCurve = ((GraphicsPanel)this.graphicsPanel).getSelectedCurve(); 
        	
        	if(curvesServices.getCurve( idCurve ).getType().equals(TypeGraphicCurveEnum.ECL))
            {
            	throw new BusinessException("Corrosion analysis is not available for ECL curves"); 
            }
        	
        	List<TechnicEnum> possibleTechnics = Arrays.asList( new TechnicEnum[] {TechnicEnum.LSV, TechnicEnum.CV, TechnicEnum.LPR} );
        	
        	if( !possibleTechnics.contains(curvesServices.getCurve(idCurve).getTechnic().getTechniqueID().getTechnic()) ) {
        		throw new BusinessException("Tafel analysis only available for LSV, CV and LPR curves");
        	}
        	

			actionExecutor.execute(new CorrosionAnalysisAction((GraphicsPanel)this.graphicsPanel, this.dockingHelper,
					this.curvesServices.getCurve(idCurve) ));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
		
	}

	public void corrosionSetParameters() {
		try {
			actionExecutor.execute(new CorrosionSetParametersAction((GraphicsPanel)this.graphicsPanel));
		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

    /**
     * Sets the cursor on the content pane, so it shows over the frame's components;
     * setDefaultCursor restores it.
     */
    public void setWaitingCursor() {
        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
        getContentPane().setCursor(Cursor.getDefaultCursor());
    }
    
    public void saveChartAsImage(GraphicChartPanel panel) {
        try {
            actionExecutor.execute(new ExportAsImageAction(panel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Both PSA graph actions receive an iterator over the live chart set and apply to every open
     * chart.
     */
    public void setPsaPeakGraphAction(){
        try {
        	actionExecutor.execute(new SetPsaPeakGraphAction(graphicChartPanelsSet.iterator()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }

    public void setPsaNormalGraphAction(){
        try {
        	actionExecutor.execute(new SetPsaNormalGraphAction(graphicChartPanelsSet.iterator()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * Runs the change for each enabled node. The catch sits outside the loop, so the first failure
     * ends it. nodesServices must already be set.
     */
    public void setDefaultTypeGraph() {
        try {
			final Iterator<INode> iterator = this.nodesServices.getNodes();
			while( iterator.hasNext()) {
				final INode node = iterator.next();
				if( node.isEnable() ) {
					actionExecutor.execute(new ChangeDefaultTypeGraphAction(node));
				}
			}
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * A missing selection becomes a BusinessException with the localized message, shown as an
     * error dialog.
     */
    public void setTypeGraph( TypeGraphEnum typeGraph ) {
        try {
        	if (((GraphicsPanel)this.graphicsPanel).getSelectedCurve() == null) {
        		throw new BusinessException(messages.getString("mainframe.pleaseselectacurve"));
        	}
			final long idCurve = ((GraphicsPanel)this.graphicsPanel).getSelectedCurve();
			actionExecutor.execute(new ChangeTypeGraphAction(typeGraph, idCurve));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    public void setTypeGraph(TypeGraphEnum typeGraph, long idCurve ) {
    	try {
    		actionExecutor.execute(new ChangeTypeGraphAction(typeGraph, idCurve));
    	} catch (BusinessException e1) {
    		Register.getLogger().info(e1.getMessage());
    		JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    public void copyTechnicNodeToNodes(){
		try {
			actionExecutor.execute(new CopyTechnicNodeToNodeAction((NodesPanel)this.nodesPanel, (GraphicsPanel)this.graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    public void saveAsManualControlScriptAction(){
        try {
            actionExecutor.execute(new SaveManualControlScriptAction(this.manualControlScriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    private void loadManualControlScriptAction() {
        try {
            actionExecutor.execute(new LoadManualControlScriptAction(this.manualControlScriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void loadAndExecuteManualControlScriptAction() {
        try {
            actionExecutor.execute(new LoadAndExecuteManualControlScriptAction(this.manualControlScriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Creates a new editor each time; getScriptEditor returns the most recent one.
     */
    private void methodEditorAction() {
    	try {
    		scriptEditor = new ScriptEditor(scriptManagement);
    		
       	} catch (BusinessException e) {
       		Register.getLogger().info(e.getMessage());
           	JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
           			messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
       	}
    }
    
	
	public ScriptEditor getScriptEditor() {
		return scriptEditor;
	}
    
	/**
	 * Prepares and starts a run. The user confirms a copy of the parameters in PlayFieldsDialog;
	 * the chosen values replace the determination's, the determination is autosaved, the
	 * instrument serial and software version are recorded, the calibration panels are rebuilt, and
	 * RunScriptAction starts the script. Cancelling the dialog or a failed autosave ends the
	 * method before the run.
	 */
	public void runScriptAction(){
		try {
			final Determination d = DataStore.getInstance().getDetermination();
			Register.getLogger().debug("Device serial number = "+DataStore.getInstance().getDeviceSerialNumber());
			// The dialog edits a clone, so cancelling leaves the determination's parameters
			// unchanged.
			PlayFieldsDialog playFields = new PlayFieldsDialog( DataStore.getInstance().getDetermination().getDeterminationParameters().clone());
			
			// Cancel leaves everything untouched, including the DataStore parameters.
			if (playFields.isCancelled()) return;
			
			// d was read before this call and names the same determination object, so later calls
			// through d see the installed parameters.
			DataStore.getInstance().getDetermination().setParam( playFields.getParameters() );
			
			// The method name is overwritten only when a method file is known.
			if ( DataStore.getInstance().getMethodFilename()!=null){
				d.getDeterminationParameters().setMethodName( DataStore.getInstance().getMethodFilename() );
			}
	    	

	    	//AUTOSAVE mechanism
	    	String sFilename=null;
	    	try {
		    	String sSampleId = "" ;
		    	try {
		    		sSampleId = d.getDeterminationParameters().getSample();
		    		// The autosave name is derived from the sample id. If it cannot be generated,
		    		// the run stops with an error dialog.
		    		sFilename = Utils.generateAutosaveFilename( sSampleId);
				} catch (BusinessException e) {
					JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
							"Error autosaving determination", JOptionPane.ERROR_MESSAGE);
					return;
				}
    		
	    		File f = new File(sFilename);
	    		
				XmlPersistenceHelper helper = new XmlPersistenceHelper();
				// The true flag saves the file as an autosave, and the determination URI then
				// points at it. saveDetermination refuses to overwrite such a file in place, so
				// the user must use Save As.
				helper.saveDetermination( d, f.toURI(), true);
				// The autosaved determination is marked original, with "-" as its modification
				// time.
				DataStore.getInstance().getDetermination().getDeterminationParameters().setOriginal(true);
				DataStore.getInstance().getDetermination().getDeterminationParameters().setDateTimeModified("-");
				DataStore.getInstance().setDeterminationURI(f.toURI());
				
			} catch ( BusinessException e ) {
	    		JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
	    				messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
	    		return;
	    		
	    	} catch (ParserConfigurationException e) {
				// XML configuration and transform errors are only printed, and the run continues.
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} finally {
				// finally also runs on the return paths above, so the instrument field is filled
				// even when the run is abandoned. With no known serial,
				// ShowVersionsAction.requestSerialNumber is called once, and "-" is stored if the
				// serial is still unknown afterwards.
				String serialNumber = DataStore.getInstance().getDeviceSerialNumber();
				if (serialNumber==null){
					ShowVersionsAction.requestSerialNumber();
					serialNumber = DataStore.getInstance().getDeviceSerialNumber();					
				}
				DataStore.getInstance().getDetermination().getDeterminationParameters().setInstrument((serialNumber==null)?"-":serialNumber);
			}

			DataStore.getInstance().getDetermination().getDeterminationParameters().setSoftwareVersion(
					MainFrame.getInstance().getSoftwareVersion());
			
	    	((JCheckBoxMenuItem)menuItems.get("showrawdata")).setSelected(false);
	    	
	    	// true builds the calibration panels even when the determination has no curves yet.
	    	createRegressionsPanels( true );
			actionExecutor.execute( new RunScriptAction( (GraphicsPanel)this.graphicsPanel, (ParametersPanel)this.parametersPanel,
                    (ECLPanel)this.eclPanel, this.scriptManagement) );	    	
			
		} catch ( BusinessException e ) {
			// Any BusinessException from the steps above shows the generic connection error text,
			// not the exception's message.
			JOptionPane.showMessageDialog(getInstance(), 
					new StringBuilder()
					.append(messages.getString("error.connection.error"))
					.toString(),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
    private void pauseScriptAction(){
        try {
            actionExecutor.execute(new PauseResumeScriptAction(this.menuItems, this.toolbarButtons));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void saveAsScriptAction(){
        try {
            actionExecutor.execute(new SaveScriptAction(this.scriptManagement));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
        
    private void loadScriptAction(){
        try {
            actionExecutor.execute(new LoadScriptAction(this.scriptManagement));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

	private void loadAndExecuteScriptAction() {
		try {
			actionExecutor.execute(new LoadAndExecuteScriptAction(this.scriptManagement));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public JPanel getFocusedPanel(){
		return this.dockingHelper.getFocusedPanel();
	}

	/**
	 * Only node charts are checked. An empty set, or one holding only file charts, returns true.
	 */
	public boolean areAllCurvesSaved(){
		GraphicChartPanel gPanel = null; 
		for (Iterator<AbstractTitleJPanel> panels = this.graphicChartPanelsSet.iterator();panels.hasNext();){
			gPanel = (GraphicChartPanel) panels.next();
			if (!gPanel.isChartFromFile()){
				if (gPanel.isAnyGraphicCurveNotSaved())
					return false;
			}

		}
		return true;
	}

	public IPIOState getPIOState(){
		return pioState;
	}

	public void exportAllNodeCurves(){
		try {
			actionExecutor.execute(new ExportAllNodeCurvesAction(this.getCurvesPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}


	}


	public boolean  isRunningScript(){
		return scriptManagement.isRunningScript();
	}


	public void resetProcedureScript(){
		scriptManagement.resetProcedure();
	}

	public void setPioState(IPIOState pioState){
		this.pioState = pioState;
	}


	public void setAbortManualControlScript(boolean abort) {
		manualControlScriptManagement.setAbortManualControlScript(abort);
	}


	/**
	 * Set all visual objects with the Business's parameters
	 */
	public void updateParameterPanels() {

		// The flag stays true for the whole refresh. The parameters and channel panels are
		// refreshed once per node the service lists, so three nodes refresh them three times. An
		// error ends the loop and is only printed, and nodesServices must be set.
		isUpdating = true;

		try {
			Iterator<INode> iterator = nodesServices.getNodes();

			while (iterator.hasNext()) {

				iterator.next();

				((ParametersPanel) parametersPanel).updateParametersPanel();

				final List<ChannelPanel> channelPanelsList = ((MultichannelParametersPanel) multichannelParametersPanel).getChannelPanelsList();

				for (int i = 0; i < channelPanelsList.size(); i++) {
					final ChannelPanel channelPanel = channelPanelsList.get(i);

					channelPanel.updateParametersPanel();
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}

		isUpdating = false;
	}

	/**
	 * Used by other classes to check if the Mainframe parameter panels are
	 * updating
	 */
	public boolean isUpdating(){
		return isUpdating;
	}

	/** Used to actualize the state of the ECLpanel */
	public void actualizeState(){
		((ECLPanel)eclPanel).actualizeState();
	}

	public int getAmplification(){
		return ((ECLPanel)eclPanel).getAmplification();
	}

	// The amplification only applies to ECL devices
	public void setAmplification(int amplification) throws BusinessException {
		final ServicesFactoryImpl servicesFactory = new ServicesFactoryImpl();

		// Only a USTATECL device receives the value; for other device types the call does nothing.
		if (servicesFactory.getDeviceServices().getDeviceType() == DeviceType.USTATECL) {
			((ECLPanel)eclPanel).setAmplification(amplification);
		}
	}

	/**
	 * Tree entries are keyed by the curve id as text, for example 42 becomes "42".
	 */
	public void selectAGraphicCurveInTree(long curveID){
		((GraphicsPanel)graphicsPanel).selectNodeId(String.valueOf(curveID));
	}

	/**
	 * Declares BusinessException but catches it and shows an error dialog instead.
	 */
	public void disableAllNodesButThis(int selectedNodeID) throws BusinessException {
		try {
			actionExecutor.execute(new DisableAllNodesButThisAction(selectedNodeID, (NodesPanel)nodesPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * returns the script management context
	 * @return {@link Context}
	 */
	public Context getContext(){
		return scriptManagement.getContext();
	}


	/**
	 * Removes every curve from the node charts and then from the curves service; the curves and
	 * calibration panels, built as from-file charts, keep theirs. It iterates the sorted copy from
	 * getGraphicChartPanels and gathers all ids before any service removal.
	 */
	public void removeCurves() throws BusinessException {
		//Remove curves
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		Register.getLogger().info("Remove curves on run");
		Iterator<AbstractTitleJPanel> graphicChartPanelIt = getInstance().getGraphicChartPanels();
		List<Long> curveIdsToRemove = new ArrayList<Long>();
		GraphicChartPanel graphicChartPanel = null;
		while(graphicChartPanelIt.hasNext()){
			graphicChartPanel = (GraphicChartPanel)graphicChartPanelIt.next();
			if (!graphicChartPanel.isChartFromFile())
				curveIdsToRemove.addAll( graphicChartPanel.removeAllGraphicCurves());

		}

		for(Long curveId : curveIdsToRemove){
			curvesServices.removeCurve(curveId);
		}

		((GraphicsPanel)graphicsPanel).updateTree();

	}

	/**
	 * Removes all curves in graphic nodes panel
	 * @throws BusinessException
	 */
	public void removeCurvesGraphicsNode() throws BusinessException {
		//Remove curves
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		// Same steps as removeCurves.
		Register.getLogger().info("Remove curves on run");
		Iterator<AbstractTitleJPanel> graphicChartPanelIt = getInstance().getGraphicChartPanels();
		List<Long> curveIdsToRemove = new ArrayList<Long>();
		GraphicChartPanel graphicChartPanel = null;
		while(graphicChartPanelIt.hasNext()){
			graphicChartPanel = (GraphicChartPanel)graphicChartPanelIt.next();
			if (!graphicChartPanel.isChartFromFile())
				curveIdsToRemove.addAll( graphicChartPanel.removeAllGraphicCurves());

		}

		for(Long curveId : curveIdsToRemove){
			curvesServices.removeCurve(curveId);
		}

		((GraphicsPanel)graphicsPanel).updateTree();

	}


	/**
	 * Removes all curves in curves panel, ignoring any error
	 */
	public void removeCurvesGraphicsCurvesPanel() {
		// Any exception from clearing the curves panel is discarded.
		try{
			((MultipleGraphicChartPanel)curvesPanel).removeAllGraphicCurves();
		}catch(Exception ex){

		}
	}


	public RunScriptPanel getRunScriptPanel() {
		// The getters below cast the panel fields back to the classes PanelFactory built for them.
		return (RunScriptPanel)runScriptPanel;
	}

	public MessagesPanel getMessagesPanel() {
		return (MessagesPanel)messagesPanel;
	}

	public MultipleGraphicChartPanel getCurvesPanel() {
		return (MultipleGraphicChartPanel)curvesPanel;
	}

	public GraphicsPanel getGraphicsPanel() {
		return (GraphicsPanel)graphicsPanel;
	}

	public ParametersPanel getParamtersPanel(){
		return (ParametersPanel)parametersPanel;
	}

	public ECLPanel getECLpanel(){
		return (ECLPanel)eclPanel;
	}

	public ResultsPanel getResultsPanel() {
		return (ResultsPanel)resultsPanel;
	}

	/**
	 * The key is "RG-" plus the substance name; passing the bare name returns null.
	 */
	public MultipleGraphicChartPanel getRegressionsPanel(String substanceName)  {
		return (MultipleGraphicChartPanel) this.regressionsPanelMap.get(substanceName);
	}

	public DockingHelper getDockingHelper() {
		return dockingHelper;
	}


	/**
	 * Removes the determination's curves from the curves service, clears the results table and
	 * empties each calibration chart. A service error is only printed.
	 */
	public void clearCurvesResultsPanels(){

		try {
			new ServicesFactoryImpl().getCurvesServices().removeAllCurvesDetermination();
			MainFrame.getInstance().getResultsPanel().clearData();
			this.regressionsPanelMap.values().forEach(panel -> ((MultipleGraphicChartPanel)panel).removeAllGraphicCurves());
		} catch (BusinessException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Clear the results and regression panels
	 */
	public void clearResultsPanels(){
		MainFrame.getInstance().getResultsPanel().clearData();
		this.regressionsPanelMap.values().forEach(panel -> ((MultipleGraphicChartPanel)panel).removeAllGraphicCurves());


	}

	/**
	 * Reevaluates all the determination curves with the current parameters
	 * */
	public void reprocess() {

		// Clears the record of evaluated curves first, so every curve is evaluated again, then
		// rebuilds the calibration panels if the active substances changed.
		final Determination det = DataStore.getInstance().getDetermination();

		det.resetIdsSetEvaluatedCurves(); 

		MainFrame.getInstance().createRegressionsPanels(false);

		String substanceName = null;

		try {
			// The results tab open before reprocessing is remembered, so the finally block can
			// select it again.
			substanceName = MainFrame.getInstance().getResultsPanel().getLastSelectedSubstance();

			// These early returns still pass through finally, which restores the tab and the
			// cursor.
			if (det.getListCurves().isEmpty()) { //If there are no curves, only updates the results panel.
				updateResultsPanel();
				return;
			}

			if (det.getListSubstances().stream().filter(p -> p.isActive()).count() == 0) { //If there are no active substances, only updates the results panel.
				updateResultsPanel();
				return;
			}

			Register.getLogger().debug("MainFrame::reprocess() lista paneles RG-*");
			// Only logs each active substance's calibration panel; a missing one logs null.
			for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {


				MultipleGraphicChartPanel regressionsPanel = MainFrame.getInstance().getRegressionsPanel("RG-" + substance.getName());
				Register.getLogger().debug("RG-"+substance.getName()+":"+regressionsPanel);


			}

			setWaitingCursor();


			// The script's evaluation vectors are computed before the curves are evaluated, and
			// updatePanelCurves then redraws the curves panel from the results.
			ScriptManagement.getInstance().calculateEvalVectors();
			det.evaluateAllCurves();

			updatePanelCurves();

		} catch (BusinessException e) {
			setDefaultCursor();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		} finally {

			String _substanceName = substanceName;
			// invokeLater runs the tab selection and cursor reset after the current event. The
			// name is copied to a local that is never reassigned, because the lambda cannot
			// capture substanceName, which is assigned twice.
			SwingUtilities.invokeLater(() -> {
				MainFrame.getInstance().getResultsPanel().selectTab(_substanceName);
				setDefaultCursor();
			});


		}

	}

	/**
	 * Rebuilds the curves panel from the determination's curve list, keeping each curve's
	 * visibility. Chart notification is off during the rebuild, so the chart is not redrawn once
	 * per curve. The finally block turns it back on, and JFreeChart fires one change event when
	 * notify is set to true again.
	 */
	public void updatePanelCurves() throws BusinessException {
		
		((MultipleGraphicChartPanel) curvesPanel).getChartPanel().getChart().setNotify(false);


		try {

			getCurvesPanel().removeAllGraphicCurves();


			for (ICurve icurve : DataStore.getInstance().getDetermination().getListCurves()) {
				getCurvesPanel().createIGraphicCurveWithDeterminationSmooth(icurve, icurve.getName(), icurve.getType());
				IGraphicCurve gCurve = getCurvesPanel().getGraphicCurve(icurve.getID());
				gCurve.setVisible(icurve.isVisible());
			}

			((GraphicsPanel) graphicsPanel).updateTree();
			((MultipleGraphicChartPanel) curvesPanel).updateChart();
			((MultipleGraphicChartPanel) curvesPanel).updateSubstanceAnnotations();
			
		} catch (BusinessException e) {
			// Rethrown unchanged; the finally block still turns notification back on.
			throw e;
		}finally {



			((MultipleGraphicChartPanel) curvesPanel).getChartPanel().getChart().setNotify(true);
		}
	}


	/**
	 * Edits the determination parameters in a modal dialog. It refuses when the script holds
	 * custom actions but no main program. Otherwise the menu state is CONFIG while the dialog is
	 * open and is restored afterwards, and accepted changes replace the parameters, optionally
	 * clear all curves, reload the script actions and reprocess.
	 */
	public void configureDetermination() {

		if (!DataStore.getInstance().getDetermination().getDeterminationParameters().isMainProgramCreated() && !ScriptManagement.getInstance().getListActions().isEmpty()) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("error.editmethod.customactions"), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}


		EnumMenuState previousState = null;
		try {

			final Determination det = DataStore.getInstance().getDetermination();
			final DeterminationParameters param = det.getDeterminationParameters().clone();

			final DeterminationConfigDialog dialog = new DeterminationConfigDialog(param);

			// When called from newDeterminationMethod, the state is already CONFIG, so CONFIG is
			// what gets restored here; the caller then restores its own earlier state.
			previousState = MenuManager.getInstance().getState();
			MenuManager.getInstance().setState(EnumMenuState.CONFIG);
			ModalFrameUtil.showAsModal(dialog, this);
			
			// Cancelling returns through finally, which restores the menu state.
			if (dialog.isCancelled()) return;
			
			// For a determination that is not editable, changed parameters mark it as no longer
			// original and stamp the current UTC time. An editable determination is not marked.
			final boolean compare = DeterminationParameters.compareDeterminationParamteresOriginal(dialog.getParameters(), det.getDeterminationParameters());
			
			//if determination is editable, it means: this values are the values of a method that is loaded
			//so no union time o original...
			
			if (!det.isEditable() && !compare) {
				dialog.getParameters().setOriginal(false);
				dialog.getParameters().setDateTimeModified(Utils.generateDateTimeNowUTC());
			}



			det.setParam(dialog.getParameters());
			// The recalculation hash is rebuilt after the new parameters are installed.
			det.rebuildHashRecalculationParameters();

			// When the dialog asks to clear curves, the determination, the curves service, the
			// results and the calibration charts are emptied, and the curves panel is redrawn
			// empty.
			if (dialog.getClearCurves()) {
				det.clearCurves();
				clearCurvesResultsPanels();
				clearResultsPanels();
				updatePanelCurves();
			}

			// Script actions are reloaded from the new parameters before reprocess evaluates the
			// curves.
			det.loadActionsToScriptManager();
			reprocess();
			setAxisForCathodic();
			MenuManager.getInstance().setState(previousState);

		} catch (BusinessException e1) {
			// Without a title or message type, JOptionPane shows this as an information dialog
			// with its default title.
			JOptionPane.showMessageDialog(this, e1.getMessage());
			e1.printStackTrace();
		} finally {
			MenuManager.getInstance().setState(previousState);
		}
	}


	/**
	 * Loads an .rst file similar to load determination (new .rst format),
	 * but only for edit method.
	 **/
	public void loadDeterminationMethod() {

		// The action returns the loaded parameters, or null when the user cancels.
		try {
			final DeterminationParameters detParams = (DeterminationParameters)ActionExecutorImpl.getInstance().execute(new LoadMethodAction(MainFrame.getInstance(),menuItems,toolbarButtons));

			if (detParams == null)
				return;

			DataStore.getInstance().getDetermination().setParam(detParams);
			// Panels are loaded once with the new parameters and again after the script manager
			// has rebuilt its program parameters from them.
			DataStore.getInstance().getDetermination().loadToPanels();
			ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();
			ScriptManagement.getInstance().generateProgramParameters(detParams);
			DataStore.getInstance().getDetermination().loadToPanels();
			((GraphicsPanel) graphicsPanel).updateTree();
			// A loaded method stays editable, unlike a loaded determination.
			DataStore.getInstance().getDetermination().setEditable(true);
			dockingHelper.refresh();
			RunScriptPanel.getInstance().createPanels();

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Loads a determination file; a null result from the action means cancel. Panels and script
	 * parameters are rebuilt as for a method, with errors there only printed. reprocess then
	 * evaluates the loaded curves, and the determination is marked not editable.
	 */
	private void loadDetermination() {

		try {
			// A null result, or a file that fails to load, ends the load with nothing changed.
			Object ret = actionExecutor.execute(new LoadDeterminationAction(menuItems,toolbarButtons));
			if (ret == null) return;
		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		try{
			DataStore.getInstance().getDetermination().loadToPanels();
			DeterminationParameters detParams = DataStore.getInstance().getDetermination().getDeterminationParameters();
			ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();
			ScriptManagement.getInstance().generateProgramParameters(detParams);
			DataStore.getInstance().getDetermination().loadToPanels();
			dockingHelper.refresh();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		try {

			((GraphicsPanel) graphicsPanel).updateTree();

		} catch (BusinessException e) {
			e.printStackTrace();
		}
		reprocess();
		DataStore.getInstance().getDetermination().setEditable(false);
	}

	/**
	 * Starts a new method. The old calibration and results panels go, DataStore gets a fresh
	 * determination with no determination or method URI, and configureDetermination opens under
	 * the CONFIG menu state. The finally block enables the two save entries only when DataStore
	 * reports the matching filename.
	 */
	private void newDeterminationMethod() {
		EnumMenuState previousState = null;

		try {


			removePanelsOfResultDataAndRegressionCurves();

			DataStore.getInstance().resetDetermination();

			DataStore.getInstance().getDetermination().loadToPanels();


			((GraphicsPanel) graphicsPanel).updateTree();


			DataStore.getInstance().setDeterminationURI(null);
			DataStore.getInstance().setMethodURI(null);

			previousState = MenuManager.getInstance().getState();
			MenuManager.getInstance().setState(EnumMenuState.CONFIG);
			configureDetermination();
			MenuManager.getInstance().setState(previousState);

			DataStore.getInstance().getDetermination().setEditable(true);

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		} finally {
			MenuManager.getInstance().setState(previousState);

			menuItems.get("savemethod").setEnabled(DataStore.getInstance().getMethodFilename() != null);
			menuItems.get("savedetermination").setEnabled(DataStore.getInstance().getDeterminationFilename() != null);
		}
	}


	/**
	 * Overwrites the determination file in place. A file recorded as an autosave is refused with
	 * an error dialog and no exception, and a file that cannot be read for that check counts as
	 * not autosaved. XML errors are wrapped in BusinessException for the menu listener to show.
	 */
	private void saveDetermination() throws BusinessException {
		
		boolean autosaved;
		try {
			autosaved = new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(DataStore.getInstance().getDeterminationURI());
		} catch (SAXException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (IOException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			autosaved = false;
			e1.printStackTrace();
		}
		
		if (autosaved){
			JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("mainframe.autosaveddeterminationerror"), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return;
		
		}
		try {

			final XmlPersistenceHelper helper = new XmlPersistenceHelper();

			helper.saveDetermination(DataStore.getInstance().getDetermination(), DataStore.getInstance().getDeterminationURI(), false);

		}catch(BusinessException ex) {

			ex.printStackTrace();
			throw ex;
		}  catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		} catch (TransformerException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		} 
	}

	/**
	 * Same check and save for the method file, but only the determination parameters are written.
	 * A refused autosave shows its own message under a fixed English title.
	 */
	private void saveMethod() throws BusinessException {
		
		boolean autosaved;
		try {
			autosaved = new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(DataStore.getInstance().getMethodURI());
		} catch (SAXException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (IOException e1) {
			autosaved = false;
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			autosaved = false;
			e1.printStackTrace();
		}
		
		if (autosaved){
			JOptionPane.showMessageDialog(MainFrame.getInstance(), PersistenceUtils.getInstance().getMessages().getString("error.savemethod.overwritten"), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		
		}
		
		
		try {

			final XmlPersistenceHelper helper = new XmlPersistenceHelper();

			helper.saveDeterminationParamters(DataStore.getInstance().getDetermination().getDeterminationParameters(), DataStore.getInstance().getMethodURI(), false);

		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		} catch (TransformerException e1) {
			e1.printStackTrace();
			throw new BusinessException(e1.getMessage());
		}	
	}

	/** 
	 * Save a method to a file
	 */
	public boolean saveMethodAs() {
		// A null result from the action counts as not saved.
		try {
			final Determination determination = DataStore.getInstance().getDetermination();


			final Boolean ret = (Boolean)actionExecutor.execute(new SaveMethodAsAction(MainFrame.getInstance(),
					determination.getDeterminationParameters(),
					menuItems, toolbarButtons));

			if (ret==null) return false;
			return ret;

		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Indicates if the substance label in the curve definition is true or false
	 * @return boolean
	 */
	public boolean isSubstanceLabel(){
		// The cast holds because the substanceslabels item was created as a JCheckBoxMenuItem.
		return ((JCheckBoxMenuItem)menuItems.get("substanceslabels")).isSelected();
	}

	/**
	 * Indicates if the baseline peak in the curve definition is true or false
	 * @return boolean
	 */
	public boolean isBaselinePeak(){
		return ((JCheckBoxMenuItem)menuItems.get("showbaseline")).isSelected();
	}

	/**
	 * Indicates if the raw data is selected or not
	 * @return boolean
	 */
	public boolean isShowRawData(){
		return ((JCheckBoxMenuItem)menuItems.get("showrawdata")).isSelected();
	}

	/**
	 * Generate the determination PDF
	 */
	private void generatePDF() {
		try {
			actionExecutor.execute(new GenerateDeterminationReportAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Removes all curves from all the regression panels.
	 */
	public void clearAllCurvesOfRegressionPanels() {
		this.regressionsPanelMap.values().forEach(panel -> ((MultipleGraphicChartPanel)panel).removeAllGraphicCurves());
	}

	public void updateResultsPanel() {
		((ResultsPanel) this.resultsPanel).updateData();

	}

	public void JTableToClipBoard(JTable table) {
		try {
			this.actionExecutor.execute(new JTableToClipBoardAction(table));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), this.messages.getString("error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Removes each calibration panel from the docking area and the chart set, empties the map,
	 * then clears the results and calibration panels.
	 */
	public void removePanelsOfResultDataAndRegressionCurves() {		
		this.regressionsPanelMap.keySet().forEach((panel) -> {
			this.removeGraphicChartPanel(panel);
		});
		this.regressionsPanelMap.clear();		
		
		this.clearResultsPanels();
	}

	/**
	 * Column width shared through this frame, 50 by default.
	 */
	public int getSubstancesColumn0With() {
		return this.substancesColumn0With;
	}

	public void setSubstancesColumn0With(int substancesColumn0With) {
		this.substancesColumn0With = substancesColumn0With;
	}

	/**
	 * Records each control's enabled flag and then disables it; for example, an enabled connect
	 * item is stored as true and greyed out. enableMenuAndToolbar uses this snapshot to restore
	 * them.
	 */
	public void disableMenuAndToolbar() {
		this.menuItemsEnabled = new HashMap<String, Boolean>();
		this.toolbarButtonsEnabled = new HashMap<String, Boolean>();
		for (String key : this.menuItems.keySet()) {
			boolean state = this.menuItems.get(key).isEnabled();
			this.menuItemsEnabled.put(key, state);
			this.menuItems.get(key).setEnabled(false);
		}
		for (String key : this.toolbarButtons.keySet()) {
			boolean state = this.toolbarButtons.get(key).isEnabled();
			this.toolbarButtonsEnabled.put(key, state);
			this.toolbarButtons.get(key).setEnabled(false);
		}

	}

	/**
	 * Restores each control to its recorded flag. It needs an earlier disableMenuAndToolbar with
	 * the same keys, because a key missing from the snapshot unboxes null.
	 */
	public void enableMenuAndToolbar() {
		for (String key : this.menuItems.keySet()) {
			boolean state = this.menuItemsEnabled.get(key);
			this.menuItems.get(key).setEnabled(state);
		}
		for (String key : this.toolbarButtons.keySet()) {
			boolean state = this.toolbarButtonsEnabled.get(key);
			this.toolbarButtons.get(key).setEnabled(state);
		}
	}

	private Thread readBluetoothCOMports() {
		Thread th = new Thread() {
			MyProgessBar progressBar;

			@Override
			public void run() {
				try {
					disableMenuAndToolbar();
				} catch (Exception e) {
					e.printStackTrace();
				}
				enableMenuAndToolbar();
			}
		};
		th.start();
		return th;
	}

	/**
	 * Must match the version logged by the constructor and shown by menuAbout.
	 */
	public String getSoftwareVersion() {		
		return "1.1";
	}

	/**
	 * The cathodic flag from the parameters is applied to the curves panel and to every
	 * calibration panel.
	 */
	public void setAxisForCathodic() {
		boolean isCathodic = DataStore.getInstance().getDetermination().getDeterminationParameters().isCathodicCurves();
		MainFrame.getInstance().getCurvesPanel().setAxisForCathodicCurves(isCathodic);

		for (String sKey : regressionsPanelMap.keySet()) {
			MultipleGraphicChartPanel panel = (MultipleGraphicChartPanel) this.regressionsPanelMap.get(sKey);
			panel.setAxisForCathodicRegression(isCathodic);
		}

	}

	/**
	 * Sets the grid check box from the focused chart, unchecking it when nothing has focus. The
	 * cast needs the focus to be a chart panel.
	 */
	public void updateMenuItemShowGrid() {
		GraphicChartPanel chartPanel = (GraphicChartPanel) this.dockingHelper.getFocusedPanel();
		if (chartPanel == null) {
			this.menuItems.get("showgrid").setSelected(false);
		} else {
			this.menuItems.get("showgrid").setSelected(chartPanel.isShowGrid());
		}
	}

	public void updateMenuItemShowLegend() {
		GraphicChartPanel chartPanel = (GraphicChartPanel) this.dockingHelper.getFocusedPanel();
		if (chartPanel == null) {
			this.menuItems.get("showlegend").setSelected(false);
		} else {
			this.menuItems.get("showlegend").setSelected(chartPanel.isShowLegend());
		}
	}

	/**
	 * Queries the battery level on the event thread. The device is sent the battery command, then
	 * the code waits up to 5000 ms for its reply; no reply in time disconnects the device and
	 * shows a connection error. The value is shown with up to two decimals, so 87.456 becomes
	 * 87.46%.
	 */
	public void menuViewBatteryLevel() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				try {
					MainFrame.this.setWaitingCursor();

					// The notify flag is set before writing, so the reply is reported when it
					// arrives.
					new ServicesFactoryImpl().getDeviceServices().setNotify_battery(true);
					new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat400Protocol.GETLEVELBATTERY.getBytes());

					// Created for the battery notification type; a false result from doWait is
					// treated as no reply.
					WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.BATTERY);
					boolean ret = w.doWait(5000);

					if (ret == false) {

						MainFrame.getInstance().disconnectDeviceAction();
						JOptionPane.showMessageDialog(MainFrame.getInstance(), MainFrame.this.messages.getString("error.connection.error"),
								MainFrame.this.messages.getString("error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					double batteryLevelValue = 0;
					batteryLevelValue = new ServicesFactoryImpl().getDeviceServices().getBatteryLevelValue();

					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							PersistenceUtils.getInstance().getMessages().getString("viewbatterylevel.batterylevel") + ": " + new DecimalFormat("0.##").format(batteryLevelValue) + "%",
							PersistenceUtils.getInstance().getMessages().getString("viewbatterylevel.batterylevel"),
							JOptionPane.INFORMATION_MESSAGE);

				} catch (HeadlessException e) {
					e.printStackTrace();
				} catch (DisconnectException e) {
					e.printStackTrace();
					
					JOptionPane.showMessageDialog(MainFrame.getInstance(), MainFrame.this.messages.getString("error.connection.error"),
							MainFrame.this.messages.getString("error"), JOptionPane.ERROR_MESSAGE);
					MainFrame.getInstance().disconnectDeviceAction();
				} catch (BusinessException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(MainFrame.getInstance(), MainFrame.this.messages.getString("error.connection.error"),
							MainFrame.this.messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				} finally {
					// The cursor is reset in finally, whatever the outcome.
					MainFrame.this.setDefaultCursor();
				}
			}

		});
	}

	/**
	 * A failure is only printed; no dialog is shown.
	 */
	public void menuVerification() {
		try {
			AbstractAction action = new VerificationAction();
			this.actionExecutor.execute(action);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a new serial number to the device. The input dialog is prefilled with the current
	 * serial and returns null on cancel. The command is the new serial placed between two protocol
	 * constants; after a wait of up to 2000 ms, serial notification is turned off and the success
	 * message is shown.
	 */
	public void menuSetSerialNumner() {
		try {
			String sSerialNumber = DataStore.getInstance().getDeviceSerialNumber();

			String sNewSerialNumber = (String) JOptionPane.showInputDialog(MainFrame.getInstance(),
					this.messages.getString("mainframe.menu.service.setserial.dialog.text"),
					this.messages.getString("mainframe.menu.service.setserial.dialog.title"), JOptionPane.PLAIN_MESSAGE, null, null,
					sSerialNumber);
			if (sNewSerialNumber == null) {
				return;
			}
			IConnection connection = new ServicesFactoryImpl().getConnectionServices().getConnection();
			String sMessage = UStat400Protocol.SERIALNUMBER_SET_1 + sNewSerialNumber + UStat400Protocol.SERIALNUMBER_SET_2;
			DataStore.getInstance().enableNotifySerialNumber();
			connection.writeString(sMessage);

			WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_NUMBER);
			w.doWait(2000);

			DataStore.getInstance().disableNotifySerialNumber();

			JOptionPane.showMessageDialog(MainFrame.getInstance(), this.messages.getString("mainframe.menu.service.setserial.message.set"),
					this.messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);

		} catch (HeadlessException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Reads the Remove curves on run check box; isSelected exists on every JMenuItem, so no cast
	 * is needed.
	 */
	public boolean isRemoveCurvesOnRunSelected() {
		return this.menuItems.get("removecurvesonrun").isSelected();
	}

	
	
	/**
	 * Loads a fixed method file the way loadMethod does, and also sets the save entries:
	 * determination save off, Save determination as and both method saves on. The entries are set
	 * before the null check on the loaded parameters.
	 */
	public void debug_loadDetp_openProcedureEditor() {
		try {
			URI uri = new URI("file:/E:/temp/test_1.detp");

			MainFrame.getInstance().removePanelsOfResultDataAndRegressionCurves();
			DataStore.getInstance().resetDetermination();
			DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstances().clear();
			DataStore.getInstance().getDetermination().getDeterminationParameters().getActionsParam().getListSubstances().clear();

			XmlPersistenceHelper xmlDetParams = new XmlPersistenceHelper();
			DeterminationParameters param = xmlDetParams.loadDeterminationParameters(uri);
			
			PersistenceUtils.getInstance().setLastPathMethod(new File(uri));

			DataStore.getInstance().setMethodURI(uri);
			DataStore.getInstance().setDeterminationURI(null);
			this.menuItems.get("savedetermination").setEnabled(false);
			this.menuItems.get("savedeterminationas").setEnabled(true);
			this.menuItems.get("savemethod").setEnabled(true);
			this.menuItems.get("savemethodas").setEnabled(true);

			if (param == null) {
				return;
			}

			DataStore.getInstance().getDetermination().setParam(param);
			DataStore.getInstance().getDetermination().loadToPanels();
			ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();
			
			ScriptManagement.getInstance().generateProgramParameters(param);

			DataStore.getInstance().getDetermination().loadToPanels();
			((GraphicsPanel) this.graphicsPanel).updateTree();

			DataStore.getInstance().getDetermination().setEditable(true);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BusinessException e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Starts a thread that, after a 3 second pause, writes the same short command 10000 times over
	 * the connection. Progress goes to the status bar every 10 writes: data 0/10000, data 10/10000
	 * and so on.
	 */
	public void test_serial()
	{
		Thread th = new Thread() {
			@Override
			public void run() {
				
				final int TOTAL_DATA = 10000;
				
				MainFrame.getInstance().getStatusBar().setInfoValuesString("debug_serial BEGIN");
				Utils.sleep(3000);
				
				try {
					for ( int i =0;i<TOTAL_DATA ;i++)
					{						
						new ServicesFactoryImpl().getConnectionServices().getConnection().writeString("$V;");
						
						if (i%10==0)
						MainFrame.getInstance().getStatusBar().setInfoValuesString("data "+i+"/"+TOTAL_DATA);
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}
				
				MainFrame.getInstance().getStatusBar().setInfoValuesString("debug_serial END");
					
			}
		};

		th.start();
		
	}
	
	
	
	/**
	 * Connects and enables the service entries in one step; any exception is only printed.
	 */
	public void debug_verification() {
		
		try {
			
			MainFrame.getInstance().connectDeviceAction();
			MenuManager.getInstance().enableService();
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
					
	}
	
	
	/**
	 * Loads a method file into a fresh determination. Calibration and results panels are removed,
	 * both substance lists are emptied, the parameters are read from XML, and the method URI
	 * replaces any determination URI. The same panel and script steps as in
	 * loadDeterminationMethod follow, and the determination becomes editable. Parse and IO errors
	 * go to the caller.
	 */
	static void loadMethod(URI uri) throws ParserConfigurationException, SAXException, IOException, BusinessException
	{
		MainFrame.getInstance().removePanelsOfResultDataAndRegressionCurves();
		DataStore.getInstance().resetDetermination();
		DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstances().clear();
		DataStore.getInstance().getDetermination().getDeterminationParameters().getActionsParam().getListSubstances().clear();

		XmlPersistenceHelper xmlDetParams = new XmlPersistenceHelper();
		DeterminationParameters detParams = xmlDetParams.loadDeterminationParameters(uri);
		
		PersistenceUtils.getInstance().setLastPathMethod(new File(uri));

		DataStore.getInstance().setMethodURI(uri);
		DataStore.getInstance().setDeterminationURI(null);


		DataStore.getInstance().getDetermination().setParam(detParams);
		DataStore.getInstance().getDetermination().loadToPanels();
		ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();	
		ScriptManagement.getInstance().generateProgramParameters(detParams);

		DataStore.getInstance().getDetermination().loadToPanels();
		MainFrame.getInstance().getGraphicsPanel().updateTree();

		DataStore.getInstance().getDetermination().setEditable(true);
	}
	
	
	/**
	 * Loads each listed method file in turn on a background thread, pausing 200 ms between files.
	 * A failing file is printed and the loop goes on, and a dialog reports the end.
	 */
	public void debug_loadMethodsLoop() {
	
		String[] vecPaths = new String[] {
				"C:/PortableAnalyzer/test_01.detp",
				"C:/PortableAnalyzer/AB416 Cleaning scTRACE Gold.detp",
				"C:/PortableAnalyzer/AB416 Determination As(III).detp",
				"C:/PortableAnalyzer/20170302-153236 Blank LSV.detp",
				"C:/PortableAnalyzer/20170302-153236 Blank examplecorp.detp",
				"C:/PortableAnalyzer/20170302-153236 Blank.detp",
				"C:/PortableAnalyzer/AB416 Cleaning scTRACE Gold.detp",
				"C:/PortableAnalyzer/AB416 Cleaning scTRACE Gold_zu.detp",
				"C:/PortableAnalyzer/AB416 Determination As(III).detp",
				"C:/PortableAnalyzer/Dummy cell test DP.detp"
						
		};
	
	
		Runnable r1 = () -> {
		
		final int COUNT_LOOPS=1;
		
		for (int i=0;i<COUNT_LOOPS;i++)
		{		
			for (String sPath :vecPaths)
			{
				File f = new File(sPath);
				URI uri = f.toURI();
				try {
					
					loadMethod(uri);
					
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (BusinessException e) {
					e.printStackTrace();
				}						
				
				Utils.sleep(200);
			}
		}
		
		JOptionPane.showMessageDialog(MainFrame.getInstance(), "End test");
		};
		
		new Thread(r1).start();
		
	}

	
	public void menuAbout() {				

		JOptionPane.showMessageDialog(MainFrame.getInstance(),
				  "Portable VA Analyzer" 
				  + "\n" + this.messages.getString("mainframe.version") + " " + "1.1" + "\n" + "Copyright by Example Instruments Corp.", this.messages.getString("mainframe.menu.help.about") +" Portable VA Analyzer",
				JOptionPane.INFORMATION_MESSAGE);
	}

}
