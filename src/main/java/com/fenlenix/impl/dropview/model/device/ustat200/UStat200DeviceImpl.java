/*
 * Drives a uStat200 potentiostat by writing fixed command strings and per-parameter packets to the
 * connection service, which it obtains fresh from ServicesFactoryImpl on each call. connect
 * requests the four calibration blocks. run and deferredRun first push the internal parameters of
 * every enabled node and then send the run command. pause and stop each send one command and
 * record the new value in the state field inherited from AbstractDevice. Operations the device
 * lacks (battery level, node count, delay times, firmware update) throw BusinessException.
 */
package com.fenlenix.impl.dropview.model.device.ustat200;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.CurvesServicesImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractDevice;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.Iterator;
import java.util.List;

/**
 * This class is part of the Model and it is the abstraction of the uStat200 device.
 */
public class UStat200DeviceImpl extends AbstractDevice {

	public UStat200DeviceImpl(String potentiostatID) throws BusinessException {
		super(DeviceType.USTAT200, potentiostatID);
	}

	@Override
	public void connect() throws BusinessException {
		Register.getLogger().debug("Device connect method");
		((CurvesServicesImpl) new ServicesFactoryImpl().getCurvesServices()).setInitNodes(1);
		
		// The calibration requests go out after the curves service is set to one node; their
		// answers come back as 16-character messages that UStat200ProtocolProcessor stores by
		// arrival order.
		getCalibration();
	}
	
	private void getCalibration() throws BusinessException{
		Register.getLogger().info("Get calibration");
		
		// Order matters: the processor assigns the answers by count, first to the channel 1
		// multiplier table, then channel 2 multipliers, then channel 1 offsets, then channel 2
		// offsets.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.CG1.getBytes());
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.CG2.getBytes());
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.CO1.getBytes());
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.CO2.getBytes());
	}

	@Override
	public void disconnect() throws BusinessException {
		Register.getLogger().debug("Device disconnect method");	
		// Only drops the reference to the inherited lexical analyzer thread; nothing is written to
		// the device.
		lexicalAnalyzerThread = null;
	}

	@Override
	public float getBatteryLevel() throws BusinessException {
		Register.getLogger().debug("Device getBatteryLevel method");
		throw new BusinessException("This potentiostat hasn't battery");
	}

	@Override
	public boolean hasBattery() throws BusinessException {
		Register.getLogger().debug("Device hasBattery method");
		return(false);	
	}

	@Override
	public void pause() throws BusinessException{
		Register.getLogger().info("Stop");
		
		// The state changes only after the write returns, so a failed write leaves the previous
		// state.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.PAUSE.getBytes());
		state = DeviceState.PAUSE;
	}

	@Override
	public void run() throws BusinessException {
		Register.getLogger().debug("Device run method");
		
		// Parameter packets are written ahead of the run command on the same connection; if one
		// write throws, no run command is sent.
		sendInternalParameters();
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.RUN.getBytes());
		state = DeviceState.RUN;
	}

	@Override
	public void deferredRun() throws BusinessException {
		Register.getLogger().debug("Device deferred run method");
		
		sendInternalParameters();
		// Here the state becomes RUN before the run command is written, so it stays RUN even if
		// that write throws; run sets it only after a successful write.
		state = DeviceState.RUN;
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.RUN.getBytes());
	}
	
	private void sendInternalParameters() throws BusinessException{
		Register.getLogger().debug("Send the internal parameters");
		
		// Get all nodes
		INodesServices nodesServices = new ServicesFactoryImpl().getNodesServices();
		// Only enabled nodes send parameters; with none enabled nothing is written here and the
		// caller still sends the run command.
		Iterator<INode> it = nodesServices.getNodes();

		INode node = null;
		while(it.hasNext()){
			node = it.next();
			if(node.isEnable()){
				writeInternalParameters(node);
			}
		}
	}
	
	private void writeInternalParameters(INode node) throws BusinessException{
		IConnectionServices conTest = new ServicesFactoryImpl().getConnectionServices();

		// Each internal parameter becomes its own packet, written one after another in list order.
		List<IParameter> lIPar = node.getInternalParametersCopy();
		
		for (IParameter parameter : lIPar) {
			conTest.writeBytes(convertParameterToProtocolPackage(parameter));
		}
	}
	
	private byte[] convertParameterToProtocolPackage(IParameter pInternal){
		// The value is truncated to int, cut to 16 bits and printed as four uppercase hex digits:
		// 300 gives $L<name>=012C;, -1 gives FFFF, and 70000 keeps only its low bits, 1170.
		String sInt = "$L"
				+ pInternal.getName()
				+ "="
				+ String.format("%04X", (short) (int) pInternal.getValue())
				+ ";";
		
		Register.getLogger().debug("INTERNAL PARAMETER SENT: " + sInt);
		
		return sInt.getBytes();
	}

	@Override
	public void stop() throws BusinessException{
		Register.getLogger().info("Stop");
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.STOP.getBytes());
		state = DeviceState.STOP;
	}

	@Override
	public void updateFirmware() throws BusinessException {
		throw new BusinessException("The update firmware is not implemented yet");
	}

	@Override
	public String getSerialNumber() throws BusinessException {
		Register.getLogger().debug("Device getBatteryLevel method");
		
		// The reply is not read here: the method returns whatever setSerialNumber last stored, so
		// an answer arriving after the 50 ms wait shows up only on a later call.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.SERIALNUMBER.getBytes());
		try {
			// Give the device time to answer before returning the stored serial number
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());

			// Thread.sleep has already cleared the thread's interrupted status when this exception
			// reaches the catch.
			throw new BusinessException("Error, can't get the serial number");
		}
		
		return (serialNumber);
	}
	
	/**
	 * Stores the value getSerialNumber returns; nothing is sent to the device.
	 */
	public void setSerialNumber(String serialNumber){
		this.serialNumber = serialNumber;
	}

	@Override
	public void resume() throws BusinessException {
		Register.getLogger().info("Resume");
		
		// Unlike pause and stop, the state is left as it was, so it still reads PAUSE after
		// resuming.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat200Protocol.RESUME.getBytes());
	}

	@Override
	public void setRunningScript(boolean pRunningScript) throws BusinessException {
		
	}

	@Override
	public int getNumberNodes() throws BusinessException {
		throw new BusinessException("The number of nodes is not suitable");
	}

	@Override
	public void setDelayTimes(int[] pDelayTimes) throws BusinessException {
		throw new BusinessException("Delayed run is not suitable for this potentiostat");
	}

	@Override
	public int[] getDelayTimes() throws BusinessException{
		throw new BusinessException("Delayed run is not suitable for this potentiostat");
	}
}
