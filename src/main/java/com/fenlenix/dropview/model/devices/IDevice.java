package com.fenlenix.dropview.model.devices;

import com.fenlenix.dropview.model.IObservable;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;

/**
 * Defines the interface a Device must follow
 */
public interface IDevice extends IObserver, IObservable
{

	/**
	 * Initializes the Thread that implements the Lexical functions of the device
	 * 
	 * @throws BusinessException
	 */
	public void connect() throws BusinessException;

	/**
	 * Stops the Thread that implements the Lexical functions of the device
	 * 
	 * @throws BusinessException
	 */
	public void disconnect() throws BusinessException;

	/**
	 * This device will executed the required node or sequence(s)
	 * 
	 * @throws BusinessException
	 */
	public void run() throws BusinessException;

	/**
	 * This device will executed the required node or sequence(s), when it first executes a script.
	 * 
	 * @throws BusinessException
	 */
	public void deferredRun() throws BusinessException;

	/**
	 * The current running node or sequence(s) will be stopped
	 * 
	 * @throws BusinessException
	 */
	public void stop() throws BusinessException;

	/**
	 * This device will pause the current executing node or sequence(s). It could be resumed later on
	 * 
	 * @throws BusinessException
	 */
	public void pause() throws BusinessException;

	/**
	 * This device will resume the current executing node or sequence(s). The current node sequence could has been
	 * paused previously or it is the first time it is executed
	 * 
	 * @throws BusinessException
	 */
	public void resume() throws BusinessException;

	/**
	 * Updates the firmware of the device
	 * 
	 * @throws BusinessException
	 */
	public void updateFirmware() throws BusinessException;

	/**
	 * Returns the deviceID of the device, which is a unique identifier of it
	 * 
	 * @return the deviceID
	 * @throws BusinessException
	 */
	public String getDeviceID() throws BusinessException;

	/**
	 * Returns the type of the device
	 * 
	 * @return the type of the device
	 */
	public DeviceType getDeviceType();

	/**
	 * Indicates if this device has a battery or not
	 * 
	 * @return true if the device has a battery, false otherwise
	 * @throws BusinessException
	 */
	public boolean hasBattery() throws BusinessException;

	/**
	 * Returns the battery level of the device
	 * 
	 * @return the battery level of the device
	 * @throws BusinessException
	 */
	public float getBatteryLevel() throws BusinessException;

	/**
	 * Returns the current state of the device
	 * 
	 * @return the current state of the device
	 * @see DeviceState
	 */
	public DeviceState getState();

	/**
	 * Returns the serial number of the device
	 * 
	 * @return the serial number of the device
	 */
	public String getSerialNumber() throws BusinessException;

	/**
	 * This device refresh his screen, if he has one
	 * 
	 * @throws BusinessException
	 */
	public void refreshScreen() throws BusinessException;

	/**
	 * Version strings for the main board and the modules are held on the device object. Unlike
	 * getSerialNumber, the getters declare no BusinessException, so they return whatever the
	 * matching setter last stored.
	 */
	public String getMainBoardHardwareVersion();

	public String getMainBoardFirmwareVersion();

	public String getModulesHardwareVersion();

	public String getModulesFirmwareVersion();

	/**
	 * The setters take the strings as given, with no format check declared here.
	 */
	public void setMainBoardHardwareVersion(String hardwareVersion);

	public void setMainBoardFirmwareVersion(String firmwareVersion);

	public void setModulesHardwareVersion(String hardwareVersion);

	public void setModulesFirmwareVersion(String firmwareVersion);

	/**
	 * Flags whether a script is running; declares BusinessException, so the change can be refused.
	 */
	public void setRunningScript(boolean running) throws BusinessException;

	/**
	 * Node count as the device reports it; reading it can fail with BusinessException.
	 */
	public int getNumberNodes() throws BusinessException;

	/**
	 * Delay times travel as an int array in both directions; the count and units follow the
	 * device.
	 */
	public void setDelayTimes(int[] times) throws BusinessException;

	public int[] getDelayTimes() throws BusinessException;
}
