/*
 * Gives measurement tree nodes a string id. In this tree only CurveTreeNode implements it.
 */
package com.fenlenix.gui.panels.measurement;

public interface ITreeNode {

    public String getId();
}
