/*
 * Paints the graphics tree. It lets DefaultTreeCellRenderer set up the text and selection look,
 * then swaps the icon according to the node's class. Fixed icons are loaded from the classpath
 * once per renderer. Curve nodes get a ColorIcon built from their current color on each paint. The
 * renderer returns itself for every cell, as Swing renderers do.
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.gui.utils.ColorIcon;
import com.fenlenix.gui.utils.ImageUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class JTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Field initializers run before the constructor body, so these icons are ready by the time the
     * constructor loads the rest.
     */
    private ImageIcon rootIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/graphics/resources/16x16/chart.png", getClass().getClassLoader());
    private ImageIcon deviceIcon;
    private ImageIcon nodeIcon;
    private ImageIcon fileGraphicIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/graphics/resources/16x16/folder.png", getClass()
            .getClassLoader());
    private ImageIcon determinationIcon;

    public JTreeRenderer() {

        deviceIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/graphics/resources/16x16/device.png", getClass().getClassLoader());
        nodeIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/graphics/resources/16x16/node.png", getClass().getClassLoader());
        // This loads the same resource as nodeIcon, so determination branches and device nodes
        // look alike.
        determinationIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/graphics/resources/16x16/node.png", getClass().getClassLoader());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The super call sets the label from the node's toString, plus the colors and a default
        // leaf or folder icon. A node of any class not matched below keeps that default icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof RootTreeNode) {
            setIcon(rootIcon);
        } else if (value instanceof DeviceTreeNode) {
            setIcon(deviceIcon);
        } else if (value instanceof NodeTreeNode) {
            setIcon(nodeIcon);
        } else if (value instanceof CurveTreeNode) {
            CurveTreeNode curveTreeNode = (CurveTreeNode) value;
            // A new icon is made on each call, so a color change on the node shows without
            // rebuilding the tree.
            setIcon(new ColorIcon(curveTreeNode.getColor()));
        } else if (value instanceof CurveDeterminationTreeNode) {
            CurveDeterminationTreeNode curveTreeNode = (CurveDeterminationTreeNode) value;
            setIcon(new ColorIcon(curveTreeNode.getColor()));
        } else if (value instanceof DeterminationTreeNode) {
            setIcon(determinationIcon);
        } else if (value instanceof FileGraphicTreeNode) {
            setIcon(fileGraphicIcon);
        } else if (value instanceof FileTreeNode) {
            // File nodes reuse the device node icon.
            setIcon(nodeIcon);
        }
        return this;
    }
}
