package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.TypeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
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
 * Checkbox dialog for copying a technique. Only simple nodes can be the source, and multi-nodes
 * are never offered as targets.
 */
public class NodeSelectionCheckBoxJForCopyTechDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * This enum class contains the possible options to choose from.
	 */
	public enum Options {
		ACEPT,
		CANCEL
	};

	private Options selectedOption;

	private Set<NodeCheckBox> nodeCheckBoxesSet;

	private JButton allButton;

	private boolean allCheckBoxesSelected;

	private int selectedNode;

	private JButton aceptButton;

	/**
	 * This constructor is for select a node to apply another node configuration.
	 *
	 * @param selectedNode index of the node that configuration has been selected.
	 * @throws BusinessException if the selected node is not a simple node.
	 */
	public NodeSelectionCheckBoxJForCopyTechDialog(int selectedNode) throws BusinessException {
		super(MainFrame.getInstance());

		// IDs above 7 are rejected before any component is built, so nothing is shown and the
		// caller gets the exception.
		if (selectedNode > 7) {
			throw new BusinessException("Only simple nodes can be copied");
		}

		setTitle("Select nodes to apply");
		setModal(true);

		this.selectedNode = selectedNode;
		// Defaults to CANCEL, so closing the window without a button counts as a cancel.
		this.selectedOption = Options.CANCEL;
		this.nodeCheckBoxesSet = new HashSet<NodeCheckBox>();

		// A service failure is only reported; the dialog still opens, possibly without a node
		// list.
		try {
			initComponents();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		this.pack();
		this.setLocationRelativeTo(null);
		// Modal, so this returns only after dispose() and the results can be read once the
		// constructor returns.
		this.setVisible(true);
	}

	/**
	 * Creates the GUI components.
	 *
	 * @throws BusinessException if it has been a error while trying to acced to
	 *         the nodes services.
	 */
	private void initComponents() throws BusinessException {
		this.getContentPane().add(createNodesPanel(), BorderLayout.CENTER);
		this.getContentPane().add(createActionButtons(), BorderLayout.SOUTH);
	}

	/**
	 * Returns a list of the selected node indexes.
	 */
	public List<Integer> getSelectedNodes() {
		// HashSet iteration order, not display order.
		List<Integer> selectedNodes = new ArrayList<Integer>();

		for (NodeCheckBox checkBox : this.nodeCheckBoxesSet) {
			if (checkBox.isSelected() && (checkBox.getNodeId() != this.selectedNode)) {
				selectedNodes.add(checkBox.getNodeId());
			}
		}
		return selectedNodes;
	}

	/**
	 * Returns the option chosen by the user.
	 */
	public Options getSelectedOption() {
		return this.selectedOption;
	}

	/**
	 * Creates a panel that contains the action buttons.
	 */
	private Component createActionButtons() {
		JPanel buttonsPanel = new JPanel();

		// Not updated when single boxes are clicked, and the button text never changes here, so
		// the button always reads "Select all".
		this.allCheckBoxesSelected = false;

		/* acept button */
		this.aceptButton = new JButton("Accept");
		// Disabled until at least one box is checked.
		this.aceptButton.setEnabled(false);
		buttonsPanel.add(this.aceptButton);
		this.aceptButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectedOption = Options.ACEPT;
				dispose();
			}
		});

		/* cancel button */
		JButton cancelButton = new JButton("Cancel");
		buttonsPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectedOption = Options.CANCEL;
				dispose();
			}
		});

		this.allButton = new JButton("Select all");
		buttonsPanel.add(this.allButton);
		this.allButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (allCheckBoxesSelected) {
					allCheckBoxesSelected = false;
					for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(false);
					}
					aceptButton.setEnabled(false);
				} else {
					allCheckBoxesSelected = true;
					for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
						// Only SNode boxes get checked. MNode boxes never exist here, and boxes of
						// any other type stay as they were.
						if (checkBox.getTypeNode() == TypeNode.SNode) {
							checkBox.setSelected(true);
						}
					}
					aceptButton.setEnabled(true);
				}
			}
		});

		return buttonsPanel;
	}

	/**
	 * Creates a panel that contains nodes checkboxs.
	 */
	private JPanel createNodesPanel() throws BusinessException {
		JPanel nodesPanel = new JPanel();

		BoxLayout box = new BoxLayout(nodesPanel, BoxLayout.Y_AXIS);
		nodesPanel.setLayout(box);

		/* panels fill up */
		Iterator<INode> nodes = (new ServicesFactoryImpl()).getNodesServices().getNodes();
		INode node = null;
		NodeCheckBox checkBoxNode = null;

		while (nodes.hasNext()) {
			node = nodes.next();
			// Same filter as the plain checkbox dialog, plus multi-nodes are left out.
			if (node.isEnable()  && !node.isUsedInMultiNode() && node.getID() != this.selectedNode && !node.getTypeNode().equals(TypeNode.MNode)) {
				checkBoxNode = new NodeCheckBox(node);
				checkBoxNode.addActionListener(new CheckBoxActionListener());
				this.nodeCheckBoxesSet.add(checkBoxNode);
				nodesPanel.add(checkBoxNode);
			}
		}

		nodesPanel.add(new JSeparator());
		return nodesPanel;
	}

	/**
	 * This class associates nodes index with a value to let the user to discard it.
	 */
	private class NodeCheckBox extends JCheckBox {

		private static final long serialVersionUID = 1L;

		private int nodeId;

		private TypeNode type;

		public NodeCheckBox(INode node) throws BusinessException {
			super();
			this.nodeId = node.getID();
			this.type = node.getTypeNode();
			this.setText(node.getName()+" ("+node.getTechnic().getTechniqueID().getTechnic().name()+")");
		}

		/**
		 * Returns the node index.
		 */
		public int getNodeId() {
			return this.nodeId;
		}

		public TypeNode getTypeNode() {
			return this.type;
		}
	}

	public class CheckBoxActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Accept is enabled exactly when at least one box is checked.
			if (getSelectedNodes().size() > 0) {
				aceptButton.setEnabled(true);
			} else {
				aceptButton.setEnabled(false);
			}
		}
	}
}
