/*
 * Modal dialog that lists enabled nodes not used in a multi-node as check boxes, leaves out one
 * given node, and lets the user tick several before accepting or cancelling. The constructor
 * builds the node list from the nodes services, then the buttons, and blocks in setVisible until a
 * button disposes the dialog. After that, callers read getSelectedOption and getSelectedNodes. The
 * check-box set is shared by the list builder, the select-all toggle, the per-box listener and
 * getSelectedNodes. The Accept button is kept enabled only while at least one box is ticked.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.model.node.INode;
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

public class NodeSelectionCheckBoxJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * This enum class contains the possible options to choose from.
	 */
	public enum Options {
		ACEPT,
		CANCEL
	};

	/**
	 * Starts as CANCEL and becomes ACEPT only through the Accept button, so closing the window any
	 * other way reads as cancel.
	 */
	private Options selectedOption;

	private Set<NodeCheckBox> nodeCheckBoxesSet;

	/**
	 * Toggle state of the Select all button. It is reset in createActionButtons and flipped only
	 * by that button, so ticking boxes one by one does not change it.
	 */
	private boolean allCheckBoxesSelected;

	/**
	 * Id of the node whose configuration is being applied; it gets no box and is left out of the
	 * result. The no-arg constructor sets -1, so no node is excluded unless one has that id.
	 */
	private int selectedNode;

	private JButton aceptButton;

	/**
	 * This constructor is for select a node to apply another node configuration.
	 *
	 * @param selectedNode index of the node that configuration has been selected.
	 */
	public NodeSelectionCheckBoxJDialog(int selectedNode) {
		super(MainFrame.getInstance());

		setTitle("Select nodes to apply");
		setModal(true);

		this.selectedNode = selectedNode;
		this.selectedOption = Options.CANCEL;
		this.nodeCheckBoxesSet = new HashSet<NodeCheckBox>();

		try {
			initComponents();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		this.pack();
		this.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until Accept or Cancel disposes it. It still
		// runs after a caught error, showing whatever parts were added before the error.
		this.setVisible(true);
	}

	/**
	 * Lists every available node, none excluded.
	 */
	public NodeSelectionCheckBoxJDialog() {
		super(MainFrame.getInstance());

		setTitle("Select nodes to apply");
		setModal(true);

		this.selectedNode = -1;
		this.selectedOption = Options.CANCEL;
		this.nodeCheckBoxesSet = new HashSet<NodeCheckBox>();

		try {
			initComponents();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		this.pack();
		this.setLocationRelativeTo(null);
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
		List<Integer> selectedNodes = new ArrayList<Integer>();

		// Walks a HashSet, so the order of the returned ids is not defined. For example, with
		// boxes for nodes 1 and 3 both ticked, the result holds 1 and 3 in either order; it is
		// empty when none is ticked.
		for (NodeCheckBox checkBox : this.nodeCheckBoxesSet) {
			if (checkBox.isSelected() && (checkBox.getNodeId() != this.selectedNode)) {
				selectedNodes.add(checkBox.getNodeId());
			}
		}
		return selectedNodes;
	}

	/**
	 * Returns the option chosed by the user.
	 */
	public Options getSelectedOption() {
		return this.selectedOption;
	}

	/**
	 * Creates a panel that contains the action buttons.
	 */
	private Component createActionButtons() {
		JPanel buttonsPanel = new JPanel();

		this.allCheckBoxesSelected = false;

		/* acept button */
		this.aceptButton = new JButton("Accept");
		// Starts disabled because no box is ticked yet. CheckBoxActionListener and the select-all
		// handler keep it in step with getSelectedNodes.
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

		JButton allButton = new JButton("Select all");
		buttonsPanel.add(allButton);
		allButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Changing boxes with setSelected fires no action events, so the per-box listener
				// does not run here and this handler sets the Accept state itself.
				if (allCheckBoxesSelected) {
					allCheckBoxesSelected = false;
					((JButton) e.getSource()).setText("Select all");
					for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(false);
					}
					aceptButton.setEnabled(false);
				} else {
					allCheckBoxesSelected = true;
					((JButton) e.getSource()).setText("Unselect all");
					for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(true);
						try {
							// MNode boxes are cleared again when the device type is MULTISTAT or
							// MULTISTATP. A lookup failure is printed and leaves that box ticked.
							if(checkBox.getTypeNode() == TypeNode.MNode
									&&
									(new ServicesFactoryImpl().getDeviceServices().getDeviceType() == DeviceType.MULTISTAT ||
									new ServicesFactoryImpl().getDeviceServices().getDeviceType() == DeviceType.MULTISTATP))
							{
								checkBox.setSelected(false);
							}
						} catch (BusinessException e1) {
							e1.printStackTrace();
						}
					}
					// Enabled only if something stayed ticked. For example, a list holding only
					// MNode boxes on such a device gives an empty selection, so Accept stays off.
					aceptButton.setEnabled(getSelectedNodes().size() > 0);
				}
				// Repacks because the button text changed length.
				pack();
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
			// Only enabled nodes outside a multi-node are listed, and the excluded node never gets
			// a box.
			if (node.isEnable() && !node.isUsedInMultiNode() &&  node.getID() != this.selectedNode) {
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
			// Runs after the user toggles any single box and recomputes from all boxes rather than
			// from the event.
			if (getSelectedNodes().size() > 0) {
				aceptButton.setEnabled(true);
			} else {
				aceptButton.setEnabled(false);
			}
		}
	}
}
