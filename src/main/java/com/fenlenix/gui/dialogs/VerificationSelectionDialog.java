/*
 * Modal dialog that asks which verifications to run. It offers a voltage-band box, a group box
 * that ticks or unticks every range box at once, and one box per range, all ticked at start. The
 * constructor builds the dialog and also shows it. Because the dialog is modal, setVisible(true)
 * at the end of the constructor blocks until OK or Cancel disposes it. The OK handler turns each
 * ticked box found in hashCheckBoxes into its EnumVerificationType. Once the constructor returns,
 * the caller reads isCancelled() and then getListVerificationSelected().
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.model.verification.EnumVerificationType;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class VerificationSelectionDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();

	/**
	 * Starts true so that closing the window without pressing a button counts as a cancel; only
	 * the OK handler sets it false.
	 */
	private boolean cancelled = true;
	private JPanel buttonPane;
	private Map<Integer, JCheckBox> hashCheckboxes = new HashMap<Integer, JCheckBox>();

	private JCheckBox chkVoltageBand;
	private JCheckBox chkResistorGroup;
	private JCheckBox chkRange2;
	private JCheckBox chkRange3;
	private JCheckBox chkRange4;
	private JCheckBox chkRange5;
	private JCheckBox chkRange6;
	private JCheckBox chkRange7;
	private JCheckBox chkRange8;
	private JCheckBox chkRangeAuto;
	private JButton btOk;
	private JButton btCancel;

	// mapping between checkbox - verification
	private Map<JCheckBox, EnumVerificationType> hashCheckBoxes = new HashMap<JCheckBox, EnumVerificationType>();

	// mapping between verification - checkbox
	private Map<EnumVerificationType, JCheckBox> hashVerification = new HashMap<EnumVerificationType, JCheckBox>();

	/**
	 * Filled only by the OK handler with one entry per ticked key of hashCheckBoxes, in that map's
	 * iteration order rather than screen order; it stays empty after a cancel.
	 */
	private List<EnumVerificationType> listVerificationSelected = new ArrayList<EnumVerificationType>();

	/**
	 * The boxes the resistor group box ticks or unticks together: the seven numbered ranges plus
	 * the automatic one.
	 */
	private List<JCheckBox> listCheckboxesRanges = new ArrayList<JCheckBox>();

	public VerificationSelectionDialog() {
		// The main frame is the owner, and the true flag makes the dialog modal, which is what
		// lets the constructor block at setVisible until the user answers.
		super(MainFrame.getInstance(), true);
		setBounds(100, 100, 207, 355);

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

		this.chkVoltageBand = new JCheckBox("Voltage Band");
		contentPanel.add(this.chkVoltageBand);
		this.chkResistorGroup = new JCheckBox("Resistor Band Linearity");
		contentPanel.add(this.chkResistorGroup);

		buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));

		btOk = new JButton("OK");
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				// Cleared first so the list reflects only the boxes ticked at this press.
				listVerificationSelected.clear();
				// The resistor group box is not a key in hashCheckBoxes, so it never yields a type
				// and only counts through its effect on the range boxes. With the defaults
				// untouched, nine types are collected: voltage band, ranges 2 to 8 and auto.
				for (JCheckBox checkBox : hashCheckBoxes.keySet()) {
					if (checkBox.isSelected()) {
						EnumVerificationType verificationType = hashCheckBoxes.get(checkBox);
						listVerificationSelected.add(verificationType);
					}
				}
				VerificationSelectionDialog.this.dispose();
			}
		});
		btOk.setActionCommand("OK");
		buttonPane.add(btOk);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(btOk);

		btCancel = new JButton("Cancel");
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection list is left untouched here.
				cancelled = true;
				VerificationSelectionDialog.this.dispose();
			}
		});
		btCancel.setActionCommand("Cancel");
		buttonPane.add(btCancel);
		
		JPanel panelRanges = new JPanel();
		panelRanges.setBorder(new LineBorder(new Color(0, 0, 0)));
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(buttonPane, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
				.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panelRanges, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))
		);
		// Vertically, the top checkbox column keeps its preferred height, the ranges panel takes
		// the spare height (preferred 230, no upper bound) and the button row sits at the bottom.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panelRanges, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(buttonPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		
		// The text given to each range box is replaced by its type description in the loop further
		// down, since every range box is a key in hashCheckBoxes.
		this.chkRange2 = new JCheckBox("Range 2    ");
		
		this.chkRange3 = new JCheckBox("Range 3    ");
		
		this.chkRange4 = new JCheckBox("Range 4    ");
		
		this.chkRange5 = new JCheckBox("Range 5    ");
		
		this.chkRange6 = new JCheckBox("Range 6    ");
		
		this.chkRange7 = new JCheckBox("Range 7    ");
		
		this.chkRange8 = new JCheckBox("Range 8     ");
		
		this.chkRangeAuto = new JCheckBox("Range Auto");
		GroupLayout gl_panel = new GroupLayout(panelRanges);
		// Range boxes form one left-aligned column indented 40 pixels, and the vertical group
		// below stacks them with 5-pixel gaps.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(40)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(this.chkRange2)
						.addComponent(this.chkRange3)
						.addComponent(this.chkRange4)
						.addComponent(this.chkRange5)
						.addComponent(this.chkRange6)
						.addComponent(this.chkRange7)
						.addComponent(this.chkRange8)
						.addComponent(this.chkRangeAuto)))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(5)
					.addComponent(this.chkRange2)
					.addGap(5)
					.addComponent(this.chkRange3)
					.addGap(5)
					.addComponent(this.chkRange4)
					.addGap(5)
					.addComponent(this.chkRange5)
					.addGap(5)
					.addComponent(this.chkRange6)
					.addGap(5)
					.addComponent(this.chkRange7)
					.addGap(5)
					.addComponent(this.chkRange8)
					.addGap(5)
					.addComponent(this.chkRangeAuto))
		);
		panelRanges.setLayout(gl_panel);

		// Maps each selectable box to the type that the OK handler reports for it; a new
		// verification box needs an entry here, or it is ignored on OK and keeps its constructor
		// label.
		hashCheckBoxes.put(chkVoltageBand, EnumVerificationType.VOLTAGE_BAND);
		hashCheckBoxes.put(chkRange2, EnumVerificationType.RANGE_2);
		hashCheckBoxes.put(chkRange3, EnumVerificationType.RANGE_3);
		hashCheckBoxes.put(chkRange4, EnumVerificationType.RANGE_4);
		hashCheckBoxes.put(chkRange5, EnumVerificationType.RANGE_5);
		hashCheckBoxes.put(chkRange6, EnumVerificationType.RANGE_6);
		hashCheckBoxes.put(chkRange7, EnumVerificationType.RANGE_7);
		hashCheckBoxes.put(chkRange8, EnumVerificationType.RANGE_8);
		hashCheckBoxes.put(chkRangeAuto, EnumVerificationType.RANGE_AUTO);

		hashVerification.put(EnumVerificationType.VOLTAGE_BAND, chkVoltageBand);
		hashVerification.put(EnumVerificationType.RANGE_2, chkRange2);
		hashVerification.put(EnumVerificationType.RANGE_3, chkRange3);
		hashVerification.put(EnumVerificationType.RANGE_4, chkRange4);
		hashVerification.put(EnumVerificationType.RANGE_5, chkRange5);
		hashVerification.put(EnumVerificationType.RANGE_6, chkRange6);
		hashVerification.put(EnumVerificationType.RANGE_7, chkRange7);
		hashVerification.put(EnumVerificationType.RANGE_8, chkRange8);
		hashVerification.put(EnumVerificationType.RANGE_AUTO, chkRangeAuto);

		listCheckboxesRanges.add(chkRange2);
		listCheckboxesRanges.add(chkRange3);
		listCheckboxesRanges.add(chkRange4);
		listCheckboxesRanges.add(chkRange5);
		listCheckboxesRanges.add(chkRange6);
		listCheckboxesRanges.add(chkRange7);
		listCheckboxesRanges.add(chkRange8);
		listCheckboxesRanges.add(chkRangeAuto);

		// The group box's label comes from the message bundle because it has no verification type
		// and so is skipped by the description loop below.
		chkResistorGroup.setText(PersistenceUtils.getInstance().getMessages().getString("verification.dialog.chkResistorsGroup"));
		setTitle(PersistenceUtils.getInstance().getMessages().getString("verification.dialog.title"));
		btOk.setText(PersistenceUtils.getInstance().getMessages().getString("verification.dialog.btOk"));
		btCancel.setText(PersistenceUtils.getInstance().getMessages().getString("verification.dialog.btCancel"));

		// Runs after the maps are filled, so every mapped box, voltage band included, shows its
		// type's getDescription() instead of the text it was built with.
		for (JCheckBox checkBox : hashCheckBoxes.keySet()) {
			EnumVerificationType verificationType = hashCheckBoxes.get(checkBox);
			checkBox.setText(verificationType.getDescription());
		}

		// Keeps the ranges in step with the group box on each user click: when unticked it clears
		// all eight range boxes and returns, and when ticked it sets all eight. Changing a single
		// range box does not change the group box.
		chkResistorGroup.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (!chkResistorGroup.isSelected()) {
					for (JCheckBox chk : listCheckboxesRanges) {
						chk.setSelected(false);
					}
					return;
				}

				for (JCheckBox chk : listCheckboxesRanges) {
					chk.setSelected(true);
				}

			}
		});

		// setSelected fires no ActionEvent, so the group listener does not run here; each range
		// box is therefore ticked explicitly to match the ticked group box.
		chkVoltageBand.setSelected(true);
		chkResistorGroup.setSelected(true);
		chkRange2.setSelected(true);
		chkRange3.setSelected(true);
		chkRange4.setSelected(true);
		chkRange5.setSelected(true);
		chkRange6.setSelected(true);
		chkRange7.setSelected(true);
		chkRange8.setSelected(true);
		chkRangeAuto.setSelected(true);

		// Centres the dialog over the main frame using the size already set by setBounds.
		setLocationRelativeTo(MainFrame.getInstance());
		setIconImage(ImageUtils.loadImageIcon("com/fenlenix/gui/resources/16x16/dropview-icon.png", MainFrame.class.getClassLoader()).getImage());
		getContentPane().setLayout(groupLayout);
		// Blocks here until OK or Cancel disposes the dialog; the caller's code after the
		// constructor runs only once the user has answered.
		setVisible(true);
	}

	/**
	 * True unless OK was pressed.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Returns the very list instance that the OK handler filled, not a copy.
	 */
	public List<EnumVerificationType> getListVerificationSelected() {
		return listVerificationSelected;
	}

}
