package com.fenlenix.gui;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.JTableToClipBoardAction;
import com.fenlenix.gui.actions.menu.VerificationAction;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.determination.ResultsPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400Protocol;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

/**
 * Main window of the application.
 */
public class MainFrame extends JFrame implements IObserver {

	private DockingHelper dockingHelper;
	private JPanel graphicsPanel;
	private Map<String, JPanel> regressionsPanelMap;
	private JPanel resultsPanel;
	private Map<String, JMenuItem> menuItems;
	private Map<String, JButton> toolbarButtons;
	private Map<String, Boolean> menuItemsEnabled;
	private Map<String, Boolean> toolbarButtonsEnabled;
	private IActionExecutor actionExecutor;
	private ResourceBundle messages;
	/**
	 * Default width of column 0 in the substances table.
	 */
	private int substancesColumn0With = 50;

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
	 * The map is cleared only after the loop. Removing keys during keySet().forEach would throw
	 * ConcurrentModificationException.
	 */
	public void removePanelsOfResultDataAndRegressionCurves() {		
		this.regressionsPanelMap.keySet().forEach((panel) -> {
			this.removeGraphicChartPanel(panel);
		});
		this.regressionsPanelMap.clear();		
		
		this.clearResultsPanels();
	}

	public int getSubstancesColumn0With() {
		return this.substancesColumn0With;
	}

	public void setSubstancesColumn0With(int substancesColumn0With) {
		this.substancesColumn0With = substancesColumn0With;
	}

	/**
	 * Snapshots each item's enabled state before disabling it, so enableMenuAndToolbar can restore
	 * it. Calls must be paired: a second call before enabling would record the already-disabled
	 * states, and a later enable would then leave everything off.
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
	 * Requires disableMenuAndToolbar to have run first. Every key in menuItems and toolbarButtons
	 * must also be in the snapshot maps, or unboxing a missing entry throws a
	 * NullPointerException.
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

	/**
	 * The returned thread is already started, and callers may join it. It only disables and
	 * restores the menu and toolbar.
	 */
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

	public String getSoftwareVersion() {		
		return "1.1";
	}

	/**
	 * Every value in regressionsPanelMap is cast to MultipleGraphicChartPanel. Any other panel
	 * type stored there would throw ClassCastException.
	 */
	public void setAxisForCathodic() {
		boolean isCathodic = DataStore.getInstance().getDetermination().getDeterminationParameters().isCathodicCurves();
		MainFrame.getInstance().getCurvesPanel().setAxisForCathodicCurves(isCathodic);

		for (String sKey : regressionsPanelMap.keySet()) {
			MultipleGraphicChartPanel panel = (MultipleGraphicChartPanel) this.regressionsPanelMap.get(sKey);
			panel.setAxisForCathodicRegression(isCathodic);
		}

	}

	public void updateMenuItemShowGrid() {
		// The focused panel must be a GraphicChartPanel or null. With no focused panel the
		// checkbox is cleared.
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
	 * Runs on the Swing event thread, so the doWait(5000) below blocks the UI for up to 5 s while
	 * the device answers.
	 */
	public void menuViewBatteryLevel() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				try {
					MainFrame.this.setWaitingCursor();

					// The battery notify flag is set before the request is written, so that a fast
					// reply is not missed.
					new ServicesFactoryImpl().getDeviceServices().setNotify_battery(true);
					new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat400Protocol.GETLEVELBATTERY.getBytes());

					WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.BATTERY);
					boolean ret = w.doWait(5000);

