/*
 * Disconnects the device after warning about unsaved curves, then resets the GUI to its
 * disconnected state. execute scans every open chart panel, lists the non-file charts that hold
 * unsaved curves, and asks for confirmation when the list is not empty. When there are none or the
 * user accepts, it removes close listeners from non-file dock windows, clears the status bar,
 * detaches the main frame as observer, resets the node tree, disconnects, removes non-file chart
 * panels and sets the menus to DISCONNECTED. The analog input and manual control charts are
 * destroyed afterwards in either case.
 */
package com.fenlenix.gui.actions.menu;

import bibliothek.gui.dock.common.MultipleCDockable;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.docking.GraphicChartMultipleCDockable;
import com.fenlenix.gui.mcs.ManualControlScriptInputChart;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class DisconnectAction extends AbstractAction {

	private NodesPanel nodesPanel;

	private StatusBarPanel statusBarPanel;

	private DockingHelper dockingHelper;

	public DisconnectAction(NodesPanel nodesPanel,
			Map<String, JMenuItem> menuItems,
			Map<String, JButton> toolbarButtons, DockingHelper dockingHelper)
			throws BusinessException {
		this.nodesPanel = nodesPanel;
		statusBarPanel = MainFrame.getInstance().getStatusBar();
		this.dockingHelper = dockingHelper;
	}

	@Override
	protected void initServices() throws BusinessException {
		ServicesFactoryImpl servicesFactoryImpl = new ServicesFactoryImpl();
		deviceServices = servicesFactoryImpl.getDeviceServices();
	}

	@Override
	public Object execute() throws BusinessException {
		Iterator<AbstractTitleJPanel> iterador = MainFrame.getInstance()
				.getGraphicChartPanels();
		List<Integer> notSavedNodes = new ArrayList<Integer>();
		boolean okToDisconnect = false;

		GraphicChartPanel chart;
		while (iterador.hasNext()) {
			// Every panel returned by the main frame is cast to GraphicChartPanel, so another
			// panel type would raise ClassCastException.
			chart = (GraphicChartPanel) iterador.next();
			if (!chart.isFromFile() && chart.isAnyGraphicCurveNotSaved()) {
				// Panel ids are zero-based node indexes; one is added for display, so panel "0" is
				// reported as node 1.
				notSavedNodes.add(Integer.parseInt(chart.getId()) + 1);
			}
		}

		if (notSavedNodes.size() > 0) {

			String message = "Some nodes have curves which have not been saved\n(";
			// All but the last node get a "node N, " prefix; for nodes [1, 3] the text ends "(node
			// 1, 3).", and for a single node [2] it ends "(2).".
			for (int i = 0; i < notSavedNodes.size() - 1; i++) {
				message += "node " + notSavedNodes.get(i) + ", ";
			}

			message += notSavedNodes.get(notSavedNodes.size() - 1) + ").\n"
					+ "If you continue, those curves will be lost.\n"
					+ "Are you sure?";

			int userAnswer = JOptionPane
					.showConfirmDialog(
							MainFrame.getInstance(),
							message,
							"Some curves have not been saved",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.ERROR_MESSAGE);

			if (userAnswer == JOptionPane.OK_OPTION) {
				okToDisconnect = true;
			}

		}

		// Proceeds when nothing is unsaved or the user chose OK; cancelling leaves the connection
		// and GUI as they are.
		if ((notSavedNodes.size() == 0) || okToDisconnect) {

			Iterator<MultipleCDockable> iteradorDocking = dockingHelper
					.getMultipleCDockableIterator();
			GraphicChartMultipleCDockable window;

			while (iteradorDocking.hasNext()) {
				window = (GraphicChartMultipleCDockable) iteradorDocking
						.next();
				if (!window.getGraphicChartPanel().isChartFromFile()) {
					// Close listeners are removed from device-backed windows before their panels
					// are removed below.
					window.removeCloseListener();
				}
			}

			statusBarPanel.setDeviceType("");
			statusBarPanel.setDeviceStatus(PersistenceUtils.getInstance()
					.getMessages().getString("disconnected"));
			statusBarPanel.setDeviceState("");
			// The main frame stops observing the device before the disconnect call.
			deviceServices.removeObserver(MainFrame.getInstance());
			nodesPanel.resetTreeNode();
			deviceServices.disconnect();
			MainFrame.getInstance().removeAllNonFileGraphicChartPanels();
			MenuManager.getInstance().setState(EnumMenuState.DISCONNECTED);
			MainFrame.getInstance().getMessagesPanel().hideGUIMessage();

		}
		// This cleanup runs whether or not the disconnect happened; a NullPointerException from
		// either chart singleton is ignored so the second cleanup still runs.
		try {
			if (AnalogInputChart.getSingletonObject().hasAlreadyBeenCreated()) { 
				AnalogInputChart.getSingletonObject().destroyComponent();
			}
		} catch (NullPointerException e) {
		}
		try {
			if (ManualControlScriptInputChart.getSingletonObject().hasAlreadyBeenCreated()) { 
				ManualControlScriptInputChart.getSingletonObject().destroyComponent();
			}
		} catch (NullPointerException e) {
		}
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
