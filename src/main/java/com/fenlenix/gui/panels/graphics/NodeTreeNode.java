/*
 * Graphics tree node built from an INode. It takes its id from the node's numeric ID and shows a
 * localized label instead of the node's name.
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

class NodeTreeNode extends DefaultMutableTreeNode implements ITreeNode {

    private static final long serialVersionUID = 1L;
    private String name;
    private String id;
    private ResourceBundle messages;

    public NodeTreeNode(INode node) {
        // The node's name becomes the user object. The displayed text is still the bundle entry
        // from toString.
        super(node.getName());
        this.name = node.getName();
        // For a node whose getID() returns 7, this gives the id "7".
        this.id = String.valueOf(node.getID());
        messages = PersistenceUtils.getInstance().getMessages();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return messages.getString("graphicspanel.livecurve");
    }

}
