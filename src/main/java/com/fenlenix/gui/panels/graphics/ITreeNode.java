/*
 * Gives each graphics tree node a string id that is separate from the text it shows.
 */
package com.fenlenix.gui.panels.graphics;

public interface ITreeNode {

    public String getId();

}