					// On timeout the device is disconnected first and the error is shown
					// afterwards. The finally block still restores the cursor after this early
					// return.
					if (ret == false) {

						MainFrame.getInstance().disconnectDeviceAction();
						JOptionPane.showMessageDialog(MainFrame.getInstance(), MainFrame.this.messages.getString("error.connection.error"),
								MainFrame.this.messages.getString("error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					double batteryLevelValue = 0;
					batteryLevelValue = new ServicesFactoryImpl().getDeviceServices().getBatteryLevelValue();

					// Formats with at most two decimals, for example 87.456 shows as "87.46" and
					// 50.0 as "50".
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
					MainFrame.this.setDefaultCursor();
				}
			}

		});
	}

	public void menuVerification() {
		try {
			AbstractAction action = new VerificationAction();
			this.actionExecutor.execute(action);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	public void menuSetSerialNumner() {
		try {
			String sSerialNumber = DataStore.getInstance().getDeviceSerialNumber();

			String sNewSerialNumber = (String) JOptionPane.showInputDialog(MainFrame.getInstance(),
					this.messages.getString("mainframe.menu.service.setserial.dialog.text"),
					this.messages.getString("mainframe.menu.service.setserial.dialog.title"), JOptionPane.PLAIN_MESSAGE, null, null,
					sSerialNumber);
			// A null result means the dialog was cancelled. An empty string is not null, so it is
			// still sent to the device.
			if (sNewSerialNumber == null) {
				return;
			}
			IConnection connection = new ServicesFactoryImpl().getConnectionServices().getConnection();
			// The new serial is wrapped between the two protocol fragments with nothing else
			// added.
			String sMessage = UStat400Protocol.SERIALNUMBER_SET_1 + sNewSerialNumber + UStat400Protocol.SERIALNUMBER_SET_2;
			// Notification is enabled before writing so the reply can be caught, and it is
			// disabled again after the wait.
			DataStore.getInstance().enableNotifySerialNumber();
			connection.writeString(sMessage);

			WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_NUMBER);
			// The result of the wait is not checked, so the confirmation below appears after at
			// most 2 s either way.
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
	

	public boolean isRemoveCurvesOnRunSelected() {
		// Requires a "removecurvesonrun" entry in menuItems.
		return this.menuItems.get("removecurvesonrun").isSelected();
	}

	
	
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

			// The menu states above are already changed even when loading returns null.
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

	
	public void test_serial()
	{
		Thread th = new Thread() {
			@Override
			public void run() {
				
				final int TOTAL_DATA = 10000;
				
				MainFrame.getInstance().getStatusBar().setInfoValuesString("debug_serial BEGIN");
				Utils.sleep(3000);
				
				try {
					// Sends "$V;" 10000 times after a 3 s pause. Status updates at i = 0, 10, …,
					// 9990, so the last progress text is "data 9990/10000" before END.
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
	
	
	
	public void debug_verification() {
		
		try {
			
			MainFrame.getInstance().connectDeviceAction();
			MenuManager.getInstance().enableService();
			
		} catch (BusinessException e1) {
			e1.printStackTrace();
		} catch (AbortActionException e1) {
			e1.printStackTrace();
		}
					
	}
	
	
	/**
	 * Order matters here. Old charts and the determination are cleared, and the substance lists on
	 * both parameter objects are emptied, before the file is read. The method URI is set and the
	 * determination URI is nulled, so the loaded method is not tied to a determination file.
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
		// Panels are filled once before the script references are saved and the program parameters
		// generated. They are filled again afterwards so they show the generated values.
		DataStore.getInstance().getDetermination().loadToPanels();
		ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();	
		ScriptManagement.getInstance().generateProgramParameters(detParams);

		DataStore.getInstance().getDetermination().loadToPanels();
		MainFrame.getInstance().getGraphicsPanel().updateTree();

		DataStore.getInstance().getDetermination().setEditable(true);
	}
	
	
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
	
	
		// Each path is loaded COUNT_LOOPS times, 200 ms apart, on a background thread. A failing
		// file is only printed and the loop moves on.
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

	
	/**
	 * The version text "1.1" is repeated here and in getSoftwareVersion, so the two must be
	 * changed together.
	 */
	public void menuAbout() {				

		JOptionPane.showMessageDialog(MainFrame.getInstance(),
				  "Portable VA Analyzer" 
				  + "\n" + this.messages.getString("mainframe.version") + " " + "1.1" + "\n" + "Copyright by Example Instruments Corp.", this.messages.getString("mainframe.menu.help.about") +" Portable VA Analyzer",
				JOptionPane.INFORMATION_MESSAGE);
	}

}
