/*
 * Swing panel that shows and edits per-node run options: leave cell on, a standby potential flag
 * with its value in volts, corrosion analysis, and the number of channels. Control listeners write
 * each change straight into the current node's technic, unless the isUpdating flag is raised while
 * the panel fills its own controls. updateOptions(INode) loads a node's values only while the
 * device is stopped, then enables controls by connected device type and technique.
 * updateOptions(ICurve) shows a curve's values read-only, with node cleared. setNodesPanel must be
 * called before any channel count change can be applied.
 */
package com.fenlenix.gui.panels.parameters;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JCheckBox cellOn;
	private JCheckBox tafel;
	private JComboBox<Integer> numChannelsComboBox;
	private DefaultComboBoxModel<Integer> numChannelsModel;
	private JLabel numChannelsLabel;
	/**
	 * Node being edited; null before the first load and while a curve is shown, in which case the
	 * checkbox and combo listeners do nothing.
	 */
	private INode node;
	private NodesPanel nodesPanel;
	/**
	 * Raised while the panel sets controls from code; the checkbox and combo listeners return at
	 * once and the value listener skips its work, so a refresh does not write back into the node.
	 */
	private boolean isUpdating;
	private ParametersPanel parametersPanel;
	/**
	 * Created once at the end of the constructor and used by updateOptions(INode) for the
	 * connection and device type checks.
	 */
	private IDeviceServices deviceServices;
	private JCheckBox isStandbyPotential;
	private JFormattedTextField standbyPotentialJftf;
	private JLabel potentialJl;

	/**
	 * Parses the event item's text as an Integer and applies it only to MNode nodes whose count
	 * differs. Because an item event fires for both the deselected and the selected item,
	 * switching from 2 to 3 first brings item 2, which equals the current count and is skipped,
	 * then item 3, which is applied. After that the tree is reloaded, node panels are closed
	 * through MainFrame, and the parameters are refreshed.
	 */
	private class ComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (isUpdating)
				return;
			try {
				if (node != null) {
					Integer value = Integer.valueOf(e.getItem().toString());
					if (node.getTypeNode().equals(TypeNode.MNode) && node.getNumChannels() != value.intValue()) {
						node.setNumChannels(value);
						nodesPanel.reloadTreeModelNode();
						MainFrame.getInstance().closeNodePanelsForUseMultinode();
						parametersPanel.updateParameters(node);
					}
				}
			} catch (BusinessException ex) {
				JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public OptionsPanel(ParametersPanel parametersPanel) {
		super();
		PanelUtils.setCenterTitledBorderToPanel(this, "Options");
		this.parametersPanel = parametersPanel;
		this.nodesPanel = null;
		this.isUpdating = false;
		this.node = null;
		this.cellOn = new JCheckBox("Leave cell on");
		this.cellOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isUpdating)
					return;
				try {
					if (node != null) {
						// Leave cell on and standby potential exclude each other, so selecting
						// this clears the standby checkbox and greys its field and unit label.
						// setSelected fires no ActionEvent, so the standby listener does not run
						// from this.
						node.getTechnic().setCellOn(((JCheckBox) e.getSource()).isSelected());
						if (((JCheckBox) e.getSource()).isSelected()) {
							isStandbyPotential.setSelected(false);
							standbyPotentialJftf.setEnabled(false);
							potentialJl.setEnabled(false);
						}
					}
				} catch (BusinessException ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		this.tafel = new JCheckBox("Corrosion analysis");
		this.tafel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isUpdating)
					return;
				try {
					if (node != null) {
						node.getTechnic().setTafel(((JCheckBox) e.getSource()).isSelected());
					}
				} catch (BusinessException ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		this.isStandbyPotential = new JCheckBox("Standby potential");
		this.isStandbyPotential.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isUpdating)
					return;
				try {
					if (node != null) {
						// Writes both the flag and the value currently in the field, so the node
						// gets the shown value even if the field was never edited.
						node.getTechnic().setStandByPotential(((JCheckBox) e.getSource()).isSelected());
						node.getTechnic().setStandByPotentialValue(((Number) standbyPotentialJftf.getValue()).floatValue());
						standbyPotentialJftf.setEnabled(((JCheckBox) e.getSource()).isSelected());
						potentialJl.setEnabled(((JCheckBox) e.getSource()).isSelected());
						// Mirror of the cell-on rule: turning standby on clears leave cell on.
						if (((JCheckBox) e.getSource()).isSelected()) {
							cellOn.setSelected(false);
						}
					}
				} catch (BusinessException ex) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		// Shows the value with three decimals, so 0.5 is shown as 0.500.
		this.standbyPotentialJftf = new JFormattedTextField(new DecimalFormat("0.000"));
		this.standbyPotentialJftf.setColumns(4);
		// Starts at 0 so the Number casts in the listeners work before any node is loaded.
		this.standbyPotentialJftf.setValue(new Double(0));
		// The "value" property changes when an edit is committed and also on setValue.
		// updateOptions(INode) does not raise isUpdating, so its setValue reaches this listener
		// and writes the loaded value back to the node.
		this.standbyPotentialJftf.addPropertyChangeListener("value", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!isUpdating) {
					try {
						node.getTechnic().setStandByPotential((isStandbyPotential.isSelected()));
						node.getTechnic().setStandByPotentialValue((((Number) standbyPotentialJftf.getValue()).floatValue()));

					} catch (BusinessException e) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE);
						// Restores the previous value after a rejected one. This setValue fires
						// the listener again with the old value, which is then written back to the
						// technic.
						standbyPotentialJftf.setValue(evt.getOldValue());
					}
				}
			}
		});
		this.numChannelsLabel = new JLabel("Num. of channels");
		this.numChannelsModel = new DefaultComboBoxModel<Integer>();
		this.numChannelsComboBox = new JComboBox<Integer>(numChannelsModel);
		this.numChannelsComboBox.addItemListener(new ComboBoxItemListener());

		this.numChannelsComboBox.setPreferredSize(new Dimension(50, 24));
		this.potentialJl = new JLabel("V");
		// All controls stay disabled until a node is loaded.
		this.disableAllComponents();

		// Grid rows: 0 leave cell on; 1 standby checkbox, value field and "V" label; 2 corrosion
		// analysis; 3 channel label and combo.
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.LINE_END;
		this.add(cellOn, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		this.add(isStandbyPotential, constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		// Adds a 2-pixel left gap before the field and the unit label; reset to zero before row 2
		// so later rows stay flush.
		constraints.insets = new Insets(0, 2, 0, 0);
		this.add(standbyPotentialJftf, constraints);

		constraints.gridx = 2;
		constraints.gridy = 1;
		this.add(potentialJl, constraints);

		constraints.insets = new Insets(0, 0, 0, 0);

		constraints.gridx = 0;
		constraints.gridy = 2;
		this.add(tafel, constraints);

		constraints.gridx = 0;
		constraints.gridy = 3;
		// The label keeps its natural size and sits at the line end, next to the combo.
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.LINE_END;
		this.add(numChannelsLabel, constraints);

		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.fill = GridBagConstraints.BOTH;
		this.add(numChannelsComboBox, constraints);
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

	void disableAllComponents() {
		this.cellOn.setEnabled(false);
		this.tafel.setEnabled(false);
		this.numChannelsComboBox.setEnabled(false);
		this.numChannelsLabel.setEnabled(false);
		setEnableStandbyPotential(false);
	}

	private void setEnableStandbyPotential(boolean value) {
		isStandbyPotential.setEnabled(value);
		standbyPotentialJftf.setEnabled(value);
		potentialJl.setEnabled(value);
	}

	/**
	 * The field and "V" label are first enabled, then set to follow the standby checkbox, so they
	 * stay grey while standby is off.
	 */
	private void enableAllComponents() {
		this.cellOn.setEnabled(true);
		this.tafel.setEnabled(true);
		this.numChannelsComboBox.setEnabled(true);
		this.numChannelsLabel.setEnabled(true);
		this.isStandbyPotential.setEnabled(true);
		this.standbyPotentialJftf.setEnabled(true);
		this.potentialJl.setEnabled(true);
		this.standbyPotentialJftf.setEnabled(isStandbyPotential.isSelected());
		this.potentialJl.setEnabled(isStandbyPotential.isSelected());

	}

	/**
	 * Returns without any change unless the device state is STOP, so during a run the panel keeps
	 * the previous node and values. The corrosion value is read in its own try, so a failure there
	 * shows a dialog but the device-specific enabling still runs. If the device is not connected,
	 * or is of another type, enabled states and the channel list are left as they were.
	 */
	public void updateOptions(INode node) throws BusinessException {

		IDeviceServices iDeviceServices = new ServicesFactoryImpl().getDeviceServices();
		if (!iDeviceServices.getState().equals(DeviceState.STOP))
			return;

		this.node = node;
		this.cellOn.setSelected(node.getTechnic().isCellOn());
		this.isStandbyPotential.setSelected(node.getTechnic().isStandByPotential());
		this.standbyPotentialJftf.setValue(node.getTechnic().getStandByPotentialValue());
		try {
			this.tafel.setSelected(node.getTechnic().getTafel());
		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		try {
			if (deviceServices.isConnected()
					&& (deviceServices.getDeviceType().equals(DeviceType.MULTISTAT) || deviceServices.getDeviceType().equals(
							DeviceType.MULTISTATP))) {
				updateOptionForMultiStat(node);
			} else if (deviceServices.isConnected() && deviceServices.getDeviceType().equals(DeviceType.USTAT400)) {
				updateOptionForUStat400(node);
			} else if (deviceServices.isConnected() && deviceServices.getDeviceType().equals(DeviceType.USTATECL)) {
				updateOptionForUStatECL(node);
			} else if (deviceServices.isConnected() && deviceServices.getDeviceType().equals(DeviceType.USTAT300)) {
				updateOptionForUStat300(node);
			}

		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * On this device, corrosion analysis is allowed only for CV, LSV and LPR. The channel combo is
	 * disabled for the listed techniques, and standby potential for PAD, LSP, CP, POT, FP, MAD and
	 * MPD. The channel list is rebuilt even when the node is disabled.
	 */
	private void updateOptionForUStat400(INode node) throws BusinessException {
		if (node.isEnable()) {
			this.enableAllComponents();
			this.tafel.setEnabled((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LPR));
			if ((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.ACV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.POT)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.FP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.ZCP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PSAG)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PSAF)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSVAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CVAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MPD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LPR)) {

				this.numChannelsComboBox.setEnabled(false);
			}
			if ((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.POT)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.FP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MPD)) {
				this.setEnableStandbyPotential(false);
			}
		} else {
			this.disableAllComponents();
		}
		updateComboBoxModel(node);
	}

	/**
	 * Same pattern with shorter lists: the channel combo is off only for MAD, MPD and LPR, and
	 * standby potential only for PAD, MAD and MPD.
	 */
	private void updateOptionForUStat300(INode node) throws BusinessException {
		if (node.isEnable()) {
			this.enableAllComponents();
			this.tafel.setEnabled((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LPR));
			if ((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MPD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LPR)) {
				this.numChannelsComboBox.setEnabled(false);
			}
			if ((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MPD)) {
				this.setEnableStandbyPotential(false);
			}
		} else {
			this.disableAllComponents();
		}
		updateComboBoxModel(node);
	}

	/**
	 * On this device, corrosion analysis and the channel combo are always off; standby potential
	 * follows the same technique list as the 400 model.
	 */
	private void updateOptionForUStatECL(INode node) throws BusinessException {
		if (node.isEnable()) {
			this.enableAllComponents();
			this.tafel.setEnabled(false);
			this.numChannelsComboBox.setEnabled(false);
			if ((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.POT)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.FP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MPD)) {
				this.setEnableStandbyPotential(false);
			}
		} else {
			this.disableAllComponents();
		}
		updateComboBoxModel(node);
	}

	/**
	 * A node that is part of a multinode is shown fully disabled. Here the channel combo is never
	 * disabled by technique, and standby potential is off for PAD, LSP, CP, POT and FP.
	 */
	private void updateOptionForMultiStat(INode node) throws BusinessException {
		if (node.isEnable() && !node.isUsedInMultiNode()) {
			this.enableAllComponents();
			this.tafel.setEnabled((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSV)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LPR));
			if ((node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PAD)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CP)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.POT)
					|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.FP)) {
				this.setEnableStandbyPotential(false);
			}
		} else {
			this.disableAllComponents();
		}
		updateComboBoxModel(node);
	}

	/**
	 * Clears node so the listeners do nothing, disables every control, and only shows the curve's
	 * stored options; isUpdating is raised while the controls are filled.
	 */
	public void updateOptions(ICurve iCurve) {
		this.isUpdating = true;
		this.node = null;
		this.disableAllComponents();
		this.cellOn.setSelected(iCurve.getTechnic().isCellOn());
		this.isStandbyPotential.setSelected(iCurve.getTechnic().isStandByPotential());
		this.standbyPotentialJftf.setValue(iCurve.getTechnic().getStandByPotentialValue());
		this.standbyPotentialJftf.setEnabled(false);
		this.potentialJl.setEnabled(false);
		this.tafel.setSelected(iCurve.getTechnic().getTafel());
		updateComboBoxModel(iCurve);
		this.isUpdating = false;
	}

	/**
	 * A curve has no editable channel count, so the list holds just 0. Adding to an empty
	 * DefaultComboBoxModel selects that first item, so 0 is shown.
	 */
	private void updateComboBoxModel(ICurve iCurve) {
		this.isUpdating = true;
		// borramos los elementos del comboBoxModel
		this.numChannelsModel.removeAllElements();
		this.numChannelsModel.addElement(0);
		this.isUpdating = false;

	}

	/**
	 * Fills the list with 1 to maxChannels, so a maximum of 4 gives 1, 2, 3 and 4, then selects
	 * the node's current count. isUpdating covers the events from clearing, adding and selecting,
	 * so the listener does not change the node.
	 */
	private void updateComboBoxModel(INode node) {
		this.isUpdating = true;
		// borramos los elementos del comboBoxModel
		this.numChannelsModel.removeAllElements();
		// añadimos desde 1 hasta maxChannels del nodo
		for (int i = 0; i < node.getMaxChannels(); i++)
			this.numChannelsModel.addElement(i + 1);
		this.numChannelsModel.setSelectedItem(node.getNumChannels());
		this.isUpdating = false;
	}

	/**
	 * Must be set before a channel count change reaches the combo listener, which reloads the tree
	 * through this panel.
	 */
	protected void setNodesPanel(NodesPanel nodesPanel) {
		this.nodesPanel = nodesPanel;
	}

}
