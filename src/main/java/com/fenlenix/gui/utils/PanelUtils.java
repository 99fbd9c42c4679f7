package com.fenlenix.gui.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Provides helpers to set up panels
 */
public class PanelUtils {

    /**
     * Allows to set a centrer the tittle of a Jpanel
     * @param panel
     * @param title
     */
    public static void setCenterTitledBorderToPanel(JPanel panel, String title){
        TitledBorder border = BorderFactory.createTitledBorder(title);
        border.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(border);
    }

    /**
     * Creates a JPanel with a separator (for the toolBar)
     * 
     * @return JPanel with a separator
     */
    public static JPanel createPanelSeparator() {
        BorderLayout layaLayout = new BorderLayout();
        JPanel panel = new JPanel(layaLayout);
        // EAST puts the separator on the panel's right edge, whatever its size.
        panel.add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.EAST);
        return panel;
    }
    
    /**
     * Enables or disables the container's components and, recursively, their children
     */
    public static void enableComponents(Container container, boolean enable) {
        // The container itself is left unchanged; only its descendants are toggled.
        Component[] components = container.getComponents();
        for (Component component : components) {
            component.setEnabled(enable);
            // Swing components are Containers too, so this goes down the whole tree.
            if (component instanceof Container) {
                enableComponents((Container)component, enable);
            }
        }
     }
}
