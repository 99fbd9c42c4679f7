/*
 * Connects to a device over a connection the user picks in a dialog, then updates the rest of the
 * interface. execute shows the dialog on the calling thread, starts a progress bar, and runs the
 * connect call on a new background thread. On success, deviceConnected is posted back to the Swing
 * event thread; it fills in the status bar, rebuilds the node tree, switches the menus to the
 * connected state and stops the progress bar. Every failure path stops the progress bar and shows
 * the exception message in an error dialog. Undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.MyProgessBar;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.manualconnection.ManualConnectionGui;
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
 * This class executes the operation of manually connection to device.
 * 
 */
public class ManualConnectAction extends AbstractAction {

	private NodesPanel nodesPanel;
	private StatusBarPanel statusBar;

	private MyProgessBar progressBar;
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	
	public ManualConnectAction(
			NodesPanel nodesPanel, 
			Map<String, JMenuItem> menuItems, 
			Map<String, JButton> toolbarButtons,
			ScriptManagement scriptManagement) throws BusinessException {
		super();
		// deviceServices is assigned here as well as in initServices, so the constructor does not
		// depend on when initServices runs.
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.nodesPanel = nodesPanel;
		statusBar = MainFrame.getInstance().getStatusBar();
		
		// A single progress bar is built per action instance and reused by every execute call; it
		// must be stopped on every path, or it stays on screen.
		progressBar = new MyProgessBar( MainFrame.getInstance(), messages.getString("connecting"), true, true,messages.getString("connecting")+"..." , scriptManagement, false);
	}

	@Override
	public Object execute() throws BusinessException {
		
		final ManualConnectionGui manualConnectionGui = new ManualConnectionGui(MainFrame.getInstance(), true);
		manualConnectionGui.setVisible(true);

		// With cancel, quit the method.
		if (!manualConnectionGui.getConnectAction()) {
			return null;
		}
		
		// Runs off the event thread so the interface can keep painting the progress bar while
		// connect is in progress.
		Runnable connectTask = new Runnable(){

			@Override
			public void run() {
				try {
					deviceServices.connect(manualConnectionGui.getSelectedCom());
					
		
					// deviceConnected changes Swing components, so it is queued on the event
					// thread instead of being run on the worker thread.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							try{
								deviceConnected();
							}catch (BusinessException e){
								Register.getLogger().info(e.getMessage());
								progressBar.stopProgressBar();
								JOptionPane.showMessageDialog(MainFrame.getInstance(),
										e.getMessage(), messages.getString("error"),
										JOptionPane.ERROR_MESSAGE);
							}
							
						}
					});

				} catch (final BusinessException e) {
					// The exception is final so the anonymous Runnable can capture it; the dialog
					// is shown on the event thread.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							progressBar.stopProgressBar();
							JOptionPane.showMessageDialog(MainFrame.getInstance(),
									e.getMessage(), messages.getString("error"),
									JOptionPane.ERROR_MESSAGE);
						}
					});
				}				
				
			}};
			
		// The progress bar is itself a Runnable and is queued on the event thread before the
		// worker starts.
		SwingUtilities.invokeLater(progressBar);
		new Thread(connectTask).start();

		return null;
	}

	/**
	 * Device is connected.
	 * Shows the device status in the status bar.
	 * @throws BusinessException 
	 */
	private void deviceConnected() throws BusinessException {
		// Show device status in the status bar
		String varDeviceSerialNumber = DataStore
				.getInstance().getDeviceSerialNumber();
		
		// When no serial number is cached, one is requested and DataStore is read again, because
		// the request is expected to store the value there.
		if (varDeviceSerialNumber == null) {
			ShowVersionsAction.requestSerialNumber();
			varDeviceSerialNumber = DataStore.getInstance()
					.getDeviceSerialNumber();
		}
		
		// If the request still leaves it null, a dash stands in so later text never contains null.
		if (varDeviceSerialNumber == null) {
			varDeviceSerialNumber = "-";
		}
		
		// A fresh services factory is created for each lookup, here and in the calls below.
		String deviceId = new ServicesFactoryImpl().getDeviceServices().getDeviceID();

		Register.getLogger().debug("deviceId=" + deviceId);
		
		statusBar.setDeviceType(deviceId);
		
		IConnection connection = new ServicesFactoryImpl().getConnectionServices().getConnection();
		
		if (connection != null){
			boolean isComConnection = connection instanceof ComConnectionImpl;
		}
		statusBar.setDeviceStatus(messages.getString("connected"));
		statusBar.setDeviceState(messages.getString("stopped"));
		
		//Always enabled
		new ServicesFactoryImpl().getNodesServices().setEnableNode(0, true);
		// The node tree is rebuilt and its model reloaded after node 0 is enabled, so the tree
		// shows that node as enabled.
		nodesPanel.createTreeNodes();
		nodesPanel.reloadTreeModelNode();
		
		// The menu state and MainFrame's registration as an observer change only if the services
		// report a live connection; the status bar text above is set either way.
		if (deviceServices.isConnected()){
			MenuManager.getInstance().setState(EnumMenuState.CONNECTED);
			deviceServices.addObserver(MainFrame.getInstance());
			MainFrame.getInstance().resetProcedureScript();
		} 
		
		// Reached on both branches; an exception thrown earlier goes to the caller's catch, which
		// stops the bar instead.
		progressBar.stopProgressBar();
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
		// Sets the shared device services field that execute and deviceConnected use.
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}
	
}
