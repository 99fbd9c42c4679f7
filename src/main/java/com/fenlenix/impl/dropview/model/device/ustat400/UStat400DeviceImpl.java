package com.fenlenix.impl.dropview.model.device.ustat400;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.CurvesServicesImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.device.AbstractDevice;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.ustat400.MNodeUStat400Impl;

import java.util.List;

/**
 * This class represents the device ustat400.
 * 
 */
public class UStat400DeviceImpl extends AbstractDevice {

	/** buffer for sending run data protocol parameters*/
	private StringBuffer sbParameters;

	/** connection to services */
	private IConnectionServices connectionServices;

	/** Battery level of device */
	private float batteryLevel;

	/**
	 * Clamped to 0..100 and passed to the device services. batteryLevel keeps the unclamped curve
	 * result.
	 */
	private float percentage;

	/** Connection broked*/
	private boolean connectionBroked = false;

	/**
	 * Constructor of the class
	 * 
	 * @param deviceID
	 * @throws BusinessException
	 */
	public UStat400DeviceImpl(String deviceID) throws BusinessException {
		super(DeviceType.USTAT400, deviceID);
		sbParameters = new StringBuffer();
		// Fetched once and used by sendParameter. The other commands fetch the connection services
		// again on each call.
		connectionServices = (new ServicesFactoryImpl().getConnectionServices());
	}

