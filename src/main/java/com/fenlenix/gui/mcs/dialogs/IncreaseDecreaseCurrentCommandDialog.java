package com.fenlenix.gui.mcs.dialogs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a stepped current ramp command: a start current, a hold time, a step
 * value, a step time and optional upper and lower cutoffs. Each entry is checked against the
 * range given to the constructor. The currents may have decimals.
 */
public class IncreaseDecreaseCurrentCommandDialog extends AbstractCutoffCommandDialog {

	private static final long serialVersionUID = 1L;

	private JLabel valueLabel;
	private JTextField valueField;
	private JLabel stepLabel;
	private JLabel stepTimeLabel;
	private JTextField stepField;
	private JTextField stepTimeField;

	private double bottomValue;
	private double topValue;
	private double bottomTime;
	private double topTime;
	private double bottomStepValue;
	private double topStepValue;
	private double bottomStepTime;
	private double topStepTime;
	private double bottomLimit;
	private double topLimit;

	/**
	 * The cutoffs are both checked against bottomLimit to topLimit. setModal(true) makes
	 * setVisible(true) block until Accept or Cancel disposes the dialog, so callers can read the
	 * getters right after it returns.
	 */
	public IncreaseDecreaseCurrentCommandDialog(String title, String uds, double bottomValue, double topValue,
			double defaultValue, String timeUds, double bottomTime, double topTime, double defaultTime,
			String stepUds, double bottomStepValue, double topStepValue, double defaultStepValue,
			String stepTimeUds, double bottomStepTime, double topStepTime, double defaultStepTime,
			String limitUds, double bottomLimit, double topLimit, double defaultLimit) {
		super(title, defaultTime, defaultLimit);
		this.bottomValue = bottomValue;
		this.topValue = topValue;
		this.bottomTime = bottomTime;
		this.topTime = topTime;
		this.bottomStepValue = bottomStepValue;
		this.topStepValue = topStepValue;
		this.bottomStepTime = bottomStepTime;
		this.topStepTime = topStepTime;
		this.bottomLimit = bottomLimit;
		this.topLimit = topLimit;

		valueLabel = new JLabel(messages.getString("mcs.dialog.start"));
		valueField = new JTextField("" + defaultValue);
		stepLabel = new JLabel(messages.getString("mcs.dialog.stepvalue"));
		stepField = new JTextField("" + defaultStepValue);
		stepTimeLabel = new JLabel(messages.getString("mcs.dialog.steptime"));
		stepTimeField = new JTextField("" + defaultStepTime);

		addRow(0, valueLabel, valueField, new JLabel(uds));
		addRow(1, timeLabel, timeField, new JLabel(timeUnits(timeUds)));
		addRow(2, stepLabel, stepField, new JLabel(stepUds));
		addRow(3, stepTimeLabel, stepTimeField, new JLabel(timeUnits(stepTimeUds)));
		addRow(4, topLimitBox, topLimitField, new JLabel(limitUds));
		addRow(5, bottomLimitBox, bottomLimitField, new JLabel(limitUds));
		addButtons(6);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Checks the start current, the time, the step value, the step time and the ticked cutoffs.
	 */
	protected String checkFields() {
		return checkParameter(valueField, valueLabel.getText(), bottomValue, topValue, false)
				+ checkParameter(timeField, timeLabel.getText(), bottomTime, topTime, false)
				+ checkParameter(stepField, stepLabel.getText(), bottomStepValue, topStepValue, false)
				+ checkParameter(stepTimeField, stepTimeLabel.getText(), bottomStepTime, topStepTime, false)
				+ checkCutoffs(bottomLimit, topLimit);
	}

	/**
	 * The start current.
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

	/**
	 * The current added at each step.
	 */
	public double getStepValue() {
		return Double.parseDouble(stepField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setStepValue(double stepValue) {
		stepField.setText("" + stepValue);
	}

	/**
	 * The time in seconds between steps.
	 */
	public double getStepTime() {
		return Double.parseDouble(stepTimeField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setStepTime(double stepTime) {
		stepTimeField.setText("" + stepTime);
	}
}
