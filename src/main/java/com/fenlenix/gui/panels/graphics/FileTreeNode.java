/*
 * Tree node for one file's graphics. Its id is given by the caller, and its label joins a
 * localized prefix with the file name.
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileTreeNode extends DefaultMutableTreeNode implements ITreeNode {

    private static final long serialVersionUID = 1L;
    private String fileName;
    private String id;
    private ResourceBundle messages;

    /**
     * No user object is passed to the superclass, so the label comes only from toString.
     */
    public FileTreeNode(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
        messages = PersistenceUtils.getInstance().getMessages();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // For a file name "run1.csv" this gives the localized text, then ": run1.csv".
        return new StringBuilder(messages.getString("graphicspanel.graphicsoffile")).append(": ").append(fileName).toString();
    }

}
