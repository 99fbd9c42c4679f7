package com.fenlenix.gui.mcs.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.mcs.CommandsEnum;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a cell off command: the limit type (potential or current), a time and
 * optional upper and lower cutoffs. The cutoffs are potentials checked against the voltage range
 * or currents checked against the current range, following the limit type.
 */
public class CellOffCommandDialog extends JDialog implements FocusListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * Time bounds and default in seconds, the ones CellOffCommand.checkCommand applies.
	 */
	private static final double MINTIME = 0.2D;
	private static final double MAXTIME = 65535D;
	private static final double DEFAULTTIME = 10;
	/**
	 * Default cutoff, the default voltage (mV) and current (uA) of the other commands.
	 */
	private static final double DEFAULTLIMIT = 1000;

	/**
	 * Index 0 is the potentiostat state (potential limits) and index 1 the galvanostat state
	 * (current limits), the state codes CellOffCommand uses.
	 */
	private JComboBox<String> stateCombo;
	private JLabel timeLabel;
	private JTextField timeField;
	private JLabel topLimitUnits;
	private JLabel bottomLimitUnits;
	private JCheckBox topLimitBox;
	private JCheckBox bottomLimitBox;
	private JTextField topLimitField;
	private JTextField bottomLimitField;

	/**
	 * Set only by the Accept and Cancel buttons. If the window is closed any other way, this stays
	 * null.
	 */
	private Options selectedOption;

	private int minVoltage;
	private int maxVoltage;
	private int minCurrent;
	private int maxCurrent;

	/**
	 * The button the user ended the dialog with.
	 */
	public enum Options {
		ACCEPT,
		CANCEL
	}

	/**
	 * The state preselects the limit type. setModal(true) makes setVisible(true) block until
	 * Accept or Cancel disposes the dialog, so callers can read the getters right after it
	 * returns.
	 */
	public CellOffCommandDialog(int state, int minVoltage, int maxVoltage, int minCurrent, int maxCurrent) {
		super(MainFrame.getInstance());
		this.setModal(true);
		this.setTitle(CommandsEnum.CELLOFF.toString());
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.minVoltage = minVoltage;
		this.maxVoltage = maxVoltage;
		this.minCurrent = minCurrent;
		this.maxCurrent = maxCurrent;

		stateCombo = new JComboBox<String>(
				new String[] { messages.getString("units.potential"), messages.getString("units.current") });
		stateCombo.setSelectedIndex(state);
		timeLabel = new JLabel(messages.getString("units.time"));
		timeField = new JTextField("" + DEFAULTTIME);
		topLimitBox = new JCheckBox(messages.getString("mcs.dialog.cutofftop"));
		topLimitField = new JTextField("" + DEFAULTLIMIT);
		topLimitUnits = new JLabel();
		bottomLimitBox = new JCheckBox(messages.getString("mcs.dialog.cutoffbottom"));
		bottomLimitField = new JTextField("" + DEFAULTLIMIT);
		bottomLimitUnits = new JLabel();

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 6, 2, 6);
		getContentPane().add(new JLabel(messages.getString("mcs.dialog.limittype")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(stateCombo, c);
		// The unit label shows the time range only when the commands ask for it.
		addRow(1, timeLabel, timeField, new JLabel(AbstractManualControlScriptCommand.DIALOG_SHOW_TIME_RANGE
				? "s in [" + MINTIME + " ... " + MAXTIME + "]" : "s"));
		addRow(2, topLimitBox, topLimitField, topLimitUnits);
		addRow(3, bottomLimitBox, bottomLimitField, bottomLimitUnits);
		addButtons(4);
		showLimitUnits();
		// A new limit type changes the units and the range of the cutoffs.
		stateCombo.addActionListener(e -> {
			showLimitUnits();
			checkParameters(false);
		});

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Writes the units and range of the selected limit type beside both cutoffs.
	 */
	private void showLimitUnits() {
		String units = (getState() == 0) ? "mV in [" + minVoltage + " ... " + maxVoltage + "]"
				: "uA in [" + minCurrent + " ... " + maxCurrent + "]";
		topLimitUnits.setText(units);
		bottomLimitUnits.setText(units);
	}

	/**
	 * Adds a row of name, text field and unit label. The field uses this dialog as its action and
	 * focus listener, so Enter or leaving it revalidates all fields. A cutoff field is editable
	 * only while its box is ticked.
	 */
	private void addRow(int row, final JComponent name, final JTextField field, JLabel units) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 6, 2, 6);
		getContentPane().add(name, c);
		field.setColumns(6);
		field.addActionListener(this);
		field.addFocusListener(this);
		getContentPane().add(field, c);
		getContentPane().add(units, c);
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
		String error = checkParameter(timeField, timeLabel.getText(), MINTIME, MAXTIME);
		double bottomLimit = (getState() == 0) ? minVoltage : minCurrent;
		double topLimit = (getState() == 0) ? maxVoltage : maxCurrent;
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
	 * The selected state: 0 for potentiostat (potential limits), 1 for galvanostat (current
	 * limits).
	 */
	public int getState() {
		return stateCombo.getSelectedIndex();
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
