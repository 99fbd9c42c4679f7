package com.fenlenix.gui.mcs.dialogs;

import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Base of the command dialogs that hold the cell for a time: the time field and the optional
 * upper and lower cutoffs, each cutoff editable and checked only while its box is ticked. Each
 * dialog places these fields in its rows.
 */
abstract class AbstractCutoffCommandDialog extends AbstractCommandDialog {

	private static final long serialVersionUID = 1L;

	protected JLabel timeLabel;
	protected JTextField timeField;
	protected JCheckBox topLimitBox;
	protected JCheckBox bottomLimitBox;
	protected JTextField topLimitField;
	protected JTextField bottomLimitField;

	/**
	 * Both cutoff fields start with defaultLimit.
	 */
	AbstractCutoffCommandDialog(String title, double defaultTime, double defaultLimit) {
		super(title);
		timeLabel = new JLabel(messages.getString("units.time"));
		timeField = new JTextField("" + defaultTime);
		topLimitBox = new JCheckBox(messages.getString("mcs.dialog.cutofftop"));
		topLimitField = new JTextField("" + defaultLimit);
		bottomLimitBox = new JCheckBox(messages.getString("mcs.dialog.cutoffbottom"));
		bottomLimitField = new JTextField("" + defaultLimit);
	}

	/**
	 * The unit label of a time field: it shows the time range only when the commands ask for it.
	 */
	protected static String timeUnits(String timeUds) {
		return AbstractManualControlScriptCommand.DIALOG_SHOW_TIME_RANGE ? timeUds : "s";
	}

	/**
	 * Checks each ticked cutoff against bottomLimit to topLimit and returns their error lines.
	 */
	protected String checkCutoffs(double bottomLimit, double topLimit) {
		String error = "";
		if (topLimitBox.isSelected()) {
			error += checkParameter(topLimitField, topLimitBox.getText(), bottomLimit, topLimit, false);
		}
		if (bottomLimitBox.isSelected()) {
			error += checkParameter(bottomLimitField, bottomLimitBox.getText(), bottomLimit, topLimit, false);
		}
		return error;
	}

	/**
	 * The time in seconds.
	 */
	public double getTime() {
		return Double.parseDouble(timeField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setTime(double time) {
		timeField.setText("" + time);
	}

	/**
	 * True when the "Cutoff >" box is ticked. Read getTopLimit() only then.
	 */
	public boolean hasTopLimit() {
		return topLimitBox.isSelected();
	}

	/**
	 * The upper cutoff, validated only while its box is ticked.
	 */
	public double getTopLimit() {
		return Double.parseDouble(topLimitField.getText());
	}

	/**
	 * Ticks the "Cutoff >" box and enables its field, as a user click would.
	 */
	public void setTopLimit(double topLimit) {
		topLimitBox.setSelected(true);
		topLimitField.setEnabled(true);
		topLimitField.setText("" + topLimit);
	}

	/**
	 * True when the "Cutoff <" box is ticked. Read getBottomLimit() only then.
	 */
	public boolean hasBottomLimit() {
		return bottomLimitBox.isSelected();
	}

	/**
	 * The lower cutoff, validated only while its box is ticked.
	 */
	public double getBottomLimit() {
		return Double.parseDouble(bottomLimitField.getText());
	}

	/**
	 * Ticks the "Cutoff <" box and enables its field, as a user click would.
	 */
	public void setBottomLimit(double bottomLimit) {
		bottomLimitBox.setSelected(true);
		bottomLimitField.setEnabled(true);
		bottomLimitField.setText("" + bottomLimit);
	}
}
