/*
 * Measurement tree node for one curve. It keeps the curve id as a string and shows the curve name.
 */
package com.fenlenix.gui.panels.measurement;

import javax.swing.tree.DefaultMutableTreeNode;

public class CurveTreeNode extends DefaultMutableTreeNode implements ITreeNode {

    private static final long serialVersionUID = 1L;
    private String curveId;
    private String name;

    public CurveTreeNode(String curveId, String name) {
        // The id is also the user object. MeasurementsPanel.getSelectedCurve parses it back with
        // Long.valueOf.
        super(curveId, true);
        this.curveId = curveId;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getId() {
        return curveId;
    }
}
