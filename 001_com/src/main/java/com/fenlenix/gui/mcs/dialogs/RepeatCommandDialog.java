package com.fenlenix.gui.mcs.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal input dialog for a repeat command: how many of the following commands (orders) are
 * repeated, and how many times.
 */
public class RepeatCommandDialog extends JDialog implements FocusListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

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
	 * Set only by the Accept and Cancel buttons. If the window is closed any other way, this stays
	 * null.
	 */
	private Options selectedOption;

	/**
	 * The button the user ended the dialog with.
	 */
	public enum Options {
		ACCEPT,
		CANCEL
	}

	/**
	 * setModal(true) makes setVisible(true) block until Accept or Cancel disposes the dialog, so
	 * callers can read the getters right after it returns.
	 */
	public RepeatCommandDialog(String title) {
		super(MainFrame.getInstance());
		this.setModal(true);
		this.setTitle(title);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		ordersLabel = new JLabel(messages.getString("mcs.dialog.orders"));
		ordersField = new JTextField("" + MINORDERS);
		timesLabel = new JLabel(messages.getString("mcs.dialog.times"));
		timesField = new JTextField("" + MINTIMES);

		getContentPane().setLayout(new GridBagLayout());
		addRow(0, ordersLabel, ordersField, "in [" + MINORDERS + " ... " + MAXORDERS + "]");
		addRow(1, timesLabel, timesField, "in [" + MINTIMES + " ... " + MAXTIMES + "]");
		addButtons(2);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Adds a row of name, text field and unit label. The field uses this dialog as its action and
	 * focus listener, so Enter or leaving it revalidates all fields.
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
	 * Checks both fields, so the colours always match the current contents. When showErrors is
	 * true, one line for each wrong field is shown.
	 */
	private boolean checkParameters(boolean showErrors) {
		String error = checkParameter(ordersField, ordersLabel.getText(), MINORDERS, MAXORDERS)
				+ checkParameter(timesField, timesLabel.getText(), MINTIMES, MAXTIMES);
		if (!error.isEmpty() && showErrors) {
			JOptionPane.showMessageDialog(this, error, messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
		return error.isEmpty();
	}

	/**
	 * Colours the field red when its text is not a number or lies outside min to max, both
	 * included, and white otherwise. The value is first truncated toward zero and rewritten, so
	 * "12.7" becomes "12". Returns the error line for the field, or "" when it is
	 * correct.
	 */
	private String checkParameter(JTextField field, String name, int min, int max) {
		double value = Double.NaN;
		try {
			value = Double.parseDouble(field.getText());
		}
		catch (NumberFormatException exc) {
			Register.getLogger().info(exc.getMessage());
		}
		if (value != (int) value && !Double.isNaN(value)) {
			value = (int) value;
			field.setText("" + (int) value);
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
