package com.fenlenix.gui;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.ResetPerspectiveAction;
import com.fenlenix.gui.actions.menu.ShowVersionsAction;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

/**
 * Main application window, holding the toolbar, the menu bar and the status bar. Controls are kept
 * in the menuItems and toolbarButtons maps under fixed string keys so other code can find them
 * later to enable or disable them. Labels come from the messages bundle, so it must be loaded
 * before any create method runs.
 */
@SuppressWarnings("serial")
public class MainFrame extends JFrame implements IObserver {

    private JMenuBar menuBar;
    private DockingHelper dockingHelper;
    private Map<String, JMenuItem> menuItems;
    private Map<String, JButton> toolbarButtons;
    private IActionExecutor actionExecutor;
	private StatusBarPanel statusBarPanel;
	private ResourceBundle messages;

    /**
     * Toolbar
     */
    private JToolBar createToolBar() {
    	// Each button is stored under a key that other code uses to find it. The capacity is only
    	// a starting size, and the map grows to hold all thirteen buttons.
    	toolbarButtons = new HashMap<String, JButton>(10);

        JToolBar toolBar = new JToolBar("toolbar");

        /* New Method */
        JButton selectTechniqueToNodeJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/document-new.png", getClass().getClassLoader()));
        toolbarButtons.put("newmethod", selectTechniqueToNodeJButton);
        selectTechniqueToNodeJButton.setEnabled(true);
        selectTechniqueToNodeJButton.setToolTipText(messages.getString("mainframe.menu.file.newdeterminationmethod"));
        selectTechniqueToNodeJButton.setBorderPainted(false);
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
                // Unlike the connect and run buttons, which call MainFrame.this, the load buttons
                // go through the shared instance.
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

        // setEnabled is never called on this button, so it starts enabled, as JButton does by
        // default.
        JButton connectJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/connect.png", getClass().getClassLoader()));
        toolbarButtons.put("connect", connectJButton);
        connectJButton.setBorderPainted(false);
        connectJButton.setToolTipText(messages.getString("mainframe.menu.devices.connect"));
        connectJButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.connectDeviceAction();
            }
        });

        JButton disconnectJButton = new JButton(
        		ImageUtils.loadImageIcon("com/fenlenix/gui/resources/22x22/disconnect.png", getClass().getClassLoader()));
        toolbarButtons.put("disconnect", disconnectJButton);
        disconnectJButton.setBorderPainted(false);
        // The disconnect, run, pause and stop buttons start disabled. They are used only once the
        // device state allows them, and it is not this method that enables them.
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
        // The "..." suffix matches the menu item label, which opens the same dialog.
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

		// This button has a text label instead of an icon and keeps its painted border, unlike the
		// others.
		JButton generateReportJbutton = new JButton("PDF");
		toolbarButtons.put("pdfgenerator", generateReportJbutton);
		generateReportJbutton.setEnabled(true);
		generateReportJbutton.setToolTipText(messages.getString("mainframe.menu.reports.generatereport"));
        generateReportJbutton.addActionListener(event -> generatePDF());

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
        // The buttons are added in a different order than they are made. Reset, tabs and mosaic
        // show in that order, whatever order they were created in.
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
        // The field is assigned as the panel is returned, so other code can reach the status bar
        // after the frame is built.
        return (this.statusBarPanel = new StatusBarPanel());
    }

    /**
     * MenuBar
     */
    private JMenuBar createJMenuBar() {
        menuBar = new JMenuBar();
        // A new map is made on every call, so items registered by an earlier menu bar are dropped.
        // The menu builders below add to this map, so it must exist before they run.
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
        // This compares against the visible, localized menu text, so callers must pass the text in
        // the current language. The Language menu is the one exception, since its text is fixed.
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
				switch (PersistenceUtils.getInstance().getLocale().getLanguage()) {
					case "en":
						// The path is relative, so it resolves against the working directory of
						// the process and not against the install folder.
						fileManualPDF = new File("Manual/801058002EN Manual Software.pdf");
						break;
					case "zh":
						fileManualPDF = new File("Manual/801058002EN Manual Software.pdf");
						break;
					default:
						// Any language other than "en" or "zh" throws out of the listener, so no
						// dialog is shown to the user.
						throw new RuntimeException("Error: unexpected locale " + PersistenceUtils.getInstance().getLocale().getLanguage() + "'");
				}
				// When the desktop API is missing, the same error dialog is shown as when opening
				// the file fails.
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
		// A JMenu is also a JMenuItem, so whole menus share this map with their items, here and in
		// the method menu.
		menuItems.put("reportmenu", reportMenu);

		JMenuItem generateReportMenuItem = new JMenuItem(messages.getString("mainframe.menu.reports.generatereport") + "...");
		menuItems.put("extendedreport", generateReportMenuItem);
		generateReportMenuItem.addActionListener(event -> generatePDF());
		reportMenu.add(generateReportMenuItem);

		return reportMenu;
	}

	private JMenu createLanguageMenu() {
		// The menu text is a fixed string and not taken from the bundle, so it looks the same in
		// every language.
		JMenu languageMenu = new JMenu("Language");

		final JRadioButtonMenuItem englishMenuItem = new JRadioButtonMenuItem("English");
		final JRadioButtonMenuItem chineseMenuItem = new JRadioButtonMenuItem("Chinese");

		ButtonGroup languageGroup = new ButtonGroup();
		languageGroup.add(englishMenuItem);
		languageGroup.add(chineseMenuItem);

		Locale locale = PersistenceUtils.getInstance().getLocale();
		// equals also compares country and variant, so a saved locale such as Chinese with a
		// region matches neither item and nothing is selected.
		if (locale.equals(Locale.ENGLISH)) {
			languageGroup.setSelected(englishMenuItem.getModel(), true);
        }else if (locale.equals(Locale.CHINESE)) {
			languageGroup.setSelected(chineseMenuItem.getModel(), true);
        }

		// One listener serves both items and tells them apart by the event source.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JRadioButtonMenuItem button = (JRadioButtonMenuItem)e.getSource();
				try {
					if (button.equals(englishMenuItem)) {
						PersistenceUtils.getInstance().setLocale(Locale.ENGLISH);
                    } else if (button.equals(chineseMenuItem)) {
						PersistenceUtils.getInstance().setLocale(Locale.CHINESE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// This runs from finally, so the restart notice appears even when saving the
					// locale failed. The bundle is not reloaded here, so the new language only
					// shows after a restart.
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
        menuItems.put("methodmenu", methodMenu);
        methodMenu.setEnabled(true);

        JMenuItem configureDeterminationMenuItem = new JMenuItem(messages.getString("mainframe.menu.method.configuredetermination") + "...");
        // The same key is used in toolbarButtons. The two maps are separate, so the keys do not
        // clash.
        menuItems.put("configdetermination", configureDeterminationMenuItem);
        configureDeterminationMenuItem.addActionListener( e -> configureDetermination());

        // The submenu is not registered in menuItems, so it cannot be looked up by key. Only its
        // entry can.
        JMenu advancedSettingsMenu = new JMenu(messages.getString("mainframe.menu.method.advancedsettings"));
    
        JMenuItem scriptEditorMenuItem = new JMenuItem(messages.getString("mainframe.menu.method.methodeditor") + "...");
        menuItems.put("scripteditor", scriptEditorMenuItem);
        scriptEditorMenuItem.addActionListener( e -> methodEditorAction());
        advancedSettingsMenu.add(scriptEditorMenuItem);

        methodMenu.add(configureDeterminationMenuItem);
        methodMenu.add(advancedSettingsMenu);

        return methodMenu;
    }
    
}
