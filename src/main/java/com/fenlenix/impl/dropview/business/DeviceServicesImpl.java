/*
 * Singleton that drives the device through device commands. connect and connect(port) store the
 * IDevice returned by the connect command, and most later operations wrap that stored device in a
 * command run by the shared command services. A few calls bypass commands. The node count and
 * delay times go straight to the device, isConnected asks the connection services, and the battery
 * notification flag and level value are plain fields kept here. Observer registration logs
 * BusinessException and swallows it, while updateFirmware and advise always throw.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICommandServices;
import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.commands.connection.GetPortsListCommand;
import com.fenlenix.impl.dropview.business.commands.device.AddObserverCommand;
import com.fenlenix.impl.dropview.business.commands.device.ConnectCommand;
import com.fenlenix.impl.dropview.business.commands.device.DeferredRunCommand;
import com.fenlenix.impl.dropview.business.commands.device.DisconnectCommand;
import com.fenlenix.impl.dropview.business.commands.device.GetBatteryLevelCommand;
import com.fenlenix.impl.dropview.business.commands.device.GetDeviceIDCommand;
import com.fenlenix.impl.dropview.business.commands.device.GetDeviceTypeCommand;
import com.fenlenix.impl.dropview.business.commands.device.GetSerialNumberCommand;
import com.fenlenix.impl.dropview.business.commands.device.GetStateCommand;
import com.fenlenix.impl.dropview.business.commands.device.GetVersionsCommand;
import com.fenlenix.impl.dropview.business.commands.device.HasBatteryCommand;
import com.fenlenix.impl.dropview.business.commands.device.ManualConnectCommand;
import com.fenlenix.impl.dropview.business.commands.device.PauseCommand;
import com.fenlenix.impl.dropview.business.commands.device.RefreshScreenCommand;
import com.fenlenix.impl.dropview.business.commands.device.RemoveObserverCommand;
import com.fenlenix.impl.dropview.business.commands.device.ResumeCommand;
import com.fenlenix.impl.dropview.business.commands.device.RunCommand;
import com.fenlenix.impl.dropview.business.commands.device.SetRunningScriptCommand;
import com.fenlenix.impl.dropview.business.commands.device.StopCommand;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.List;

public class DeviceServicesImpl implements IDeviceServices {

	private static IDeviceServices INSTANCE = null;
	/**
	 * Null until connect. disconnect overwrites it with the disconnect command's result.
	 */
	private IDevice device;
	/**
	 * Stored only for callers through its getter and setter; nothing else in this class reads it.
	 */
	private boolean notify_battery=false;
	/**
	 * Starts at -1 and changes only through setBatteryLevelValue. It is separate from
	 * getBatteryLevel, which queries the device.
	 */
	private double batteryLevelValue=-1;
	
	public static IDeviceServices getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DeviceServicesImpl();
		}
		return INSTANCE;
	}

	private DeviceServicesImpl() {
		device = null;
	}


	@Override
	public void connect() throws BusinessException {
		ICommandServices c = new ServicesFactoryImpl().getCommandServices();
		// Uses the device package's ConnectCommand, not the connection class of the same name. The
		// result replaces any device held before.
		this.device = (IDevice) (c.execute(new ConnectCommand()));
	}
	
	@Override
	public void connect(String selectedCom) throws BusinessException {
		ICommandServices c = new ServicesFactoryImpl().getCommandServices();
		// Same as connect(), but the command targets the port name the caller selected.
		this.device = (IDevice) (c.execute(new ManualConnectCommand(selectedCom)));
	}
	
	
	@Override
	public List<String> getPortsList() throws BusinessException {
		// The port listing comes from a connection command and needs no device, so it works before
		// connect.
		return(List<String>)new ServicesFactoryImpl().getCommandServices().execute(new GetPortsListCommand());
	}
	

	@Override
	public void disconnect() throws BusinessException {
		// The stored device becomes whatever DisconnectCommand returns.
		this.device = (IDevice)  (new ServicesFactoryImpl().getCommandServices().execute(new DisconnectCommand(device)));
	}


	@Override
	public String getDeviceID() throws BusinessException {
		return (String)new ServicesFactoryImpl().getCommandServices().execute(new GetDeviceIDCommand(device));
	}

	@Override
	public DeviceType getDeviceType() throws BusinessException {
		return (DeviceType)new ServicesFactoryImpl().getCommandServices().execute(new GetDeviceTypeCommand(device));
	}

	@Override
	public boolean hasBattery() throws BusinessException {
		return (Boolean)new ServicesFactoryImpl().getCommandServices().execute(new HasBatteryCommand(device));
	}

	@Override
	public void pause() throws BusinessException {
		 new ServicesFactoryImpl().getCommandServices().execute(new PauseCommand(device));
	}

	@Override
	public void run() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new RunCommand(device));	
	}

	@Override
	public void deferredRun() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new DeferredRunCommand(device));
	}

	@Override
	public void stop() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new StopCommand(device));	
	}

	@Override
	public void updateFirmware() throws BusinessException {
		String msg="This method is not implemented yet";
		Register.getLogger().debug(msg);
		// Logs at debug level and then always throws, so callers always receive BusinessException.
		throw new BusinessException("This function is not implemented yet.");	
	}

	
	
	@Override
	public void addObserver(final IObserver observer) {
		// A failure is logged at debug level and not rethrown, so the caller gets no sign that the
		// observer was not registered.
		try {
			new ServicesFactoryImpl().getCommandServices().execute(new AddObserverCommand(device,observer));
		} catch (BusinessException e) {
			String msg=e.getMessage();
			Register.getLogger().debug(msg);
		}	
	}

	@Override
	public void advise(final Object args) throws BusinessException {
		// Always rejected here with a debug log and a BusinessException.
		String msg="This method is not valid. The advise is make by other class";
		Register.getLogger().debug(msg);
		throw new BusinessException("Not valid function");
	}

	@Override
	public void removeObserver(final IObserver observer) {
		try {
			// Like addObserver, a failure is only logged and the caller is not told.
			new ServicesFactoryImpl().getCommandServices().execute(new RemoveObserverCommand(device,observer));
		} catch (BusinessException e) {
			String msg=e.getMessage();
			Register.getLogger().debug(msg);
		}	
	}

	@Override
	public String getSerialNumber() throws BusinessException {
		return (String)new ServicesFactoryImpl().getCommandServices().execute(new GetSerialNumberCommand(device));
	}

	@Override
	public void resume() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new ResumeCommand(device));
	}

	@Override
	public DeviceState getState() throws BusinessException {
		return (DeviceState) new ServicesFactoryImpl().getCommandServices().execute(new GetStateCommand(device));
	}

	@Override
	public void refreshScreen() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute( new RefreshScreenCommand(device));
	}

	@Override
	public boolean isConnected() throws BusinessException {
		// Answers from the connection services rather than the stored device, so the result
		// reflects the connection layer's IConnection.
		return new ServicesFactoryImpl().getConnectionServices().isConnected();
	}

	@Override
	public List<String> getDeviceVersion() throws BusinessException {
		return (List<String>)new ServicesFactoryImpl().getCommandServices().execute(new GetVersionsCommand(device));
	}

	@Override
	public void setRunningScript(boolean value) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute( new SetRunningScriptCommand(device, value));
	}

	@Override
	public int getNumberNodes() throws BusinessException {
		 // Calls the device directly with no command, so it throws NullPointerException before
		 // connect, as do the two delay-time methods.
		 return device.getNumberNodes();
	}

	@Override
	public void setDelayTimes(int[] delayTimes) throws BusinessException {
		device.setDelayTimes(delayTimes);
	}

	@Override
	public int[] getDelayTimes() throws BusinessException {
		return device.getDelayTimes();

	}

	@Override
	public boolean isNotify_battery() {
		return notify_battery;
	}

	@Override
	public void setNotify_battery(boolean notify_battery) {
		this.notify_battery = notify_battery;
	}

	

	@Override
	public void setBatteryLevelValue(double batteryLevelValue) {
		this.batteryLevelValue=batteryLevelValue;
		
	}

	@Override
	public double getBatteryLevelValue() throws BusinessException {
		return batteryLevelValue;
	}

	@Override
	public float getBatteryLevel() throws BusinessException {
		// Unboxes the Float result, so a null result from the command would throw
		// NullPointerException.
		float value =(Float)new ServicesFactoryImpl().getCommandServices().execute( new GetBatteryLevelCommand(device));
		
		return value;
	}
}
