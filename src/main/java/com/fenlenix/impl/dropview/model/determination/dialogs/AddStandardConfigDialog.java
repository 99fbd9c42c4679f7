/*
 * Modal dialog that edits the number of standard additions and, for each substance, its list of
 * StandardAddition entries. It works on the object returned by clone() of the parameters it is
 * given, wraps that object in an AddStandardTableModel, and lists substances from the
 * determination held by DataStore. A spinner limited to 0–9 drives refreshControls, which adds or
 * removes table rows one at a time until the stored count matches. OK writes the spinner value and
 * each substance's list from the table model back into the cloned object. The caller retrieves
 * that object through getDeterminationStandardParameters and checks isCancelled to tell whether
 * Cancel was pressed.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationStandardParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.table.AddStandardTableCellEditor;
import com.fenlenix.impl.dropview.model.determination.table.AddStandardTableCellRenderer;
import com.fenlenix.impl.dropview.model.determination.table.AddStandardTableModel;
import com.fenlenix.impl.dropview.model.determination.table.ColumnHeaderToolTips;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;

public class AddStandardConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel contentPanel = new JPanel();
	/**
	 * Set only by the Cancel button. OK and closing through the window frame both leave it false.
	 */
	private boolean cancelled;
	private DeterminationStandardParameters determinationStandardParameters;
	private AddStandardTableModel addStandardTableModel;
	private AddStandardTableCellEditor addStandardTableCellEditor;
	private AddStandardTableCellRenderer addStandardTableCellRenderer;
	private JTable tableAddStandard;
	private JSpinner spinnerNumAdditions;

	/**
	 * Create the dialog.
	 */
	public AddStandardConfigDialog(
			final DeterminationStandardParameters determinationStandardParameters) {
		super(MainFrame.getInstance(), true);
		// All later edits go to the object clone() returns, and the getter hands back that object,
		// not the constructor argument. Callers must therefore read the result from the getter.
		this.determinationStandardParameters = determinationStandardParameters
				.clone();
		addStandardTableModel = new AddStandardTableModel(
				this.determinationStandardParameters);
		// The editor and renderer receive the dialog itself rather than the model. The public
		// getAddStandardTableModel accessor lets them reach the table model.
		addStandardTableCellEditor = new AddStandardTableCellEditor(this);
		addStandardTableCellRenderer = new AddStandardTableCellRenderer(this);

		for (final Substance substance : DataStore.getInstance()
				.getDetermination().getListSubstances()) {
			final List<StandardAddition> lStd = this.determinationStandardParameters
					.getlStandardAdditions(substance.getName());
			if (lStd.isEmpty()) {
				final StandardAddition std = new StandardAddition();
				std.setSubstance(substance);
				std.setStandardIndex(0);
				std.setVolume(0.0);
			}
		}

		setTitle("Add Standard Config");
		setBounds(100, 100, 450, 500);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		final GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 40, 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gbl_contentPanel.rowHeights = new int[] { 30, 0, 0, 0, 0, 0 };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		final JLabel lbNumAdditions = new JLabel("Num.additions");
		final GridBagConstraints gbc_lbNumAdditions = new GridBagConstraints();
		gbc_lbNumAdditions.anchor = GridBagConstraints.NORTHWEST;
		gbc_lbNumAdditions.insets = new Insets(0, 0, 5, 5);
		gbc_lbNumAdditions.gridx = 1;
		gbc_lbNumAdditions.gridy = 1;
		contentPanel.add(lbNumAdditions, gbc_lbNumAdditions);
		spinnerNumAdditions = new JSpinner();
		spinnerNumAdditions.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				refreshControls();
			}
		});
		// The model limits the count to 0–9 in steps of 1, starting at 0. loadParameters then
		// overwrites the start value with the stored count.
		spinnerNumAdditions.setModel(new SpinnerNumberModel(0, 0, 9, 1));
		final GridBagConstraints gbc_spinnerNumAdditions = new GridBagConstraints();
		gbc_spinnerNumAdditions.anchor = GridBagConstraints.NORTHWEST;
		gbc_spinnerNumAdditions.insets = new Insets(0, 0, 5, 5);
		gbc_spinnerNumAdditions.gridx = 2;
		gbc_spinnerNumAdditions.gridy = 1;
		contentPanel.add(spinnerNumAdditions, gbc_spinnerNumAdditions);
		tableAddStandard = new JTable();
		tableAddStandard.setModel(addStandardTableModel);

		final JTableHeader tableAddStandardHeader = tableAddStandard
				.getTableHeader();
		final ColumnHeaderToolTips tipsAdd = new ColumnHeaderToolTips();
		// Each column's tooltip is simply its header text, shown when the mouse moves over the
		// header.
		for (int i = 0; i < tableAddStandard.getColumnModel().getColumnCount(); i++) {
			final String name = tableAddStandard.getColumnModel().getColumn(i)
					.getHeaderValue().toString();
			tipsAdd.setToolTip(tableAddStandard.getColumnModel().getColumn(i),
					name);
		}
		tableAddStandardHeader.addMouseMotionListener(tipsAdd);

		// All four columns use the shared renderer. Only columns 0, 2 and 3 get the custom editor,
		// so column 1 keeps the table's default editor.
		tableAddStandard.getColumnModel().getColumn(1)
				.setCellRenderer(addStandardTableCellRenderer);
		tableAddStandard.getColumnModel().getColumn(0)
				.setCellRenderer(addStandardTableCellRenderer);
		tableAddStandard.getColumnModel().getColumn(2)
				.setCellRenderer(addStandardTableCellRenderer);
		tableAddStandard.getColumnModel().getColumn(3)
				.setCellRenderer(addStandardTableCellRenderer);
		tableAddStandard.getColumnModel().getColumn(0)
				.setCellEditor(addStandardTableCellEditor);
		tableAddStandard.getColumnModel().getColumn(2)
				.setCellEditor(addStandardTableCellEditor);
		tableAddStandard.getColumnModel().getColumn(3)
				.setCellEditor(addStandardTableCellEditor);
		tableAddStandard.setBorder(new LineBorder(new Color(0, 0, 0)));
		final GridBagConstraints gbc_tableAddStandard = new GridBagConstraints();
		gbc_tableAddStandard.anchor = GridBagConstraints.NORTHWEST;
		gbc_tableAddStandard.gridwidth = 2;
		gbc_tableAddStandard.insets = new Insets(0, 0, 5, 5);
		gbc_tableAddStandard.gridx = 1;
		gbc_tableAddStandard.gridy = 3;
		contentPanel.add(tableAddStandard, gbc_tableAddStandard);
		final GridBagConstraints gbc_tableSubstancesHeader = new GridBagConstraints();
		gbc_tableSubstancesHeader.anchor = GridBagConstraints.NORTHWEST;
		gbc_tableSubstancesHeader.insets = new Insets(0, 0, 5, 5);
		gbc_tableSubstancesHeader.gridx = 1;
		gbc_tableSubstancesHeader.gridy = 2;
		gbc_tableSubstancesHeader.gridwidth = 3;
		gbc_tableSubstancesHeader.gridheight = 1;
		// The table is placed in the panel without a scroll pane, so its header would not appear
		// on its own. It is added separately in grid row 2, directly above the table in row 3.
		// Disabling reordering keeps column indexes 0–3 fixed for the editor and renderer set
		// above.
		final JTableHeader tableHeader = tableAddStandard.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		contentPanel.add(tableHeader, gbc_tableSubstancesHeader);
		{
			final JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				final JButton btOk = new JButton("OK");
				btOk.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent arg0) {
						try {
							saveParameters();
							dispose();
						} catch (final Exception ex) {
							JOptionPane.showMessageDialog(
									AddStandardConfigDialog.this,
									"Error: " + ex.getMessage());
						}
					}
				});
				btOk.setActionCommand("OK");
				buttonPane.add(btOk);
				getRootPane().setDefaultButton(btOk);
			}
			{
				final JButton btCancel = new JButton("Cancel");
				btCancel.setActionCommand("Cancel");
				btCancel.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent arg0) {
						cancelled = true;
						dispose();
					}
				});
				btCancel.setActionCommand("Cancel");
				buttonPane.add(btCancel);
			}
		}
		// Loading comes first so that the spinner holds the stored count before refreshControls
		// compares it. Both must finish before setVisible, which blocks while the modal dialog is
		// open.
		setControls();
		refreshControls();
		setResizable(false);
		setModal(true);
		setVisible(true);
	}

	private void setControls() {
		this.loadParameters();
	}

	/**
	 * Each pass reads the stored count and the spinner value and moves the count one step toward
	 * the spinner, adding or removing exactly one table row. The loop stops on a pass where the
	 * two are equal. Example: stored 2, spinner 4 gives passes at 2 (add) and 3 (add), then a
	 * third pass at 4 that exits with two rows added. The same listener runs this on every spinner
	 * change.
	 */
	private void refreshControls() {
		int currentAdditions;
		int targetAdditions;
		do {
			currentAdditions = determinationStandardParameters
					.getNumStandardAdditions();
			targetAdditions = (Integer) spinnerNumAdditions.getValue();
			if (currentAdditions < targetAdditions) {
				addStandardTableModel.addRow();
				determinationStandardParameters
						.setNumStandardAdditions(determinationStandardParameters
								.getNumStandardAdditions() + 1);
			} else if (currentAdditions > targetAdditions) {
				addStandardTableModel.removeRow();
				determinationStandardParameters
						.setNumStandardAdditions(determinationStandardParameters
								.getNumStandardAdditions() - 1);
			}
		} while (currentAdditions != targetAdditions);
	}

	/**
	 * Setting the spinner fires its change listener, so refreshControls runs during loading with
	 * the stored count as the target. Each substance's list is then handed to the table model
	 * under the substance's name.
	 */
	private void loadParameters() {
		spinnerNumAdditions.setValue(determinationStandardParameters
				.getNumStandardAdditions());
		for (final Substance substance : DataStore.getInstance()
				.getDetermination().getListSubstances()) {
			final List<StandardAddition> lStd = determinationStandardParameters
					.getlStandardAdditions(substance.getName());
			addStandardTableModel.setListStandardAdditions(substance.getName(),
					lStd);
		}
	}

	private void saveParameters() {
		// The spinner value is an Integer from its number model, so the round trip through a
		// string gives the same number, for example 3 becomes "3" becomes 3.
		determinationStandardParameters.setNumStandardAdditions(Integer
				.parseInt(spinnerNumAdditions.getValue() + ""));
		// The lists are copied from the table model back into the parameters by substance name.
		// The substances come from the same DataStore list that loadParameters used, so each name
		// that was loaded is also saved.
		for (final Substance substance : DataStore.getInstance()
				.getDetermination().getListSubstances()) {
			final List<StandardAddition> lStd = addStandardTableModel
					.getListStandardAdditions(substance.getName());
			determinationStandardParameters.setlStandardAdditions(substance
					.getName(), lStd);
		}
	}

	public DeterminationStandardParameters getDeterminationStandardParameters() {
		return determinationStandardParameters;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public AddStandardTableModel getAddStandardTableModel() {
		return addStandardTableModel;
	}
}