	/** {@inheritDoc} */
	@Override
	public void connect() throws BusinessException {

		// Resets the broken-link flag, the stored buffer length and the curve node count, then
		// sends the requests in this order: firmware/hardware version, buffer length, then the two
		// remaining commands. Replies are not read here.
		Register.getLogger().debug("Device connect method");

		//getting the version
		connectionBroked=false;
		DataStore.getInstance().setBufferLength(0);
		CurvesServicesImpl curvesServicesImpl = (CurvesServicesImpl) new ServicesFactoryImpl().getCurvesServices();
		curvesServicesImpl.setInitNodes(1);

		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.VERSIONFIRMHARD.getBytes());
		//getting the buffer length
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.GETBUFFERLENGTH.getBytes());  
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes("$IO;".getBytes()); 
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes("$P0;".getBytes());  

	}

	/** {@inheritDoc} */
	@Override
	public void disconnect() throws BusinessException {

		Register.getLogger().debug("Device disconnect method");
		// The analyzer is stopped only when the link was reported broken. Otherwise only the
		// thread reference is dropped.
		if (connectionBroked) {
			lexicalAnalyzer.stop();			
		}	

		lexicalAnalyzerThread = null;

	}

	/** {@inheritDoc} */
	@Override
	public float getBatteryLevel() throws BusinessException {

		// Sends a new request but returns the value already stored. It does not wait for the reply
		// to this request.
		Register.getLogger().debug("Device getBatteryLevel method");

		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.GETLEVELBATTERY.getBytes());
		return batteryLevel;
	}

	/**
	 * Sets the BatteryLevel value in millivolts
	 * @param value
	 */
	public void setBatteryLevel(float value){
		// The input is in millivolts. At 4400 mV or more the level is 100. Below that a quadratic
		// is used, so 4000 mV gives -2272 + 4963.39 - 2605.85 = 85.54. Just under 4400 mV it gives
		// about 104.8, which is reported as 100.
		Register.getLogger().debug("Battery level value (mv)="+value);
		batteryLevel=100;
		if(value < 4400.0F){
			batteryLevel =(float)(-0.000142*Math.pow(value,2)+1.240848*value-2605.850507);
		}
		if(batteryLevel > 100.0F){
			percentage=100.0F;
		}else if(batteryLevel < 0.0F){
			percentage=0.0F;
		}else{
			percentage=batteryLevel;
		}

		IDeviceServices devicesServices = (new ServicesFactoryImpl().getDeviceServices());
		// Only a pending request (notify flag set) is answered. The value is stored before the
		// waiter is woken, and the flag is cleared so one reading wakes it once.
		if(devicesServices.isNotify_battery()){
			devicesServices.setBatteryLevelValue(percentage);
			Utils.sleep(50);			
			WaitNotify w = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.BATTERY);
			w.doNotify();	
			devicesServices.setNotify_battery(false);
		}

	}

	/** {@inheritDoc} */
	@Override
	public boolean hasBattery() throws BusinessException {

		Register.getLogger().debug("Device hasBattery method");

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void pause() throws BusinessException {
		Register.getLogger().info("Pause");
		// The state changes before the write, so it is PAUSE even if the write throws.
		super.state = DeviceState.PAUSE;
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.PAUSE.getBytes());

	}

	/** {@inheritDoc} */
	@Override
	public void run() throws BusinessException {

		Register.getLogger().debug("Device run method");

		// Parameters go out before the state changes and before $R, so the device has the full
		// configuration when it starts.
		sendInternalParameters();

		super.state = DeviceState.RUN;
		//writing the run protocol
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.RUN.getBytes());

	}

	/** {@inheritDoc} */
	@Override
	public void deferredRun() throws BusinessException {
		Register.getLogger().debug("Device deferred run method");
		sendInternalParameters();
		super.state = DeviceState.RUN;

		// Leaves the device 200 ms after the parameters before $R. An interrupt is only printed,
		// and the run command is still sent.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.RUN.getBytes());
	}

	private void sendInternalParameters() throws BusinessException{
		Register.getLogger().debug("Send the internal parameters");

		// Pause and stop are disabled in the menu while the parameter packages are written, then
		// RUNNING is restored.
		MenuManager.getInstance().setState(EnumMenuState.RUNNING_NONPAUSABLE_NONSTOPABLE);
		((MNodeUStat400Impl)(new ServicesFactoryImpl().getNodesServices().getNode(0))).updateParameters();

		// Only node 0 is configured, matching getNumberNodes.
		writeInternalParameters((new ServicesFactoryImpl().getNodesServices().getNode(0)));			

		MenuManager.getInstance().setState(EnumMenuState.RUNNING);
	}

	private void writeInternalParameters(INode node) throws BusinessException {

		/*
		 * Steps parameter value in the list of parameters, cannot  be assumed to be in position 1,
		 * so it needs to be searched, because this parameter define when the s.o.p parameter is sent or not
		 * */
		List<IParameter> sobParams = node.getInternalParametersCopy();
		// Defaults used when a parameter is absent: tech 1, 9 steps, limits on. Values are
		// truncated to int.
		int tech = 1;
		int steps= 9;
		int limits= 1;
		for (IParameter parameter : sobParams) {
			if(parameter.getName().equalsIgnoreCase("tech"))
				tech = (int)parameter.getValue();
			if(parameter.getName().equalsIgnoreCase("Steps"))
				steps = (int)parameter.getValue();
			if(parameter.getName().equalsIgnoreCase("Limits"))
				limits = (int)parameter.getValue();
		}
		{
			// Limits, Cell Off and Steps are never transmitted. The name checks below use
			// contains, which is case sensitive, and a name matching several branches takes the
			// first.
			for (IParameter param  : sobParams) {
				if (!param.getName().equalsIgnoreCase("Limits") && 
						!param.getName().equalsIgnoreCase("Cell Off")) {

					if (!param.getName().equalsIgnoreCase("Steps")) {

						// For lim, lid, sop, vax and tax names the last character is the step
						// number. A name not ending in a digit throws NumberFormatException and
						// ends the remaining sends.
						if(param.getName().contains("lim")||param.getName().contains("lid")){
							/*
							 * lim known as high limit and lid known as low limit
							 * 
							 * For single and double pulse, the limits are just needed if the tech is 20 (DPV) or 21 (SWV)
							 */
							if(tech==20 || tech==21){
								// Limits are sent only for tech 20 or 21 with Limits = 1, and only
								// up to step number steps. For example, with steps 3, lim3 is sent
								// and lim4 is not.
								if(limits==1){
									//only transmit the limits if are necessary, not by default
									if (steps >= Integer.parseInt(""+param.getName().charAt(param.getName().length()-1))
											){
										sendParameter(param,node.getID());
									}
								}
							}

						}else if (param.getName().contains("sop")
								&& steps >= Integer.parseInt(""+param.getName().charAt(param.getName().length()-1))) {
							/*
							 * s.o.p parameters of the configured steps are only sent for tech 20 or 21
							 */
							if(tech == 20 || tech == 21){
								sendParameter(param,node.getID());
							}

						}else if(param.getName().contains("vax") || param.getName().contains("tax")){

							/*
							 * For single and double pulse, the vax only needed if the tech is 20 (DPV) or 21 (SWV). 
							 * 
							 * Also needed if the next step is Off.
							 */


							if (tech == 20 || tech == 21) {
								// With tech 20 or 21, vax/tax up to steps are sent as set. The one
								// for step steps+1 is set to 0 and sent (steps 3 sends vax4 = 0),
								// and higher ones are dropped. setValue changes the parameter
								// object in the returned list.
								if (steps >= Integer.parseInt("" + param.getName().charAt(param.getName().length() - 1))) {
									sendParameter(param, node.getID());
								} else {
									//the parameter v(t)aX its the value for the next step
									if (((steps + 1) == Integer.parseInt("" + param.getName().charAt(param.getName().length() - 1)))) {
										param.setValue(0);
										sendParameter(param, node.getID());
									} 
								}
							}else{
								// Any other tech sends every vax/tax regardless of steps. It never
								// sends lim, lid or sop.
								sendParameter(param, node.getID());
							}						

						}else{
							//protocol with all of parameters
							sendParameter(param, node.getID());
						}
					}
				}

			}
		}


	}

	/**
	 * Builds the protocol package of an internal parameter,
	 * for example $L8=000F@01; sends the value 15 to the first node.
	 * 
	 * @param parameter
	 * @param nodeID
	 * @return
	 */
	public byte[] convertParameterToProtocolPackage(IParameter parameter, int nodeID) {

		// The value is truncated to short and printed as four hex digits, with negatives wrapping:
		// 15 gives 000F and -1 gives FFFF. The node number is 1-based and prefixed with 0, so node
		// 0 gives @01 and node 9 would give @010.
		String str1 = String.format("%04X", (short)parameter.getValue());

		String dataToWrite = "$L"+parameter.getName()+"="+str1+"@"+"0"+(nodeID+1)+";";

		Register.getLogger().debug("INTERNAL PARAMETER SENT: "+dataToWrite);

		return dataToWrite.getBytes();

	}

	/** {@inheritDoc} */
	@Override
	public void stop() throws BusinessException {
		Register.getLogger().info("Stop");
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.STOP.getBytes());

		// The state is set after the write, so a failed write leaves the previous state.
		super.state = DeviceState.STOP;
	}

	/**{@inheritDoc} */
	public void stopFromDevice() throws BusinessException{
		Register.getLogger().info("Stop from device");
		// Nothing is written to the device here, only the state changes.
		super.state = DeviceState.STOP;

	}

	/** {@inheritDoc} */
	@Override
	public void updateFirmware() throws BusinessException {
		throw new BusinessException("The update firmware is not implemented yet");
	}

	/** {@inheritDoc} */
	@Override
	public String getSerialNumber() throws BusinessException {

		Register.getLogger().debug("Device getSerialNumber method");
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.SERIALNUMBER.getBytes());
		return serialNumber;
	}

	/** {@inheritDoc} */
	public void setSerialNumber(String data) {
		DataStore.getInstance().setDeviceSerialNumber(data);
		serialNumber=data;
	}

	/** {@inheritDoc} */
	@Override
	public void resume() throws BusinessException {
		Register.getLogger().info("Resume");
		super.state = DeviceState.RUN;
		(new ServicesFactoryImpl().getConnectionServices()).writeBytes(UStat400Protocol.RESUME.getBytes());
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public void refreshScreen() throws BusinessException {
		// This is because the user stat doesn't suport the method refresh screen
	}

	@Override
	public void setRunningScript(boolean value) throws BusinessException {
		Register.getLogger().info("Set running script: " + value);
		super.isRunningScript = value;

	}

	/** {@inheritDoc}*/
	public void connectionBroked(boolean value) {
		connectionBroked = value;
	}

	/** {@inheritDoc} */
	@Override
	public int getNumberNodes() throws BusinessException {
		return 1;
	}

	
	/** {@inheritDoc} */
	@Override
	public void setDelayTimes(int[] delays) throws BusinessException {
		throw new BusinessException("Delayed run is not suitable for this potentiostat");
	}

	/** {@inheritDoc} */
	@Override
	public int[] getDelayTimes() throws BusinessException {
		throw new BusinessException("Delayed run is not suitable for this potentiostat");
	}

	/**
	 * Send an internal parameter to a determinate node.
	 * @param param
	 * @param nodeId
	 */
	private void sendParameter(IParameter param, int nodeId) throws BusinessException{

		// Same packet format as convertParameterToProtocolPackage, written on the connection
		// fetched in the constructor.
		String str1 = String.format("%04X", (short)param.getValue());

		String dataToWrite = "$L"+param.getName()+"="+str1+"@"+"0"+(nodeId+1)+";";

		Register.getLogger().debug("INTERNAL PARAMETER SENT: "+dataToWrite);

		connectionServices.writeBytes(dataToWrite.getBytes());

	}

	/**
	 * Sends the buffered parameters and clears the buffer
	 */
	private void flushStringBufferParameters() throws BusinessException{
		
		String sMessage;
		if(sbParameters.length() == 0)
			return;
		sMessage = "$"+sbParameters.toString()+";";
		
		try {
			connectionServices.writeBytes(sMessage.getBytes());
			Utils.sleep(100);
		} catch (BusinessException e) {
			Register.getLogger().debug("Error, can not send: "+sMessage+". "+e.getMessage());
			throw new BusinessException("Error, can not send a parameter to potentiostat");
		}
		sbParameters.setLength(0);
	}
}
