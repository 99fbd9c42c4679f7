/*
 * Folder node that groups the per-file graphics in the tree. Its label is localized and its id is
 * a fixed string.
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileGraphicTreeNode extends DefaultMutableTreeNode implements ITreeNode {

    private static final long serialVersionUID = 1L;
    private ResourceBundle messages;

    public FileGraphicTreeNode() {
        // The messages come from the shared PersistenceUtils instance when the node is built, not
        // when it is painted.
        messages = PersistenceUtils.getInstance().getMessages();
    }

    @Override
    public String toString() {
        return messages.getString("graphicspanel.filegraphics");
    }

    @Override
    public String getId() {
        // This constant id is separate from the localized label, so code that matches on the id
        // does not depend on the language.
        return "File Graphics";
    }
}
