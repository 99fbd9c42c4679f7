package com.fenlenix.gui;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.PanelFactory;
import com.fenlenix.gui.panels.PanelFactory.PanelsType;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.multiparameters.MultichannelParametersPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.scripts.ScriptEditor;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.gui.utils.NumPadDecimalEventDispatcher;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.business.utils.Win32Utils;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphAImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;

public class MainFrame extends JFrame implements IObserver {

	private static final long serialVersionUID = 1L;

	private static MainFrame INSTANCE = null;

	// Panels
	private JMenuBar menuBar;
	private DockingHelper dockingHelper;

	private JPanel parametersPanel;
	private JPanel multichannelParametersPanel;
	private JPanel measurementsPanel;
	private JPanel nodesPanel;
	private JPanel eclPanel;
	private JPanel graphicsPanel;

	private JPanel runScriptPanel;
	private JPanel messagesPanel;

	private JPanel curvesPanel;

	// RegressionPanels by substance.
	private Map<String, JPanel> regressionsPanelMap;

	private JPanel resultsPanel;

	// Menus & buttons
	private Map<String, JMenuItem> menuItems;
	private Map<String, JButton> toolbarButtons;
	private Map<String, Boolean> menuItemsEnabled;
	private Map<String, Boolean> toolbarButtonsEnabled;

	private Set<AbstractTitleJPanel> graphicChartPanelsSet;

	private IActionExecutor actionExecutor;

	private StatusBarPanel statusBarPanel;

	private INodesServices nodesServices;
	private ICurvesServices curvesServices;

	private IPIOState pioState;

	private ScriptManagement scriptManagement;
	private ManualControlScriptManagement manualControlScriptManagement;
	private int nodePopup;

	private boolean isUpdating;

	// Script editor
	private ScriptEditor scriptEditor;

	// Bundles
	private ResourceBundle messages;

	// Column size.
	private int substancesColumn0With = 50;

	static {
		// These libraries load once, when the class is initialised, before any instance exists. If
		// one cannot be found, an UnsatisfiedLinkError stops the class from initialising.
		System.loadLibrary("dll/VACommonDLL");
		System.loadLibrary("dll/VACalibration");
		System.loadLibrary("dll/VACalibrationAdapterJNI");
		System.loadLibrary("dll/VAEvaluation");
		System.loadLibrary("dll/VAEvaluationAdapterJNI");
	}

