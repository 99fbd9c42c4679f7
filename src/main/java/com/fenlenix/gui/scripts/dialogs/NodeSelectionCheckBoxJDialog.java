/*
 * A modal dialog that lists every node returned by the nodes service as a check box and reports
 * which node IDs the user ticked. The constructor builds the panels, packs the dialog and shows
 * it, so it blocks until Accept or Cancel disposes it; callers then read getSelectedOption and
 * getSelectedNodes. All check boxes live in one shared set, which the Accept, Select all and
 * per-box listeners each scan. If loading the nodes throws, an error message is shown and the
 * dialog is still packed and shown, but with no panels in it.
 */
package com.fenlenix.gui.scripts.dialogs;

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

public class NodeSelectionCheckBoxJDialog extends JDialog{

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as CANCEL, so closing the window without pressing a button reports CANCEL.
	 */
	private Options selectedOption;
	/**
	 * A hash set has no stable iteration order, which is why getSelectedNodes sorts its result.
	 */
	private Set<NodeCheckBox> nodeCheckBoxesSet;
	private JButton allButton;
	/**
	 * Toggle state for the Select all button; each click flips it and swaps the button label.
	 */
	private boolean allCheckBoxesSelected;
	private JButton aceptButton;
	
	public static enum Options {
		ACEPT,
		CANCEL
	}
	
	/**
	 * Keeps the node's ID and type so a ticked box can be mapped back to a node. The label is the
	 * node name followed by its technique name in parentheses. A BusinessException from the
	 * constructor propagates through createNodesPanel up to the dialog constructor.
	 */
	private class NodeCheckBox extends JCheckBox {
		
		private static final long serialVersionUID = 1L;
		private int nodeId;
		private TypeNode type;
		
		public NodeCheckBox(INode node) throws BusinessException {
			super();
			nodeId=node.getID();
			type = node.getTypeNode();
			this.setText(new StringBuilder(String.valueOf(node.getName())).append(" (").append(node.getTechnic().getTechniqueID().getTechnic().name()).append(")").toString());
		}
		
		public int getNodeId() {
			return nodeId;
		}
		
		public TypeNode getTypeNode() {
			return this.type;
		}
		
	}
	
	/**
	 * Create the dialog
	 */
	public NodeSelectionCheckBoxJDialog() {
		super(MainFrame.getInstance());
		
		this.setTitle("Select nodes to apply");
		// Being modal, the setVisible call below blocks the constructor until dispose is called.
		this.setModal(true);
		this.selectedOption=Options.CANCEL;
		this.nodeCheckBoxesSet = new HashSet<NodeCheckBox>();
		
		try {
			initComponents();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		pack();
		this.setLocationRelativeTo(null);
		// Shown last, so every component already exists before the modal loop starts.
		this.setVisible(true);
	} 

	/**
	 * Initialize the components of the dialog
	 * @throws BusinessException 
	 */
	private void initComponents() throws BusinessException {
		getContentPane().add(createNodesPanel(), BorderLayout.CENTER);
		getContentPane().add(createActionButtons(), BorderLayout.SOUTH);
	}
	
	/**
	 * Returns the IDs of ticked boxes in ascending order, for example boxes 7 and 3 ticked gives
	 * [3, 7], and an empty list when none is ticked.
	 */
	public List<Integer> getSelectedNodes(){
		List<Integer> selectedNodes= new ArrayList<Integer>(); 
		for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
			if (checkBox.isSelected()) {
				selectedNodes.add(checkBox.getNodeId());
			}
		}
		Collections.sort(selectedNodes);
		return selectedNodes;
	}
	
	public Options getSelectedOption(){
		return this.selectedOption;
	}; 
	
	/**
	 * Create buttons to go to the actions. That is buttons Accept, Cancel and Select all.
	 * @return the panel where the buttons are added. 
	 */
	private Component createActionButtons() {
		JPanel buttonsPanel= new JPanel();
		allCheckBoxesSelected=false;
		
		aceptButton = new JButton("Accept");
		aceptButton.setEnabled(false);
		buttonsPanel.add(aceptButton);
		aceptButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Select all enables Accept even when no sensor-type box exists, so this check
				// still blocks accepting with nothing ticked.
				if (isSelectedSomeNode()) {
					selectedOption=Options.ACEPT;
					NodeSelectionCheckBoxJDialog.this.dispose();	
				}
				else {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "Please, select a node or cancel the action", "Warning", JOptionPane.WARNING_MESSAGE);
				} 
			}
		});
		
		JButton cancelButton=new JButton("Cancel");
		buttonsPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				selectedOption=Options.CANCEL;
				NodeSelectionCheckBoxJDialog.this.dispose();	
			}
		});
		
		allButton = new JButton("Select all");
		buttonsPanel.add(allButton);
		allButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (allCheckBoxesSelected) {
					allCheckBoxesSelected=false;
					allButton.setText("Select all");
					for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
						checkBox.setSelected(false);
					}
					aceptButton.setEnabled(false);
				}
				else {
					// Only boxes whose type is SNode get ticked; boxes of other types keep their
					// current state. Unselect all, by contrast, clears every box.
					allCheckBoxesSelected=true;
					allButton.setText("Unselect all");
					for(NodeCheckBox checkBox : nodeCheckBoxesSet) {
						//Only sensor nodes (SNode)
						if(checkBox.getTypeNode()==TypeNode.SNode) {
							checkBox.setSelected(true);
						}
					}
					aceptButton.setEnabled(true);
				}
				// Repacks because the button label changed length.
				pack();
			}
		});
		
		return buttonsPanel;
	}
		
	/**
	 * Stops at the first ticked box; returns false for an empty set.
	 */
	private boolean isSelectedSomeNode() {
		for (NodeCheckBox checkNode: nodeCheckBoxesSet) {
			if (checkNode.isSelected())
			{
				return true;
			}
		}
		return false;
	}

	private JPanel createNodesPanel()throws BusinessException {
		JPanel nodesPanel= new JPanel();
		BoxLayout box= new BoxLayout(nodesPanel, BoxLayout.Y_AXIS);
		nodesPanel.setLayout(box);
		// Each node from the service gets its own box, listener and set entry, in the iterator's
		// order.
		Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
		INode node = null;
		while(nodes.hasNext()) {
			node = nodes.next();
			NodeCheckBox checkBoxNode=new NodeCheckBox(node);
			checkBoxNode.addActionListener(new CheckBoxActionListener());
			nodeCheckBoxesSet.add(checkBoxNode);
			nodesPanel.add(checkBoxNode);
		}
		nodesPanel.add(new JSeparator());
		return nodesPanel;
	}
		
	public class CheckBoxActionListener implements ActionListener{
		
		/**
		 * Creates a new instance of CheckBoxActionListener
		 */
		public CheckBoxActionListener(){
		}
			
		@Override
		public void actionPerformed(ActionEvent e) {
			// Recomputes from all boxes, not just the clicked one, so unticking the last ticked
			// box disables Accept.
			if (getSelectedNodes().size()>0) {
				aceptButton.setEnabled(true);
			}
			else {
				aceptButton.setEnabled(false);
			}
		}
	}
}
