/*
 * Keeps one shared record of the application's use state and turns each change of that state into
 * enabled or disabled flags on toolbar buttons and menu items, which it looks up by string key.
 * The two widget maps and the menu bar are handed in through setters and must be set before
 * setState, enablePause, disablePause or enableService run, because those methods read them
 * directly. setState stores the new state at once but changes the widgets later on the Swing event
 * thread. enableService swaps the plain "service" entry in the devices menu for a submenu and
 * rebinds the "service" key to it, so later setState calls switch the whole submenu on or off.
 */
package com.fenlenix.gui.menumanager;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * This class controls the state of the GUI items of the application according to the state of use.
 */
public class MenuManager {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * state and widget maps.
     */
    private static MenuManager instance = null;

    /**
     * Starts as DISCONNECTED. getState returns the last value passed to setState, even when the
     * widget update queued by that call has not run yet.
     */
    private EnumMenuState state = EnumMenuState.DISCONNECTED;
    /**
     * setState reads the keys newmethod, loaddetermination, loadmethod, connect,
     * manualconnectdevice, disconnect, run, pause, stop, resetperspective, tabsperspective,
     * mosaicperspective, configdetermination, scripteditor, viewbatterylevel, service and
     * extendedreport. Each one must be present, because a missing key makes get return null and
     * the setEnabled call then throws NullPointerException.
     */
    private Map<String, JMenuItem> menuItems;
    /**
     * Needs the keys used in setState for buttons, including reprocess and pdfgenerator, which
     * have no menu counterpart here. manualconnectdevice, scripteditor, viewbatterylevel, service
     * and extendedreport are read only from the menu map.
     */
    private Map<String, JButton> toolbarButtons;
    /**
     * enableService searches this bar's top-level menus for the devices menu.
     */
    private JMenuBar menuBar;

    /**
     * Default constructor
     */
    private MenuManager() {
    }

    /**
     * Gets the unique instance of the menu manager.
     */
    public static MenuManager getInstance() {
        // Lazy creation on first use. No instance exists until some caller asks for one.
        if (instance == null) {
            instance = new MenuManager();
        }

        return instance;
    }

    /**
     * Gets the actual menuState.
     */
    public EnumMenuState getState() {
        return state;
    }

