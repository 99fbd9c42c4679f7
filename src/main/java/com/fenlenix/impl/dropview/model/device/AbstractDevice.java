package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.ILexicalAnalyzer;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.model.devices.IProtocolProcessor;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Define a methods and attributes of abstract device
 * 
 */
public abstract class AbstractDevice implements IDevice {


	/**
	 * Serial number of device
	 */
	protected String serialNumber;
	/**
	 * Identification of device
	 */
	private String deviceID;
	/**
	 * Type of device
	 */
	private DeviceType deviceType;
	/**
	 * It´s the processor of protocol
	 */
	protected IProtocolProcessor protocolProcessor;
	/**
	 * It's the lexical analyzer of the process
	 */
	protected ILexicalAnalyzer lexicalAnalyzer;
	/**
	 * This is the state of device
	 */
	protected DeviceState state;

	/**
	 * An ArrayList, so an observer added twice is notified twice, and removeObserver drops only
	 * one occurrence.
	 */
	private List<IObserver> observers;

	/**
	 * Thread of lexical analyzer
	 */
	protected Thread lexicalAnalyzerThread;
	/**
	 * Version of main board hardware
	 */
	private String mainBoardHardwareVersion;
	/**
	 * Version of main board firmware
	 */
	private String mainBoardFirmwareVersion;
	/**
	 * Version of modules hardware
	 */
	private String modulesHardwareVersion;
	/**
	 * Version of modules firmware
	 */
	private String modulesFirmwareVersion;
	
	protected boolean isRunningScript;

