package com.fenlenix.dropview.business;

import com.fenlenix.dropview.model.IObservable;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.List;

/**
 * Interface with the device services
 */
public interface IDeviceServices extends IObservable {
	/**
	 * To run the sequence
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void run() throws BusinessException;

	/**
	 * To run shortly after this call. Returns immediately
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void deferredRun() throws BusinessException;

	/**
	 * Try to open the USB port and communication using the default configuration
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void connect() throws BusinessException;

	/**
	 * Try to open the USB port and communication using passed configuration
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void connect(final String port) throws BusinessException;

	/**
	 * Close the connection with the device
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void disconnect() throws BusinessException;

	/**
	 * Get the COM list by the model
	 * 
	 * @return the list with the port names
	 * @throws BusinessException
	 *             thrown exception
	 */
	public List<String> getPortsList() throws BusinessException;

	/**
	 * Turn the pause state on
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void pause() throws BusinessException;

	/**
	 * Turn the pause state off
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void resume() throws BusinessException;

	/**
	 * Stop running process
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void stop() throws BusinessException;

	/**
	 * Update firmware
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void updateFirmware() throws BusinessException;

	/**
	 * Returns the device identificator
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public String getDeviceID() throws BusinessException;

	/**
	 * Returns the device type
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public DeviceType getDeviceType() throws BusinessException;

	/**
	 * Return if the device has battery
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public boolean hasBattery() throws BusinessException;

	/**
	 * Returns the device battery level
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public float getBatteryLevel() throws BusinessException;

	/**
	 * Return the serial number of the connected device
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public String getSerialNumber() throws BusinessException;

	/**
	 * Returns the device state
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public DeviceState getState() throws BusinessException;

	/**
	 * Refreshes the screen of the device
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void refreshScreen() throws BusinessException;

	/**
	 * Tells whether the device is connected to the computer or not
	 * 
	 * @return true if the device is connected
	 * @throws BusinessException
	 *             thrown exception
	 */
	public boolean isConnected() throws BusinessException;

	/**
	 * Returns the device version
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public List<String> getDeviceVersion() throws BusinessException;

	/**
	 * Sets whether a script is running
	 * 
	 * @param state
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void setRunningScript(final boolean state) throws BusinessException;

	/**
	 * Return how many nodes have the device
	 * 
	 * @throws BusinessException
	 *             thrown exception
	 */
	public int getNumberNodes() throws BusinessException;

	/**
	 * Set the delaytimes on the device object
	 * 
	 * @param delaytimes
	 * @throws BusinessException
	 *             thrown exception
	 */
	public void setDelayTimes(final int[] delaytimes) throws BusinessException;

	/**
	 * @return the delaytimes
	 */
	public int[] getDelayTimes() throws BusinessException;

	/**
	 * Setter and getter for the notify_battery flag. The abstract modifier is implicit for
	 * interface methods, so these behave like the other declarations. Unlike most methods of this
	 * interface, neither declares BusinessException, so implementations cannot throw that checked
	 * exception from them.
	 */
	public abstract void setNotify_battery(final boolean notify_battery);

	public abstract boolean isNotify_battery();

	/**
	 * Battery level as a double. This is a separate member from getBatteryLevel, which returns a
	 * float, and the interface does not require the two to agree. It is implicitly public, like
	 * every interface method.
	 */
	double getBatteryLevelValue() throws BusinessException;

	/**
	 * Takes the level as a double and declares no checked exception, while getBatteryLevelValue
	 * declares BusinessException. Callers must therefore handle that failure only when reading the
	 * value.
	 */
	void setBatteryLevelValue(final double value);
}
