package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog for the delays of a deferred run: for each node of the connected potentiostat, the
 * seconds waited after it is started before the next one. The constructor reads the delays from
 * the device, blocks until the dialog is closed and writes them back on OK. A potentiostat without
 * deferred run refuses the read; its message is shown instead of the dialog.
 */
public class DeferredTimesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	private IDeviceServices deviceServices;

	/** Delays read from the device, one for each node slot. */
	private int[] delayTimes;

	/** One spinner for each node of the device. */
	private JSpinner[] spinners;

	/**
	 * Creates the dialog and shows it.
	 */
	public DeferredTimesDialog() {
		super(MainFrame.getInstance(), true);
		int numNodes;
		try {
			deviceServices = new ServicesFactoryImpl().getDeviceServices();
			delayTimes = deviceServices.getDelayTimes();
			numNodes = Math.min(deviceServices.getNumberNodes(), delayTimes.length);
		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), messages.getString("error"),
					JOptionPane.ERROR_MESSAGE);
			dispose();
			return;
		}

		setTitle(messages.getString("deferredtimes.title"));
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		spinners = new JSpinner[numNodes];
		for (int i = 0; i < numNodes; i++) {
			// Nodes are numbered from 1 for the user.
			contentPanel.add(new JLabel(messages.getString("deferredtimes.node") + " " + (i + 1) + " (s)"));
			spinners[i] = new JSpinner(new SpinnerNumberModel(delayTimes[i], 0, Integer.MAX_VALUE, 1));
			contentPanel.add(spinners[i]);
		}

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btOk = new JButton(messages.getString("determinationconfigdialog.ok"));
		btOk.addActionListener(e -> btOk_click());
		buttonPane.add(btOk);
		getRootPane().setDefaultButton(btOk);
		JButton btCancel = new JButton(messages.getString("cancel"));
		btCancel.addActionListener(e -> dispose());
		buttonPane.add(btCancel);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(MainFrame.getInstance());
		setVisible(true);
	}

	/**
	 * Writes the delays to the device and closes the dialog. Slots beyond the nodes keep their
	 * delays. If the device refuses them, the message is shown and the dialog stays open.
	 */
	private void btOk_click() {
		int[] newDelayTimes = delayTimes.clone();
		for (int i = 0; i < spinners.length; i++) {
			newDelayTimes[i] = (Integer) spinners[i].getValue();
		}
		try {
			deviceServices.setDelayTimes(newDelayTimes);
			dispose();
		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(this, e.getMessage(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
