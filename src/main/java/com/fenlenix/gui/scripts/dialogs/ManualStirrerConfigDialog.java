/*
 * Modal dialog that configures a manual stirrer: an On/Off radio pair plus, for On, a stepping
 * slider built from StirrerScriptAction.VEC_SPEEDS. setControls loads the incoming speed and flag
 * into the controls. refreshControls shows the speed label and slider only while On is selected
 * and runs again on every radio click. The constructor blocks until the modal dialog is hidden;
 * callers then read isCancelled, isOn and getSpeedValue.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.dropview.utils.Register;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class ManualStirrerConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Dimension DIMENSION = new Dimension(400, 250);

	private int speedValue;

	private boolean on;

	private final JPanel contentPanel = new JPanel();
	private JLabel lbSpeedValue;
	private JSteppingSlider speedSlider;
	private JRadioButton radioButtonOff;
	private JRadioButton radioButtonOn;

	private boolean cancelled = false;
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	private JPanel panelOn;

	public ManualStirrerConfigDialog(int speedValue, boolean on) throws AbortActionException {
		super(MainFrame.getInstance(), true);

		this.speedValue = speedValue;
		this.on = on;

		setTitle(messages.getString("methodeditor.message5"));
		setBounds(100, 100, (int) DIMENSION.getWidth(), (int) DIMENSION.getHeight());

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 20, 100, 70, 50, 30, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		// Row 3 is a 10 px gap between the radios and the speed rows. Row 4, holding the speed
		// label, takes all extra height, which keeps the slider row at the bottom.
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
					ManualStirrerConfigDialog.this.on = radioButtonOn.isSelected();
					// The slider value is stored even when Off is selected, so getSpeedValue can
					// differ from the constructor's speed while isOn is false.
					ManualStirrerConfigDialog.this.speedValue = speedSlider.getDomainValue();
					ManualStirrerConfigDialog.this.dispose();
				});
			}
			{
				JButton btCancel = new JButton(messages.getString("methodeditor.message7"));
				btCancel.setActionCommand(messages.getString("methodeditor.message7"));
				buttonPane.add(btCancel);
				btCancel.addActionListener(e -> {
					// Cancel keeps the speed and on flag passed to the constructor.
					ManualStirrerConfigDialog.this.cancelled = true;
					ManualStirrerConfigDialog.this.dispose();
				});
			}
		}

		{
			ButtonGroup buttonGroupOn = new ButtonGroup();
			radioButtonOff = new JRadioButton(messages.getString("methodeditor.off"));
			// Every radio click reruns refreshControls, which shows or hides the speed controls.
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
		{
			// The localized speed caption with the unit "(1/min)" appended.
			lbSpeedValue = new JLabel(messages.getString("methodeditor.message3") + " (1/min)");
			GridBagConstraints gbc_lbSpeedValue = new GridBagConstraints();
			gbc_lbSpeedValue.anchor = GridBagConstraints.WEST;
			gbc_lbSpeedValue.insets = new Insets(0, 10, 5, 5);
			gbc_lbSpeedValue.gridx = 1;
			gbc_lbSpeedValue.gridy = 4;
			contentPanel.add(lbSpeedValue, gbc_lbSpeedValue);
		}

		{
			speedSlider = new JSteppingSlider(StirrerScriptAction.VEC_SPEEDS);
			GridBagConstraints gbc_speedSlider = new GridBagConstraints();
			gbc_speedSlider.insets = new Insets(0, 0, 0, 5);
			// Spans columns 1 to 3, so the slider gets the combined width of those columns.
			gbc_speedSlider.gridwidth = 3;
			gbc_speedSlider.fill = GridBagConstraints.HORIZONTAL;
			gbc_speedSlider.gridx = 1;
			gbc_speedSlider.gridy = 5;
			contentPanel.add(speedSlider, gbc_speedSlider);
		}

		// setControls must come first: refreshControls reads which radio is selected, and that is
		// only set here.
		setControls();
		refreshControls();

		Register.getLogger().debug("this.getBounds().getSize()=" + this.getBounds().getSize());
		Register.getLogger().debug("");
		{
			setResizable(false);
			// Centers over the main frame, overriding the 100,100 position from setBounds.
			setLocationRelativeTo(getParent());
			setModal(true);
			setVisible(true);
		}
	}

	private void setControls() {
		// The speed goes through the slider's setDomainValue, so the slider, not this dialog, maps
		// it onto the VEC_SPEEDS positions.
		speedSlider.setDomainValue(speedValue);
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
		// Label and slider both follow the On radio, so they always show or hide together; with
		// on=false at construction both start hidden.
		lbSpeedValue.setVisible(radioButtonOn.isSelected());
		speedSlider.setVisible(radioButtonOn.isSelected());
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

	public boolean isCancelled() {
		// This is true only after Cancel; closing the window with its frame button leaves it
		// false, with speedValue and on unchanged.
		return this.cancelled;
	}
}
