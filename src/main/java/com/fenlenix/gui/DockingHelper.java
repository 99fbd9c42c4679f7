/*
 * Builds and rearranges a docking layout inside a Swing frame, using the DockingFrames common API.
 * The constructor creates one control, adds its content area to the frame, and registers nine
 * named single panels and a working area for charts. The outer layout is then deployed on the
 * event thread. Callers add or remove chart dockables, and each change regrids the working area,
 * either stacked or as a two-row mosaic depending on the mosaicSet flag. The set*Perspective
 * methods record the chosen perspective so reloadPerspective can replay it. Chart dockables report
 * focus changes and confirm closing with unsaved curves through the main frame.
 */
package com.fenlenix.gui;

import bibliothek.gui.dock.common.CContentArea;
import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CGrid;
import bibliothek.gui.dock.common.CWorkingArea;
import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.EmptyMultipleCDockableFactory;
import bibliothek.gui.dock.common.MultipleCDockable;
import bibliothek.gui.dock.common.MultipleCDockableFactory;
import bibliothek.gui.dock.common.MultipleCDockableLayout;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.event.CFocusListener;
import bibliothek.gui.dock.common.event.CVetoClosingEvent;
import bibliothek.gui.dock.common.event.CVetoClosingListener;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.intern.DefaultCDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.docking.GraphicChartMultipleCDockable;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class that encapsulate the management of dockable panels.
 * It lets you manage the docked frames and control their size and position.
 */
public class DockingHelper {

	/**
	 * JFrame to contain the rest of the frames.
	 */
	private JFrame frame;
	/**
	 * Control Docking frame.
	 */
	private CControl control;
	/**
	 * Content to place the dockable chart graphics
	 */
	private CContentArea contentArea;

	/**
	 * Workspace with graphics dockable to put the chart graphics
	 */
	private CWorkingArea workArea;
	/**
	 * Group of objects that are organized by the positions.
	 */
	private CGrid workAreaGrid;
	/**
	 * Outer layout of the single panels around the working area; rebuilt from scratch by
	 * setupInitialPerspective and setNetBookPerspective rather than edited.
	 */
	private CGrid frameGrid;
	/**
	 * SingleCDockable arrangement.
	 */
	private Map<String, SingleCDockable> singleCDockablesMap;
	/**
	 * MultipleCDockable organized in arrangement.
	 */
	private List<MultipleCDockable> multiDockablesList;
	/**
	 * Last chart dockable that gained focus; set in focusGained and never cleared on focus loss,
	 * so getFocusedPanel returns the most recently focused chart.
	 */
	private CDockable focusedCDockable;
	/**
	 * When true, arrangeProperly lays charts out as a mosaic instead of stacking them; only
	 * setMosaicPerspective sets it, and the reset and tabbed perspectives clear it.
	 */
	private boolean mosaicSet;

	/**
	 * Stays NONE until one of the set*Perspective methods runs, and reloadPerspective does nothing
	 * for NONE.
	 */
	private EnumPerspective perspective;
	/**
	 * A factory for creating MultipleCDockable.
	 */
	private MultipleCDockableFactory<MultipleCDockable, MultipleCDockableLayout> multiDockFactory = new EmptyMultipleCDockableFactory<MultipleCDockable>() {
		// Registered with the control under the key "multiDockFactory"; each dockable it creates
		// is a bare DefaultMultipleCDockable tied back to this factory.
		@Override
		public MultipleCDockable createDockable() {
			return new DefaultMultipleCDockable(this);
		}
	};

	/**
	 * Loaded in initWorkArea and needed for every title and for the title matching in
	 * sortMultiDockablesList.
	 */
	private ResourceBundle messages;

	/**
	 * Constructor el cual inicializa el frame de docking y todos sub-frames.
	 *
	 * @param frame
	 */
	public DockingHelper(final JFrame frame) {
		this.frame = frame;
		// The list and map must exist before setupDockingFrames, because initSingleDockFrames
		// fills the map and later calls read both.
		multiDockablesList = new ArrayList<>(2);
		singleCDockablesMap = new HashMap<>(5);
		focusedCDockable = null;
		mosaicSet = false;
		perspective = EnumPerspective.NONE;

		setupDockingFrames();
	}

