package com.fenlenix.gui;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.DeferredTimesAction;
import com.fenlenix.gui.actions.menu.SaveDeterminationAsAction;
import com.fenlenix.gui.actions.menu.TestVivaLibrary2Action;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.PanelFactory;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class MainFrame extends JFrame implements IObserver
{

	/**
	 * Every chart panel in graphicChartPanelsSet is also docked through this helper, and removal
	 * goes through both.
	 */
	private DockingHelper dockingHelper;

	/**
	 * Used as a NodesPanel through casts, so it must hold a NodesPanel instance or those calls
	 * throw ClassCastException.
	 */
	private JPanel nodesPanel;

	/**
	 * Used as a GraphicsPanel through casts, including for every chart panel created here.
	 */
	private JPanel graphicsPanel;

	/**
	 * Menu items are registered here by short key, and the whole map is passed to
	 * SaveDeterminationAsAction. A changed key no longer matches any lookup by the old name.
	 */
	private Map<String, JMenuItem> menuItems;

	private Map<String, JButton> toolbarButtons;

	/**
	 * Holds every open chart panel, single or multiple, whether built from a file or from a node.
	 */
	private Set<AbstractTitleJPanel> graphicChartPanelsSet;

	private IActionExecutor actionExecutor;

	private INodesServices nodesServices;

	private ICurvesServices curvesServices;

	private ResourceBundle messages;

	/** Crea el menu de los dispositivos */
	private JMenu createDevicesMenu()
	{
		JMenu devicesMenu;

		devicesMenu = new JMenu(messages.getString("mainframe.menu.devices.devices"));

		JMenuItem connectDeviceMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.devices.connect"));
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
		// Starts disabled, like the run, pause, stop and battery items below.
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
				// A BusinessException is logged and then shown to the user; the other File
				// handlers here only show it.
				try
				{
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
		menuItems.put("viewbatterylevel", viewBatteryLevelMenuItem);
		viewBatteryLevelMenuItem.setEnabled(false);
		viewBatteryLevelMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				menuViewBatteryLevel();
			}
		});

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
			// Service mode opens only after the entered password's digest matches the stored one.
			// A wrong password just shows the error dialog.
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JPanel panelPassword = new JPanel();
				JLabel labelPassword = new JLabel(
						messages.getString("service.dialog.enterpassword.text"));
				JPasswordField passField = new JPasswordField(10);
				panelPassword.add(labelPassword);
				panelPassword.add(passField);
				String[] vecOptions = { "OK", "Cancel" };
				// showOptionDialog blocks this thread until the dialog closes. So the focus
				// request runs on a separate thread, waits 100 ms for the dialog to appear, and
				// then hands the request back to the event thread.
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
				// The options array holds only "OK" and "Cancel", so the returned index is 0 for
				// OK. Closing the window returns CLOSED_OPTION, which also leaves here.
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
					char[] vecPassword = sPassword.toUpperCase().toCharArray();
					byte[] vecBytes = new byte[vecPassword.length];
					for (int i = 0; i < vecBytes.length; i++)
					{
						vecBytes[i] = (byte) vecPassword[i];
					}

					// The password is upper-cased first, so the check ignores case. Each char is
					// cast straight to a byte, which keeps only its low 8 bits. The MD5 digest of
					// those bytes is Base64-encoded and compared with the stored value below. A
					// 16-byte digest always encodes to 24 characters ending in "==".
					byte[] vecBytesMD5 = MessageDigest.getInstance("MD5").digest(vecBytes);
					sMD5 = Base64.getEncoder().encodeToString(vecBytesMD5);
				}
				catch (NoSuchAlgorithmException e1)
				{
					e1.printStackTrace();
					// With no MD5 provider the digest is left empty, and an empty string never
					// equals the stored value, so service mode stays locked.
					sMD5 = "";
				}
				// Comparamos el MD5 resultante con el correcto
				if (sMD5.equals("HQ4TaYcbmHDDvQ5QcCTDgw=="))
				{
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

		// Only the items added below appear in the menu. The deferred-times, firmware and info
		// items are built and registered in menuItems but not added.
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
		// Load, new, save-as, load-determination and reprocess start enabled. Save method and save
		// determination start disabled.
		loadMethodFileMenuItem.setEnabled(true);
		loadMethodFileMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				loadDeterminationMethod();
			}
		});

		JMenuItem newDeterminationMethodMenuItem = new JMenuItem(messages.getString("mainframe.menu.file.newdeterminationmethod"));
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
					// The determination is read from the DataStore when the item is clicked, not
					// when the menu is built.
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
		saveMethodMenuItem.setEnabled(false);
		saveMethodMenuItem.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				try
				{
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
					// This needs graphicsPanel to be a GraphicsPanel and nodesPanel to be a
					// NodesPanel.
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
		
		// The test items are registered in menuItems but are not added to the File menu.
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
				// Non-file panels carry a node id as their panel id. A non-numeric id throws
				// NumberFormatException, which the catch below does not handle.
				int id = Integer.valueOf((((AbstractTitleJPanel) graphicChartPanel).getId()));
				((NodesPanel) nodesPanel).disableNode(nodesServices.getNode(id));
			}

		}
		catch (BusinessException e)
		{
			JOptionPane.showMessageDialog(this.getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
		((NodesPanel) nodesPanel).reloadTreeModelNode();
		// This runs even after a BusinessException above, so the panel always leaves the set. The
		// tree is reloaded whether or not the curves or node step succeeded.
		graphicChartPanelsSet.remove(graphicChartPanel);

		// This refresh runs after the panel has left the set, so the tree no longer lists it.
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

	public void removeAllGraphicChartPanels()
	{
		// The set is cleared only after the loop; removing entries while iterating it would throw
		// ConcurrentModificationException.
		for (JPanel panel : graphicChartPanelsSet)
		{
			dockingHelper.removeCDockableMultipanel(panel);
		}

		graphicChartPanelsSet.clear();
		((GraphicsPanel) graphicsPanel).resetTreeNode();
		updateTreeMeasurements();
	}

	public void removeAllNonFileGraphicChartPanels() throws BusinessException
	{
		// Panels are collected first and removed in a second loop, so the set is never changed
		// while it is being iterated.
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

	public boolean removeGraphicChartPanel(String id)
	{
		AbstractTitleJPanel panelToRemove = null;

		boolean removed = false;
		// Only the first panel whose id matches is removed.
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
			// The panel leaves the set only if the docking layer reports it removed. Otherwise the
			// set and the dock stay consistent and the method returns false.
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
			// Returns true even if the tree refresh failed; that error is only shown to the user.
			return true;
		}
		else
		{
			return false;
		}
	}

	public SingleGraphicChartPanel createGraphicChartPanel(String id, String title,
			boolean isGraphicFromFile)
	{
		// Non-file charts first close the panels of nodes used in a multinode. This runs before
		// the new panel is added to graphicChartPanelsSet, so a matching id can never remove the
		// panel being created.
		SingleGraphicChartPanel defaultGraphicChartJPanel = (SingleGraphicChartPanel) PanelFactory
				.createPanel(PanelFactory.PanelsType.GRAPICSCHARTPANEL, id, title);
		defaultGraphicChartJPanel.setChartFromFile(isGraphicFromFile);
		defaultGraphicChartJPanel.setGraphicsPanel(((GraphicsPanel) graphicsPanel));
		if (!isGraphicFromFile)
		{
			closeNodePanelsForUseMultinode();
		}

		// The panel is tracked in graphicChartPanelsSet before it is docked. The remove methods
		// look panels up only through this set.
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

	public void closeNodePanelsForUseMultinode()
	{
		Iterator<INode> it = null;
		INode node = null;
		try
		{
			// This replaces the nodesServices field with a fresh instance from the factory, so
			// later calls such as deleteGraphicChartPanel use this new instance.
			this.nodesServices = (new ServicesFactoryImpl()).getNodesServices();
			it = nodesServices.getNodes();
			while (it.hasNext())
			{
				node = it.next();

				// Multinode ('MNode') nodes are skipped; only plain nodes marked as used in a
				// multinode lose their single chart panel. The panel id is the node id as a
				// decimal string.
				if (node.getTypeNode() != TypeNode.MNode && node.isUsedInMultiNode())
				{
					removeGraphicChartPanel(String.valueOf(node.getID()));
				}
			}
		}
		catch (BusinessException e)
		{
			// A failure is only logged, so chart creation goes on even if the node list cannot be
			// read.
			Register.getLogger().info(e.getMessage());
		}

	}

}
