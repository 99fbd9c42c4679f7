/*
 * Shows a modal dialog where the user picks device nodes and chooses whether decimals use a point
 * or a comma. The constructor builds the separator options, one check box per node and the action
 * buttons, then blocks in setVisible until Accept or Cancel disposes it. Check box clicks enable
 * Accept while any node is checked and disable it when none is, and Select all toggles the boxes
 * and Accept together. Afterwards the caller reads getSelectedOption, getSelectedNodes and
 * isSelectedUsePointAsDecimal.
 */
package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.TypeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class ExportToCsvNodeSelectionCheckBoxJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	// DIALOG'S means OF SELECTING ONE OPTION OR ANOTHER NODES

	public static enum Options {
		ACEPT, CANCEL
	}

	/**
	 * Starts as CANCEL and becomes ACEPT only when Accept is pressed with a node checked, so
	 * closing the window any other way reads as CANCEL.
	 */
	private Options selectedOption;
	/**
	 * A hash set, so iteration order is not the on-screen order; getSelectedNodes sorts its
	 * result.
	 */
	private Set<NodeCheckBox> nodeCheckBoxesSet;

	private class NodeCheckBox extends JCheckBox {

		private static final long serialVersionUID = 1L;

		private TypeNode type;
		private int nodeId;

		/**
		 * When type is true the box stands for the M node and is labeled Node M. Otherwise it is
		 * labeled one past its id, so id 0 shows Node 1.
		 */
		public NodeCheckBox(Integer nodeId, boolean type) throws BusinessException {
			this.nodeId = nodeId;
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

	// CONFIGURATION on HOW TO REPRESENT THE DAta ON THE CSV FILE

	private JRadioButton radioPoint;
	private JRadioButton radioComma;

	/**
	 * True when the point radio is selected, which createNodeOptions makes the default.
	 */
	public boolean isSelectedUsePointAsDecimal() {
		if (radioPoint.isSelected()) {
			return true;
		} else {
			return false;
		}
	}

	// ALL NODE -- ALL button
	private JButton allButton;
	/**
	 * Tracks the Select all button's own toggle state, not whether every box is checked; manual
	 * check box clicks do not change it.
	 */
	private boolean allCheckBoxesSelected;

	// ACEPT button and cancel button
	private JButton aceptButton;

	public ExportToCsvNodeSelectionCheckBoxJDialog() {
		super(MainFrame.getInstance());

		setTitle("Select nodes to apply");
		setModal(true);

		selectedOption = Options.CANCEL;
		nodeCheckBoxesSet = new HashSet<NodeCheckBox>();
		try {
			initComponents();
		} catch (BusinessException e) {
			// If node setup fails, the error is shown, and the dialog is still packed and shown
			// with only the panels added before the failure; selectedOption stays CANCEL.
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initComponents() throws BusinessException {
		getContentPane().add(createNodeOptions(), BorderLayout.NORTH);
		getContentPane().add(createNodesPanel(), BorderLayout.CENTER);
		getContentPane().add(createActionButtons(), BorderLayout.SOUTH);
	}

	private JPanel createNodeOptions() {
		JPanel nodeOptionsPanel = new JPanel();

		JPanel optionsP = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;

		radioPoint = new JRadioButton("Use 'point' as decimal separator");
		radioComma = new JRadioButton("Use 'comma' as decimal separator");

		radioPoint.setSelected(true);

		ButtonGroup group = new ButtonGroup();
		group.add(radioPoint);
		group.add(radioComma);

		c.gridy = 0;
		optionsP.add(radioPoint, c);
		c.gridy = 1;
		optionsP.add(radioComma, c);

		c.gridy = 2;
		optionsP.add(new JSeparator(), c);

		nodeOptionsPanel.add(optionsP, BorderLayout.CENTER);
		return nodeOptionsPanel;
	}

	/**
	 * Collects the ids of checked boxes and sorts them ascending; for example, checked ids 2 and 0
	 * give [0, 2]. The M node's id is included like any other.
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
		// Reset here because the Select all handler below toggles on this flag.
		allCheckBoxesSelected = false;

		// ACEPT BUTTON
		aceptButton = new JButton("Accept");
		// Stays disabled until a check box or Select all enables it.
		aceptButton.setEnabled(false);
		buttonsPanel.add(aceptButton);

		aceptButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checks the selection again so that Accept never closes the dialog with no node
				// checked.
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
						// Only S nodes are checked here, so the M node keeps its current state.
						// The unselect branch above clears every box, including the M node.
						if (checkBox.getTypeNode() == TypeNode.SNode) {
							checkBox.setSelected(true);
						}
					}

					aceptButton.setEnabled(true);

				}

				// Repacks so the dialog fits the button's changed label.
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

		// These three device types get a single box with id 0, labeled Node 1, whatever the node
		// count.
		if ((new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.USTAT400))
				|| (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.USTATECL))
				|| (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.USTAT300))) {

			numberNodes = 0;

			checkBoxNode = new NodeCheckBox(numberNodes, false);
			checkBoxNode.addActionListener(new CheckBoxActionListener());
			nodeCheckBoxesSet.add(checkBoxNode);
			nodesPanel.add(checkBoxNode);

		} else {

			// One box per reported node plus one extra. For example, 3 nodes give ids 0 to 2,
			// labeled Node 1 to Node 3, and id 3 labeled Node M.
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
			// Recomputes from all boxes on each click, so unchecking the last checked box disables
			// Accept again.
			if (getSelectedNodes().size() > 0) {
				aceptButton.setEnabled(true);
			} else {
				aceptButton.setEnabled(false);
			}

		}

	}
}