	/**
	 * Metodo que configura el paquete DockingFrame.
	 */
	private void setupDockingFrames() {
		Register.getLogger().debug("Setup DockingFrames");

		// Binds the docking control to the given frame; every grid below is built against this
		// control.
		this.control = new CControl(this.frame);
		this.contentArea = this.control.getContentArea();

		this.control.setTheme("smooth");

		// The content area fills the center of the frame's BorderLayout, so other components the
		// frame adds elsewhere keep their regions.
		this.frame.add(this.contentArea, BorderLayout.CENTER);

		this.control.addMultipleDockableFactory("multiDockFactory", multiDockFactory);

		// Must run before initSingleDockFrames, because it loads the message bundle that supplies
		// the panel titles.
		initWorkArea();

		initSingleDockFrames();
		setupInitialPerspective();
	}

	/**
	 * Redeploys the outer panel layout only; the perspective field and the chart grid are left as
	 * they are.
	 */
	public void refresh() {
		setupInitialPerspective();
	}

	/**
	 * Metodo para crear el area de trabajo donde estaran los multiCdockables.
	 */
	private void initWorkArea() {
		Register.getLogger().debug("Init work area");
		workArea = this.control.createWorkingArea("workArea");
		this.messages = PersistenceUtils.getInstance().getMessages();
	}

	/**
	 * Metodo que crea los single cdockables.
	 */
	private void initSingleDockFrames() {
		Register.getLogger().debug("Init single docking frames");

		// Each dockable's unique id is the first constructor argument, and those ids are the map
		// keys that the layout methods and the add/remove methods look up.
		DefaultSingleCDockable parameters = new DefaultSingleCDockable("parameters",
				messages.getString("docking.parameters"));
		DefaultSingleCDockable multichannelParameters = new DefaultSingleCDockable("multichannelparameters",
				messages.getString("docking.mchannelsparameters"));
		DefaultSingleCDockable measurements = new DefaultSingleCDockable("measurements",
				messages.getString("docking.measurements"));
		DefaultSingleCDockable nodes = new DefaultSingleCDockable("nodes", messages.getString("docking.nodes"));
		// Its title is a literal, not a bundle entry, so it is not translated.
		DefaultSingleCDockable ecl = new DefaultSingleCDockable("ecl", "ECL");

		DefaultSingleCDockable graphics = new DefaultSingleCDockable("graphics",
				messages.getString("docking.graphics"));
		DefaultSingleCDockable run = new DefaultSingleCDockable("run", messages.getString("docking.run"));
		DefaultSingleCDockable msg = new DefaultSingleCDockable("messages", messages.getString("docking.messages"));
		DefaultSingleCDockable resultspanel = new DefaultSingleCDockable("resultspanel",
				messages.getString("docking.results"));

		// Removing title icons.
		parameters.setTitleIcon(null);
		multichannelParameters.setTitleIcon(null);
		measurements.setTitleIcon(null);
		nodes.setTitleIcon(null);
		ecl.setTitleIcon(null);
		graphics.setTitleIcon(null);
		run.setTitleIcon(null);
		msg.setTitleIcon(null);
		resultspanel.setTitleIcon(null);

		this.singleCDockablesMap.put(parameters.getUniqueId(), parameters);
		this.singleCDockablesMap.put(multichannelParameters.getUniqueId(), multichannelParameters);
		this.singleCDockablesMap.put(measurements.getUniqueId(), measurements);
		this.singleCDockablesMap.put(nodes.getUniqueId(), nodes);
		this.singleCDockablesMap.put(ecl.getUniqueId(), ecl);
		this.singleCDockablesMap.put(graphics.getUniqueId(), graphics);
		this.singleCDockablesMap.put(run.getUniqueId(), run);
		this.singleCDockablesMap.put(msg.getUniqueId(), msg);
		this.singleCDockablesMap.put(resultspanel.getUniqueId(), resultspanel);

		// Disable maximizing and externalizing of the selection panels.
		parameters.setMaximizable(false);
		multichannelParameters.setMaximizable(false);
		measurements.setMaximizable(false);
		nodes.setMaximizable(false);
		ecl.setMaximizable(false);
		graphics.setMaximizable(false);

		parameters.setExternalizable(false);
		multichannelParameters.setExternalizable(false);
		measurements.setExternalizable(false);
		nodes.setExternalizable(false);
		ecl.setExternalizable(false);
		graphics.setExternalizable(false);

	}

