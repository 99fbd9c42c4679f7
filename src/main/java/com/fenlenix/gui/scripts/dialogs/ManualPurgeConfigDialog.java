/*
 * Modal dialog that asks whether the manual purge should be on or off, using two grouped radio
 * buttons and texts from the PersistenceUtils message bundle. The constructor lays out the OK and
 * Cancel buttons and the radios, selects the radio that matches the incoming flag, and then shows
 * itself. Since the dialog is modal, the constructor returns only once it is hidden, after which
 * callers read isCancelled and isOn.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class ManualPurgeConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Both values go into setBounds, and setResizable(false) keeps the dialog at 400 by 200.
	 */
	private static final Dimension DIMENSION = new Dimension(400, 200);

	private int speedValue;

	private boolean on;

	private final JPanel contentPanel = new JPanel();
	private JRadioButton radioButtonOff;
	private JRadioButton radioButtonOn;

	private boolean cancelled = false;
	/**
	 * Field initializers run before the constructor body, so the bundle is ready when the title
	 * and button texts are looked up.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	public ManualPurgeConfigDialog(boolean on) throws AbortActionException {
		super(MainFrame.getInstance(), true);

		this.on = on;

		setTitle(messages.getString("methodeditor.message10"));
		setBounds(100, 100, (int) DIMENSION.getWidth(), (int) DIMENSION.getHeight());

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 20, 100, 70, 50, 30, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowHeights = new int[] { 20, 20, 20, 10, 20, 20, 0 };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton btOk = new JButton(messages.getString("methodeditor.message6"));
				btOk.setActionCommand(messages.getString("methodeditor.message6"));
				buttonPane.add(btOk);
				getRootPane().setDefaultButton(btOk);
				btOk.addActionListener(e -> {
					// The group keeps exactly one radio selected, so on is true only when On was
					// chosen.
					ManualPurgeConfigDialog.this.on = radioButtonOn.isSelected();
					ManualPurgeConfigDialog.this.dispose();
				});
			}
			{
				JButton btCancel = new JButton(messages.getString("methodeditor.message7"));
				btCancel.setActionCommand(messages.getString("methodeditor.message7"));
				buttonPane.add(btCancel);
				btCancel.addActionListener(e -> {
					// Cancel leaves on at the constructor's value.
					ManualPurgeConfigDialog.this.cancelled = true;
					ManualPurgeConfigDialog.this.dispose();
				});
			}
		}

		{
			// Adding both radios to one group makes selecting either one deselect the other.
			ButtonGroup buttonGroupOn = new ButtonGroup();
			radioButtonOff = new JRadioButton(messages.getString("methodeditor.off"));
			radioButtonOff.addActionListener(e -> refreshControls());

			GridBagConstraints gbc_radioButtonOff = new GridBagConstraints();
			gbc_radioButtonOff.fill = GridBagConstraints.VERTICAL;
			gbc_radioButtonOff.anchor = GridBagConstraints.WEST;
			gbc_radioButtonOff.insets = new Insets(0, 0, 5, 5);
			gbc_radioButtonOff.gridx = 1;
			gbc_radioButtonOff.gridy = 1;
			contentPanel.add(radioButtonOff, gbc_radioButtonOff);

			buttonGroupOn.add(radioButtonOff);

			radioButtonOn = new JRadioButton(messages.getString("methodeditor.on"));
			radioButtonOn.addActionListener(e -> refreshControls());

			GridBagConstraints gbc_radioButtonOn = new GridBagConstraints();
			gbc_radioButtonOn.fill = GridBagConstraints.VERTICAL;
			gbc_radioButtonOn.anchor = GridBagConstraints.WEST;
			gbc_radioButtonOn.insets = new Insets(0, 0, 5, 5);
			gbc_radioButtonOn.gridx = 1;
			gbc_radioButtonOn.gridy = 2;
			contentPanel.add(radioButtonOn, gbc_radioButtonOn);

			buttonGroupOn.add(radioButtonOn);
		}

		// The radios must exist before this call, since setControls selects one of them.
		setControls();
		refreshControls();

		Register.getLogger().debug("this.getBounds().getSize()=" + this.getBounds().getSize());
		Register.getLogger().debug("");
		{
			setResizable(false);
			// Centers the dialog over the main frame, replacing the 100,100 position set by
			// setBounds.
			setLocationRelativeTo(getParent());
			setModal(true);
			setVisible(true);
		}
	}

	private void setControls() {
		// Both radios are set explicitly; for example, on=false selects Off and clears On.
		if (on) {
			radioButtonOff.setSelected(false);
			radioButtonOn.setSelected(true);
		}
		else {
			radioButtonOff.setSelected(true);
			radioButtonOn.setSelected(false);
		}
	}

	private void refreshControls() {

	}

	public int getSpeedValue() {
		return speedValue;
	}

	public boolean isOn() {
		return on;
	}

	public int getVoltageValue() {
		return -1;
	}

	/**
	 * This is true only after Cancel; closing the window with its frame button leaves it false and
	 * on unchanged.
	 */
	public boolean isCancelled() {
		return this.cancelled;
	}
}
