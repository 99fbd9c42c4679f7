/*
 * Root of the graphics tree. It has a localized label and the fixed id "Graphics".
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

class RootTreeNode extends DefaultMutableTreeNode implements ITreeNode {

    private static final long serialVersionUID = 1L;
    /**
     * The messages are read when the root is created, through the shared PersistenceUtils
     * instance.
     */
    private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

    public RootTreeNode() {
    }

    @Override
    public String toString() {
        return messages.getString("graphicspanel.graphics");
    }

    @Override
    public String getId() {
        return "Graphics";
    }
}