	/**
	 * Metodo que envía al display los componentes necesarios para crear la
	 * perspectiva de inicio (ventanas Single).
	 */
	private void setupInitialPerspective() {
		// Deferred to the Swing event thread, so the layout is applied after the caller returns;
		// resetPerspective relies on this running after its own work-area deploy.
		SwingUtilities.invokeLater(() -> {
			Register.getLogger().debug("Setup initial perspective");
			frameGrid = new CGrid(control);

			// Grid coordinates and sizes are relative weights: run and messages share the left
			// column, stacked vertically with a 1.2 to 0.6 height split.
			frameGrid.add(0, 0, 0.90, 1.2, singleCDockablesMap.get("run"));
			frameGrid.add(0, 1, 0.90, 0.6, singleCDockablesMap.get("messages"));

			// The working area sits in the middle column and takes the largest width weight, 1.50,
			// against 0.90 on the left and 0.8 on the right.
			frameGrid.add(1, 1, 1.50, 1, workArea);

			frameGrid.add(4, 0, 0.8, 0.5, singleCDockablesMap.get("resultspanel"));
			frameGrid.add(4, 1, 0.8, 0.5, singleCDockablesMap.get("graphics"));

			contentArea.deploy(frameGrid);
		});

	}

	/**
	 * This method creates a new MultipleCDockable according the id and name
	 * that given.
	 * 
	 * @param title
	 *
	 * @param panel
	 * @return the MultipleCDockable created,
	 */
	@SuppressWarnings("unchecked")
	private MultipleCDockable createMultipleCDockable(final String title, final JPanel panel) {
		Register.getLogger().debug("Create a multiple cdockable: " + title);

		CVetoClosingListener closingListener = new CVetoClosingListener() {

			@Override
			public void closing(CVetoClosingEvent event) {
				// While a script is running, closing goes ahead with no check or prompt.
				if (MainFrame.getInstance().isRunningScript()) {
					return;
				} else {
					// Assumes every chart dockable is a GraphicChartMultipleCDockable; a different
					// type would fail this cast.
					GraphicChartPanel chart = ((GraphicChartMultipleCDockable) (event.getDockable(0)))
							.getGraphicChartPanel();
					try {
						int numeroDelNodo;
						String numeroNodo;
						// Only charts that were not loaded from a file, and whose node is not used
						// in a multi-node setup, are checked for unsaved curves; chart ids must
						// parse as integers here.
						if (!chart.isFromFile()
								&& !(new ServicesFactoryImpl().getNodesServices()
										.getNode(Integer.valueOf(chart.getId()))).isUsedInMultiNode()) {
							// The shown node number is the id plus one, so id "2" shows as 3,
							// while id "8" gives 9, which is shown as "M".
							numeroDelNodo = Integer.parseInt(chart.getId()) + 1;
							if (numeroDelNodo == 9) {
								numeroNodo = "M";
							} else {
								numeroNodo = String.valueOf(numeroDelNodo);
							}
							if (chart.isAnyGraphicCurveNotSaved()) {
								int userAnswer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
										"Some curves have not been saved in node " + numeroNodo + ".\n"
												+ "If you continue, those curves will be lost.\n" + "Are you sure?",
										"Some curves have not been saved", JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.ERROR_MESSAGE);
								// Cancel, or closing the dialog, vetoes the close; only OK lets
								// the unsaved curves be discarded.
								if (userAnswer != JOptionPane.OK_OPTION) {
									event.cancel();
								}
							}
						}
					} catch (NumberFormatException e) {
						// A failed lookup or parse is only printed, and the close is not vetoed.
						e.printStackTrace();
					} catch (HeadlessException e) {
						e.printStackTrace();
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void closed(CVetoClosingEvent event) {
				// elimina el objeto cdockable de la estructura multiDockables
				Iterator<CDockable> it = event.iterator();
				CDockable cDockable = null;
				while (it.hasNext()) {
					cDockable = it.next();
					// Only dockables this helper still lists trigger the main frame's chart
					// cleanup, so a dockable already taken out of the list is not deleted twice;
					// the frame given to the constructor must be a MainFrame for this cast.
					if (multiDockablesList.remove(cDockable)) {
						Register.getLogger().debug("Remove a cdockable: " + cDockable);
						((MainFrame) frame)
								.deleteGraphicChartPanel((JPanel) (((DefaultMultipleCDockable) cDockable)
										.getContentPane()).getComponent(0));
					}
				}
			}

		};

		DefaultMultipleCDockable multipleCDockable = new GraphicChartMultipleCDockable(multiDockFactory, title, panel,
				closingListener);

		multipleCDockable.setTitleIcon(null);

		// The user cannot close or minimize charts directly; closing happens through code such as
		// removeCDockableMultipanel, and the dockable is then removed from the control.
		multipleCDockable.setMinimizable(false);
		multipleCDockable.setExternalizable(false);
		multipleCDockable.setCloseable(false);
		multipleCDockable.setRemoveOnClose(true);
		multipleCDockable.addFocusListener(new CFocusListener() {

			@Override
			public void focusLost(CDockable dockable) {
				// Both handlers refresh the grid and legend menu items so they reflect the chart
				// that now has focus.
				MainFrame.getInstance().updateMenuItemShowGrid();
				MainFrame.getInstance().updateMenuItemShowLegend();
			}

			@Override
			public void focusGained(CDockable dockable) {
				focusedCDockable = dockable;
				MainFrame.getInstance().updateMenuItemShowGrid();
				MainFrame.getInstance().updateMenuItemShowLegend();
			}
		});
		return multipleCDockable;
	}

	/**
	 * Getter of Focused chart graphic
	 */
	public synchronized JPanel getFocusedPanel() {
		// The chart panel is expected as component 0 of the dockable's content pane, as also
		// assumed by the closed handler and removeCDockableMultipanel.
		if (this.focusedCDockable != null) {
			return (JPanel) ((DefaultMultipleCDockable) focusedCDockable).getContentPane().getComponent(0);
		}
		return null;
	}

	/**
	 * The window must be one of the ids registered in initSingleDockFrames; an unknown id gives
	 * null from the map and fails on add.
	 */
	public synchronized void addPanelToSimpleCDockable(final String window, final JPanel panel) {
		Register.getLogger().debug("Add a single cdockable: " + window);

		DefaultSingleCDockable dockable = (DefaultSingleCDockable) this.singleCDockablesMap.get(window);
		dockable.add(panel);
	}

	public synchronized DefaultSingleCDockable getSingleCDOckable(String name) {
		return (DefaultSingleCDockable) this.singleCDockablesMap.get(name);
	}

	/**
	 * Clears every component from the named panel; the panel argument is only part of the
	 * signature and is not matched.
	 */
	public synchronized void removePanelToSimpleCDockable(final String window, final JPanel panel) {
		Register.getLogger().debug("Remove a single cdockable: " + window);

		DefaultSingleCDockable dockable = (DefaultSingleCDockable) this.singleCDockablesMap.get(window);

		for (Component comp : dockable.getContentPane().getComponents()) {
			dockable.remove(comp);
		}
	}

	/**
	 * Getter of the list iterator.
	 */
	public synchronized Iterator<MultipleCDockable> getMultipleCDockableIterator() {
		// The iterator runs over the list in use at call time; sorting later swaps in a new list
		// object, so an iterator obtained earlier keeps walking the old one.
		return this.multiDockablesList.iterator();
	}

	public synchronized void addNewMultipleCDockable(final String name, final JPanel chartGraphic) {
		Register.getLogger().debug("Add new multiple cdockable: " + name);

		// Regrids the whole working area after each addition, so a new chart follows the current
		// stacked or mosaic layout.
		this.multiDockablesList.add(createMultipleCDockable(name, chartGraphic));
		arrangeProperly();
	}

	/**
	 * Se encarga de eliminar un dockable que contiene el cierto panel, puede
	 * borrar mas de un dockable que estan en pila
	 * 
	 * @param panel
	 *            el panel que contiene el cdockable a borrar.
	 * @return true si logro borrar el cdockable, false si no lo logro.
	 */
	public synchronized boolean removeCDockableMultipanel(final JPanel panel) {
		Register.getLogger().debug("Remove a cdockable that contains a panel");
		Iterator<MultipleCDockable> it = this.multiDockablesList.iterator();
		DefaultMultipleCDockable cDockable = null;
		// Matches are gathered first and removed afterwards, so the list is not modified while it
		// is being iterated.
		List<DefaultMultipleCDockable> list = new ArrayList<>();
		boolean retorno = true;
		while (it.hasNext()) {
			cDockable = (DefaultMultipleCDockable) it.next();
			if (cDockable.getContentPane().getComponent(0).equals(panel)) {
				list.add(cDockable);
			}
		}
		for (DefaultMultipleCDockable cdock : list) {
			// A dockable still visible after being hidden, for example because its close was
			// vetoed, stays in the list and makes the result false.
			cdock.setVisible(false);
			if (cdock.isVisible()) {
				retorno = false;
			} else {
				this.multiDockablesList.remove(cdock);
			}
		}
		// The working area is regridded only when every matching dockable was removed; with no
		// matches the result is true and it is still regridded.
		if (retorno) {
			arrangeProperly();
		}
		return retorno;
	}

	/**
	 * Metodo that let you arrange in a specific way, according to the
	 * arrangement of sizes
	 */
	private void arrangeProperly() {
		// A fresh grid is built on every call, so earlier placements are discarded rather than
		// merged.
		this.workAreaGrid = new CGrid(control);

		if (!mosaicSet) {
			sortMultiDockablesList();
			DefaultCDockable dock;

			if (!this.multiDockablesList.isEmpty()) {
				dock = (DefaultCDockable) this.multiDockablesList.get(0);
				// The first title is read only for the debug log.
				String sTitle = dock.getTitleText();

				Register.getLogger().debug("sTitle=" + sTitle);
			}

			for (MultipleCDockable mDockable : this.multiDockablesList) {
				// Every chart gets the same cell, so the grid stacks them all together in one
				// place.
				this.workAreaGrid.add(0, 0, 1, 1, mDockable);
			}
		} else {
			arrangeAsMosaic();
		}
		this.workArea.deploy(this.workAreaGrid);
	}

	private void sortMultiDockablesList() {
		List<MultipleCDockable> list = new ArrayList<>();
		// Puts the dockable titled with the curves message first and the live-curve message
		// second, keeping the others in their current order; only the first match of each title
		// moves.
		Optional<MultipleCDockable> opt1 = multiDockablesList.stream().filter(
				p -> ((DefaultCDockable) p).getTitleText().equals(this.messages.getString("mainframe.panels.curves")))
				.findFirst();
		if (opt1.isPresent()) {
			list.add(opt1.get());
			multiDockablesList.remove(opt1.get());
		}

		Optional<MultipleCDockable> opt2 = multiDockablesList.stream().filter(p -> ((DefaultCDockable) p)
				.getTitleText().equals(this.messages.getString("graphicspanel.livecurve"))).findFirst();
		if (opt2.isPresent()) {
			list.add(opt2.get());
			multiDockablesList.remove(opt2.get());
		}

		for (MultipleCDockable dock : multiDockablesList) {
			list.add(dock);
		}
		// Replaces the field with a new list instead of reordering it in place.
		multiDockablesList = list;
	}

	@SuppressWarnings("unused")
	private void debugShowMultiDockablesList() {
		Register.getLogger().debug("DockingHelper, multiDockableList");
		for (MultipleCDockable mdock : this.multiDockablesList) {
			Register.getLogger().debug("- " + ((DefaultCDockable) mdock).getTitleText());
		}
	}

	/**
	 * Allows to get the focus in the panel corresponding to its chart.
	 * 
	 * @param chartPanel
	 *            Panel to get the focus
	 * @throws BusinessException
	 */
	public synchronized void setFocusPanel(final GraphicChartPanel chartPanel) throws BusinessException {
		// Both a null panel and a panel with no matching dockable raise the same
		// BusinessException, logged with different messages.
		if (chartPanel == null) {
			Register.getLogger().info("The chart panel is null.");
			throw new BusinessException("Error with the panel charts.");
		}
		for (MultipleCDockable cDockable : multiDockablesList) {
			if (((GraphicChartMultipleCDockable) cDockable).getGraphicChartPanel().equals(chartPanel)) {
				((GraphicChartMultipleCDockable) cDockable).toFront();
				return;
			}
		}
		Register.getLogger().info("The chart panel hasn't been found.");
		throw new BusinessException("Error with the panel charts.");
	}

	/**
	 * Metodo que resetea la perspectiva de la ventana los cDockable panel, es
	 * decir deja a todos juntos en el workArea sin usar posicion alguna.
	 */
	public synchronized void resetPerspective() {
		// Maximized windows are normalized first, so the regridding below applies to a normal
		// layout.
		if (areMaximezedSomeCDockable()) {
			Stream.<CDockable>concat(multiDockablesList.stream(), singleCDockablesMap.values().stream())
					.filter(window -> window.getExtendedMode() == ExtendedMode.MAXIMIZED)
					.forEach(window -> window.setExtendedMode(ExtendedMode.NORMALIZED));
		}

		// Clearing the mosaic flag makes later additions through arrangeProperly stack again.
		this.mosaicSet = false;
		this.workAreaGrid = new CGrid(control);

		for (int i = 0; i < multiDockablesList.size(); i++) {
			// The chart whose id is "0" goes to the row below; all other charts are stacked
			// together in the top cell.
			if (((GraphicChartMultipleCDockable) multiDockablesList.get(i)).getGraphicChartPanel().getId().equals("0"))
				this.workAreaGrid.add(0, 1, 1, 1, multiDockablesList.get(i));
			else {
				workAreaGrid.add(0, 0, 1, 1, multiDockablesList.get(i));
			}
		}

		this.workArea.deploy(this.workAreaGrid);
		// Also redeploys the outer panel layout, later on the event thread.
		setupInitialPerspective();

		// Charts whose id is "curves" are brought to the front of their stack.
		multiDockablesList.stream().filter(dock -> ((GraphicChartMultipleCDockable) dock).getGraphicChartPanel()
				.getId().equals("curves")).forEach(dock -> ((GraphicChartMultipleCDockable) dock).toFront());
	}

	public synchronized void setDefaultPerspective() {
		this.perspective = EnumPerspective.DEFAULT;
		resetPerspective();
	}

	public synchronized void setTabbedPerspective() {
		this.perspective = EnumPerspective.TABBED;

		// A full reset runs only if something is maximized; it also redeploys the outer layout,
		// which is otherwise left untouched here.
		if (areMaximezedSomeCDockable()) {
			resetPerspective();
		}

		this.mosaicSet = false;
		this.workAreaGrid = new CGrid(control);

		for (int i = 0; i < multiDockablesList.size(); i++) {
			// All charts share one cell, so they appear as one stack, with the first list entry
			// brought to the front below.
			workAreaGrid.add(0, 0, 1, 1, multiDockablesList.get(i));
		}

		this.workArea.deploy(this.workAreaGrid);
		if (multiDockablesList.size() > 0 && multiDockablesList.get(0) != null) {
			((GraphicChartMultipleCDockable) multiDockablesList.get(0)).toFront();
		}
	}

	public synchronized void setMosaicPerspective() {
		this.perspective = EnumPerspective.MOSAIC;
		if (areMaximezedSomeCDockable()) {
			resetPerspective();
		}

		// Set before arranging so that later additions via arrangeProperly keep the mosaic layout;
		// an empty list deploys an empty grid.
		this.mosaicSet = true;
		this.workAreaGrid = new CGrid(control);

		if (multiDockablesList.size() > 0) {
			arrangeAsMosaic();
		}

		this.workArea.deploy(this.workAreaGrid);
		if (multiDockablesList.size() > 0 && multiDockablesList.get(0) != null) {
			((GraphicChartMultipleCDockable) multiDockablesList.get(0)).toFront();
		}
	}

	/**
	 * Checks chart dockables first, then the single panels, and returns on the first maximized
	 * window found.
	 */
	private boolean areMaximezedSomeCDockable() {
		for (MultipleCDockable window : multiDockablesList) {
			if (window.getExtendedMode() == ExtendedMode.MAXIMIZED) {
				return true;
			}
		}

		for (SingleCDockable window : singleCDockablesMap.values()) {
			if (window.getExtendedMode() == ExtendedMode.MAXIMIZED) {
				return true;
			}
		}
		return false;
	}

	private void arrangeAsMosaic() {
		sortMultiDockablesList();
		boolean impar = false;
		// For an odd count the top row takes the extra dockable: five charts give three on top,
		// each 1/3 wide, and two below, each 1/2 wide.
		if (multiDockablesList.size() % 2 == 1) {
			impar = true;
		}

		for (int i = 0; i < multiDockablesList.size(); i++) {
			if ((impar == true && i <= multiDockablesList.size() / 2)
					|| (impar == false && i < multiDockablesList.size() / 2)) {
				if (impar) {
					// With five charts, size/2 is 2, so indices 0 to 2 go to columns 0 to 2 with
					// width 1.0 / 3 and height 1/2.
					workAreaGrid.add(i, 0, 1.0 / (multiDockablesList.size() / 2 + 1), 1.0 / 2, multiDockablesList.get(i));
				} else {
					workAreaGrid.add(i, 0, 1.0 / (multiDockablesList.size() / 2), 1.0 / 2, multiDockablesList.get(i));
				}
			} else {
				if (impar) {
					// The bottom-row column is the index minus the top-row count: with five,
					// indices 3 and 4 land in columns 0 and 1.
					workAreaGrid.add(i - 1 - multiDockablesList.size() / 2, 1, 1.0 / (multiDockablesList.size() / 2),
							1.0 / 2, multiDockablesList.get(i));
				} else {
					// For an even count the rows split equally: with four charts, indices 2 and 3
					// go to columns 0 and 1 of row 1, each 1/2 wide.
					workAreaGrid.add(i - multiDockablesList.size() / 2, 1, 1.0 / (multiDockablesList.size() / 2),
							1.0 / 2, multiDockablesList.get(i));
				}
			}
		}
	}

	public synchronized void setNetBookPerspective() {
		this.perspective = EnumPerspective.NETBOOK;

		Register.getLogger().debug("Setup netbook optimised perspective");
		// Unlike setupInitialPerspective, this deploys immediately on the calling thread.
		this.frameGrid = new CGrid(control);

		// Left column contains the selection panels
		this.frameGrid.add(0.00, 0, 0.01, 0.5, this.singleCDockablesMap.get("measurements"));
		// All selection panels share the same bounds, so the grid stacks them into one narrow left
		// column of width 0.01.
		this.frameGrid.add(0.00, 0, 0.01, 0.5, this.singleCDockablesMap.get("multichannelparameters"));
		this.frameGrid.add(0.00, 0, 0.01, 0.5, this.singleCDockablesMap.get("parameters"));
		this.frameGrid.add(0.00, 0, 0.01, 0.5, this.singleCDockablesMap.get("nodes"));
		try {
			// The ecl panel is added only when a device is connected and its type is USTATECL; a
			// BusinessException from the check just leaves the panel out.
			if ((new ServicesFactoryImpl()).getDeviceServices().isConnected() && (new ServicesFactoryImpl())
					.getDeviceServices().getDeviceType().equals(DeviceType.USTATECL)) {
				this.frameGrid.add(0.00, 0, 0.01, 0.5, this.singleCDockablesMap.get("ecl"));
			}
		} catch (BusinessException ignore) {

		}
		this.frameGrid.add(0.00, 0, 0.01, 0.5, this.singleCDockablesMap.get("graphics"));

		// Right column contains the graphic charts
		this.frameGrid.add(1.00, 0, 0.99, 0.5, this.workArea);

		this.contentArea.deploy(this.frameGrid);
	}

	public synchronized void reloadPerspective() {
		// Replays the stored perspective in full; NONE, the initial value, leaves the layout
		// unchanged.
		switch (perspective) {
		case DEFAULT:
			setDefaultPerspective();
			break;
		case MOSAIC:
			setMosaicPerspective();
			break;
		case TABBED:
			setTabbedPerspective();
			break;
		case NETBOOK:
			setNetBookPerspective();
			break;
		default:
			break;
		}
	}
}
