/*
 * Modal dialog for editing a node's iR compensation resistance in ohms. The constructor loads the
 * node by id from the node services, keeps its stored iR value, builds the form and shows it, so
 * the constructor blocks until the dialog is hidden. The stored value is 1000 times the ohms
 * shown: it is divided by 1000 for display and multiplied by 1000 on save.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog window to enter IR compensation
 */
public class IRCompensationDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JDialog irDialog = this;
	private JButton cancelButton;
	private JButton okButton;
	private JFormattedTextField resistorValue;
	private INode nodo;
	private float oldValue;

	public IRCompensationDialog(final int idNodo) throws BusinessException,
			ParseException {

		super(MainFrame.getInstance());

		this.setResizable(false);

		// Modal, so the other windows can't be used while it is open.
		this.setModal(true);
		this.setTitle("iR Compensation");

		this.nodo = new ServicesFactoryImpl().getNodesServices().getNode(idNodo);
		// Kept as a float so dividing it by 1000 gives the decimal ohm value, e.g. 2500 is shown
		// as 2.5.
		this.oldValue = this.nodo.getIR();

		initComponents();

		pack();
		setLocationRelativeTo(null);
		// Because the dialog is modal, this call blocks until OK or Cancel hides it.
		setVisible(true);
	}

	private void initComponents() throws ParseException {

		NumberFormat numberFormat = NumberFormat.getInstance();
		// The field shows at most three decimals, matching the factor of 1000 used on save.
		numberFormat.setMaximumFractionDigits(3);

		resistorValue = new JFormattedTextField(numberFormat);

		this.resistorValue.setValue(oldValue / 1000);

		// Botonera
		JPanel botonera = new JPanel();

		// Close button
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog, and the node keeps its value.
				irDialog.setVisible(false);
			}
		});
		botonera.add(cancelButton);

		okButton = new JButton("OK");

		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				float newValue = ((Number) resistorValue.getValue()).floatValue();
				
				// Accepts 0 to 10 inclusive; e.g. 12 is rejected and the field is reset to the
				// last saved value, while 2.5 is saved as 2500.
				if (newValue < 0 || newValue > 10) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "The iR "
							+ "compensation value must be between 0 and 10 Ohm",
							"Error", JOptionPane.ERROR_MESSAGE);
					Register.getLogger().debug("Listener: setting value=" + oldValue / 1000);
					resistorValue.setValue(oldValue / 1000);
				} else {
					oldValue = newValue * 1000;
					// The cast truncates, so 2.5004 gives about 2500.4 and is stored as 2500.
					nodo.setIR((int) (newValue * 1000));
					irDialog.setVisible(false);
				}
			}
		});
		botonera.add(okButton);

		// Composicion
		this.setLayout(new BorderLayout());
		this.add(resistorValue, BorderLayout.CENTER);
		this.add(new JLabel("Enter your cell resistance value (Ohms):"),
				BorderLayout.NORTH);
		this.add(botonera, BorderLayout.SOUTH);

	}

}
