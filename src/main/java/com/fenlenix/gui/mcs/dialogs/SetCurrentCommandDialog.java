package com.fenlenix.gui.mcs.dialogs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a set current command: a current, a time and optional upper and lower
 * cutoffs. Each entry is checked against the range given to the constructor. The current may
 * have decimals.
 */
public class SetCurrentCommandDialog extends AbstractCutoffCommandDialog {

	private static final long serialVersionUID = 1L;

	private JLabel valueLabel;
	private JTextField valueField;

	private double bottomValue;
	private double topValue;
	private double bottomTime;
	private double topTime;
	private double bottomLimit;
	private double topLimit;

	/**
	 * The cutoffs are both checked against bottomLimit to topLimit. setModal(true) makes
	 * setVisible(true) block until Accept or Cancel disposes the dialog, so callers can read the
	 * getters right after it returns.
	 */
	public SetCurrentCommandDialog(String title, String uds, double bottomValue, double topValue,
			double defaultValue, String timeUds, double bottomTime, double topTime, double defaultTime,
			String limitUds, double bottomLimit, double topLimit, double defaultLimit) {
		super(title, defaultTime, defaultLimit);
		this.bottomValue = bottomValue;
		this.topValue = topValue;
		this.bottomTime = bottomTime;
		this.topTime = topTime;
		this.bottomLimit = bottomLimit;
		this.topLimit = topLimit;

		valueLabel = new JLabel(messages.getString("units.current"));
		valueField = new JTextField("" + defaultValue);

		addRow(0, valueLabel, valueField, new JLabel(uds));
		addRow(1, timeLabel, timeField, new JLabel(timeUnits(timeUds)));
		addRow(2, topLimitBox, topLimitField, new JLabel(limitUds));
		addRow(3, bottomLimitBox, bottomLimitField, new JLabel(limitUds));
		addButtons(4);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Checks the current, the time and the ticked cutoffs.
	 */
	protected String checkFields() {
		return checkParameter(valueField, valueLabel.getText(), bottomValue, topValue, false)
				+ checkParameter(timeField, timeLabel.getText(), bottomTime, topTime, false)
				+ checkCutoffs(bottomLimit, topLimit);
	}

	/**
	 * The current.
	 */
	public double getValue() {
		return Double.parseDouble(valueField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setValue(double value) {
		valueField.setText("" + value);
	}
}
