/*
 * Holds application-wide state in one lazily created instance: the current determination, the
 * determination and method file URIs, and details of the connected device. Setting either URI
 * rebuilds the main window title from both file names. readDeviceSerialNumber scans FTDI USB
 * devices and Bluetooth devices for known name prefixes, refills the Bluetooth list and stores at
 * most one USB serial. It throws when the choice is ambiguous or when nothing is found. Version,
 * firmware, buffer length and the notification flag are plain values set by callers, and the
 * buffer length decides multiparameter support.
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
import java.util.stream.Collectors;

public class DataStore {

	
	private static DataStore instance = null;
	private URI determinationURI; 
	private URI methodURI;
	/**
	 * Resolved once, when the instance is created. It supplies the window title and the error
	 * messages thrown by the serial lookup.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	private Determination determination;
	private String deviceSerialNumber;		//FTDI USB serial for a USB cable connection
	private boolean  notifySerialNumber;
	private List<BluetoothDevice> listBluetoothFTDIdevices;	//Bluetooth devices whose name matches a known device prefix
	private String deviceVersion;
	private String firmwareVersion;
	private int bufferLength;

	/**
	 * Threshold for isCompatibleMultiParameter, compared with >= against the stored buffer length.
	 */
	public static final int MIN_BUFFER_LENGTH_FOR_MULTIPARAMETER = 100;
	public static final int MAX_SIZE_PARAMETER = 20;
	public static final int DELAY_AFTER_FLUSH_PARAMETERS = 100;
	
	
	/**
	 * synchronized so that two threads calling for the first time at once cannot each create an
	 * instance. Later calls return the same object.
	 */
	public static synchronized DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}
	
	private DataStore() {
	}
	
	/**
	 * Creates a new determination with a first substance and its action parameters.
	 */
	public void resetDetermination() {
		// The first substance is added before the list is read, so the actions parameters are
		// built from a list that already holds it.
		determination = new Determination();
		determination.addFirstSubstance();		// add substance
		List<Substance> lSubstances = determination.getDeterminationParameters().getListSubstances();
		determination.getDeterminationParameters().setActionsParam(new DeterminationActionsParameters(lSubstances));
	}

	/**
	 * Allows retrieve instance of current determination.
	 * @return the determination
	 */
	public Determination getDetermination() {
		return determination;
	}

	/**
	 * Sets the current determination.
	 * 
	 * @param det the determination to set
	 */
	public void setDetermination(Determination det) {
		this.determination = det;
	}

	public String getDeterminationFilename() {
	        if (determinationURI == null) return null;
	        // new File(URI) accepts only a hierarchical file: URI. The result is the last path
	        // segment, e.g. a URI ending in /runs/a1.det gives a1.det.
	        File f = new File(determinationURI);
	        return f.getName();
	}
        
	public String getMethodFilename() {
		if (methodURI == null) return null;
		File f = new File(methodURI);
		return f.getName();
	}	
        

	/**
	 * @return determinationUri
	 */
	public URI getDeterminationURI() {
		return determinationURI;
	}

	/**
	 * @return methodUri
	 */	
	public URI getMethodURI() {
		return methodURI;
	}


	/**
	 * @param uri the determination URI to set
	 */
	public void setDeterminationURI(URI uri) {
		this.determinationURI = uri;
		// Setting the URI also updates the window title, so every call reaches
		// MainFrame.getInstance().
		refreshMainFrameTitle();
	}

	public void setMethodURI(URI methodURI) {
		this.methodURI = methodURI;
		refreshMainFrameTitle();
	}

	private void refreshMainFrameTitle() {

		// The title is the bundle text plus each name present, each preceded by " - ". For
		// example, determination a1.det and method m1.mth give "<title> - a1.det - m1.mth", and
		// only the method gives "<title> - m1.mth".
		String title = messages.getString("mainframe.title" );
		
		if ( getDeterminationFilename() == null && getMethodFilename() == null) {
			MainFrame.getInstance().setTitle(title);
		} else {
			if (getDeterminationFilename() != null && getMethodFilename() != null) {
				MainFrame.getInstance().setTitle(title + " - "+ getDeterminationFilename() + " - " + getMethodFilename());
			} else {
				if (getDeterminationFilename() != null && getMethodFilename() == null) {
					MainFrame.getInstance().setTitle(title + " - "+ getDeterminationFilename());				
				} else {
					if (getDeterminationFilename() == null && getMethodFilename() != null) {
						MainFrame.getInstance().setTitle(title + " - " + getMethodFilename());					
					} else {
						// The four branches above cover every combination of the two names. This
						// branch is reached only if a getter returns different values across the
						// checks.
						assert false;
						throw new RuntimeException("Error DataStore::refreshMainFrameTitle()");
					}
				}
			}
		}
	}

	/**
	 * Reads the FTDI serial number of the connected device and saves it as the DeviceSerialNumber.
	 * @param _usePort COM port to select if many USB FTDI devices are connected
	 * @throws BusinessException if invalid number of devices found
	 */
	public void readDeviceSerialNumber(String _usePort) throws BusinessException {

		//-- accepted device name / serial prefixes
		final String DEVICE_PREFIX_1 = "UST400";
		final String DEVICE_PREFIX_2 = "USTA400";
		final String DEVICE_PREFIX_3 = "USTAT400";
		final String DEVICE_PREFIX_4 = "1.946.0010";
		final String DEVICE_PREFIX_5 = "UST4V4";

		try {

			if (listBluetoothFTDIdevices == null) {
				listBluetoothFTDIdevices = new ArrayList <BluetoothDevice>();
			}
			
			if (listBluetoothFTDIdevices != null) {
				@SuppressWarnings("unused")
				List<BluetoothDevice> lBluetoothFTDIdevices = new ArrayList <BluetoothDevice>();
				try {
					for (BluetoothDevice bluetoothDevice : BluetoothManager
							.getListBluetoothDevices()) {
						
						if (bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_1) 
								|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_2)
								|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_3)
								|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_4)
								|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_5)
								) 
						{
							lBluetoothFTDIdevices.add(bluetoothDevice);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// USB serials are upper-cased before the prefix test, so a serial starting with
			// "ust400" also matches.
			List<String> listFTDI = new ArrayList<String> ();
			// Obtain an array of FTD2XX device descriptors
			FTDevice ftdiDevices[] = FTDevice.getDevices(); 
			for (FTDevice ftdDevice : ftdiDevices) {
				String sn = ftdDevice.getDevSerialNumber();
				if (sn.toUpperCase().startsWith(DEVICE_PREFIX_1) || sn.toUpperCase().startsWith(DEVICE_PREFIX_2)
						|| sn.toUpperCase().startsWith(DEVICE_PREFIX_3)|| sn.toUpperCase().startsWith(DEVICE_PREFIX_4)
						|| sn.toUpperCase().startsWith(DEVICE_PREFIX_5)) {
					listFTDI.add(sn);
				}
			}
			
			// Rebuilt on every call, and each matching Bluetooth device gets its port name looked
			// up and stored on it. Any exception while listing is printed, and the list keeps the
			// devices added so far.
			listBluetoothFTDIdevices = new ArrayList <BluetoothDevice>();
			try {
				for (BluetoothDevice bluetoothDevice : BluetoothManager
						.getListBluetoothDevices()) {
					
					if (bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_1) 
							|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_2)
							|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_3)
							|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_4)
							|| bluetoothDevice.getName().toUpperCase().startsWith(DEVICE_PREFIX_5)
							) 
					{
						String portName = BluetoothManager
								.getBluetoothPortName(bluetoothDevice.getId());
						bluetoothDevice.setPortName(portName);
						listBluetoothFTDIdevices.add(bluetoothDevice);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
			
			//Posibility to have more than one FTDI connected.
			for (String ftdiDeviceSN: listFTDI){
				// Only logs each USB serial with its mapped port; the list is not changed here.
				String portName =  BluetoothManager.getFTDIUsbPortName(ftdiDeviceSN);
				Register.getLogger().debug("Serial Number '"+ ftdiDeviceSN + "' USB FTDI serial=" + ftdiDeviceSN + ", port=" + portName);
			}
			
			//-- keep only the FTDI device mapped to the requested port
			if (_usePort != null ) {
				
				// Keeps the USB serials whose mapped port equals _usePort. For example, UST400A on
				// COM3 and UST400B on COM4 with _usePort COM4 leave only UST400B.
				listFTDI =  listFTDI.stream()
			            .filter(ftdi -> _usePort.equals(BluetoothManager.getFTDIUsbPortName(ftdi)))
			            .collect(Collectors.toList());
			}
			
			// Two or more USB serials throw, and no USB serial with no Bluetooth match also
			// throws. Otherwise the single USB serial is stored, or null when only Bluetooth
			// devices were found.
			if (listFTDI.size() > 1 ) {
				throw new BusinessException(messages.
						getString("connectionservices.moretahnonedevice"));
			} else {
				if (listFTDI.size() == 0 
						&& listBluetoothFTDIdevices.size() == 0) {
					throw new BusinessException(messages.
							getString("connectionservices.nodevicecablebluetooth"));
				} 
				
				//--select this FTDI device
				this.deviceSerialNumber = listFTDI.size()>0?listFTDI.get(0):null;
			}
		} catch (FTD2XXException ex) {
			// An FTDI driver error is printed and not rethrown. The stored serial becomes null,
			// and the Bluetooth list keeps whatever it held before.
			ex.printStackTrace();
			this.deviceSerialNumber = null;
		}
		
	}



	/**
	 * Allows retrieve the device serial number.
	 * @return deviceSerial number
	 */
	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}




	/**
	 * Setting manually the deviceSerialNumber is highly not recommended. <strong>Use instead readDeviceSerialNumber()</strong>
	 * @param _deviceSerialNumber serial number to set
	 */
	public void setDeviceSerialNumber(String _deviceSerialNumber) {
		this.deviceSerialNumber = _deviceSerialNumber;
	}
	
	/**
	 * Clears the serial without scanning any devices, unlike readDeviceSerialNumber.
	 */
	public void resetDeviceSerialNumber() {
		this.deviceSerialNumber = null;
	}


	/**
	 * The flag is only stored and read here; what it triggers is up to its callers.
	 */
	public void enableNotifySerialNumber() {
		this.notifySerialNumber = true;
	}
	
	public void disableNotifySerialNumber(){
		this.notifySerialNumber = false;
	}
	
	public boolean isNotifySerialNumber(){
		return this.notifySerialNumber;
	}

	public String getDeviceVersion(){
		return this.deviceVersion;
	}
	
	public void setDeviceVersion(String deviceVersion){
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

	public boolean isCompatibleMultiParameter(){
		// A buffer length of 100 or more counts as compatible, so 99 gives false and 100 gives
		// true. The field starts at 0, so the result is false until setBufferLength is called.
		if(bufferLength>=DataStore.MIN_BUFFER_LENGTH_FOR_MULTIPARAMETER )
			return true;
		else return false;
	}
	
	
}
