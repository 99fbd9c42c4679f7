/*
 * Branch node that groups determination curves. It has a constant id and a localized label.
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeterminationTreeNode extends DefaultMutableTreeNode implements ITreeNode {
    private static final long serialVersionUID = 1L;
    private String id = "id";
    /**
     * The bundle is fetched once, when the node is built. If the key is missing,
     * ResourceBundle.getString throws on every render.
     */
    private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // The label is looked up on every call, and the renderer calls this for each paint.
        return messages.getString("graphicspanel.determination");
    }

}
