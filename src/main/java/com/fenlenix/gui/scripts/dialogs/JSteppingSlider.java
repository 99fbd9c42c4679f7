/*
 * Provides a slider whose positions 0 to n-1 index into a fixed array of values, with each value
 * shown as the label at its tick. For example, values {1, 5, 10} put 10 at position 2.
 */
package com.fenlenix.gui.scripts.dialogs;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class JSteppingSlider extends JSlider {

	private static final long serialVersionUID = -1195270044097152629L;

	private final Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();

	private int[] values;

	/**
	 * Needs at least one value; an empty array would make the maximum -1, below the minimum of 0.
	 */
	public JSteppingSlider(int[] values) {
		super(0, values.length - 1, 0);

		this.values = values;

		for (int i = 0; i < values.length; i++) {
			labels.put(i, new JLabel(values[i] + ""));
		}

		this.setLabelTable(labels);
		this.setPaintTicks(true);
		this.setPaintLabels(true);
		this.setSnapToTicks(true);
		this.setMajorTickSpacing(1);
	}

	public int getDomainValue() {
		return this.values[this.getValue()];
	}

	/**
	 * Selects the first position holding domainValue; a value not in the array leaves the slider
	 * where it was.
	 */
	public void setDomainValue(int domainValue) {
		for (int i = 0; i < values.length; i++) {
			if (this.values[i] == domainValue) {
				this.setValue(i);
				break;
			}
		}
	}
}
