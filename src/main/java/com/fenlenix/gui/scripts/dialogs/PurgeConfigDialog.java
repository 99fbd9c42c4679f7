/*
 * A modal dialog that edits a single purge time in seconds. The constructor stores the default
 * value, builds a label, a text field and OK/Cancel buttons whose texts come from localized
 * message keys, prefills the field, then shows itself and blocks until a button disposes it. OK
 * parses the field into purgeTime and closes; a non-numeric entry shows an error and keeps the
 * dialog open. Callers then check isCancelled and read getPurgeTime, which still holds the default
 * unless OK parsed a value.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to set the purge time
 *
 */
public class PurgeConfigDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Set only by the Cancel button; it stays false in every other case.
	 */
	private boolean cancelled = false;
	private JTextField txtPurgeTime;
	/**
	 * Holds the default until a successful parse in the OK handler overwrites it.
	 */
	private double purgeTime;
	/**
	 * Initialised with the field, before the constructor body runs, which matters because setTitle
	 * already reads it.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages(); 
	
	/**
	 * Create the dialog
	 * @param purge Default purge time
	 */
	public PurgeConfigDialog(double purge) {
		// The true argument makes the dialog modal from the start.
		super(MainFrame.getInstance(), true);
		
		this.purgeTime = purge;
		
		this.setTitle(messages.getString("methodeditor.message10"));
		this.setBounds(100, 100, 300, 140);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Four columns and four rows; the label sits at (1,1) and the field at (2,1), so column 0
		// and row 0 act as margins.
		gbl_contentPanel.columnWidths = new int[]{30, 120, 70, 50};
		gbl_contentPanel.rowHeights = new int[]{30, 30, 30, 30};
		gbl_contentPanel.columnWeights = new double[]{1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lbPurgeTime = new JLabel(messages.getString("methodeditor.message9") + " (s)");
			GridBagConstraints gbc_lbPurgeTime = new GridBagConstraints();
			gbc_lbPurgeTime.fill = GridBagConstraints.VERTICAL;
			gbc_lbPurgeTime.anchor = GridBagConstraints.WEST;
			gbc_lbPurgeTime.insets = new Insets(0, 0, 5, 5);
			gbc_lbPurgeTime.gridx = 1;
			gbc_lbPurgeTime.gridy = 1;
			contentPanel.add(lbPurgeTime, gbc_lbPurgeTime);
		}
		{
			txtPurgeTime = new JTextField();
			GridBagConstraints gbc_txtPurgeTime = new GridBagConstraints();
			gbc_txtPurgeTime.insets = new Insets(0, 0, 5, 0);
			gbc_txtPurgeTime.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPurgeTime.gridx = 2;
			gbc_txtPurgeTime.gridy = 1;
			contentPanel.add(txtPurgeTime, gbc_txtPurgeTime);
			txtPurgeTime.setColumns(10);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton(messages.getString("methodeditor.message6"));
				okButton.setActionCommand(messages.getString("methodeditor.message6"));
				buttonPane.add(okButton);
				// As the default button, OK also fires when Enter is pressed in the text field.
				getRootPane().setDefaultButton(okButton);
				okButton.addActionListener(e->{
					try {
						// Any string Double.parseDouble accepts passes, for example "2.5" or
						// "1e3"; no range check is applied.
						PurgeConfigDialog.this.purgeTime = Double.parseDouble(txtPurgeTime.getText());
					} catch (NumberFormatException e1) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("methodeditor.message11"), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
						// Returning before dispose keeps the dialog open so the user can correct
						// the value.
						return;
					}
					
					// close dialog
					dispose();
				});
			}
			{
				JButton cancelButton = new JButton(messages.getString("methodeditor.message7"));
				cancelButton.setActionCommand(messages.getString("methodeditor.message7"));
				buttonPane.add(cancelButton);
				cancelButton.addActionListener(e->{
					//OK button not pressed...
					this.cancelled = true;
					dispose();
				});
			}
		}
		
		// Must run before setVisible, because the modal show blocks until the dialog closes.
		setControls();
		refreshControls();
		this.setResizable(false);
		this.setLocationRelativeTo(getParent());
		this.setModal(true);
		this.setVisible(true);

	}
	
	/**
	 * Sets the controls
	 */
	private void setControls(){
		// Writes the double's text form, for example a default of 30 appears as "30.0".
		this.txtPurgeTime.setText(purgeTime+"");
	}
	
	private void refreshControls(){
		
	}
	
	/**
	 * Returns true if is cancelled
	 * @return
	 */
	public boolean isCancelled(){
		return cancelled;
	}

	/**
	 * Gets the purge time
	 * @return the purgeTime
	 */
	public double getPurgeTime() {
		return purgeTime;
	}
	
}
