/*
 * Holds application-wide state in one lazily created instance: the current determination with its
 * determination and method file URIs, plus the detected device's serial number, versions and
 * buffer length. Setting either URI rebuilds the main window title from both file names.
 * readDeviceSerialNumber scans FTDI USB devices and paired Bluetooth devices whose names start
 * with known prefixes, stores the Bluetooth matches with their ports and keeps the first USB
 * serial number. Only getInstance is synchronized; the fields themselves are read and written
 * without locking.
 */
package com.fenlenix.impl.dropview.business.utils;

import com.ftdi.FTD2XXException;
import com.ftdi.FTDevice;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * This singleton class allows to transport persistent data between different components of the system.
 *
 */

public class DataStore {
	
	// Static
	private static DataStore instance = null;

	/**
	 * Synchronized so two threads calling it first at the same moment cannot both see null and
	 * build two instances; afterwards every call returns the same object.
	 */
	public static synchronized DataStore getInstance( ) {
		if (instance == null) {
			instance = new DataStore( );
		}
		return instance;
	}
	
	// Attributes
	private Determination determination;
	/**
	 * Null means no determination file, and the window title then leaves out that name.
	 */
	private URI determinationURI;
	/**
	 * Null means no method file, and the window title then leaves out that name.
	 */
	private URI methodURI;

	/**
	 * Fetched once when the instance is constructed; supplies the window title text and the
	 * messages of the exceptions thrown by readDeviceSerialNumber.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	
	/**
	 * Set to the first matching USB serial number by readDeviceSerialNumber, and set to null when
	 * no USB device matches or the FTDI scan fails.
	 */
	private String deviceSerialNumber;
	private boolean notifySerialNumber;
	/**
	 * Rebuilt on each readDeviceSerialNumber call from the prefix-matching Bluetooth devices; a
	 * device's port may be null when the registry lookup finds none.
	 */
	private List<BluetoothDevice> listBluetoothFTDIdevices;
	private String deviceVersion, firmwareVersion;
	/**
	 * Stays 0 until setBufferLength is called, so a new store reports no multi-parameter support.
	 */
	private int bufferLength;
	
	public final static int MIN_BUFFER_LENGTH_FOR_MULTIPARAMETER = 100;
	public final static int MAX_SIZE_PARAMETER = 20;
	public final static int DELAY_AFTER_FLUSH_PARAMETERS = 100;


	
	
	// Constructors/Destructors
	private DataStore() {	}
	
	// Methods

	public void resetDetermination( ) {
		
		// The list is read only after addFirstSubstance has run, so the actions parameters are
		// built from a list that already holds the first substance.
		this.determination = new Determination( );
		this.determination.addFirstSubstance();
		
		List<Substance> lSubstances = this.determination.getDeterminationParameters( ).getListSubstances( );
		this.determination.getDeterminationParameters( ).setActionsParam( new DeterminationActionsParameters ( lSubstances ) ); 

	}
	
	public Determination getDetermination( ) {
		return this.determination;
	}
	
	public void setDetermination( Determination det ) {
		this.determination = det;
	}
	
	public String getDeterminationFilename() {
		if (determinationURI == null)
			return null;
		
		// new File(URI) accepts only absolute hierarchical file URIs and throws
		// IllegalArgumentException otherwise; getName keeps the last path element, so
		// file:/data/run1.xml gives run1.xml.
		File f = new File(determinationURI);
		return f.getName();
	}

	public String getMethodFilename() {
		if (methodURI == null)
			return null;
		
		File f = new File(methodURI);
		return f.getName();
	}

	public URI getDeterminationURI() {
		return determinationURI;
	}

	public void setDeterminationURI( URI uri ) {
		this.determinationURI = uri;
		
		// Also runs when uri is null, which drops the determination name from the title.
		refreshMainFrameTitle();
	}

	public URI getMethodURI() {
		return this.methodURI;
	}

	public void setMethodURI(URI methodURI) {
		this.methodURI = methodURI;

		refreshMainFrameTitle();
	}

	/**
	 * Builds "title - determination - method", leaving out whichever name is null; run1.xml with
	 * m.xml gives "title - run1.xml - m.xml", and only m.xml gives "title - m.xml". The four
	 * branches cover every null and non-null pairing.
	 */
	private void refreshMainFrameTitle() {
		String title = messages.getString("mainframe.title");

		if (getDeterminationFilename() == null && getMethodFilename() == null )
			MainFrame.getInstance().setTitle(title);
		else
			if (getDeterminationFilename() != null && getMethodFilename() != null )
				MainFrame.getInstance().setTitle(title + " - "+getDeterminationFilename() + " - " + getMethodFilename());
			else
				if (getDeterminationFilename() != null && getMethodFilename() == null )
					MainFrame.getInstance().setTitle(title + " - " + getDeterminationFilename());
				else
					if (getDeterminationFilename() == null && getMethodFilename() != null )
						MainFrame.getInstance().setTitle(title + " - " + getMethodFilename());
					else {
						assert(false) ;
						throw new RuntimeException("Error DataStore::refreshMainFrameTitle()");
					}
	}
	
	
	