	private MainFrame() {
		// Everything after the look-and-feel calls depends on them not throwing. If one of them
		// throws, the rest of this block is skipped, including loading messages, which the title,
		// menus and panels below read.
		try {
			// Load a Look&Feel
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                // Nimbus, when installed, is the baseline. The switch below may replace it, and an
                // unknown code keeps it.
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
			switch (Globals.LOOK_AND_FEEL) {
			case "WI":
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				break;
			case "WC":
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
				break;
			case "MO":
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFee");
				break;
			case "ME":
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				break;
			case "NI":
				UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
				break;
			default:
				Register.getLogger().debug("Unexpected value Globals.LOOK_AND_FEEL=" + Globals.LOOK_AND_FEEL);
				break;
			}

			// Set default locale
			PersistenceUtils.getInstance().setLocale(PersistenceUtils.getInstance().getLocale());

			messages = PersistenceUtils.getInstance().getMessages();

			Locale locale = PersistenceUtils.getInstance().getLocale();

			// Default JVM locale
			if (locale.equals(Locale.ENGLISH)) {
				Locale.setDefault(Locale.ENGLISH);
			} else if (locale.equals(Locale.CHINESE) == true) {
				Locale.setDefault(Locale.CHINA);
			} else {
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
			// The dispatcher is global to all windows. It uses the separator of the locale read at
			// startup, so a later locale change does not reach it.
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			NumPadDecimalEventDispatcher np = new NumPadDecimalEventDispatcher(localeDecimalSeparator);
			kfm.addKeyEventDispatcher(np);

			// Option pane button texts must be set before any dialog is created. They need
			// messages to be loaded already.
			UIManager.put("OptionPane.yesButtonText", messages.getString("yes"));
			UIManager.put("OptionPane.noButtonText", messages.getString("no"));
			UIManager.put("OptionPane.cancelButtonText", messages.getString("cancel"));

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

		Register.getLogger().info("SOFTWAREVERSION=1.1");
		Register.getLogger().info("WINDOWSVERSION=" + Win32Utils.getWindowsVersion());

		// Action executor
		actionExecutor = ActionExecutorImpl.getInstance();

		// Services
		curvesServices = new ServicesFactoryImpl().getCurvesServices();

		setTitle(messages.getString("mainframe.title"));
		// The saved state applied further down overrides this maximize and size.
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
		// This must follow createPanels, since it docks those panel fields. It must also precede
		// createRegressionsPanels, which calls dockingHelper.reloadPerspective.
		initDockingHelper();

		createPanelsCurvesRegressions();
		// The map must exist before createRegressionsPanels reads its keys.
		regressionsPanelMap = new HashMap<String, JPanel>();
		createRegressionsPanels(false);

		// Menu bars
		menuItems.get("scripteditor")
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.VK_ALT));
		// These keys must exist in menuItems as filled by createJMenuBar. A missing key gives null
		// and throws here.
		menuItems.get("configdetermination")
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.VK_ALT));
		menuItems.get("connect").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.VK_ALT));
		menuItems.get("disconnect").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.VK_ALT));
		menuItems.get("pause").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.VK_ALT));
		menuItems.get("stop").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.VK_ALT));
		menuItems.get("run").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.VK_ALT));

		// Set default perspective.
		SwingUtilities.invokeLater(() -> {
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
				closeApplication();
			}

			@Override
			public void windowOpened(WindowEvent e) {

			}
		});

		pioState = null;

		// The frame is centred first; saved bounds, if present, override the position and size.
		setLocationRelativeTo(null);

		// Get last bounds from user properties.
		Rectangle rectPos = PersistenceUtils.getInstance().getMainFrameBounds();

		if (rectPos != null) {
			setBounds(rectPos);
		}

		// Get last extended state from user properties.
		Integer iExtendedState = PersistenceUtils.getInstance().getMainFrameExtendedState();

		// The saved extended state, or NORMAL, replaces the MAXIMIZED_BOTH set above, so a
		// maximized start happens only when it was saved that way.
		if (iExtendedState != null) {
			setExtendedState(iExtendedState.intValue());
		} else {
			setExtendedState(Frame.NORMAL);
		}

		addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
				// Bounds are stored only in the normal state, so maximizing or minimizing does not
				// overwrite the size to restore.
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

		// The script context needs the nodes and graphics panels and the menu items, so it is set
		// only after they are built.
		scriptManagement = ScriptManagement.getInstance();
		scriptManagement.setContext(
				new Context((NodesPanel) nodesPanel, (GraphicsPanel) graphicsPanel, (Map<String, JMenuItem>) menuItems));
		manualControlScriptManagement = new ManualControlScriptManagement();

		DataStore.getInstance().resetDetermination();

		// Set menu manager.
		MenuManager.getInstance().setMenuBar(menuBar);
		MenuManager.getInstance().setMenuItems(menuItems);
		MenuManager.getInstance().setToolbarButtons(toolbarButtons);
		// The menu manager gets the bar, items and buttons first; only then is the initial
		// DISCONNECTED state applied to them.
		MenuManager.getInstance().setState(EnumMenuState.DISCONNECTED);
	}

	public static MainFrame getInstance() {
		// INSTANCE is assigned only after the constructor returns, so it stays null while the
		// frame is being built. The check is not synchronized, so the first call is expected to
		// come from a single thread.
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
		multichannelParametersPanel = PanelFactory.createPanel(PanelsType.MULTICHANELPARAMETERS, "multichparameters",
				messages.getString("mainframe.panels.mchparameters"));

		measurementsPanel = PanelFactory.createPanel(PanelsType.MEASEUREMENTS, "measurements",
				messages.getString("mainframe.panels.measurements"));

		nodesPanel = PanelFactory.createPanel(PanelsType.NODES, "nodes", messages.getString("mainframe.panels.nodes"));
		eclPanel = PanelFactory.createPanel(PanelsType.ECL, "ecl", "Ecl");
		graphicsPanel = PanelFactory.createPanel(PanelsType.GRAPHICS, "graphics",
				messages.getString("mainframe.panels.graphics"));
		// This set is wrapped as synchronized, but iterating over it still requires holding its
		// lock.
		graphicChartPanelsSet = Collections.synchronizedSet(new HashSet<AbstractTitleJPanel>());

		runScriptPanel = PanelFactory.createPanel(PanelsType.RUNSCRIPTPANEL, "run",
				messages.getString("mainframe.panels.runscript"));
		messagesPanel = PanelFactory.createPanel(PanelsType.MESSAGESPANEL, "messages",
				messages.getString("mainframe.panels.messages"));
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
	 * Rebuilds one calibration chart per active substance, keyed "RG-" plus the name. It returns
	 * early when there is no determination, when the panels already match, or when this is not a
	 * run and there are no curves.
	 */
	public void createRegressionsPanels(boolean calledFromRun) {
		Determination determination = DataStore.getInstance().getDetermination();

		if(determination == null) {
			return;
		}

		// Substance names of the current regression panels.
		List<String> listPanels = new ArrayList<String>();
		// Panels are keyed "RG-" plus the substance name. For example, "RG-Pb" gives "Pb" for the
		// comparison below.
		for (String panelKey : regressionsPanelMap.keySet()) {
			// Remove RG-
			listPanels.add(panelKey.replace("RG-", ""));
		}
		// Nothing to do if the panels already match the active substances.
		List<String> listSubstances = determination.getDeterminationParameters().getListSubstances().stream()
				.filter(substance -> substance.isActive()).map(p -> p.getName()).collect(Collectors.toList());
		// The panels already match when both lists have the same size and each list's items all
		// appear in the other. For example, panels [Pb, Cd] and active substances [Cd, Pb] match,
		// so nothing is rebuilt.
		if (listPanels.size() == listSubstances.size() &&
			listPanels.size() == listPanels.stream().filter(p -> listSubstances.contains(p)).count() &&
			listPanels.size() == listSubstances.stream().filter(p -> listPanels.contains(p)).count()) {
			return;
		}

		// Outside a run, panels are rebuilt only once the determination has curves. A run forces
		// the rebuild even when there are none yet.
		if (!calledFromRun && determination.getListCurves().isEmpty() == true) {
			return;
		}

		// The old panels are removed from the chart set before the map is cleared, because
		// afterwards their keys are gone.
		regressionsPanelMap.keySet().forEach(panel -> removeGraphicChartPanel(panel));
		regressionsPanelMap.clear();

		for (Substance substance : determination.getListSubstances()) {
			if (!substance.isActive()) {
				continue;
			}

			// Create calibration panels
			MultipleGraphicChartPanel regressionPanel = createMultipleGraphicChartPanel("RG-" + substance.getName(),
					substance.getName() + " " + messages.getString("mainframe.panels.calibration"), true);

			// Configure xy plot graphic
			ITypeGraph ItypeGraph = new TypeGraphAImpl();
			// Type G graphs use a logarithmic concentration axis. Other types use a linear axis
			// that is not forced to include zero.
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

			// If the mass type is unexpected, "-" stays as the unit: a stack trace is printed and
			// the panel is still created.
			String xUnits = "-";

			switch (substance.getResultsUnits().getMassType()) {
			case UG_L:
				xUnits = "(\u03BCg/L)";
				break;
			case NMOL_L:
				xUnits = "(nmol/L)";
				break;
			default:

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

		// Once the calibration panels exist, the determination is locked against editing.
		DataStore.getInstance().getDetermination().setEditable(false);
		// The perspective is reloaded so the new panels are docked and the removed ones disappear.
		dockingHelper.reloadPerspective();
	}

	public Map<String, JPanel> getRegressionsPanelMap() {
		return regressionsPanelMap;
	}

	/**
	 * Creates the curves panel.
	 */
	private void createPanelsCurvesRegressions() {
		// Add chart panels
		curvesPanel = createMultipleGraphicChartPanel("curves", messages.getString("mainframe.panels.curves"), true);

		// The domain axis follows the same G rule as the calibration charts: logarithmic for G,
		// otherwise linear without forced zero.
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
		// Each panel is docked under the id given here.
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

}
