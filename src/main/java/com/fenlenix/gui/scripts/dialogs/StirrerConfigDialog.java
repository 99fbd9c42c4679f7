/*
 * Modal dialog that edits a stirring speed and a stirring time in seconds. The constructor builds
 * the form, fills the slider and text field from its arguments through setControls, and then
 * blocks in setVisible(true) until OK or Cancel disposes it. OK copies the slider's domain value
 * and the parsed time back into the fields. A time that cannot be parsed shows an error and keeps
 * the dialog open. Callers read the getters after the constructor returns and check isCancelled
 * first, because Cancel leaves the initial values unchanged.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The Class StirrerConfigDialog.
 */
public class StirrerConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The Constant DIMENSION_SHOW_TIME.
	 */
	private final static Dimension DIMENSION_SHOW_TIME = new Dimension(400, 220);

	/**
	 * The Constant DIMENSION_HIDE_TIME.
	 */
	private final static Dimension DIMENSION_HIDE_TIME = new Dimension(400, 180);

	/** Speed value. */
	private int speedValue;

	/** Stirring time. */
	private double stirringTime;

	/** The content panel. */
	private final JPanel contentPanel = new JPanel();

	/** The lb speed value. */
	private JLabel lbSpeedValue;
	/** The speed slider. */
	private JSteppingSlider speedSlider;
	/**
	 * Only the Cancel button sets this flag, and nothing resets it, so OK leaves it false.
	 */
	private boolean cancelled = false;
	private JLabel lbStirringTime;
	private JTextField txtStirringTime;

	/**
	 * The resource bundle containing localized messages to be displayed
	 */
	private ResourceBundle messages;

	/**
	 * Instantiates a new stirrer config dialog
	 *
	 * @param speedValue
	 *            the initial speed
	 * @param stirringTime
	 *            the initial stirring time
	 * @throws AbortActionException
	 *             the abort action exception
	 */
	public StirrerConfigDialog(int speedValue, double stirringTime) throws AbortActionException {
		// The true argument makes the dialog modal, so the setVisible(true) at the end of the
		// constructor does not return until dispose() runs.
		super(MainFrame.getInstance(), true);
		messages = PersistenceUtils.getInstance().getMessages();

		this.speedValue = speedValue;
		this.stirringTime = stirringTime;

		setTitle(messages.getString("methodeditor.message5"));

		// Only the 400x220 size lasts, since setLocationRelativeTo further down replaces the
		// 100,100 position.
		setBounds(100, 100, (int) DIMENSION_SHOW_TIME.getWidth(), (int) DIMENSION_SHOW_TIME.getHeight());
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 2 is the only column with a nonzero weight (1.0), so it takes all extra width and
		// the time field stretches. The trailing 0 width and Double.MIN_VALUE weight pad the grid.
		// Row 3 (10 px) is a spacer between the slider row and the time row.
		gbl_contentPanel.columnWidths = new int[] { 20, 100, 70, 50, 30, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowHeights = new int[] { 20, 20, 20, 10, 20, 0, 0 };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };

		contentPanel.setLayout(gbl_contentPanel);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton btOk = new JButton(messages.getString("methodeditor.message6"));
				btOk.setActionCommand(messages.getString("methodeditor.message6"));
				buttonPane.add(btOk);
				// Pressing Enter anywhere in the dialog fires OK, which runs the same validation
				// as a click.
				getRootPane().setDefaultButton(btOk);
				btOk.addActionListener((event) -> {
					// The speed is stored before the time is checked, so it is already updated
					// even when parsing fails and the dialog stays open.
					this.speedValue = this.speedSlider.getDomainValue();

					try {
						// Double.parseDouble trims surrounding whitespace and accepts forms such
						// as "12.5" or "1e2". A comma decimal such as "12,5" throws
						// NumberFormatException, and so does an empty field.
						this.stirringTime = Double.parseDouble(txtStirringTime.getText());

					} catch (NumberFormatException e) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								messages.getString("methodeditor.error8"),
								messages.getString("error"), JOptionPane.ERROR_MESSAGE);
						// Returning before dispose() keeps the modal dialog open so the user can
						// correct the time.
						return;
					}
					this.dispose();
				});
			}
			{
				JButton btCancel = new JButton(messages.getString("methodeditor.message7"));
				btCancel.setActionCommand(messages.getString("methodeditor.message7"));
				buttonPane.add(btCancel);
				btCancel.addActionListener((event) -> {
						cancelled = true;
						this.dispose();
				});
			}
		}

		lbSpeedValue = new JLabel(messages.getString("methodeditor.message3") + " (1/min)");
		GridBagConstraints gbc_lbSpeedValue = new GridBagConstraints();
		gbc_lbSpeedValue.anchor = GridBagConstraints.WEST;
		gbc_lbSpeedValue.insets = new Insets(0, 10, 5, 5);
		gbc_lbSpeedValue.gridx = 1;
		gbc_lbSpeedValue.gridy = 1;
		contentPanel.add(lbSpeedValue, gbc_lbSpeedValue);

		// The slider steps come from StirrerScriptAction.VEC_SPEEDS, and setControls applies the
		// initial speed to it later.
		speedSlider = new JSteppingSlider(StirrerScriptAction.VEC_SPEEDS);
		GridBagConstraints gbc_voltageSlider = new GridBagConstraints();
		gbc_voltageSlider.insets = new Insets(0, 0, 5, 0);
		// The slider spans grid columns 1 to 3 below the speed label.
		gbc_voltageSlider.gridwidth = 3;
		gbc_voltageSlider.fill = GridBagConstraints.HORIZONTAL;
		gbc_voltageSlider.gridx = 1;
		gbc_voltageSlider.gridy = 2;
		contentPanel.add(speedSlider, gbc_voltageSlider);

		lbStirringTime = new JLabel(messages.getString("methodeditor.message4") + " (s)");
		GridBagConstraints gbc_lbStirringTime = new GridBagConstraints();
		gbc_lbStirringTime.anchor = GridBagConstraints.WEST;
		gbc_lbStirringTime.fill = GridBagConstraints.VERTICAL;
		gbc_lbStirringTime.insets = new Insets(0, 10, 5, 5);
		gbc_lbStirringTime.gridx = 1;
		gbc_lbStirringTime.gridy = 4;
		contentPanel.add(lbStirringTime, gbc_lbStirringTime);

		txtStirringTime = new JTextField();
		GridBagConstraints gbc_txtStirringTime = new GridBagConstraints();
		gbc_txtStirringTime.insets = new Insets(0, 0, 5, 0);
		gbc_txtStirringTime.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtStirringTime.gridx = 2;
		gbc_txtStirringTime.gridy = 4;
		contentPanel.add(txtStirringTime, gbc_txtStirringTime);
		txtStirringTime.setColumns(10);

		// This must run after the slider and text field are created, because it writes into both.
		setControls();

		this.setResizable(false);
		setLocationRelativeTo(getParent());
		this.setModal(true);
		// The constructor blocks here until OK or Cancel disposes the dialog.
		setVisible(true);
	}

	/**
	 * Sets the controls.
	 */
	private void setControls() {
		speedSlider.setDomainValue(speedValue);
		// String concatenation uses Double.toString, so a time of 30 shows as "30.0", which parses
		// back to the same value on OK.
		txtStirringTime.setText(stirringTime + "");
	}

	/**
	 * Gets the speed value
	 *
	 * @return the speed value
	 */
	public int getSpeedValue() {
		return this.speedValue;
	}

	/**
	 * Gets the stirring time.
	 *
	 * @return the stirring time
	 */
	public double getStirringSpeed() {
		// Despite its name, this returns the stirring time in seconds, not a speed.
		return this.stirringTime;
	}

	/**
	 * Always returns -1, because no field or control in this dialog holds a voltage.
	 */
	public int getVoltageValue() {
		return -1;
	}

	/**
	 * Returns whether the dialog was cancelled.
	 *
	 * @return true if the dialog was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}
}
