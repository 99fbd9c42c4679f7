package com.fenlenix.gui.panels.ecl;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * AmplificationPanel.
 */
public class AmplificationPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private IConnectionServices connectionServices;
	private JComboBox< String > amplificationValue;
	private DefaultComboBoxModel< String > amplificationModel;
	private JLabel numChannelsLabel;

	
    /**
     * Every selection change resends the whole command sequence. JComboBox fires this for both the
     * deselected and the newly selected item; only the selected item event is handled.
     */
    private class ComboBoxItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                AmplificationPanel.this.commandProcess();
            }
        }
    }
    
    /**
     * The index in this array is the value exchanged by getAmplification and setAmplification: 0
     * is x1, 1 is x10, 2 is x100.
     */
    private String[] amplificationLevels = {
    		"x1",  "x10", "x100" };
    
	/**
	 * Creates the amplification panel.
	 */
	public AmplificationPanel() {

		PanelUtils.setCenterTitledBorderToPanel(this, "Amplification");

        // Set components.
		numChannelsLabel = new JLabel("Amplification");

		// Initialize the combo box with list values.
		amplificationModel = new DefaultComboBoxModel<>(amplificationLevels);
		amplificationValue = new JComboBox<>(amplificationModel);
		
		amplificationValue.addItemListener(new ComboBoxItemListener());
		// Set preferred size.
		amplificationValue.setPreferredSize(new Dimension(60,20));

		// Layout creation.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx =0;
		gbc.gridy =0;
		add(numChannelsLabel,gbc);
		gbc.gridx =1;
		gbc.gridy =0;
		add(amplificationValue,gbc);
	}

	public void commandProcess(){
		// Connect with the potentiostat.
		connectionServices =  new ServicesFactoryImpl().getConnectionServices();
		if (connectionServices==null)	{
			JOptionPane.showMessageDialog(MainFrame.getInstance(),"Error: No potentiostat has been detected.","Connection error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error: There's no potentiostat connected.");
			return;
		}else{
			Register.getLogger().debug("ConnectionServices correct: " + connectionServices.toString());
		}

		// The order is fixed: $IO; first, then a gain command only for index 1 or 2, then $P1;.
		// Index 0 sends no gain command. The first command that fails ends the sequence, and the
		// user is told.
		try {
			sendCommand("$IO;");
			if (amplificationValue.getSelectedIndex()==1) {
				sendCommand("$F01010;"); 
			} else if (amplificationValue.getSelectedIndex()==2) {
				sendCommand("$F11010;"); 
			} 
			sendCommand("$P1;");
		} catch (BusinessException be) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					PersistenceUtils.getInstance().getMessages().getString("error.connection.error"),
					PersistenceUtils.getInstance().getMessages().getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void sendCommand(String command) throws BusinessException {
		try {
			Register.getLogger().debug("Sending command: " + command);
			connectionServices.writeBytes(command.getBytes());
		} catch  (BusinessException be) {
			Register.getLogger().debug("Error sending the command: " + command);
			throw be;
		}
	}
	
	public int getAmplification() {
		return amplificationValue.getSelectedIndex();
	}

	public void setAmplification(int amplification) {
		amplificationValue.setSelectedIndex(amplification);
		// Called directly because selecting the index already selected fires no item event, and
		// the device must still be updated.
		commandProcess();
	}

	/**
	 * Enables the selector only while the connected device is stopped.
	 */
	public void updateAmplificationSelector() {
		try {
			// While no device is connected, the enabled state is left unchanged.
			if (new ServicesFactoryImpl().getDeviceServices().isConnected()) {
				amplificationValue.setEnabled(new ServicesFactoryImpl().getDeviceServices().getState()
						.equals(DeviceState.STOP));
			}
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}
	}
}
