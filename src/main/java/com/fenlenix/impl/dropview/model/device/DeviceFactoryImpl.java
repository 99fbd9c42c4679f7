/*
 * Builds a device object from a connection ID string and, for the multi-node types, from a block
 * of CRLF-separated status lines. The ID is first stripped of framing text, then the switch on
 * pType picks a constructor. For the two multi-node types, numberNodes sizes the device and
 * deviceVersionControl then overwrites its default version strings with fields cut from fixed
 * character positions. Because pType is set locally to USTAT400, that branch is the one taken.
 */
package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.IDeviceFactory;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.multistat.MultiStatDeviceImpl;
import com.fenlenix.impl.dropview.model.device.multistatp.MultiStatPDeviceImpl;
import com.fenlenix.impl.dropview.model.device.ustat200.UStat200DeviceImpl;
import com.fenlenix.impl.dropview.model.device.ustat300.UStat300DeviceImpl;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400DeviceImpl;
import com.fenlenix.impl.dropview.model.device.ustatecl.UStatECLDeviceImpl;

import javax.swing.JOptionPane;

/**
 * Implement a Factory of device
 * 
 * 
 */
public class DeviceFactoryImpl implements IDeviceFactory {

	/**
	 * Return a device according to the type
	 * 
	 * @param deviceID
	 *            This is the id of device
	 * @param activeNodes
	 *            This is the active nodes
	 * @return A implementation of specific device type
	 * 
	 * @throws BusinessException
	 *             This is a business exception
	 */
	@Override
	public IDevice getDevice(String deviceID, String activeNodes)
			throws BusinessException {

		IDevice potentiostat = null;
		DeviceType pType = DeviceType.USTAT400;
		// Removes every "ACK_V", CR, LF, "$" and ";" from the ID; for example,
		// "ACK_VuStat400$\r\n" becomes "uStat400".
		deviceID = deviceID.replaceAll("ACK_V|\n|\r|\\$|;", "");
		switch (pType) {
		case USTAT200:
			potentiostat = new UStat200DeviceImpl(deviceID);
			break;
		case USTAT300:
			potentiostat = new UStat300DeviceImpl(deviceID);
			break;
		case USTATECL:
			// ECL hardware asks the user to choose. The first button (YES_OPTION) builds an ECL
			// device, the second builds a uStat400 with the fixed ID "uStat400", and closing the
			// dialog aborts with a BusinessException.
			int selection = JOptionPane.showOptionDialog(MainFrame.getInstance(),
					"Please choose the type of device you want to use", 
					"Device type selector", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE, null, 
					new Object[]{"ECL Mode", "Only EC Mode"}, "ECL Mode");
			switch(selection) {
			case JOptionPane.NO_OPTION:
				potentiostat = new UStat400DeviceImpl("uStat400");
				break;
			case JOptionPane.YES_OPTION:
				potentiostat = new UStatECLDeviceImpl(deviceID);
				break;
			case JOptionPane.CLOSED_OPTION:
				throw new BusinessException("Connection closed");
			default:
				assert(false);
			}
			break;
		case USTAT400:
			potentiostat = new UStat400DeviceImpl(deviceID);
			break;
		case MULTISTATP:
			potentiostat = new MultiStatPDeviceImpl(deviceID, 
					numberNodes(activeNodes.split("\r\n")));
			deviceVersionControl(potentiostat, activeNodes);
			break;
		case MULTISTAT:
			potentiostat = new MultiStatDeviceImpl(deviceID, 
					numberNodes(activeNodes.split("\r\n")));
			deviceVersionControl(potentiostat, activeNodes);
			break;
		default:
			throw new BusinessException("Potentiostat type not found");
		}
		return potentiostat;
	}

	/**
	 * Finds number of nodes
	 */
	private int numberNodes(String[] nodes) throws BusinessException {
		int i = 9;
		while(nodes[i].subSequence(34, 38).toString().equalsIgnoreCase("2.55"))
			--i;
		if(--i < 3) {
			throw new BusinessException(
					"Potentiostat error, please contact ExampleCorp");
		}
		return i;	
	}

	/**
	 * Control all modules versions
	 */
	private void deviceVersionControl(IDevice device, String activeNodes) {

		String[] versiones = activeNodes.split("\r\n");
		
		device.setMainBoardHardwareVersion(
		        String.valueOf(versiones[1].substring(22, 23))+".00");
		
		device.setMainBoardFirmwareVersion(
		        versiones[1].substring(36, versiones[1].length()).replaceAll("V|v", "."));
				
		device.setModulesHardwareVersion(
				versiones[2].substring(19, 22));
		
		device.setModulesFirmwareVersion(
			    versiones[2].substring(34, 38));

	}

}
