package com.fenlenix.gui.mcs.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a stepped current ramp command: a start current, a hold time, a step
 * value, a step time and optional upper and lower cutoffs. Each entry is checked against the
 * range given to the constructor. The currents may have decimals.
 */
public class IncreaseDecreaseCurrentCommandDialog extends JDialog implements FocusListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	private JLabel valueLabel;
	private JLabel timeLabel;
	private JTextField valueField;
	private JTextField timeField;
	private JLabel stepLabel;
	private JLabel stepTimeLabel;
	private JTextField stepField;
	private JTextField stepTimeField;
	private JCheckBox topLimitBox;
	private JCheckBox bottomLimitBox;
	private JTextField topLimitField;
	private JTextField bottomLimitField;

	/**
	 * Set only by the Accept and Cancel buttons. If the window is closed any other way, this stays
	 * null.
	 */
	private Options selectedOption;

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
	 * The button the user ended the dialog with.
	 */
	public enum Options {
		ACCEPT,
		CANCEL
	}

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
		super(MainFrame.getInstance());
		this.setModal(true);
		this.setTitle(title);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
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
		timeLabel = new JLabel(messages.getString("units.time"));
		timeField = new JTextField("" + defaultTime);
		stepLabel = new JLabel(messages.getString("mcs.dialog.stepvalue"));
		stepField = new JTextField("" + defaultStepValue);
		stepTimeLabel = new JLabel(messages.getString("mcs.dialog.steptime"));
		stepTimeField = new JTextField("" + defaultStepTime);
		topLimitBox = new JCheckBox(messages.getString("mcs.dialog.cutofftop"));
		topLimitField = new JTextField("" + defaultLimit);
		bottomLimitBox = new JCheckBox(messages.getString("mcs.dialog.cutoffbottom"));
		bottomLimitField = new JTextField("" + defaultLimit);

		getContentPane().setLayout(new GridBagLayout());
		addRow(0, valueLabel, valueField, uds);
		// The unit label shows the time range only when the commands ask for it.
		addRow(1, timeLabel, timeField, AbstractManualControlScriptCommand.DIALOG_SHOW_TIME_RANGE ? timeUds : "s");
		addRow(2, stepLabel, stepField, stepUds);
		addRow(3, stepTimeLabel, stepTimeField,
				AbstractManualControlScriptCommand.DIALOG_SHOW_TIME_RANGE ? stepTimeUds : "s");
		addRow(4, topLimitBox, topLimitField, limitUds);
		addRow(5, bottomLimitBox, bottomLimitField, limitUds);
		addButtons(6);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Adds a row of name, text field and unit label. The field uses this dialog as its action and
	 * focus listener, so Enter or leaving it revalidates all fields. A cutoff field is editable
	 * only while its box is ticked.
	 */
	private void addRow(int row, final JComponent name, final JTextField field, String units) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 6, 2, 6);
		getContentPane().add(name, c);
		field.setColumns(6);
		field.addActionListener(this);
		field.addFocusListener(this);
		getContentPane().add(field, c);
		getContentPane().add(new JLabel(units), c);
		if (name instanceof JCheckBox) {
			field.setEnabled(false);
			((JCheckBox) name).addActionListener(e -> field.setEnabled(((JCheckBox) name).isSelected()));
		}
	}

	/**
	 * Adds the Accept and Cancel buttons. The dialog closes on Accept only when every field is in
	 * range; otherwise all errors are shown together and the dialog stays open.
	 */
	private void addButtons(int row) {
		JButton acceptButton = new JButton(messages.getString("mcs.dialog.accept"));
		acceptButton.addActionListener(e -> {
			if (checkParameters(true)) {
				selectedOption = Options.ACCEPT;
				dispose();
			}
		});
		JButton cancelButton = new JButton(messages.getString("cancel"));
		cancelButton.addActionListener(e -> {
			selectedOption = Options.CANCEL;
			dispose();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(acceptButton);
		buttons.add(cancelButton);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.EAST;
		getContentPane().add(buttons, c);
	}

	/**
	 * Enter in any text field revalidates all fields without an error popup.
	 */
	public void actionPerformed(ActionEvent e) {
		checkParameters(false);
	}

	/**
	 * Required by FocusListener. Gaining focus triggers no check.
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Leaving a text field revalidates all fields without an error popup.
	 */
	public void focusLost(FocusEvent e) {
		checkParameters(false);
	}

	/**
	 * Checks every field, so the colours always match the current contents. A cutoff field is
	 * checked only while its box is ticked. When showErrors is true, one line for each wrong field
	 * is shown.
	 */
	private boolean checkParameters(boolean showErrors) {
		String error = checkParameter(valueField, valueLabel.getText(), bottomValue, topValue)
				+ checkParameter(timeField, timeLabel.getText(), bottomTime, topTime)
				+ checkParameter(stepField, stepLabel.getText(), bottomStepValue, topStepValue)
				+ checkParameter(stepTimeField, stepTimeLabel.getText(), bottomStepTime, topStepTime);
		if (topLimitBox.isSelected()) {
			error += checkParameter(topLimitField, topLimitBox.getText(), bottomLimit, topLimit);
		}
		if (bottomLimitBox.isSelected()) {
			error += checkParameter(bottomLimitField, bottomLimitBox.getText(), bottomLimit, topLimit);
		}
		if (!error.isEmpty() && showErrors) {
			JOptionPane.showMessageDialog(this, error, messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
		return error.isEmpty();
	}

	/**
	 * Colours the field red when its text is not a number or lies outside min to max, both
	 * included, and white otherwise. Returns the error line for the field, or "" when it is
	 * correct.
	 */
	private String checkParameter(JTextField field, String name, double min, double max) {
		double value = Double.NaN;
		try {
			value = Double.parseDouble(field.getText());
		}
		catch (NumberFormatException exc) {
			Register.getLogger().info(exc.getMessage());
		}
		// Written as a negated range test so that NaN is rejected as well
		if (!(value >= min && value <= max)) {
			field.setBackground(Color.red);
			return messages.getString("errorparameterrange") + " " + name + " [" + min + " ... " + max + "]\n";
		}
		field.setBackground(Color.white);
		return "";
	}

	/**
	 * Returns null if the dialog was closed without pressing a button.
	 */
	public Options getSelectedOption() {
		return selectedOption;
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
