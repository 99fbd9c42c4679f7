/*
 * Shows a node's current ranges in a combo box and writes the chosen position back to the node as
 * its "Current" common user parameter. updateCurrentPanel binds the node, refills the list from
 * getCurrentsRange and selects the stored index. The isUpdating flag keeps those programmatic
 * changes from being sent back through the listener. The panel must be updated once before the
 * user can pick anything, because node starts out null.
 */
package com.fenlenix.gui.panels.parameters;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CurrentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JComboBox<String> currentComboBox;

	private JLabel currentComboBoxLabel;

	private DefaultComboBoxModel<String> currentComboBoxModel;

	private INode node;

	/**
	 * Set only while updateCurrentPanel refills and reselects the list, because removeAllElements
	 * and setSelectedIndex fire action events that would otherwise write to the node.
	 */
	private boolean isUpdating;

	public CurrentPanel() {
		PanelUtils.setCenterTitledBorderToPanel(this, "Current range");
		currentComboBoxModel = new DefaultComboBoxModel<String>();
		currentComboBox = new JComboBox<String>(currentComboBoxModel);

		isUpdating = false;

		currentComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isUpdating) {
					return;
				}
				try {
					// The stored value is the position in the list, not the description text, so
					// it means the same range only while getCurrentsRange keeps its order.
					node.setCommonUserParameter("Current",
							((JComboBox<?>) e.getSource()).getSelectedIndex());
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		currentComboBox.setPreferredSize(new Dimension(100, 20));
		currentComboBoxLabel = new JLabel("Ch 1:");
		add(currentComboBoxLabel);
		add(currentComboBox);
		// Starting disabled keeps the user from choosing an entry while node is still null.
		disableAllComponents();
		this.node = null;
	}

	private void disableAllComponents() {
		currentComboBox.setEnabled(false);
		currentComboBoxLabel.setEnabled(false);
	}

	private void enableAllComponents() {
		currentComboBox.setEnabled(true);
		currentComboBoxLabel.setEnabled(true);
	}

	public void updateCurrentPanel(INode node) {
		isUpdating = true;
		this.node = node;
		// A disabled node, or one used in a multi-node, is shown but cannot be edited.
		if (node.isEnable() && !node.isUsedInMultiNode()) {
			enableAllComponents();
		} else {
			disableAllComponents();
		}

		currentComboBoxModel.removeAllElements();
		try {
			for (IParameter parameter : node.getCurrentsRange()) {
				currentComboBoxModel.addElement(parameter.getDescription());
			}
			// The stored index picks the entry, so a value of 2 selects the third description
			// added above.
			currentComboBox.setSelectedIndex((int) node.getTechnic()
					.getCommonUserParameter("Current").getValue());
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		isUpdating = false;
	}

}
