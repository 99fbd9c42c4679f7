package com.fenlenix.gui.utils;

import javax.swing.JTree;

/**
 * Helpers to expand or collapse every row of a tree.
 */
public class JTreeUtils {

	/**
	 * Constructor
	 */
	private JTreeUtils() {
	}

	/**
	 * Expands every node of the tree.
	 * 
	 * @param tree
	 *            the tree to expand
	 */
	public static void expandAll(final JTree tree) {
		// The row count grows while rows are expanded, so it is read again on every pass.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/**
	 * Collapses every node of the tree.
	 * 
	 * @param tree
	 *            the tree to collapse
	 */
	public static void collapseAll(final JTree tree) {
		// From the bottom up, so that collapsing a row does not shift the rows still to visit.
		for (int row = tree.getRowCount() - 1; row >= 0; row--) {
			tree.collapseRow(row);
		}
	}
}
