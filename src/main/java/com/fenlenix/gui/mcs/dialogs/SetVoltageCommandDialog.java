package com.fenlenix.gui.mcs.dialogs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a set voltage command: a voltage, a time and an upper and, where the
 * command has one, a lower cutoff. Each entry is checked against the range given to the
 * constructor.
 */
public class SetVoltageCommandDialog extends AbstractCutoffCommandDialog {

	private static final long serialVersionUID = 1L;

	private JLabel valueLabel;
	private JTextField valueField;

	private int bottomValue;
	private int topValue;
	private double bottomTime;
	private double topTime;
	private double bottomLimit;
	private double topLimit;

	/**
	 * Variant with an upper and a lower cutoff, both checked against bottomLimit to topLimit.
	 * setModal(true) makes setVisible(true) block until Accept or Cancel disposes the dialog, so
	 * callers can read the getters right after it returns.
	 */
	public SetVoltageCommandDialog(String title, String uds, int bottomValue, int topValue, int defaultValue,
			String timeUds, double bottomTime, double topTime, double defaultTime, String limitUds,
			double bottomLimit, double topLimit, double defaultLimit) {
		this(title, uds, bottomValue, topValue, defaultValue, timeUds, bottomTime, topTime, defaultTime,
				limitUds, bottomLimit, topLimit, defaultLimit, true);
	}

	/**
	 * Variant with an upper cutoff only, such as a charge. The cutoff is checked against 0.0 to
	 * topLimit, and the "Cutoff <" box is disabled.
	 */
	public SetVoltageCommandDialog(String title, String uds, int bottomValue, int topValue, int defaultValue,
			String timeUds, double bottomTime, double topTime, double defaultTime, String limitUds,
			double topLimit, double defaultLimit) {
		this(title, uds, bottomValue, topValue, defaultValue, timeUds, bottomTime, topTime, defaultTime,
				limitUds, 0.0, topLimit, defaultLimit, false);
	}

	private SetVoltageCommandDialog(String title, String uds, int bottomValue, int topValue, int defaultValue,
			String timeUds, double bottomTime, double topTime, double defaultTime, String limitUds,
			double bottomLimit, double topLimit, double defaultLimit, boolean hasBottomLimit) {
		super(title, defaultTime, defaultLimit);
		this.bottomValue = bottomValue;
		this.topValue = topValue;
		this.bottomTime = bottomTime;
		this.topTime = topTime;
		this.bottomLimit = bottomLimit;
		this.topLimit = topLimit;

		valueLabel = new JLabel(messages.getString("units.potential"));
		valueField = new JTextField("" + defaultValue);

		addRow(0, valueLabel, valueField, new JLabel(uds));
		addRow(1, timeLabel, timeField, new JLabel(timeUnits(timeUds)));
		addRow(2, topLimitBox, topLimitField, new JLabel(limitUds));
		addRow(3, bottomLimitBox, bottomLimitField, new JLabel(hasBottomLimit ? limitUds : ""));
		bottomLimitBox.setEnabled(hasBottomLimit);
		addButtons(4);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Checks the voltage as an integer, the time and the ticked cutoffs.
	 */
	protected String checkFields() {
		return checkParameter(valueField, valueLabel.getText(), bottomValue, topValue, true)
				+ checkParameter(timeField, timeLabel.getText(), bottomTime, topTime, false)
				+ checkCutoffs(bottomLimit, topLimit);
	}

	/**
	 * The voltage, truncated toward zero.
	 */
	public int getValue() {
		return (int) Double.parseDouble(valueField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setValue(int value) {
		valueField.setText("" + value);
	}
}
