/*
 * Starts a measurement on the device: it validates the techniques of enabled nodes, optionally
 * removes live curves, erases analog curves, then runs the device on a background thread while
 * each graphic chart panel begins refreshing. execute does the checks and chart clearing on the
 * calling thread, queues the progress bar, starts the worker and calls startChartRefresh without
 * waiting for the device. The worker hands all UI work back to the event dispatch thread through
 * SwingUtilities.invokeLater. The progress bar is created and used only when MainFrame reports no
 * running script, and each use repeats that check.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.MyProgessBar;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class RunDeviceAction extends AbstractAction {

	private StatusBarPanel statusBarPanel = MainFrame.getInstance().getStatusBar();
	private GraphicsPanel graphicsPanel;
	private MyProgessBar progressBar;
	private ScriptManagement scriptManagement;
	private ParametersPanel parametersPanel;
	private ECLPanel eclPanel;
	private ResourceBundle messages;

	/**
	 * Public and static, so shared by every instance; it holds the wall-clock millis taken just
	 * after deviceServices.run() returns in the worker, and keeps its old value when the run
	 * fails.
	 */
	public static long TIME_WAITING_1;

	public RunDeviceAction(Map<String, JMenuItem> menuItems, Map<String, JButton> toolbarButtons,
			GraphicsPanel graphicsPanel, ParametersPanel parametersPanel, ECLPanel eclPanel,
			ScriptManagement scriptManagement) throws BusinessException {
		super();

		this.graphicsPanel = graphicsPanel;
		messages = PersistenceUtils.getInstance().getMessages();

		Register.getLogger().debug("RunDeviceAction::CTOR() MainFrame.getInstance().isRunningScript()=" + MainFrame.getInstance().isRunningScript());
		// With a script running the progress bar is not built and stays null, which is why each
		// later use tests isRunningScript again.
		if(!MainFrame.getInstance().isRunningScript())
			this.progressBar = new MyProgessBar(MainFrame.getInstance(), messages.getString("send"), true, true, messages.getString("sendingdata")
					+ "...", scriptManagement, false);
		MainFrame.getInstance().setPsaNormalGraphAction();
		this.scriptManagement = scriptManagement;
		this.parametersPanel = parametersPanel;
		this.eclPanel = eclPanel;
	}

	@Override
	protected void initServices() throws BusinessException {
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		nodesServices = new ServicesFactoryImpl().getNodesServices();
	}

	@Override
	public Object execute() throws BusinessException {
		// checkParameters already shows its own dialog, so a failed check ends execute with
		// nothing changed.
		if (!checkParameters()) {
			return null;
		}
		scriptManagement.setWaitToFinishActionScript(true);
		// borramos las curvas del chart
		if (MainFrame.getInstance().isRemoveCurvesOnRunSelected())
			removeCurvesOnRun();

		MainFrame.getInstance().setDefaultTypeGraph();

		// borramos las analogicas del tree
		AnalogInputChart aChart = AnalogInputChart.getSingletonObject();
		// Analog curves are erased on the calling thread before the worker starts, whether or not
		// the run then succeeds.
		aChart.eraseAnalogicCurves();

		Runnable runTask = new Runnable() {
			public void run() {
				try {

					// If not technic enabled over the nodes. could not
					// continue
					Iterator<INode> itNodes = nodesServices.getNodes();
					// The flag starts true and is cleared at the first enabled node, where the
					// loop stops; with no nodes at all it stays true.
					boolean ningunNodoActivo = true;
					while (itNodes.hasNext()) {
						INode nodo = itNodes.next();
						if (nodo.isEnable()) {
							ningunNodoActivo = false;
							break;
						}
					}

					if (ningunNodoActivo) {
						// Caught by the BusinessException handler below, which logs this text but
						// shows the user the connection error message.
						throw new BusinessException("There are not any node enabled");
					}

					// TIME_WAITING_1 is stamped only if run() returns without throwing.
					deviceServices.run();
					TIME_WAITING_1 = System.currentTimeMillis();
					System.out.println("RunDeviceAction TOTAL_WAITING_TIME_INIT=" + TIME_WAITING_1);

					// Panels, menu and status bar are updated on the event dispatch thread
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								if (eclPanel != null) {
									eclPanel.updateAmplificationSelector();
								}

								// A BusinessException from the ECL update or from disabling the
								// options panel is only logged; the menu state, status bar and
								// progress bar are still updated.
								parametersPanel.enableOptionsPanel(false);
							} catch (BusinessException ex) {
								Register.getLogger().info(ex.getMessage());
							}
							MenuManager.getInstance().setState(EnumMenuState.RUNNING);
							MainFrame.getInstance().refreshStatusBarDeviceState();

							if (!MainFrame.getInstance().isRunningScript())
								progressBar.stopProgressBar();
						}
					});

				} catch (DisconnectException e) {
					Register.getLogger().info(e.getMessage());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!MainFrame.getInstance().isRunningScript())
								progressBar.stopProgressBar();

							JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("error.connection.error") + "",
									messages.getString("error"), JOptionPane.ERROR_MESSAGE);
							// showMessageDialog is modal, so the disconnect action runs only after
							// the user dismisses the error.
							MainFrame.getInstance().disconnectDeviceAction();
						}
					});

				} catch (BusinessException e) {
					Register.getLogger().info(e.getMessage());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!MainFrame.getInstance().isRunningScript())
								progressBar.stopProgressBar();

							// Any other BusinessException, including the no-enabled-node case,
							// gives a warning that uses the connection error string as both
							// message and title.
							JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("error.connection.error") + "",
									messages.getString("error.connection.error"), JOptionPane.WARNING_MESSAGE);
						}
					});
				}
			}
		};

		// The progress bar is queued on the event dispatch thread before the worker starts, so its
		// task is posted ahead of any stopProgressBar task the worker posts.
		if(!MainFrame.getInstance().isRunningScript())
			SwingUtilities.invokeLater(progressBar);
		new Thread(runTask).start();

		// Chart refresh starts right after the worker is launched, without waiting for
		// deviceServices.run() to finish or succeed.
		startChartRefresh();
		return null;
	}

	private void startChartRefresh() throws NumberFormatException, BusinessException {

		// Each panel from the iterator is cast to GraphicChartPanel; any other panel type would
		// throw ClassCastException.
		Iterator<AbstractTitleJPanel> itGraphicCharts = MainFrame.getInstance().getGraphicChartPanels();

		GraphicChartPanel gChartPanel = null;
		while (itGraphicCharts.hasNext()) {
			gChartPanel = (GraphicChartPanel) itGraphicCharts.next();
			gChartPanel.startChartRefresh();
		}

	}

	/**
	 * Every enabled node must report correct parameters; the first that does not triggers the
	 * dialog and false. For MULTISTAT and MULTISTATP devices, three more checks run on the node
	 * whose index equals getNumberNodes(), only when that node is enabled: two only for a
	 * technique named cv in any letter case, and the Ebegin offset check for any technique. The
	 * first failing check shows its dialog and returns false.
	 */
	private boolean checkParameters() throws BusinessException {

		Iterator<INode> nodes = nodesServices.getNodes();
		INode node = null;
		while (nodes.hasNext()) {
			node = nodes.next();
			if (node.isEnable()) {
				if (!node.getTechnic().areCorrectParameters()) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("checkparameters"), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		if (deviceServices.getDeviceType().equals(DeviceType.MULTISTAT)
				|| deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			if (nodesServices.getNode(deviceServices.getNumberNodes()).isEnable()) {
				if (nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic().getTechniqueID().getTechnic().name().toLowerCase()
						.equals("cv")) {
					boolean ok = checkMultiplicyForCVInMultichannel(nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic());
					if (!ok) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"In Multichannel Mode with nscans > 1, the value of Ebegin-Evtx1 and\n"
										+ "Ebegin-Evtx2 must be a multiple of Estep.\n\nPlease check the parameters.", "Error",
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}

		if (deviceServices.getDeviceType().equals(DeviceType.MULTISTAT)
				|| deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			if (nodesServices.getNode(deviceServices.getNumberNodes()).isEnable()) {
				if (nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic().getTechniqueID().getTechnic().name().toLowerCase()
						.equals("cv")) {
					boolean ok = checkNumSchansForCVInMultichannel(nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic());
					if (!ok) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"In Multichannel Mode, if nscans>1 the potential sweep in all the channels\nmust have the same number of points.\nPlease check the parameters",
								"Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}

		// Check Ebegin in multichannel
		if (deviceServices.getDeviceType().equals(DeviceType.MULTISTAT)
				|| deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			if (nodesServices.getNode(deviceServices.getNumberNodes()).isEnable()) {
				boolean ok = checkEBeginInMultichannel(nodesServices.getNode(deviceServices.getNumberNodes()).getTechnic());
				if (!ok) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							"Potential offset between channels must not be higher than 2.048V.\nPlease check the parameters", "Error",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Passes when there is at most one channel or NSCANS is 1 or less. The floats go through
	 * Float.toString into BigDecimal so decimal steps divide exactly: Ebegin 0.3, Evtx1 0.0 and
	 * Estep 0.1 give 0.3 remainder 0.1 = 0, so the check passes. An Estep of 0 makes remainder
	 * throw ArithmeticException.
	 */
	private boolean checkMultiplicyForCVInMultichannel(ITechnic technic) throws BusinessException {

		if (technic.getNumChannels() > 1) {
			if (technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue() <= 1) {
				return true;
			}

			BigDecimal estep = new BigDecimal(
					Float.toString(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue()));
			for (int i = 0; i < technic.getNumChannels(); i++) {

				BigDecimal ebegin = new BigDecimal(
						Float.toString(technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue()));
				BigDecimal evtx1 = new BigDecimal(
						Float.toString(technic.getChannelUserParameter(UserParameters.EVTX1.getName(), i).getValue()));
				BigDecimal evtx2 = new BigDecimal(
						Float.toString(technic.getChannelUserParameter(UserParameters.EVTX2.getName(), i).getValue()));

				// Both Ebegin minus Evtx1 and Ebegin minus Evtx2 must be exact multiples of Estep
				// on every channel; one failing channel fails the check.
				if (((ebegin.subtract(evtx1).remainder(estep)).floatValue() != 0.0f)
						|| ((ebegin.subtract(evtx2).remainder(estep)).floatValue() != 0.0f)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Channel 0 is the reference; the difference in volts times 1000 is compared with 2048,
	 * matching the 2.048V limit in the dialog. Ebegin 0.5 on channel 0 and -1.6 on another gives
	 * 2100 and fails. With fewer than two channels, or when a lookup throws (only logged), the
	 * check passes.
	 */
	private boolean checkEBeginInMultichannel(ITechnic technic) {

		try {
			for (int i = 1; i < technic.getNumChannels(); i++) {
				float ebeginCH0 = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
				float ebeginCH = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue();
				if (Math.abs((ebeginCH - ebeginCH0) * 1000) > 2048) {
					return false;
				}
			}
		} catch (BusinessException be) {
			Register.getLogger().debug(be.getMessage());
		}
		return true;
	}

	/**
	 * Channel 0 sets the reference count 2*redondea((emax-ebegin)/estep) +
	 * 2*redondea((ebegin-emin)/estep) + 1, where emax and emin are the larger and smaller vertex.
	 * Ebegin 0, vertices 0.5 and -0.5, Estep 0.01 give 2*50 + 2*50 + 1 = 201, and every other
	 * channel must give the same count. The check passes outright with one channel or NSCANS of 1
	 * or less.
	 */
	private boolean checkNumSchansForCVInMultichannel(ITechnic technic) throws BusinessException {
		if (technic.getNumChannels() > 1) {
			if (technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue() <= 1) {
				return true;
			}

			float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
			float ebegin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
			float evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), 0).getValue();
			float evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), 0).getValue();

			float emax = Math.max(evtx1, evtx2);
			float emin = Math.min(evtx1, evtx2);
			int npnt = 2 * redondea((emax - ebegin) / estep) + 2 * redondea((ebegin - emin) / estep) + 1;
			for (int i = 1; i < technic.getNumChannels(); i++) {
				ebegin = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), i).getValue();
				evtx1 = technic.getChannelUserParameter(UserParameters.EVTX1.getName(), i).getValue();
				evtx2 = technic.getChannelUserParameter(UserParameters.EVTX2.getName(), i).getValue();

				emax = Math.max(evtx1, evtx2);
				emin = Math.min(evtx1, evtx2);
				if (npnt != (2 * redondea((emax - ebegin) / estep) + 2 * redondea((ebegin - emin) / estep) + 1)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Rounds the absolute value down when its fractional part is at most 0.0001 and up otherwise,
	 * so float noise just above a whole number is absorbed: 50.00003 gives 50, 49.9999 gives 50,
	 * and 2.3 gives 3.
	 */
	private int redondea(double fValue) {
		double floatValue = Math.abs(fValue);
		double expectedValue = Math.floor(Math.abs(floatValue));
		double relativeError = 0.0001;
		if (floatValue - expectedValue <= relativeError) {
			return (int) expectedValue;
		} else {
			return (int) Math.ceil(floatValue);
		}
	}

	// Methods to remove the curves on run. //

	private void removeCurvesOnRun() throws BusinessException {

		// Only charts not loaded from file are cleared; their removed curve ids are collected
		// first, then each is removed through curvesServices, and the tree is updated last.
		Register.getLogger().info("Remove curves on run");
		Iterator<AbstractTitleJPanel> graphicChartPanelIt = MainFrame.getInstance().getGraphicChartPanels();
		List<Long> curveIdsToRemove = new ArrayList<Long>();

		GraphicChartPanel graphicChartPanel = null;
		while (graphicChartPanelIt.hasNext()) {
			graphicChartPanel = (GraphicChartPanel) graphicChartPanelIt.next();
			if (!graphicChartPanel.isChartFromFile()) {

				curveIdsToRemove.addAll(graphicChartPanel.removeAllGraphicCurves());

			}
		}

		for (Long curveId : curveIdsToRemove) {
			curvesServices.removeCurve(curveId.longValue());
		}

		graphicsPanel.updateTree();
	}

	/**
	 * Undo and redo are empty, so a run cannot be reversed through this action.
	 */
	@Override
	public void redo() throws BusinessException {


	}

	@Override
	public void undo() throws BusinessException {


	}
}
