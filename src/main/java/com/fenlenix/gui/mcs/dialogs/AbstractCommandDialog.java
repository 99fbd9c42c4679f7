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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the modal input dialogs of the manual control commands: rows of name, text field and
 * unit label, and the Accept and Cancel buttons. Each dialog names its fields and their ranges in
 * checkFields().
 */
abstract class AbstractCommandDialog extends JDialog implements FocusListener, ActionListener {

	private static final long serialVersionUID = 1L;

	protected ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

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
	AbstractCommandDialog(String title) {
		super(MainFrame.getInstance());
		this.setModal(true);
		this.setTitle(title);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
	}

	/**
	 * Adds a row of name, text field and unit label. The field uses this dialog as its action and
	 * focus listener, so Enter or leaving it revalidates all fields. A field named by a check box,
	 * such as a cutoff, is editable only while its box is ticked.
	 */
	protected void addRow(int row, final JComponent name, final JTextField field, JLabel units) {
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
	protected void addButtons(int row) {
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
	 * Checks every field of the dialog with checkParameter, so the colours always match the
	 * current contents, and returns the error lines of the wrong fields, or "" when all are
	 * correct.
	 */
	protected abstract String checkFields();

	/**
	 * Checks every field. When showErrors is true, one line for each wrong field is shown.
	 */
	protected boolean checkParameters(boolean showErrors) {
		String error = checkFields();
		if (!error.isEmpty() && showErrors) {
			JOptionPane.showMessageDialog(this, error, messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
		return error.isEmpty();
	}

	/**
	 * Colours the field red when its text is not a number or lies outside min to max, both
	 * included, and white otherwise. An integer field is first truncated toward zero and
	 * rewritten, so "12.7" becomes "12". Returns the error line for the field, or "" when it is
	 * correct.
	 */
	protected String checkParameter(JTextField field, String name, double min, double max, boolean integer) {
		double value = Double.NaN;
		try {
			value = Double.parseDouble(field.getText());
		}
		catch (NumberFormatException exc) {
			Register.getLogger().info(exc.getMessage());
		}
		if (integer && value != (int) value && !Double.isNaN(value)) {
			value = (int) value;
			field.setText("" + (int) value);
		}
		// Written as a negated range test so that NaN is rejected as well
		if (!(value >= min && value <= max)) {
			field.setBackground(Color.red);
			return messages.getString("errorparameterrange") + " " + name + " ["
					+ (integer ? "" + (int) min : "" + min) + " ... " + (integer ? "" + (int) max : "" + max) + "]\n";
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
}
