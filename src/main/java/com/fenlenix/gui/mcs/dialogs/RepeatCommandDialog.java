package com.fenlenix.gui.mcs.dialogs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a repeat command: how many of the following commands (orders) are
 * repeated, and how many times.
 */
public class RepeatCommandDialog extends AbstractCommandDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Bounds and defaults, the ones RepeatCommand.checkCommand applies.
	 */
	private static final int MINORDERS = 1;
	private static final int MAXORDERS = 254;
	private static final int MINTIMES = 2;
	private static final int MAXTIMES = 65535;

	private JLabel ordersLabel;
	private JLabel timesLabel;
	private JTextField ordersField;
	private JTextField timesField;

	/**
	 * setModal(true) makes setVisible(true) block until Accept or Cancel disposes the dialog, so
	 * callers can read the getters right after it returns.
	 */
	public RepeatCommandDialog(String title) {
		super(title);

		ordersLabel = new JLabel(messages.getString("mcs.dialog.orders"));
		ordersField = new JTextField("" + MINORDERS);
		timesLabel = new JLabel(messages.getString("mcs.dialog.times"));
		timesField = new JTextField("" + MINTIMES);

		addRow(0, ordersLabel, ordersField, new JLabel("in [" + MINORDERS + " ... " + MAXORDERS + "]"));
		addRow(1, timesLabel, timesField, new JLabel("in [" + MINTIMES + " ... " + MAXTIMES + "]"));
		addButtons(2);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Checks both fields as integers: a value with decimals is truncated toward zero first.
	 */
	protected String checkFields() {
		return checkParameter(ordersField, ordersLabel.getText(), MINORDERS, MAXORDERS, true)
				+ checkParameter(timesField, timesLabel.getText(), MINTIMES, MAXTIMES, true);
	}

	/**
	 * The number of following commands to repeat, truncated toward zero.
	 */
	public int getOrders() {
		return (int) Double.parseDouble(ordersField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setOrders(int orders) {
		ordersField.setText("" + orders);
	}

	/**
	 * How many times the orders run, truncated toward zero.
	 */
	public int getTimes() {
		return (int) Double.parseDouble(timesField.getText());
	}

	/**
	 * Not validated. The next check runs on Enter, focus loss or Accept.
	 */
	public void setTimes(int times) {
		timesField.setText("" + times);
	}
}
