package com.fenlenix.gui.scripts.dialogs;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The Class SaveAsNodeSelectionCheckBoxJDialog.
 */
public class SaveAsNodeSelectionCheckBoxJDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as CANCEL so that closing the dialog from its window frame, without either button,
	 * still reports a cancel.
	 */
	private Options selectedOption;
	/**
	 * JCheckBox keeps identity equality, so every node gets its own box even if two nodes share an
	 * ID. The set's iteration order is unspecified.
	 */
	private Set<NodeCheckBox> nodeCheckBoxesSet;
	private JCheckBox groupNodesJCheckBox;
	private JButton allButton;
	/**
	 * Tracks only the state of the Select all toggle. Ticking boxes one by one does not change it.
	 */
	private boolean allCheckBoxesSelected;
	private JButton aceptButton;

	public enum Options {
		ACEPT, CANCEL
	}

	/**
	 * A checkbox for a node with the node id
	 * 
	 */
	private class NodeCheckBox extends JCheckBox {

		private static final long serialVersionUID = 1L;
		private int nodeId;

		/**
		 * Instantiates a new node check box.
		 * 
		 * @param node
		 *            the node
		 * @throws BusinessException
		 *             the business exception
		 */
		public NodeCheckBox(INode node) throws BusinessException {
			this.nodeId = node.getID();
			// The label reads "name (TECHNIC)", where the part in brackets is the technique enum
			// constant's name().
			this.setText(node.getName() + " (" + node.getTechnic().getTechniqueID().getTechnic().name() + ")");
		}

		/**
		 * Gets the node id.
		 * 
		 * @return the node id
		 */
		public int getNodeId() {
			return nodeId;
		}
	}

	/**
	 * Instantiates a new node selection check box j dialog.
	 */
	public SaveAsNodeSelectionCheckBoxJDialog() {
		// The dialog is modal, so the setVisible(true) call below blocks until the dialog is
		// disposed. Callers can read the getters as soon as the constructor returns.
		super(MainFrame.getInstance());
		this.setTitle("Select nodes to apply");
		this.setModal(true);
		this.selectedOption = Options.CANCEL;

		this.nodeCheckBoxesSet = new HashSet<NodeCheckBox>();

		try {
			initComponents();
		} catch (BusinessException e) {
			// If loading nodes fails, the error is shown, and the dialog is still packed and
			// displayed with whatever panels were already added.
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Inits the gui components.
	 * 
	 * @throws BusinessException
	 *             the business exception
	 */
	private void initComponents() throws BusinessException {
		// Setting dialog layout
		this.getContentPane().add(createNodeOptions(), BorderLayout.NORTH);
		this.getContentPane().add(createNodesPanel(), BorderLayout.CENTER);
		this.getContentPane().add(createActionButtons(), BorderLayout.SOUTH);
	}

	/**
	 * Creates the panel with the group nodes check box.
	 * 
	 * @return the node options panel
	 */
	private JPanel createNodeOptions() {
		JPanel nodeOptionsPanel = new JPanel();
		nodeOptionsPanel.setLayout(new BorderLayout());
		this.groupNodesJCheckBox = new JCheckBox("Group nodes with the same technique in unique file");
		nodeOptionsPanel.add(groupNodesJCheckBox, BorderLayout.CENTER);
		nodeOptionsPanel.add(new JSeparator(), BorderLayout.SOUTH);
		return nodeOptionsPanel;
	}

	/**
	 * Checks if is group nodes selected.
	 * 
	 * @return true, if is group nodes selected
	 */
	public boolean isGroupNodesSelected() {
		return groupNodesJCheckBox.isSelected();
	}

	/**
	 * Gets the selected nodes.
	 * 
	 * @return the selected nodes
	 */
	public List<Integer> getSelectedNodes() {
		List<Integer> selectedNodes = new ArrayList<Integer>();

		for (NodeCheckBox checkBox : nodeCheckBoxesSet) {
			if (checkBox.isSelected()) {
				selectedNodes.add(checkBox.getNodeId());
			}
		}

		// Sorting gives a stable ascending order despite the HashSet, e.g. ticked IDs 7, 2, 5 give
		// [2, 5, 7]. The list is empty when nothing is ticked.
		Collections.sort(selectedNodes);

		return selectedNodes;
	}

	/**
	 * Gets the selected option.
	 * 
	 * @return the selected option
	 */
	public Options getSelectedOption() {
		return selectedOption;
	}

	/**
	 * Create actions buttons panel
	 * 
	 * @return the button panel
	 */
	private Component createActionButtons() {
		JPanel buttonsPanel = new JPanel();
		this.allCheckBoxesSelected = false;

		this.aceptButton = new JButton("Accept");
		// Accept stays disabled until a box is ticked or Select all is pressed.
		this.aceptButton.setEnabled(false);
		buttonsPanel.add(aceptButton);
		this.aceptButton.addActionListener(new ActionListener() {
			/**
			 * On accept, select option and dispose window
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Accept is checked again here, so ACEPT is only ever returned with at least one
				// node ticked.
				if (isSelectedSomeNode()) {
					selectedOption = Options.ACEPT;
					dispose();
				} else {
					JOptionPane.showMessageDialog(MainFrame.getInstance(),
							"Please, select a node or cancel the action", "Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		JButton cancelButton = new JButton("Cancel");
		buttonsPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			/**
			 * On cancel, select option and dispose window
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedOption = Options.CANCEL;
				dispose();
			}
		});

		// Create a button for select all check boxes
		this.allButton = new JButton("Select all");
		buttonsPanel.add(allButton);
		this.allButton.addActionListener(new ActionListener() {
			/**
			 * On select all.
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				if (allCheckBoxesSelected) {
					allCheckBoxesSelected = false;
					allButton.setText("Select all");
					// setSelected fires no ActionEvent, so CheckBoxActionListener does not run.
					// That is why the accept button is toggled by hand below.
					for (NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(false);
					}
					aceptButton.setEnabled(false);
				} else {
					allCheckBoxesSelected = true;
					allButton.setText("Unselect all");
					for (NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(true);
					}
					aceptButton.setEnabled(true);
				}
			}
		});

		return buttonsPanel;
	}

	/**
	 * Return true if some node is selected
	 * 
	 * @return true, if is selected some node
	 */
	private boolean isSelectedSomeNode() {
		for (NodeCheckBox checkNode : nodeCheckBoxesSet) {
			if (checkNode.isSelected()) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Create check boxes for nodes
	 * 
	 * @return the panel of node selection
	 * @throws BusinessException
	 *             the business exception
	 */
	private JPanel createNodesPanel() throws BusinessException {

		JPanel nodesPanel = new JPanel();
		BoxLayout box = new BoxLayout(nodesPanel, BoxLayout.Y_AXIS);
		nodesPanel.setLayout(box);
		// Boxes appear in the order the service iterator yields the nodes.
		Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
		INode node = null;

		// Create the panel of checkbox
		while (nodes.hasNext()) {
			node = nodes.next();

			NodeCheckBox checkBoxNode = new NodeCheckBox(node);
			checkBoxNode.addActionListener(new CheckBoxActionListener());
			this.nodeCheckBoxesSet.add(checkBoxNode);

			nodesPanel.add(checkBoxNode);
		}

		nodesPanel.add(new JSeparator());
		return nodesPanel;
	}

	/**
	 * A check box action listener to check whether some node is selected or no
	 * 
	 */
	public class CheckBoxActionListener implements ActionListener {
		/**
		 * on check box selected
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Activate accept button if some node is selected
			if (getSelectedNodes().size() > 0) {
				aceptButton.setEnabled(true);
			} else {
				aceptButton.setEnabled(false);
			}
		}
	}
}
