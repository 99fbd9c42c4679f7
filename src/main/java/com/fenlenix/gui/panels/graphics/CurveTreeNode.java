/*
 * Tree node for a live curve in the graphics tree. It holds a fixed id, a label and a color that
 * JTreeRenderer draws as a colored icon.
 */
package com.fenlenix.gui.panels.graphics;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class CurveTreeNode extends DefaultMutableTreeNode implements ITreeNode {

    private static final long serialVersionUID = 1L;
    private String curveId;
    private String name;
    private Color color;

    public CurveTreeNode(String curveId, String name, Color color) {
        // The curve id is also the user object, but the label comes from name through toString.
        super(curveId, true);
        this.curveId = curveId;
        this.name = name;
        this.color = color;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getId() {
        return curveId;
    }

    /**
     * There is no setter here, so the color is fixed for the node's lifetime, unlike
     * CurveDeterminationTreeNode.
     */
    public Color getColor() {
        return color;
    }
}
