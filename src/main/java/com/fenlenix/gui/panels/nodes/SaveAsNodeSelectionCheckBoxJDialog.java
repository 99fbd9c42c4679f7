/*
 * Shows a modal dialog of check boxes for the nodes that are enabled and not used in a multi node,
 * with a grouping option and Accept, Cancel and Select all buttons. The constructor builds the
 * panels and calls setVisible(true), which blocks until the dialog is disposed. Callers then read
 * getSelectedOption, getSelectedNodes and isGroupNodesSelected. The selection comes back as node
 * IDs, not node objects. Select all ticks only boxes of type SNode, so after it Accept is enabled
 * only if at least one box is ticked.
 */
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

public class SaveAsNodeSelectionCheckBoxJDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  public static enum Options {
    ACEPT, CANCEL
  }

  /**
   * Keeps only the node's ID and type, not the node itself; the label is the node name followed by
   * its technique name in parentheses.
   */
  private class NodeCheckBox extends JCheckBox {
    private static final long serialVersionUID = 1L;

    private int nodeId;
    private TypeNode type;

    public NodeCheckBox(INode node) throws BusinessException {
      this.nodeId = node.getID();
      this.type = node.getTypeNode();
      this.setText(node.getName() + " (" + node.getTechnic().getTechniqueID().getTechnic().name() + ")");
    }

    public int getNodeId() {
      return this.nodeId;
    }

    public TypeNode getTypeNode() {
      return this.type;
    }
  }

  /**
   * Stays CANCEL unless Accept is pressed, so closing the window by other means reads as a cancel.
   */
  private Options selectedOption;

  /**
   * Iteration order of this HashSet is unspecified, so the returned IDs need not follow the
   * on-screen order.
   */
  private Set<NodeCheckBox> nodeCheckBoxesSet;

  private JCheckBox groupNodesJCheckBox;

  private JButton allButton;

  /**
   * Flips only on Select all presses; ticking boxes by hand does not update it or the button text.
   */
  private boolean allCheckBoxesSelected;

  private JButton aceptButton;

  public SaveAsNodeSelectionCheckBoxJDialog() {
    super(MainFrame.getInstance());

    this.setTitle("Select nodes to apply");
    this.setModal(true);

    this.selectedOption = Options.CANCEL;
    this.nodeCheckBoxesSet = new HashSet<NodeCheckBox>();

    // On a failure the error is shown and the dialog still opens with only the components added
    // before the failure.
    try {
      this.initComponents();
    } catch (BusinessException e) {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    this.pack();
    this.setLocationRelativeTo(null);
    // Blocks here until Accept or Cancel disposes the modal dialog or the window is closed.
    this.setVisible(true);
  }

  private void initComponents() throws BusinessException {

    this.getContentPane().add(this.createNodeOptions(), BorderLayout.NORTH);
    this.getContentPane().add(this.createNodesPanel(), BorderLayout.CENTER);
    this.getContentPane().add(this.createActionButtons(), BorderLayout.SOUTH);
  }

  private Component createNodeOptions() {

    JPanel nodeOptionsPanel = new JPanel();
    nodeOptionsPanel.setLayout(new BorderLayout());
    this.groupNodesJCheckBox = new JCheckBox("Group nodes with the same technique in unique file");
    nodeOptionsPanel.add(this.groupNodesJCheckBox, BorderLayout.CENTER);
    nodeOptionsPanel.add(new JSeparator(), BorderLayout.SOUTH);

    return nodeOptionsPanel;
  }

  public boolean isGroupNodesSelected() {
    return this.groupNodesJCheckBox.isSelected();
  }

  /**
   * Returns the IDs of the ticked boxes; the list is empty when nothing is ticked.
   */
  public List<Integer> getSelectedNodes() {

    List<Integer> selectedNodes = new ArrayList<Integer>();

    for (NodeCheckBox checkBox : this.nodeCheckBoxesSet) {
      if (checkBox.isSelected()) {
        selectedNodes.add(checkBox.getNodeId());
      }
    }

    return selectedNodes;
  }

  public Options getSelectedOption() {
    return this.selectedOption;
  }

  private Component createActionButtons() {
    JPanel buttonsPanel = new JPanel();

    this.allCheckBoxesSelected = false;
    this.aceptButton = new JButton("Accept");
    this.aceptButton.setEnabled(false);
    buttonsPanel.add(this.aceptButton);
    this.aceptButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SaveAsNodeSelectionCheckBoxJDialog.this.selectedOption = Options.ACEPT;
        SaveAsNodeSelectionCheckBoxJDialog.this.dispose();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    buttonsPanel.add(cancelButton);
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SaveAsNodeSelectionCheckBoxJDialog.this.selectedOption = Options.CANCEL;
        SaveAsNodeSelectionCheckBoxJDialog.this.dispose();
      }
    });

    this.allButton = new JButton("Select all");
    buttonsPanel.add(this.allButton);
    this.allButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // When the flag is true, every box is cleared whatever its type and Accept is disabled;
        // otherwise the SNode boxes are ticked.
        if (SaveAsNodeSelectionCheckBoxJDialog.this.allCheckBoxesSelected) {
          SaveAsNodeSelectionCheckBoxJDialog.this.allCheckBoxesSelected = false;
          SaveAsNodeSelectionCheckBoxJDialog.this.allButton.setText("Select all");
          for (NodeCheckBox checkBox : SaveAsNodeSelectionCheckBoxJDialog.this.nodeCheckBoxesSet) {
            checkBox.setSelected(false);
          }
          // Disable aceptButton because no nodes with selected CheckBox
          SaveAsNodeSelectionCheckBoxJDialog.this.aceptButton.setEnabled(false);
        } else {
          SaveAsNodeSelectionCheckBoxJDialog.this.allCheckBoxesSelected = true;
          SaveAsNodeSelectionCheckBoxJDialog.this.allButton.setText("Unselect all");
          for (NodeCheckBox checkBox : SaveAsNodeSelectionCheckBoxJDialog.this.nodeCheckBoxesSet) {
            // Boxes of other types keep the state the user gave them, so a hand-ticked non-SNode
            // box stays ticked here.
            if (checkBox.getTypeNode() == TypeNode.SNode) {
              checkBox.setSelected(true);
            }
          }
          // Enable aceptButton only if at least one CheckBox is selected
          SaveAsNodeSelectionCheckBoxJDialog.this.aceptButton.setEnabled(
              SaveAsNodeSelectionCheckBoxJDialog.this.getSelectedNodes().size() > 0);
        }
      }

    });

    return buttonsPanel;
  }

  private JPanel createNodesPanel() throws BusinessException {
    JPanel nodesPanel = new JPanel();
    BoxLayout box = new BoxLayout(nodesPanel, BoxLayout.Y_AXIS);
    nodesPanel.setLayout(box);

    // Disabled nodes and nodes used in a multi node get no check box, so their IDs can never be
    // returned.
    Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
    INode node = null;
    NodeCheckBox checkBoxNode = null;
    while (nodes.hasNext()) {
      node = nodes.next();
      if (node.isEnable() && !node.isUsedInMultiNode()) {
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
   * Shared by every node check box; after each click Accept is enabled exactly when at least one
   * box is ticked.
   */
  public class CheckBoxActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (SaveAsNodeSelectionCheckBoxJDialog.this.getSelectedNodes().size() > 0) {
        SaveAsNodeSelectionCheckBoxJDialog.this.aceptButton.setEnabled(true);
      } else {
        SaveAsNodeSelectionCheckBoxJDialog.this.aceptButton.setEnabled(false);
      }
    }
  }

}
