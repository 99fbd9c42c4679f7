/*
 * Root of the measurements tree. Its label is the fixed text "Measurements", and it has no id
 * because it does not implement ITreeNode.
 */
package com.fenlenix.gui.panels.measurement;

import javax.swing.tree.DefaultMutableTreeNode;

class RootTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public RootTreeNode() {
    }

    @Override
    public String toString() {
        return "Measurements";
    }

}
