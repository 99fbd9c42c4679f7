/*
 * Tree node for a curve under a determination branch. It keeps an id, a display label and a color,
 * and JTreeRenderer paints that color as the node's icon.
 */
package com.fenlenix.gui.panels.graphics;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class CurveDeterminationTreeNode extends DefaultMutableTreeNode implements ITreeNode {
    private static final long serialVersionUID = 1L;

    private String curveId;
    private String name;
    private Color color;

    public CurveDeterminationTreeNode(String curveId, String name, Color color) {
        // The curve id also becomes the Swing user object, and the node allows children. The tree
        // still shows name, because toString is overridden.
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

    public Color getColor() {
        return color;
    }

    /**
     * The renderer builds a new ColorIcon from this color each time it paints the cell, so a new
     * color shows on the next repaint.
     */
    public void setColor(Color color) {
        this.color = color;
    }
}
