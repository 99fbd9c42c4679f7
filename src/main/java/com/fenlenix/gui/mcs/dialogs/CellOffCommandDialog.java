package com.fenlenix.gui.mcs.dialogs;

import com.fenlenix.gui.mcs.CommandsEnum;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Modal input dialog for a cell off command: the limit type (potential or current), a time and
 * optional upper and lower cutoffs. The cutoffs are potentials checked against the voltage range
 * or currents checked against the current range, following the limit type.
 */
public class CellOffCommandDialog extends AbstractCutoffCommandDialog {

	private static final long serialVersionUID = 1L;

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
	private JLabel topLimitUnits;
	private JLabel bottomLimitUnits;

	private int minVoltage;
	private int maxVoltage;
	private int minCurrent;
	private int maxCurrent;

	/**
	 * The state preselects the limit type. setModal(true) makes setVisible(true) block until
	 * Accept or Cancel disposes the dialog, so callers can read the getters right after it
	 * returns.
	 */
	public CellOffCommandDialog(int state, int minVoltage, int maxVoltage, int minCurrent, int maxCurrent) {
		super(CommandsEnum.CELLOFF.toString(), DEFAULTTIME, DEFAULTLIMIT);
		this.minVoltage = minVoltage;
		this.maxVoltage = maxVoltage;
		this.minCurrent = minCurrent;
		this.maxCurrent = maxCurrent;

		stateCombo = new JComboBox<String>(
				new String[] { messages.getString("units.potential"), messages.getString("units.current") });
		stateCombo.setSelectedIndex(state);
		topLimitUnits = new JLabel();
		bottomLimitUnits = new JLabel();

		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 6, 2, 6);
		getContentPane().add(new JLabel(messages.getString("mcs.dialog.limittype")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(stateCombo, c);
		addRow(1, timeLabel, timeField, new JLabel(timeUnits("s in [" + MINTIME + " ... " + MAXTIME + "]")));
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
	 * Checks the time and, while their boxes are ticked, the cutoffs against the range of the
	 * selected limit type.
	 */
	protected String checkFields() {
		String error = checkParameter(timeField, timeLabel.getText(), MINTIME, MAXTIME, false);
		double bottomLimit = (getState() == 0) ? minVoltage : minCurrent;
		double topLimit = (getState() == 0) ? maxVoltage : maxCurrent;
		return error + checkCutoffs(bottomLimit, topLimit);
	}

	/**
	 * The selected state: 0 for potentiostat (potential limits), 1 for galvanostat (current
	 * limits).
	 */
	public int getState() {
		return stateCombo.getSelectedIndex();
	}
}
