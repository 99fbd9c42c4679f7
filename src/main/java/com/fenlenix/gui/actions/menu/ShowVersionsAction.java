/*
 * Shows a dialog with the connected device's model, version and serial data. execute first checks
 * the connection through deviceServices, which initServices assigns, and warns when no device is
 * connected. Otherwise it branches on the device type. USTAT300, USTATECL and USTAT400 take the
 * UStat path. MULTISTAT and MULTISTATP take the MultiStat path. Any other type shows no dialog.
 * The UStat path may call requestSerialNumber, which writes a request to the device and waits up
 * to 2000 ms for DataStore to receive the reply.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.device.ustat400.UStat400Protocol;

import java.awt.HeadlessException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Show hardware version and serial number.
 * 
 */
public class ShowVersionsAction extends AbstractAction {
	
	/**
	 * Read when the action is created; a missing showversion key makes getString throw
	 * MissingResourceException when the dialog is built.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * Constructor
	 * @throws BusinessException 
	 * 
	 */
	public ShowVersionsAction() throws BusinessException {

	}
	
	/**
	 * Gets info and shows a dialog with hardware/software version and serial number
	 */
	public Object execute() throws BusinessException {
		try {
			if (!this.deviceServices.isConnected()){
				JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("showversion.devicenotconnected"), messages.getString("showversion.warning"), JOptionPane.WARNING_MESSAGE);
			} else {
				DeviceType deviceType = new ServicesFactoryImpl().getDeviceServices().getDeviceType();
				switch (deviceType) {
					case USTAT300:
					case USTATECL:
					case USTAT400:
						this.versionOfUStat400();
						break;
					case MULTISTATP:
					case MULTISTAT:
						this.versionOfMultiStat();
						break;
					// Other device types return without any dialog.
					default:
						break;
				}
			}
		} catch (BusinessException e) {
			// A BusinessException from either path is printed, not passed on; execute still
			// returns null.
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Gets info and shows a dialog with hardware/software version and serial number for UStat400
	 * @throws BusinessException
	 * @throws HeadlessException
	 */
	private void versionOfUStat400() throws HeadlessException, BusinessException {
		String deviceSerialNumber = DataStore.getInstance().getDeviceSerialNumber();
		// When no serial number is cached, one request is sent and DataStore is read again
		// afterwards.
		if (deviceSerialNumber == null) {
			requestSerialNumber();
			deviceSerialNumber = DataStore.getInstance().getDeviceSerialNumber();
		}
		// Still null after the request, e.g. when no reply came within the wait, so a fixed text
		// is shown instead.
		if (deviceSerialNumber == null) { 
			deviceSerialNumber = "ERROR READING SERIAL NUMBER";
		}
		
		String deviceId = new ServicesFactoryImpl().getDeviceServices().getDeviceID();
		// Taken from DataStore without a request; a null value shows as "null" in the message.
		String firmwareVersion = DataStore.getInstance().getFirmwareVersion();
		
		JOptionPane.showMessageDialog(MainFrame.getInstance(), 
				messages.getString("showversion.devicemode") + ": " + deviceId+"\n" + 
				messages.getString("showversion.firmwareversion") + ": " + firmwareVersion+"\n" + 
				messages.getString("showversion.deviceserialnumber") + ": " + deviceSerialNumber,
				messages.getString("showversion.deviceversioncontrol")+"\n", 
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Gets info and shows a dialog with hardware/software version and serial number for MultiStat
	 * @throws BusinessException
	 * @throws HeadlessException
	 */
	private void versionOfMultiStat() throws BusinessException {
		DecimalFormat df;
		List<String> version = this.deviceServices.getDeviceVersion();
		String mainV = "-";
		String mainF = "-";
		String modV = "-";
		String modF = "-";

		// Entries 0 to 3 go to mainV, mainF, modV and modF in that order. Extra entries are
		// ignored. A shorter list leaves the rest as "-".
		for (int i = 0; i < version.size(); i++) {
			switch (i) {
				case 0:
					mainV = version.get(i);
					break;
				case 1:
					mainF = version.get(i);
					break;
				case 2:
					modV = version.get(i);
					break;
				case 3:
					modF = version.get(i);
					break;
				default:
					break;
			}
		}
		
		df = new DecimalFormat("00");
		// A missing entry keeps "-" and is shown as is. The value is rounded to two digits,
		// e.g. "2" gives "02".
		String mainVString = "-".equals(mainV) ? mainV : df.format(Float.parseFloat(mainV));
		
		df = new DecimalFormat("00.00");
		// Formats to two integer and two fraction digits, then drops the dot, e.g. "1.5" gives
		// "01.50" and then "0150". A non-numeric entry makes parseFloat throw
		// NumberFormatException, which execute does not catch.
		String mainFString = "-".equals(mainF) ? mainF : df.format(Float.parseFloat(mainF)).replace(".", "");
		
		df = new DecimalFormat("00");
		String modVString = "-".equals(modV) ? modV : df.format(Float.parseFloat(modV));
		
		String p = "";
		DeviceType deviceType = new ServicesFactoryImpl().getDeviceServices().getDeviceType();
		// Only MULTISTATP adds the "P" suffix to the model name.
		if (deviceType == DeviceType.MULTISTATP){
			p = "P";
		}
		
		// The model line is "STAT" + node count + "000" + suffix, e.g. 4 nodes on MULTISTATP gives
		// "STAT4000P". modF is shown unformatted.
		JOptionPane.showMessageDialog(
				MainFrame.getInstance(),
				"STAT" + 
						new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "000" +p+"\n" +
						"MbHv/MbFv/MdHv-" +mainVString+"/"+mainFString+"/"+modVString+"\n" +
						"Firmware mod.: " +modF+"\n",
				messages.getString("showversion.devicecontrolversion"),
				JOptionPane.INFORMATION_MESSAGE);
	
	}

	/**
	 * Does nothing.
	 */
	public void undo() throws BusinessException {
		// Does nothing
	}

	/**
	 * Does nothing.
	 */	
	public void redo() throws BusinessException {
		// Does nothing
	}

	/**
	 * Gets all the services needed
	 */
	protected void initServices() throws BusinessException {
		// Used by execute for the connection check and by versionOfMultiStat for the version list.
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}
	
	/**
	 * Asks for device's serial number
	 * @throws BusinessException 
	 */
	public static void requestSerialNumber() throws BusinessException {
		
		// Enabled before the request is written, so a reply that arrives at once is still noticed.
		DataStore.getInstance().enableNotifySerialNumber();
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(
				UStat400Protocol.SERIALNUMBER.getBytes());
		
		// Wait for the serial number (timeout in 2000 ms)
		WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_NUMBER);
		// Returns after at most 2000 ms whether or not the number arrived; callers find out by
		// reading DataStore again.
		w.doWait(2000);
		
		// Turned off after the wait, so later serial data does not trigger the notification.
		DataStore.getInstance().disableNotifySerialNumber();
	}
}
