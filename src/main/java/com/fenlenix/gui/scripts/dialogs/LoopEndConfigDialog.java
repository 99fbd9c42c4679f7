/*
 * Modal dialog that edits a loop end: which loop begin it closes, picked from the loop begin names
 * in ScriptManagement, and how many loops to run. The constructor builds the form, fills the
 * combo, loads the incoming values and then shows itself. Because the dialog is modal, the
 * constructor returns only after OK, Cancel or a window close hides it, so callers read
 * isCancelled, getName and getLoops afterwards.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ScriptManagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LoopEndConfigDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private String name;
	private int loops;
	private JTextField textLoops;
	private JLabel lbName;
	private JComboBox<String> comboNames;
	private boolean showComboName;
	private boolean cancelled;

	public LoopEndConfigDialog(String name, int loops, boolean showComboName) {
		super(MainFrame.getInstance(), true);

		this.name = name;
		this.loops = loops;
		this.showComboName = showComboName;

		setTitle("Loop End Config");
		setBounds(100, 100, 366, 244);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 20, 80, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 50, 0, 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);

		lbName = new JLabel("Name");
		GridBagConstraints gbc_lbName = new GridBagConstraints();
		gbc_lbName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lbName.insets = new Insets(0, 0, 5, 5);
		gbc_lbName.gridx = 1;
		gbc_lbName.gridy = 1;
		contentPanel.add(lbName, gbc_lbName);

		comboNames = new JComboBox<String>();
		GridBagConstraints gbc_comboNames = new GridBagConstraints();
		gbc_comboNames.insets = new Insets(0, 0, 5, 0);
		gbc_comboNames.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboNames.gridx = 2;
		gbc_comboNames.gridy = 1;
		contentPanel.add(comboNames, gbc_comboNames);

		JLabel lbLoops = new JLabel("Loops");
		GridBagConstraints gbc_lbLoops = new GridBagConstraints();
		gbc_lbLoops.anchor = GridBagConstraints.NORTHWEST;
		gbc_lbLoops.insets = new Insets(0, 0, 5, 5);
		gbc_lbLoops.gridx = 1;
		gbc_lbLoops.gridy = 2;
		contentPanel.add(lbLoops, gbc_lbLoops);

		textLoops = new JTextField();
		GridBagConstraints gbc_textLoops = new GridBagConstraints();
		gbc_textLoops.anchor = GridBagConstraints.WEST;
		gbc_textLoops.insets = new Insets(0, 0, 5, 0);
		gbc_textLoops.gridx = 2;
		gbc_textLoops.gridy = 2;
		contentPanel.add(textLoops, gbc_textLoops);
		textLoops.setColumns(10);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
				okButton.addActionListener(e -> {
					// An empty combo yields a null selection, so name becomes null; the combo is
					// read even when showComboName has hidden it.
					LoopEndConfigDialog.this.name = (String) LoopEndConfigDialog.this.comboNames.getSelectedItem();
					// Text that is not a whole number, such as "abc" or an empty field, makes
					// parseInt throw, so dispose is not reached and the dialog stays open with
					// name already updated.
					LoopEndConfigDialog.this.loops = Integer.parseInt(LoopEndConfigDialog.this.textLoops.getText());
					LoopEndConfigDialog.this.dispose();
				});
			}

			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
				cancelButton.addActionListener(e -> {
					// Cancel leaves name and loops at the values given to the constructor.
					LoopEndConfigDialog.this.cancelled = true;
					LoopEndConfigDialog.this.dispose();
				});
			}
		}

		// setControls has to run first, because selecting the incoming name only works once the
		// combo holds the loop begin names.
		setControls();
		refreshControls();

		setResizable(false);
		setModal(true);
		setVisible(true);
	}

	/**
	 * Hiding the label and combo does not empty the combo, so OK still takes a selection from it.
	 */
	private void setControls() {
		comboNames.removeAllItems();
		for (String name : ScriptManagement.getInstance().getLoopBeginNames())
			comboNames.addItem(name);

		comboNames.setVisible(this.showComboName);
		lbName.setVisible(this.showComboName);
	}

	/**
	 * A null name leaves the first added name selected; a name missing from the list leaves the
	 * selection unchanged, as the combo is not editable. A loops value of 3 shows as the text "3".
	 */
	private void refreshControls() {
		if (this.name != null)
			comboNames.setSelectedItem(this.name);
		textLoops.setText(this.loops + "");
	}

	/**
	 * Overrides Component.getName, so anything asking this dialog for its component name gets the
	 * chosen loop begin name.
	 */
	@Override
	public String getName() {
		return name;
	}

	public int getLoops() {
		return loops;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
