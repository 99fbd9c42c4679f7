/*
 * Keeps one shared grid of JLabels, 50 rows indexed by pc and three columns, plus a reference to
 * an instructions panel, so code that builds the labels and code that updates them later work on
 * the same objects. Labels are registered with setLabel and read with getLabel, both rejecting
 * out-of-range indexes with a RuntimeException. The instruction label for a pc is column 2 if set,
 * else column 1, and the iteration label always comes from column 1. reset blanks every label's
 * text without removing any label.
 */
package com.fenlenix.gui.panels.determination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MatrixLabels {
	private static MatrixLabels instance = null;
	public static final int MAX_PC = 50;
	private static final int MAX_GRID_COL = 3;
	private JPanel panelInstructions;
	/**
	 * The constructor fills every row with a three-slot array, so every cell exists and starts
	 * null.
	 */
	private JLabel[][] mLabels = new JLabel[MAX_PC][];
	private int[] vecColumnLabelIteration;

	public static MatrixLabels getInstance() {
		if (instance == null)
			instance = new MatrixLabels();
		return instance;

	}

	private MatrixLabels() {
		for (int i = 0; i < mLabels.length; i++) {
			mLabels[i] = new JLabel[MAX_GRID_COL];
		}
		vecColumnLabelIteration = new int[MAX_PC];
		// -1 marks a pc whose iteration column has not been set.
		Arrays.fill(vecColumnLabelIteration, -1);
	}

	public void reset() {
		for (int i = 0; i < mLabels.length; i++) {
			JLabel[] vecLabels = mLabels[i];
			if (vecLabels != null)
				for (int j = 0; j < vecLabels.length; j++) {
					JLabel lb = vecLabels[j];
					if (lb != null)
						lb.setText("");
				}
		}
		vecColumnLabelIteration = new int[MAX_PC];
		Arrays.fill(vecColumnLabelIteration, -1);

	}

	/**
	 * @param panelInstructions
	 *            the panelInstructions to set
	 */
	public void setPanelInstructions(JPanel panelInstructions) {
		this.panelInstructions = panelInstructions;
	}

	/**
	 * @return the panelInstructions
	 */
	public JPanel getPanelInstructions() {
		return panelInstructions;
	}

	public void setLabel(int pc, int col, JLabel lb) {
		if (pc < 0 || pc >= MAX_PC)
			throw new RuntimeException("Error MatrixLabels::getLabel() out of bounds");
		if (col < 0 || col >= MAX_GRID_COL)
			throw new RuntimeException("Error MatrixLabels::getLabel() out of bounds");

		mLabels[pc][col] = lb;
	}

	public JLabel getLabel(int pc, int col) {
		if (pc < 0 || pc >= MAX_PC)
			throw new RuntimeException("Error MatrixLabels::getLabel() out of bounds");
		if (col < 0 || col >= MAX_GRID_COL)
			throw new RuntimeException("Error MatrixLabels::getLabel() out of bounds");

		return mLabels[pc][col];
	}

	public JLabel getLabelInstruction(int pc) {
		// Example: with labels at (4,1) and (4,2), getLabelInstruction(4) returns the (4,2) label;
		// with only (4,1) set, it returns that one.
		JLabel lb = getLabel(pc, 2);
		if (lb != null)
			return lb;
		lb = getLabel(pc, 1);
		if (lb != null)
			return lb;
		return null;

	}

	public JLabel getLabelIteration(int pc) {
		int col = getColumnLabelIteration(pc);
		if (col == -1)
			return null;
		JLabel lb = getLabel(pc, col);
		if (lb != null)
			return lb;

		return null;
	}

	public void setColumnLabelIteration(int pc, int col) {
		// No range check here, so a pc outside 0 to 49 throws ArrayIndexOutOfBoundsException
		// instead of the RuntimeException that setLabel uses.
		vecColumnLabelIteration[pc] = col;
	}

	// Always column 1; the stored per-pc column is not used
	public int getColumnLabelIteration(int pc) {
		return 1;
	}

	public List<JLabel> getLabelsList(int pc) {
		List<JLabel> list = new ArrayList<>();
		// Always three entries in column order, with nulls for unset cells.
		for (int gridCol = 0; gridCol < MAX_GRID_COL; gridCol++)
			list.add(getLabel(pc, gridCol));
		return list;
	}

	public String debug_show_matrix() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < mLabels.length; i++)
			for (int j = 0; j < mLabels[i].length; j++) {
				// One line per cell, 150 in all, each ended by \r\n.
				sb.append("m[").append(i).append("][").append(j).append("]=");
				sb.append(mLabels[i][j] == null ? "null" : mLabels[i][j].getText());
				sb.append("\r\n");
			}
		return sb.toString();
	}

	@Override
	public String toString() {
		// Each "&nbsp" becomes a middle dot. The semicolon of "&nbsp;" stays in the text.
		return debug_show_matrix().replace("&nbsp", "\u00b7");
	}
	
	

}
