/*
 * Shows a modal dialog where the user picks which device nodes to apply an action to, with one
 * check box per node. The constructor builds the node boxes and the Accept, Cancel and Select all
 * buttons, then blocks in setVisible until Accept or Cancel disposes it. Check box clicks and the
 * Select all toggle enable or disable Accept. After the constructor returns, the caller reads
 * getSelectedOption and getSelectedNodes.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.TypeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ExportToPngCheckBoxJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	// DIALOG'S means OF SELECTING ONE OPTION OR ANOTHER NODES

	public static enum Options {
		ACEPT, CANCEL
	}

	/**
	 * CANCEL unless Accept is pressed with a node checked; closing the window any other way also
	 * leaves CANCEL.
	 */
	private Options selectedOption;
	/**
	 * Hash set iteration order differs from display order, which is why getSelectedNodes sorts.
	 */
	private Set<NodeCheckBox> nodeCheckBoxesSet;

	private class NodeCheckBox extends JCheckBox {

		private static final long serialVersionUID = 1L;

		private TypeNode type;
		private int nodeId;

		public NodeCheckBox(Integer nodeId, boolean type) throws BusinessException {
			this.nodeId = nodeId;
			// A true type marks the M node, labeled Node M. Other boxes show their id plus one, so
			// id 2 reads Node 3.
			if (type) {
				setText("Node M");
				this.type = TypeNode.MNode;
			} else {
				setText("Node " + (nodeId + 1));
				this.type = TypeNode.SNode;
			}
		}

		public int getNodeId() {
			return nodeId;
		}

		public TypeNode getTypeNode() {
			return type;
		}
	}

	// ALL NODE -- ALL button
	private JButton allButton;
	/**
	 * Toggled only by Select all and independent of individual box clicks.
	 */
	private boolean allCheckBoxesSelected;

	// ACEPT button and cancel button
	private JButton aceptButton;

	public ExportToPngCheckBoxJDialog() {
		super(MainFrame.getInstance());

		setTitle("Select nodes to apply");
		setModal(true);

		selectedOption = Options.CANCEL;
		nodeCheckBoxesSet = new HashSet<NodeCheckBox>();
		try {
			initComponents();
		} catch (BusinessException e) {
			// On failure the message is shown and the dialog still opens. Since the nodes panel is
			// added first, no panel is present at that point and only Cancel-like outcomes are
			// possible.
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initComponents() throws BusinessException {
		getContentPane().add(createNodesPanel(), BorderLayout.CENTER);
		getContentPane().add(createActionButtons(), BorderLayout.SOUTH);
	}

	/**
	 * Returns the checked ids in ascending order, including the M node's id when it is checked.
	 */
	public List<Integer> getSelectedNodes() {
		List<Integer> selectedNodes = new ArrayList<Integer>();

		for (NodeCheckBox checkBox : nodeCheckBoxesSet) {
			if (checkBox.isSelected()) {
				selectedNodes.add(checkBox.getNodeId());
			}
		}
		Collections.sort(selectedNodes);
		return selectedNodes;
	}

	public Options getSelectedOption() {
		return selectedOption;
	}

	private Component createActionButtons() {
		JPanel buttonsPanel = new JPanel();
		allCheckBoxesSelected = false;

		// ACEPT BUTTON
		aceptButton = new JButton("Accept");
		// Enabled later by a check box click or Select all.
		aceptButton.setEnabled(false);
		buttonsPanel.add(aceptButton);

		aceptButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checks again so Accept cannot close the dialog while nothing is checked.
				if (isSelectedSomeNode()) {
					selectedOption = Options.ACEPT;
					dispose();
				} else {
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							"Please, select a node or cancel the action", "Warning", JOptionPane.WARNING_MESSAGE);

				}
			}
		});

		// CANCEL BUTTON
		JButton cancelButton = new JButton("Cancel");
		buttonsPanel.add(cancelButton);

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectedOption = Options.CANCEL;
				dispose();
			}
		});

		// ALL BUTTON (select/unselect all checkboxes)
		allButton = new JButton("Select all");
		buttonsPanel.add(allButton);

		allButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (allCheckBoxesSelected) {

					allCheckBoxesSelected = false;
					allButton.setText("Select all");

					for (NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(false);
					}
					aceptButton.setEnabled(false);
				} else {

					allCheckBoxesSelected = true;
					allButton.setText("Unselect all");

					for (NodeCheckBox checkBox : nodeCheckBoxesSet) {
						// Selects only S nodes, leaving the M node as it was; unselecting clears
						// all boxes.
						if (checkBox.getTypeNode() == TypeNode.SNode) {
							checkBox.setSelected(true);
						}
					}

					aceptButton.setEnabled(true);

				}

				// Repack so the dialog fits the new button label.
				pack();
			}
		});

		return buttonsPanel;
	}

	private boolean isSelectedSomeNode() {
		for (NodeCheckBox checkNode : nodeCheckBoxesSet) {
			if (checkNode.isSelected()) {
				return true;
			}
		}
		return false;
	}

	private JPanel createNodesPanel() throws BusinessException {
		JPanel nodesPanel = new JPanel();
		BoxLayout box = new BoxLayout(nodesPanel, BoxLayout.Y_AXIS);
		nodesPanel.setLayout(box);

		NodeCheckBox checkBoxNode;
		int numberNodes;

		// These device types show one box with id 0, labeled Node 1.
		if ((new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.USTAT400))
				|| (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.USTATECL))
				|| (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.USTAT300))) {

			numberNodes = 0;

			checkBoxNode = new NodeCheckBox(numberNodes, false);
			checkBoxNode.addActionListener(new CheckBoxActionListener());
			nodeCheckBoxesSet.add(checkBoxNode);
			nodesPanel.add(checkBoxNode);

		} else {

			// The reported count plus one boxes: ids below the last are S nodes, and the last is
			// the M node. For example, a count of 2 gives Node 1, Node 2 and Node M with ids 0, 1
			// and 2.
			numberNodes = new ServicesFactoryImpl().getDeviceServices().getNumberNodes();
			numberNodes++;

			for (int i = 0; i < numberNodes; i++) {
				if (i < numberNodes - 1) {
					checkBoxNode = new NodeCheckBox(i, false);
				} else {
					checkBoxNode = new NodeCheckBox(i, true);
				}
				checkBoxNode.addActionListener(new CheckBoxActionListener());
				nodeCheckBoxesSet.add(checkBoxNode);
				nodesPanel.add(checkBoxNode);
			}
		}

		nodesPanel.add(new JSeparator());

		return nodesPanel;
	}

	public class CheckBoxActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Re-evaluated from every box on each click, so the last uncheck disables Accept.
			if (getSelectedNodes().size() > 0) {
				aceptButton.setEnabled(true);
			} else {
				aceptButton.setEnabled(false);
			}

		}

	}
}
