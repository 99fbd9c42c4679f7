/*
 * Shows a modal dialog where the user picks an On or Off state, starting from the boolean passed
 * to the constructor. The constructor builds the layout with localized texts and selects the
 * matching radio button. It then blocks in setVisible until OK or Cancel disposes the dialog. OK
 * copies the On button's state into value, and Cancel only sets cancelled. Callers read
 * isCancelled and getValue once the constructor returns.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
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

public class DigitalOutput2ConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JRadioButton radioValueOn;
	private JRadioButton radioValueOff;
	/**
	 * Holds the initial state until OK overwrites it with whether On is selected; Cancel leaves it
	 * untouched, so getValue then returns what was passed in.
	 */
	private boolean value;
	/**
	 * Set only by Cancel. Closing the window by other means leaves it false and value unchanged,
	 * so callers get the initial value with cancelled false.
	 */
	private boolean cancelled = false;
	private ResourceBundle messages;

	/**
	 * Create the dialog.
	 */
	public DigitalOutput2ConfigDialog(boolean value) {
		// Modal with the main frame as owner, so setVisible at the end of the constructor blocks
		// until dispose is called.
		super(MainFrame.getInstance(), true);
		this.value = value;
		
		this.messages = PersistenceUtils.getInstance().getMessages();
		this.setTitle(this.messages.getString("methodeditor.message15"));
		
		
		
		setBounds(100, 100, 300, 250);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0};
		gbl_contentPanel.rowHeights = new int[]{0};
		gbl_contentPanel.columnWeights = new double[]{Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{Double.MIN_VALUE};
		// These arrays replace the ones set just above. They give a 20-pixel left margin column, a
		// 100-pixel column for the controls and a third column that takes all spare width; the
		// first row is a 50-pixel top spacer, so the controls start at row 1.
		gbl_contentPanel.columnWidths = new int[]{20, 100, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{50, 0, 0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		
		JLabel lblValue = new JLabel(this.messages.getString("methodeditor.message12"));
		GridBagConstraints gbc_lblValue = new GridBagConstraints();
		gbc_lblValue.anchor = GridBagConstraints.WEST;
		gbc_lblValue.insets = new Insets(0, 0, 5, 5);
		gbc_lblValue.gridx = 1;
		gbc_lblValue.gridy = 1;
		contentPanel.add(lblValue, gbc_lblValue);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton(this.messages.getString("methodeditor.message6"));
				okButton.setActionCommand(this.messages.getString("methodeditor.message6"));
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
				
				okButton.addActionListener(e -> {
                        // Derived from the On button alone: the button group keeps exactly one of
                        // the two selected, so a deselected On means Off.
                        this.value = radioValueOn.isSelected();
                        dispose();
                });
			}
			{
				JButton cancelButton = new JButton(this.messages.getString("methodeditor.message7"));
				cancelButton.setActionCommand(this.messages.getString("methodeditor.message7"));
				buttonPane.add(cancelButton);
				cancelButton.addActionListener(e -> {
                        cancelled = true;
                        dispose();
                });
			}
		}
		// Grouping makes the two radio buttons mutually exclusive.
		ButtonGroup radioGroup = new ButtonGroup();
		
		this.radioValueOff = new JRadioButton(this.messages.getString("methodeditor.message14"));
		GridBagConstraints gbc_radioValueOff = new GridBagConstraints();
		gbc_radioValueOff.anchor = GridBagConstraints.WEST;
		gbc_radioValueOff.insets = new Insets(0, 0, 5, 5);
		gbc_radioValueOff.gridx = 1;
		gbc_radioValueOff.gridy = 2;
		contentPanel.add(this.radioValueOff, gbc_radioValueOff);
		radioGroup.add(this.radioValueOff);
		
		radioValueOff.addItemListener(e -> refreshControls());
		
		this.radioValueOn = new JRadioButton(this.messages.getString("methodeditor.message13"));
		GridBagConstraints gbc_radioValueOn = new GridBagConstraints();
		gbc_radioValueOn.anchor = GridBagConstraints.WEST;
		gbc_radioValueOn.insets = new Insets(0, 0, 5, 5);
		gbc_radioValueOn.gridx = 1;
		gbc_radioValueOn.gridy = 3;
		contentPanel.add(this.radioValueOn, gbc_radioValueOn);
		radioGroup.add(this.radioValueOn);
		
		radioValueOn.addItemListener(e -> refreshControls());

		// Must run after both radio buttons exist, and selecting one here fires the item listeners
		// registered above.
		this.setControls();
		this.refreshControls();
		
		this.setResizable(false);
		this.setLocationRelativeTo(this.getParent());
		this.setModal(true);
		// Blocks here until OK or Cancel calls dispose, because the dialog is modal.
		this.setVisible(true);
	}
	
	private void setControls()
	{
		if(this.value)
		{
			this.radioValueOn.setSelected(true);
		}
		else
		{
			this.radioValueOff.setSelected(true);
		}
	}
	
	private void refreshControls()
	{
		
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}
	
	public boolean getValue()
	{
		return this.value;
	}
}