	/**
	 * Constructor
	 * 
	 * @param deviceType
	 *            This is the type of current device
	 * @param deviceID
	 *            This is id of device
	 * @throws BusinessException
	 *             This is a business exception
	 */
	public AbstractDevice(DeviceType deviceType, String deviceID)
			throws BusinessException {
		
		// getNumberNodes runs before any subclass constructor body, so it sees subclass fields at
		// their default values. A null deviceType throws a NullPointerException here.
		if ((deviceType.equals(DeviceType.MULTISTAT)) || (deviceType.equals(DeviceType.MULTISTATP)))
			Register.getLogger().info(
					"Create a device Stat" + getNumberNodes()+"000 with id " + deviceID);
		else
			Register.getLogger().info(
					"Create a device " + deviceType.getTypeName() + " with id "
							+ deviceID);
		
		observers = new ArrayList<IObserver>();
		this.deviceType = deviceType;
		this.deviceID = deviceID;
		this.state = DeviceState.STOP;
		this.isRunningScript = false;

		// Default versions
		this.mainBoardHardwareVersion = "6";
		// These defaults stay until a setter replaces them. The factory does this only for the
		// MultiStat types.
		this.mainBoardFirmwareVersion = "1.06";
		this.modulesHardwareVersion = "6";
		this.modulesFirmwareVersion = "1.10";
		
		// The factory receives this device before construction ends. The protocol processor must
		// be assigned before the analyzer thread starts, because update() forwards every message
		// to it.
		this.protocolProcessor = (new ProtocolProcessorFactoryImpl(this))
				.getProtocolProcessor(this.deviceType);
		this.lexicalAnalyzer = (new LexicalAnalyzerFactoryImpl())
				.getLexicalAnalyzer(this.deviceType);
		// Registers this device with the analyzer, so analyzer events arrive through update().
		this.lexicalAnalyzer.addObserver(this);

		// The thread starts inside the constructor, so subclass constructors have not yet run when
		// the first messages may be delivered.
		this.lexicalAnalyzerThread = new Thread(this.lexicalAnalyzer);
		this.lexicalAnalyzerThread.setName("Lexical_analyzer_thread");
		this.lexicalAnalyzerThread.start();
		// give the analyzer thread time to start
		try {
			// If interrupted, construction fails with a BusinessException while the analyzer
			// thread keeps running.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Get the current state of device
	 * @return the current state of device
	 */
	@Override
	public DeviceState getState() {
		return this.state;
	}

	/**
	 * Get the id of device
	 * @return the id of device
	 */
	@Override
	public String getDeviceID() throws BusinessException{
		return this.deviceID;
	}

	/**
	 * Get the type of device
	 * @return the type of device
	 */
	@Override
	public DeviceType getDeviceType() {
		return this.deviceType;
	}

	/**
	 * Add a observer of device
	 * 
	 * @param observer Observer to be added
	 */
	@Override
	public void addObserver(IObserver observer) throws BusinessException {
		
		if (observer != null)
			this.observers.add(observer);
		else
			throw new BusinessException("The observer is null");
	}

	/**
	 * Erase a observer of device
	 * 
	 * @param observer Observer to be erased
	 */
	@Override
	public void removeObserver(IObserver observer) throws BusinessException {
		if (observer != null)
			this.observers.remove(observer);
		else
			throw new BusinessException("The observer is null");
	}

	/**
	 * Advise to current observers
	 * 
	 * @param args
	 *            This are the arguments
	 */
	@Override
	public void advise(Object args) throws BusinessException {
		// args must be an INotify, otherwise a ClassCastException is thrown before any observer is
		// notified.
		Register.getLogger().debug(
				"Device: Advise to the observers with the event "
						+ ((INotify) args).getType().toString());
		// Each observer's exception is logged and swallowed, so one failing observer does not stop
		// the rest from being notified.
		for (IObserver observer : this.observers)
			try{
				observer.update(null, args);
			}
			catch(Exception e)
			{
				Register.getLogger().debug("Error: "+e.getMessage());
			}
	}

	/**
	 * Update the state of device with a string of raw data
	 * 
	 * @param source
	 *            This are the source
	 * @param args
	 *            This are the arguments with the raw data of device
	 */
	@Override
	public void update(Object source, Object args) throws BusinessException {
		Register.getLogger().debug("Device: Update method - Message: " + args.toString());
		// args must be a String of raw device data.
		this.protocolProcessor.processMessage((String) args);
	}

	@Override
	public abstract void connect() throws BusinessException;

	@Override
	public abstract void disconnect() throws BusinessException;
	
	@Override
	public abstract float getBatteryLevel() throws BusinessException;

	@Override
	public abstract boolean hasBattery() throws BusinessException;

	@Override
	public abstract void pause() throws BusinessException;

	@Override
	public abstract void resume() throws BusinessException;

	@Override
	public abstract void run() throws BusinessException;

	@Override
	public abstract void stop() throws BusinessException;

	@Override
	public abstract void updateFirmware() throws BusinessException;

	@Override
	public abstract String getSerialNumber() throws BusinessException;
	
	@Override
	public void refreshScreen() throws BusinessException {
	}
	
	/**
	 * Get main board hardware version
	 * 
	 * @return the main board hardware version
	 */
	@Override
	public String getMainBoardHardwareVersion() {
		return mainBoardHardwareVersion;
	}
	
	/**
	 * Get main board firmware version
	 * 
	 * @return the main board firmware version
	 */
	@Override
	public String getMainBoardFirmwareVersion() {
		return mainBoardFirmwareVersion;
	}
	
	/**
	 * Get modules hardware version
	 * 
	 * @return the modules hardware version
	 */
	@Override
	public String getModulesHardwareVersion() {
		return modulesHardwareVersion;
	}
	
	/**
	 * Get modules firmware version
	 * 
	 * @return the modules firmware version
	 */
	@Override
	public String getModulesFirmwareVersion() {
		return modulesFirmwareVersion;
	}
	
	/**
	 * Set main board hardware version
	 * 
	 * @param hw the main board hardware version
	 */
	@Override
	public void setMainBoardHardwareVersion(String hw) {
		mainBoardHardwareVersion = hw;
	}
	
	/**
	 * Set main board firmware version
	 * 
	 * @param fw the main board firmware version
	 */
	@Override
	public void setMainBoardFirmwareVersion(String fw) {
		mainBoardFirmwareVersion = fw;
	}
	
	/**
	 * Set modules hardware version
	 * 
	 * @param hw the modules hardware version
	 */
	@Override
	public void setModulesHardwareVersion(String hw) {
		modulesHardwareVersion = hw;
	}
	
	/**
	 * Set modules firmware version
	 * 
	 * @param fw the modules firmware version
	 */
	@Override
	public void setModulesFirmwareVersion(String fw) {
		modulesFirmwareVersion = fw;
	}

	@Override
	public abstract void setRunningScript(boolean state) throws BusinessException;
	
	@Override
	public abstract void setDelayTimes(int[] delayTimes) throws BusinessException;
	
	@Override
	public abstract int[] getDelayTimes() throws BusinessException;
}