    /**
     * Sets the actual menu state and activates or deactivates each menu item depending of this state.
     * 
     * @param state
     */
    public void setState(final EnumMenuState state) {
        // Logs the requested state before any field or widget changes.
        Register.getLogger().debug("MenuManager::setState(" + state + ")");
        // Stored on the caller's thread, so getState returns the new value right away, before the
        // queued widget update has run.
        this.state = state;

        // Swing widgets are meant to be changed on the event dispatch thread, and invokeLater
        // queues this block there, so setState can be called from any thread. It returns before
        // the widgets change. Calls made in sequence are applied in the same order. The lambda
        // uses the parameter rather than the field, so each queued update applies its own state
        // even if a later call has already changed the field.
        SwingUtilities.invokeLater(() -> {
            // Each case sets every widget it lists, so the result does not depend on the state
            // shown before.
            switch (state) {
                // Connecting, loading, editing and reporting are on. Disconnect, run, pause and
                // stop are off, and so are battery level and service.
                case DISCONNECTED:
                    toolbarButtons.get("newmethod").setEnabled(true);
                    toolbarButtons.get("loaddetermination").setEnabled(true);
                    toolbarButtons.get("loadmethod").setEnabled(true);
                    toolbarButtons.get("connect").setEnabled(true);
                    toolbarButtons.get("disconnect").setEnabled(false);
                    toolbarButtons.get("run").setEnabled(false);
                    toolbarButtons.get("pause").setEnabled(false);
                    toolbarButtons.get("stop").setEnabled(false);
                    toolbarButtons.get("resetperspective").setEnabled(true);

                    toolbarButtons.get("tabsperspective").setEnabled(true);
                    toolbarButtons.get("mosaicperspective").setEnabled(true);
                    toolbarButtons.get("reprocess").setEnabled(true);
                    toolbarButtons.get("configdetermination").setEnabled(true);
                    toolbarButtons.get("pdfgenerator").setEnabled(true);

                    menuItems.get("newmethod").setEnabled(true);
                    menuItems.get("loaddetermination").setEnabled(true);
                    menuItems.get("loadmethod").setEnabled(true);
                    menuItems.get("connect").setEnabled(true);
                    menuItems.get("manualconnectdevice").setEnabled(true);
                    menuItems.get("disconnect").setEnabled(false);

                    menuItems.get("run").setEnabled(false);
                    menuItems.get("pause").setEnabled(false);
                    menuItems.get("stop").setEnabled(false);
                    menuItems.get("resetperspective").setEnabled(true);

                    menuItems.get("tabsperspective").setEnabled(true);
                    menuItems.get("mosaicperspective").setEnabled(true);
                    menuItems.get("configdetermination").setEnabled(true);
                    menuItems.get("scripteditor").setEnabled(true);
                    menuItems.get("viewbatterylevel").setEnabled(false);
                    menuItems.get("service").setEnabled(false);
                    menuItems.get("extendedreport").setEnabled(true);

                    break;
                // Every listed button and menu item is switched off.
                case CONFIG:
                    toolbarButtons.get("newmethod").setEnabled(false);
                    toolbarButtons.get("loaddetermination").setEnabled(false);
                    toolbarButtons.get("loadmethod").setEnabled(false);
                    toolbarButtons.get("connect").setEnabled(false);
                    toolbarButtons.get("disconnect").setEnabled(false);
                    toolbarButtons.get("run").setEnabled(false);
                    toolbarButtons.get("pause").setEnabled(false);
                    toolbarButtons.get("stop").setEnabled(false);
                    toolbarButtons.get("resetperspective").setEnabled(false);

                    toolbarButtons.get("tabsperspective").setEnabled(false);
                    toolbarButtons.get("mosaicperspective").setEnabled(false);
                    toolbarButtons.get("reprocess").setEnabled(false);
                    toolbarButtons.get("configdetermination").setEnabled(false);
                    toolbarButtons.get("pdfgenerator").setEnabled(false);

                    menuItems.get("newmethod").setEnabled(false);
                    menuItems.get("loaddetermination").setEnabled(false);
                    menuItems.get("loadmethod").setEnabled(false);
                    menuItems.get("connect").setEnabled(false);
                    menuItems.get("manualconnectdevice").setEnabled(false);
                    menuItems.get("disconnect").setEnabled(false);

                    menuItems.get("run").setEnabled(false);
                    menuItems.get("pause").setEnabled(false);
                    menuItems.get("stop").setEnabled(false);
                    menuItems.get("resetperspective").setEnabled(false);
                    menuItems.get("tabsperspective").setEnabled(false);
                    menuItems.get("mosaicperspective").setEnabled(false);

                    menuItems.get("configdetermination").setEnabled(false);
                    menuItems.get("scripteditor").setEnabled(false);
                    menuItems.get("viewbatterylevel").setEnabled(false);
                    menuItems.get("service").setEnabled(false);
                    menuItems.get("extendedreport").setEnabled(false);
                    break;
                // Same flags as CONFIG: every listed button and menu item is off.
                case PROCEDURE_EDITOR:
                    toolbarButtons.get("newmethod").setEnabled(false);
                    toolbarButtons.get("loaddetermination").setEnabled(false);
                    toolbarButtons.get("loadmethod").setEnabled(false);
                    toolbarButtons.get("connect").setEnabled(false);
                    toolbarButtons.get("disconnect").setEnabled(false);
                    toolbarButtons.get("run").setEnabled(false);
                    toolbarButtons.get("pause").setEnabled(false);
                    toolbarButtons.get("stop").setEnabled(false);
                    toolbarButtons.get("resetperspective").setEnabled(false);

                    toolbarButtons.get("tabsperspective").setEnabled(false);
                    toolbarButtons.get("mosaicperspective").setEnabled(false);
                    toolbarButtons.get("reprocess").setEnabled(false);
                    toolbarButtons.get("configdetermination").setEnabled(false);
                    toolbarButtons.get("pdfgenerator").setEnabled(false);

                    menuItems.get("newmethod").setEnabled(false);
                    menuItems.get("loaddetermination").setEnabled(false);
                    menuItems.get("loadmethod").setEnabled(false);
                    menuItems.get("connect").setEnabled(false);
                    menuItems.get("disconnect").setEnabled(false);
                    menuItems.get("manualconnectdevice").setEnabled(false);

                    menuItems.get("run").setEnabled(false);
                    menuItems.get("pause").setEnabled(false);
                    menuItems.get("stop").setEnabled(false);
                    menuItems.get("resetperspective").setEnabled(false);
                    menuItems.get("tabsperspective").setEnabled(false);
                    menuItems.get("mosaicperspective").setEnabled(false);

                    menuItems.get("configdetermination").setEnabled(false);
                    menuItems.get("scripteditor").setEnabled(false);
                    menuItems.get("viewbatterylevel").setEnabled(false);
                    menuItems.get("service").setEnabled(false);
                    menuItems.get("extendedreport").setEnabled(false);
                    break;
                // Connect and manual connect go off, while disconnect and run come on. Pause and
                // stop stay off. This is the only case that enables service. Battery level is also
                // enabled here and in the non-pausable running case.
                case CONNECTED:
                    toolbarButtons.get("newmethod").setEnabled(true);
                    toolbarButtons.get("loaddetermination").setEnabled(true);
                    toolbarButtons.get("loadmethod").setEnabled(true);
                    toolbarButtons.get("connect").setEnabled(false);
                    toolbarButtons.get("disconnect").setEnabled(true);
                    toolbarButtons.get("run").setEnabled(true);
                    toolbarButtons.get("pause").setEnabled(false);
                    toolbarButtons.get("stop").setEnabled(false);
                    toolbarButtons.get("resetperspective").setEnabled(true);

                    toolbarButtons.get("tabsperspective").setEnabled(true);
                    toolbarButtons.get("mosaicperspective").setEnabled(true);
                    toolbarButtons.get("reprocess").setEnabled(true);
                    toolbarButtons.get("configdetermination").setEnabled(true);
                    toolbarButtons.get("pdfgenerator").setEnabled(true);

                    menuItems.get("newmethod").setEnabled(true);
                    menuItems.get("loaddetermination").setEnabled(true);
                    menuItems.get("loadmethod").setEnabled(true);
                    menuItems.get("connect").setEnabled(false);
                    menuItems.get("manualconnectdevice").setEnabled(false);
                    menuItems.get("disconnect").setEnabled(true);

                    menuItems.get("run").setEnabled(true);
                    menuItems.get("pause").setEnabled(false);
                    menuItems.get("stop").setEnabled(false);
                    menuItems.get("resetperspective").setEnabled(true);
                    menuItems.get("tabsperspective").setEnabled(true);
                    menuItems.get("mosaicperspective").setEnabled(true);

                    menuItems.get("configdetermination").setEnabled(true);
                    menuItems.get("scripteditor").setEnabled(true);
                    menuItems.get("viewbatterylevel").setEnabled(true);
                    menuItems.get("service").setEnabled(true);
                    menuItems.get("extendedreport").setEnabled(true);
                    break;
                // Pause, stop and disconnect are on, and the perspective controls stay usable. Run
                // is off, and so are loading, configuration, reprocessing, report generation, the
                // script editor, battery level and service.
                case RUNNING:
                    toolbarButtons.get("newmethod").setEnabled(false);
                    toolbarButtons.get("loaddetermination").setEnabled(false);
                    toolbarButtons.get("loadmethod").setEnabled(false);
                    toolbarButtons.get("connect").setEnabled(false);
                    toolbarButtons.get("disconnect").setEnabled(true);
                    toolbarButtons.get("run").setEnabled(false);
                    toolbarButtons.get("pause").setEnabled(true);
                    toolbarButtons.get("stop").setEnabled(true);
                    toolbarButtons.get("resetperspective").setEnabled(true);

                    toolbarButtons.get("tabsperspective").setEnabled(true);
                    toolbarButtons.get("mosaicperspective").setEnabled(true);

                    toolbarButtons.get("reprocess").setEnabled(false);
                    toolbarButtons.get("configdetermination").setEnabled(false);
                    toolbarButtons.get("pdfgenerator").setEnabled(false);

                    menuItems.get("newmethod").setEnabled(false);
                    menuItems.get("loaddetermination").setEnabled(false);
                    menuItems.get("loadmethod").setEnabled(false);
                    menuItems.get("connect").setEnabled(false);
                    menuItems.get("manualconnectdevice").setEnabled(false);
                    menuItems.get("disconnect").setEnabled(true);

                    menuItems.get("run").setEnabled(false);
                    menuItems.get("pause").setEnabled(true);
                    menuItems.get("stop").setEnabled(true);
                    menuItems.get("resetperspective").setEnabled(true);
                    menuItems.get("tabsperspective").setEnabled(true);
                    menuItems.get("mosaicperspective").setEnabled(true);

                    menuItems.get("configdetermination").setEnabled(false);
                    menuItems.get("scripteditor").setEnabled(false);
                    menuItems.get("viewbatterylevel").setEnabled(false);
                    menuItems.get("service").setEnabled(false);
                    menuItems.get("extendedreport").setEnabled(false);
                    break;
                // Matches RUNNING except that pause and stop are off and battery level is on.
                // Disconnect remains enabled.
                case RUNNING_NONPAUSABLE_NONSTOPABLE:
                    toolbarButtons.get("newmethod").setEnabled(false);
                    toolbarButtons.get("loaddetermination").setEnabled(false);
                    toolbarButtons.get("loadmethod").setEnabled(false);
                    toolbarButtons.get("connect").setEnabled(false);
                    toolbarButtons.get("disconnect").setEnabled(true);
                    toolbarButtons.get("run").setEnabled(false);
                    toolbarButtons.get("pause").setEnabled(false);
                    toolbarButtons.get("stop").setEnabled(false);
                    toolbarButtons.get("resetperspective").setEnabled(true);

                    toolbarButtons.get("tabsperspective").setEnabled(true);
                    toolbarButtons.get("mosaicperspective").setEnabled(true);

                    toolbarButtons.get("reprocess").setEnabled(false);
                    toolbarButtons.get("configdetermination").setEnabled(false);
                    toolbarButtons.get("pdfgenerator").setEnabled(false);

                    menuItems.get("newmethod").setEnabled(false);
                    menuItems.get("loaddetermination").setEnabled(false);
                    menuItems.get("loadmethod").setEnabled(false);
                    menuItems.get("connect").setEnabled(false);
                    menuItems.get("manualconnectdevice").setEnabled(false);
                    menuItems.get("disconnect").setEnabled(true);

                    menuItems.get("run").setEnabled(false);
                    menuItems.get("pause").setEnabled(false);
                    menuItems.get("stop").setEnabled(false);

                    menuItems.get("resetperspective").setEnabled(true);
                    menuItems.get("tabsperspective").setEnabled(true);
                    menuItems.get("mosaicperspective").setEnabled(true);

                    menuItems.get("configdetermination").setEnabled(false);
                    menuItems.get("scripteditor").setEnabled(false);
                    menuItems.get("viewbatterylevel").setEnabled(true);
                    menuItems.get("service").setEnabled(false);
                    menuItems.get("extendedreport").setEnabled(false);
                    break;
                // The flags are identical to RUNNING, including pause and stop both enabled and
                // run disabled.
                case PAUSED:
                    toolbarButtons.get("newmethod").setEnabled(false);
                    toolbarButtons.get("loaddetermination").setEnabled(false);
                    toolbarButtons.get("loadmethod").setEnabled(false);
                    toolbarButtons.get("connect").setEnabled(false);
                    toolbarButtons.get("disconnect").setEnabled(true);
                    toolbarButtons.get("run").setEnabled(false);
                    toolbarButtons.get("pause").setEnabled(true);
                    toolbarButtons.get("stop").setEnabled(true);
                    toolbarButtons.get("resetperspective").setEnabled(true);

                    toolbarButtons.get("tabsperspective").setEnabled(true);
                    toolbarButtons.get("mosaicperspective").setEnabled(true);

                    toolbarButtons.get("reprocess").setEnabled(false);
                    toolbarButtons.get("configdetermination").setEnabled(false);
                    toolbarButtons.get("pdfgenerator").setEnabled(false);

                    menuItems.get("newmethod").setEnabled(false);
                    menuItems.get("loaddetermination").setEnabled(false);
                    menuItems.get("loadmethod").setEnabled(false);
                    menuItems.get("connect").setEnabled(false);
                    menuItems.get("manualconnectdevice").setEnabled(false);
                    menuItems.get("disconnect").setEnabled(true);

                    menuItems.get("run").setEnabled(false);
                    menuItems.get("pause").setEnabled(true);
                    menuItems.get("stop").setEnabled(true);
                    menuItems.get("resetperspective").setEnabled(true);
                    menuItems.get("tabsperspective").setEnabled(true);
                    menuItems.get("mosaicperspective").setEnabled(true);

                    menuItems.get("configdetermination").setEnabled(false);
                    menuItems.get("scripteditor").setEnabled(false);
                    menuItems.get("viewbatterylevel").setEnabled(false);
                    menuItems.get("service").setEnabled(false);
                    menuItems.get("extendedreport").setEnabled(false);
                    break;

                // Reached only for an enum constant not handled above. The exception is created
                // and caught at once, only so that a stack trace gets printed. No widget changes,
                // while the state field already holds the new value.
                default:
                    try {
                        throw new RuntimeException("Error unexpected EnumMenuState value " + state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });
    }

    /**
     * Runs directly on the caller's thread, not through invokeLater, and changes only the "pause"
     * key in both maps. A setState queued earlier but still pending runs afterwards and can turn
     * pause back on.
     */
    public void disablePause() {
        this.toolbarButtons.get("pause").setEnabled(false);
        this.menuItems.get("pause").setEnabled(false);
    }

    /**
     * The opposite of disablePause, on the caller's thread and for the "pause" key only. The next
     * setState call replaces this flag with the one its state defines.
     */
    public void enablePause() {
        this.toolbarButtons.get("pause").setEnabled(true);
        this.menuItems.get("pause").setEnabled(true);
    }

    /**
     * @param menuItems
     *            the menuItems to set
     */
    public void setMenuItems(Map<String, JMenuItem> menuItems) {
        // Keeps the caller's map itself. enableService later adds and removes entries in this same
        // map, so the caller sees the new service, verification and setserial entries.
        this.menuItems = menuItems;
    }

    /**
     * @param toolbarButtons
     *            the toolbarButtons to set
     */
    public void setToolbarButtons(Map<String, JButton> toolbarButtons) {
        // Keeps the caller's map. setState and the pause methods read from it when they run.
        this.toolbarButtons = toolbarButtons;
    }

    /**
     * Adds the service functionality to the devices menu item.
     */
    public void enableService() {
        // Stays null if no top-level menu title matches the localized devices label. The remove
        // call below then throws NullPointerException, so that menu must exist.
        JMenu menuDevices = null;

        // Scans the top-level menus in order and stops at the first one whose title matches.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            // Logs each title as it is checked, which shows what was compared when no match is
            // found.
            Register.getLogger().debug(menu.getText());

            // The title is compared with the resource bundle value fetched through getObject. A
            // match needs that value to be a String equal to the menu text in the current locale.
            if (menu
                    .getText()
                    .equals(PersistenceUtils.getInstance().getMessages()
                            .getObject("mainframe.menu.devices.devices"))) {
                menuDevices = menu;
                break;
            }
        }

        // Detaches the existing service item from the devices menu and drops its key, which frees
        // "service" to be rebound to the submenu below. A second call removes the submenu built by
        // the first call and builds a new one.
        menuDevices.remove(menuItems.get("service"));
        menuItems.remove("service");

        // A JMenu is used because it extends JMenuItem. It can sit in the Map of JMenuItem and be
        // enabled or disabled by setState like any other entry.
        final JMenu serviceMenuItem = new JMenu(PersistenceUtils.getInstance().getMessages()
                .getString("mainframe.menu.service"));
        final JMenuItem verificationMenuItem = new JMenuItem(PersistenceUtils.getInstance().getMessages()
                .getString("mainframe.menu.service.verification"));

        // The "verification" key is never read by setState, so this item stays enabled. Whether it
        // can be reached depends on the parent submenu's flag.
        verificationMenuItem.setEnabled(true);
        this.menuItems.put("verification", verificationMenuItem);
        // The click is passed on to the main frame's shared instance.
        verificationMenuItem.addActionListener(e -> MainFrame.getInstance().menuVerification());

        serviceMenuItem.add(verificationMenuItem);

        // Rebinds "service" to the submenu. From here on, setState enables it only in CONNECTED
        // and disables it in every other handled state.
        this.menuItems.put("service", serviceMenuItem);
        // add appends, so the submenu lands at the end of the devices menu rather than where the
        // old item was.
        menuDevices.add(serviceMenuItem);

        // Same pattern as verification, stored under "setserial", a key setState never reads, so
        // the item stays enabled.
        final JMenuItem setSerialMenuItem = new JMenuItem(PersistenceUtils.getInstance().getMessages()
                .getString("mainframe.menu.service.setserial"));
        setSerialMenuItem.setEnabled(true);
        this.menuItems.put("setserial", setSerialMenuItem);
        // The click is passed on to the main frame's set-serial handler.
        setSerialMenuItem.addActionListener(e -> MainFrame.getInstance().menuSetSerialNumner());

        // Added after the submenu is already attached to the devices menu. Swing menus accept new
        // children at any time.
        serviceMenuItem.add(setSerialMenuItem);
    }

    /**
     * Returns whatever setMenuBar last stored, or null if it was never called.
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * @param menuBar
     */
    public void setMenuBar(JMenuBar menuBar) {
        // Must be called before enableService, which scans this bar for the devices menu.
        this.menuBar = menuBar;
    }
}
