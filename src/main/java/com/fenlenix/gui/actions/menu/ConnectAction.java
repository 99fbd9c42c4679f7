/*
 * Connects to the device on a separate thread while a progress bar runs, then updates the GUI for
 * the connected state on the event dispatch thread. execute shows the progress bar and starts the
 * connect task. On success, deviceConnected fills in the status bar, enables the first node,
 * rebuilds the node tree and switches the menus, and then the docking perspective is reloaded. A
 * BusinessException from connecting or from deviceConnected stops the progress bar and shows an
 * error dialog.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.MyProgessBar;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.ComConnectionImpl;

import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class implements a connection action. It connects the device connected to the pc.
 */
public class ConnectAction extends AbstractAction {

	private NodesPanel nodesPanel;

	private StatusBarPanel statusBar;

	private JMenuItem connectDeviceMenuItem, disconnectDeviceMenuItem;
	private JMenuItem runDeviceMenuItem, deferredRunDeviceMenuItem;

	private Map<String, JMenuItem> menuItems;

	private Map<String, JButton> toolBarButtons;

	private MyProgessBar progressBar;

	private ResourceBundle messages;

	/**
	 * Constructor
	 * 
	 * @param nodesPanel
	 * @param menuItems
	 * @param toolBarButtons
	 * @param scriptManagement
	 * @throws BusinessException
	 */
	public ConnectAction(NodesPanel nodesPanel,
			Map<String, JMenuItem> menuItems,
			Map<String, JButton> toolBarButtons,
			ScriptManagement scriptManagement) throws BusinessException {
		// Services, messages and the status bar are fetched here, so PersistenceUtils and
		// MainFrame must already be set up when this action is built.
		this.messages = PersistenceUtils.getInstance().getMessages();
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.nodesPanel = nodesPanel;
		this.statusBar = MainFrame.getInstance().getStatusBar();
		// Menu items are looked up by the keys connect, disconnect, run and deferredrun; a key
		// missing from the map leaves its field null.
		this.connectDeviceMenuItem = menuItems.get("connect");
		this.disconnectDeviceMenuItem = menuItems.get("disconnect");
		this.runDeviceMenuItem = menuItems.get("run");
		this.deferredRunDeviceMenuItem = menuItems.get("deferredrun");

		this.menuItems = menuItems;
		this.toolBarButtons = toolBarButtons;

		// Built once per action; execute starts it, and deviceConnected or an error path stops it.
		progressBar = new MyProgessBar(MainFrame.getInstance(), messages
				.getString("connecting"), true, true, messages
				.getString("connecting") + "...", scriptManagement, false);
	}

	public Object execute() throws BusinessException {

		// Runs the connect call off the event dispatch thread; each GUI update inside it is posted
		// back with invokeLater, since Swing components must be touched only on that thread.
		Runnable connectTask = new Runnable() {
			public void run() {
				try {

					deviceServices.connect();

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								deviceConnected();
								MainFrame.getInstance().getDockingHelper()
										.reloadPerspective();
							} catch (BusinessException e) {
								Register.getLogger().info(e.getMessage());
								progressBar.stopProgressBar();
								JOptionPane.showMessageDialog(MainFrame.getInstance(), e
										.getMessage(), messages.getString("error"),
										JOptionPane.ERROR_MESSAGE);
							}
						}
					});

				} catch (final BusinessException e) {
					// The exception is declared final so that the posted Runnable can capture it
					// for the dialog.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressBar.stopProgressBar();
							JOptionPane.showMessageDialog(MainFrame.getInstance(), e
									.getMessage(), messages.getString("error"),
									JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		};

		// The progress bar is queued on the event dispatch thread before the connect thread
		// starts, and execute returns before the connection finishes.
		SwingUtilities.invokeLater(progressBar);
		new Thread(connectTask).start();

		return null;

	}

	private void deviceConnected() throws BusinessException {

		String deviceSerialNumber = DataStore.getInstance()
				.getDeviceSerialNumber();

		// A missing serial number triggers one request to the device; if it is still null, the
		// placeholder "-" is logged instead.
		if (deviceSerialNumber == null) {
			ShowVersionsAction.requestSerialNumber();
			deviceSerialNumber = DataStore.getInstance().getDeviceSerialNumber();
		}

		if (deviceSerialNumber == null) {
			deviceSerialNumber = "-";
		}

		Register.getLogger().info("DEVICE_SERIAL_NUMBER=" + deviceSerialNumber);

		String deviceId = (new ServicesFactoryImpl()).getDeviceServices().getDeviceID();

		Register.getLogger().debug("deviceId=" + deviceId);

		statusBar.setDeviceType(deviceId);

		IConnection connection = new ServicesFactoryImpl()
				.getConnectionServices().getConnection();
		
		if (connection != null) {
			boolean isComConnection = connection instanceof ComConnectionImpl;
		}

		// The device is shown as connected but in the stopped state.
		statusBar.setDeviceStatus(messages.getString("connected"));

		statusBar.setDeviceState(messages.getString("stopped"));

		// Enables the first node.
		new ServicesFactoryImpl().getNodesServices().setEnableNode(0, true);

		// The tree is rebuilt after node 0 is enabled, so it shows that node as enabled.
		nodesPanel.createTreeNodes();
		nodesPanel.reloadTreeModelNode();

		// MainFrame is registered as an observer, and the menus switch to CONNECTED, only if the
		// service reports a live connection; the progress bar is stopped either way.
		if (deviceServices.isConnected()) {
			deviceServices.addObserver(MainFrame.getInstance());

			MenuManager.getInstance().setState(EnumMenuState.CONNECTED);
		}

		progressBar.stopProgressBar();
	}

	public void redo() throws BusinessException {

	}

	public void undo() throws BusinessException {

	}

	/**
	 * @see com.fenlenix.gui.actions.AbstractAction#initServices()
	 */
	protected void initServices() throws BusinessException {
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();

	}
}