	/**
	 * This method read the serial number of the plugged device.
	 * 
	 * If there are some FTDI USB devices and/or some PAIRED BLUETOOTH DEVICES the method SAVE IN A LIST THE
	 * COMPATIBLE DEVICES. Only the first compatible USB device is taken as the plugged device candidate.
	 * 
	 * @throws BusinessException in the case there is no compatible USB or bluetooth device, or there is more
	 *         than one compatible USB device.
	 */
	public void readDeviceSerialNumber() throws BusinessException {

		// A Bluetooth name or USB serial number matches when, upper-cased, it starts with any of
		// these four prefixes.
		final String DEVICE_PREFIX_1 = "UST400";
		final String DEVICE_PREFIX_2 = "USTA400";
		final String DEVICE_PREFIX_3 = "USTAT400";
		final String DEVICE_PREFIX_4 = "1.946.0010";

		try {
			if (listBluetoothFTDIdevices == null)
				listBluetoothFTDIdevices = new ArrayList<BluetoothDevice>();
			
			// Read bluetooth devices filtering by name prefix
			if (listBluetoothFTDIdevices != null) {
				List<BluetoothDevice> lBluetoothFTDIdevices = new ArrayList<BluetoothDevice>();
				try {
					for (BluetoothDevice bluetoothDevice : BluetoothManager.getListBluetoothDevices()) {
							if (	bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_1) || 
								    bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_2) || 
								    bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_3) ||
								    bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_4) ) {
								lBluetoothFTDIdevices.add(bluetoothDevice);
							}
				        }
				 } catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			List<String> listFTDI = new ArrayList<String>();
			// FTDevice.getDevices can throw FTD2XXException, which is caught at the end of the
			// method instead of reaching the caller.
			for (FTDevice ftDevice : FTDevice.getDevices()) {
				String serialNumber = ftDevice.getDevSerialNumber();
				
				if (	serialNumber.toUpperCase().startsWith(DEVICE_PREFIX_1) 
						|| serialNumber.toUpperCase().startsWith(DEVICE_PREFIX_2) 
						|| serialNumber.toUpperCase().startsWith(DEVICE_PREFIX_3) 
						|| serialNumber.toUpperCase().startsWith(DEVICE_PREFIX_4) )			
					listFTDI.add(serialNumber);
			}
			
			// generate a list of bluetooth devices and ports from bluetooth names
			listBluetoothFTDIdevices = new ArrayList<BluetoothDevice>();
			// Any exception here stops the loop but keeps devices already added, and is only
			// printed, so the method still continues with the USB checks.
			try {
				for (BluetoothDevice bluetoothDevice : BluetoothManager.getListBluetoothDevices()) {
					if (	bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_1) || 
						    bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_2) || 
						    bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_3) ||
						    bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_4) ) {
						// Looked up by the device ID taken from the registry path; may be null
						// when no port entry matches.
						String portName = BluetoothManager.getBluetoothPortName(bluetoothDevice.getId());
						bluetoothDevice.setPortName(portName);
						listBluetoothFTDIdevices.add(bluetoothDevice);
					}
			        }
			 } catch (Exception e) {
				e.printStackTrace();
			}
			

			// Only logs the USB port of each match; the port is not stored anywhere.
			for (String serialNumber: listFTDI) {
				Register.getLogger().debug("Serial Number '"+serialNumber+"'");
				String port = BluetoothManager.getFTDIUsbPortName(serialNumber);
				Register.getLogger().debug("USB FTDI serial="+serialNumber+", port="+port);
			}
			
			// Throw exception if there are more than one device connected
			if (listFTDI.size() > 1)
				throw new BusinessException(messages.getString("connectionservices.moretahnonedevice"));
			
			// Throw exception if there are no devices connected
			if (listFTDI.size() == 0 && listBluetoothFTDIdevices.size() == 0)
				throw new BusinessException(messages.getString("connectionservices.nodevicecablebluetooth"));
			
			// Serial number to null to make any call to getDeviceSerialNumber() to return a null value until a valid serial number is detected in another call of this method.  
			if (listFTDI.size() > 0)
				deviceSerialNumber = listFTDI.get(0);
			else
				deviceSerialNumber = null;
			
			// Reached only with at most one USB match: no USB and two Bluetooth matches leaves the
			// serial number null without an exception, while one USB match sets it even if
			// Bluetooth devices are present.
			return;			
		} 
		catch (FTD2XXException e) 
		{
			e.printStackTrace();
			// Reached when the FTDI driver call fails, so the device-count checks are skipped and
			// the caller sees only a null serial number; listBluetoothFTDIdevices keeps its
			// earlier contents because it is rebuilt only after the USB scan.
			deviceSerialNumber = null;
		}
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}
	
	public void setDeviceSerialNumber(String serialNumber) {
		this.deviceSerialNumber = serialNumber;
	}

	public void resetDeviceSerialNumber( ) {
		this.deviceSerialNumber = null;
	}
	
	
	/**
	 * Only records the flag; nothing in this class reads it apart from isNotifySerialNumber.
	 */
	public void enableNotifySerialNumber() {
		this.notifySerialNumber = true;
	}


	public void disableNotifySerialNumber() {
		this.notifySerialNumber = false;
	}


	public boolean isNotifySerialNumber() {
		return notifySerialNumber;
	}


	public String getDeviceVersion() {
		return deviceVersion;
	}


	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}


	public String getFirmwareVersion() {
		return firmwareVersion;
	}


	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}


	public int getBufferLength() {
		return bufferLength;
	}


	public void setBufferLength(int bufferLength) {
		this.bufferLength = bufferLength;
	
	}



	/**
	 * True when the stored buffer length is at least 100, so 100 gives true and 99 gives false.
	 */
	public boolean isCompatibleMultiParameter() {

		if (this.bufferLength >= MIN_BUFFER_LENGTH_FOR_MULTIPARAMETER)
			return true;
		else
			return false;
							
	}

	
}
