/*
 * Edits a node's sensor name, sample name and numeric value through three text fields. On every
 * key release, each field's whole text is pushed to the node's technic. updateInfoPanel(INode)
 * binds the node, enables the fields only for an enabled node outside a multi-node, and fills them
 * from its technic. updateInfoPanel(ICurve) shows a curve's technic read-only and unbinds the
 * node. Filling the fields with setText fires no key events, so no guard flag is needed against
 * sending the shown values back to the node.
 */
package com.fenlenix.gui.panels.parameters;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InformationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField sensorTextField;

	private JLabel sensorTextFieldLabel;

	private JTextField sampleTextField;

	private JLabel sampleTextFieldLabel;

	private JTextField valueTextField;

	private JLabel valueTextFieldLabel;

	/**
	 * Null after construction and after the curve overload; the fields are disabled in both
	 * states, so the key listeners are not reached while it is null.
	 */
	private INode node;

	public InformationPanel() {
		PanelUtils.setCenterTitledBorderToPanel(this, "Information");
		node = null;
		sensorTextField = new JTextField("Untitled");
		sensorTextField.setPreferredSize(new Dimension(80, 30));
		sensorTextFieldLabel = new JLabel("Sensor:");
		sensorTextField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Runs after every key, so typing "abc" sets the sensor three times, ending with
				// the full text.
				try {
					node.getTechnic().setSensor(sensorTextField.getText());

				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		sampleTextField = new JTextField("Untitled");
		sampleTextField.setPreferredSize(new Dimension(80, 30));
		sampleTextFieldLabel = new JLabel("Sample:");
		sampleTextField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				try {
					node.getTechnic().setSample(sampleTextField.getText());
				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		valueTextField = new JTextField("0.0");
		valueTextField.setPreferredSize(new Dimension(80, 30));
		valueTextFieldLabel = new JLabel("Value:");
		valueTextField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				try {
					String value = valueTextField.getText();
					// An emptied field stores 0.0 rather than failing to parse, while text such as
					// "2.5" is stored as 2.5F.
					if (value.equals("")) {
						node.getTechnic().setValue(0.0F);
					} else {
						node.getTechnic().setValue(Float.valueOf(value));
					}
				} catch (NumberFormatException e1) {
					// Text that is no number yet, such as the lone "-" of a negative number being
					// typed, keeps the last value.
					Register.getLogger().debug(e1.getMessage());
				} catch (BusinessException e1) {

					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		// Three rows of two cells filled in add order, so each label sits to the left of its own
		// field.
		setLayout(new GridLayout(3, 2));
		add(sensorTextFieldLabel);
		add(sensorTextField);
		add(sampleTextFieldLabel);
		add(sampleTextField);
		add(valueTextFieldLabel);
		add(valueTextField);
		// Disabled until a node is bound, since node is still null at this point.
		disableAllComponents();
	}

	private void disableAllComponents() {
		sensorTextField.setEnabled(false);
		sensorTextFieldLabel.setEnabled(false);
		sampleTextField.setEnabled(false);
		sampleTextFieldLabel.setEnabled(false);
		valueTextField.setEnabled(false);
		valueTextFieldLabel.setEnabled(false);
	}

	private void enableAllComponents() {
		sensorTextField.setEnabled(true);
		sensorTextFieldLabel.setEnabled(true);
		sampleTextField.setEnabled(true);
		sampleTextFieldLabel.setEnabled(true);
		valueTextField.setEnabled(true);
		valueTextFieldLabel.setEnabled(true);
	}

	public void updateInfoPanel(INode node) {
		this.node = node;
		// Only an enabled node that is not part of a multi-node can be edited; any other node is
		// shown read-only.
		if (node.isEnable() && !node.isUsedInMultiNode()) {
			enableAllComponents();
		} else {
			disableAllComponents();
		}
		try {
			// The technic is read once per field, so a BusinessException from one read leaves that
			// field and the ones below it holding the previous node's text.
			this.sensorTextField.setText(node.getTechnic().getSensor());
			this.sampleTextField.setText(node.getTechnic().getSample());
			this.valueTextField.setText(String.valueOf(node.getTechnic()
					.getValue()));
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void updateInfoPanel(ICurve iCurve) {
		// Clearing node keeps the key listeners from writing to the previously bound node while a
		// curve's technic is on display.
		this.node = null;
		disableAllComponents();
		this.sensorTextField.setText(iCurve.getTechnic().getSensor());
		this.sampleTextField.setText(iCurve.getTechnic().getSample());
		this.valueTextField.setText(String.valueOf(iCurve.getTechnic()
				.getValue()));
	}

}
