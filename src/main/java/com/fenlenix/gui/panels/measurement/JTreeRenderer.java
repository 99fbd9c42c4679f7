/*
 * Paints the measurements tree. It keeps the default text and selection look from
 * DefaultTreeCellRenderer and picks an icon by node class. Value rows get no icon, and unmatched
 * classes keep the default one. Icons are loaded from the classpath once per renderer.
 */
package com.fenlenix.gui.panels.measurement;

import com.fenlenix.gui.utils.ImageUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class JTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;
    private ImageIcon rootIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/measurement/resources/16x16/folder.png", getClass()
            .getClassLoader());
    private ImageIcon curveIcon;
    private ImageIcon nodeIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/measurement/resources/16x16/node.png", getClass()
            .getClassLoader());
    private ImageIcon measurementIcon;

    public JTreeRenderer() {
        curveIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/measurement/resources/16x16/curve.png", getClass().getClassLoader());
        measurementIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/measurement/resources/16x16/measurements.png", getClass()
                .getClassLoader());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The super call sets the text from toString and the default icon, which the branches
        // below then replace.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof RootTreeNode) {
            setIcon(rootIcon);
        } else if (value instanceof GraphicChartTreeNode) {
            setIcon(nodeIcon);
        } else if (value instanceof CurveTreeNode) {
            setIcon(curveIcon);
        } else if (value instanceof ValueTreeNode) {
            // Setting null removes the default leaf icon, so value lines show as plain text.
            setIcon(null);
        } else if (value instanceof MeasurementTreeNode) {
            setIcon(measurementIcon);
        }
        return this;
    }

}
