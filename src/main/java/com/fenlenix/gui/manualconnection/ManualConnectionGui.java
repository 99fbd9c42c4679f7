package com.fenlenix.gui.manualconnection;

import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog of the manual connection: lists the serial ports of the computer and lets the user pick
 * the one the device is on. After it is closed, {@link #getConnectAction()} tells whether the user
 * chose to connect and {@link #getSelectedCom()} gives the port.
 */
public class ManualConnectionGui extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JComboBox<String> comboPorts;

	/** Set when the user closes the dialog with the connect button. */
	private boolean connectAction = false;

	/**
	 * Creates the dialog with the serial ports found now.
	 * 
	 * @param owner
	 *            frame the dialog belongs to
	 * @param modal
	 *            whether the dialog blocks its frame
	 * @throws BusinessException
	 *             if the ports can't be listed
	 */
	public ManualConnectionGui(Frame owner, boolean modal) throws BusinessException {
		super(owner, modal);
		ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
		setTitle(messages.getString("mainframe.menu.devices.manualconnect"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);

		List<String> ports = new ServicesFactoryImpl().getDeviceServices().getPortsList();
		comboPorts = new JComboBox<String>(ports.toArray(new String[0]));

		JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		portPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		portPanel.add(new JLabel(messages.getString("manualconnection.port")));
		portPanel.add(comboPorts);
		getContentPane().add(portPanel, BorderLayout.CENTER);

		JButton connectButton = new JButton(messages.getString("mainframe.menu.devices.connect"));
		// With no port there is nothing to connect to.
		connectButton.setEnabled(!ports.isEmpty());
		connectButton.addActionListener(e -> {
			connectAction = true;
			dispose();
		});
		JButton cancelButton = new JButton(messages.getString("cancel"));
		cancelButton.addActionListener(e -> dispose());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(connectButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(connectButton);

		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @return true if the user chose to connect, false if the dialog was cancelled or closed
	 */
	public boolean getConnectAction() {
		return connectAction;
	}

	/**
	 * @return the serial port the user picked
	 */
	public String getSelectedCom() {
		return (String) comboPorts.getSelectedItem();
	}
}
