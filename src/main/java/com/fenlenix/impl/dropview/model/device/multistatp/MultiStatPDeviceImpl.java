package com.fenlenix.impl.dropview.model.device.multistatp;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.OsUtils;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.CurvesServicesImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractDevice;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.multistatp.MNodeMultiStatPImpl;
import com.fenlenix.impl.dropview.model.node.multistatp.SNodeMultiStatPImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MultiStatPDeviceImpl extends AbstractDevice {
	private int numberNodes; 	//is the number of nodes received from the constructor 
	private float batteryLevel;
	/**
	 * Firmware versions at or below this value get an extra wait after modules are enabled.
	 */
	private final float firmwarePath=(float) 1.07; 
	
	//store if the connection was broke. In this case the disconnect command cannot be sent to the cell
	private boolean connectionBroked;
	
	/**
	 * Holds one delay in seconds per node ID 0..6. deferredRun waits this long after each node.
	 */
	private int delayTimes[];
	
	private final int mseconds; //delay between comands sent to the cell;
	
	public MultiStatPDeviceImpl(String deviceID, int numberNodes) throws BusinessException {
		super(DeviceType.MULTISTATP, deviceID);	
		this.numberNodes = numberNodes;
		this.connectionBroked = false;
		this.delayTimes = new int[7];
		
		// Pause between consecutive commands to the cell: 80 ms on Windows 8, 150 ms on Mac, 20 ms
		// otherwise.
		switch(OsUtils.getOSType()) {
		case WINDOWS_8: mseconds = 80;
			break;
		case WINDOWS_7: 
		case WINDOWS_VISTA:
		case LINUX: mseconds = 20;
			break;
		case MAC: mseconds = 150;
			break;	
		default: mseconds = 20;
			break;		
		}
		
		Register.getLogger().debug("Set mseconds: " + mseconds + " ms" );
	}
	
	@Override
	public void connect() throws BusinessException {
		Register.getLogger().debug("Device connect method");
		this.connectionBroked = false;
		((CurvesServicesImpl)new ServicesFactoryImpl().getCurvesServices()).setInitNodes(numberNodes);
		//start the connection
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.CONNECTDEVICE.getBytes());
		// The connect command is written before the firmware/hardware version request.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.VERSIONFIRMHARD.getBytes());
		
		//TODO check the version is correct and inform the user if it is necessary update the firmware		
	}

	@Override
	public void disconnect() throws BusinessException {
		Register.getLogger().debug("Device disconnect method");
		//stop the connection
		if (!this.connectionBroked) {
			new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.DISCONNECTDEVICE.getBytes());
		}
		else {
			this.lexicalAnalyzer.stop();
		}
		this.lexicalAnalyzerThread = null;
	}

	@Override
	public float getBatteryLevel() throws BusinessException {
		Register.getLogger().debug("Device getBatteryLevel method");
		//get level battery
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.GETLEVELBATTERY.getBytes());
		
		//wait briefly for the response
		try {
			// The reply is not awaited, only this fixed delay. If nothing has stored a new level
			// by then, the previous value is returned.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException("Error, can't get the battery level");
		}
		
		return batteryLevel;
	}
	
	/**
	 * Stores the battery level computed from the received measure and shows it to the user
	 * @param batteryLevelMV is the raw battery measure obtained
	 */
	public void setBatteryLevel(float batteryLevelMV) {
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		// Readings of 4400 or more are taken as full charge.
		this.batteryLevel=(float) 100.0;
		//The espression value is the obtained for the points that graph the battery behavior
		if(batteryLevelMV < 4400) {
			// Rounded to two decimals. For example, 4000 gives -2272 + 4963.392 - 2605.850507 =
			// 85.54.
			batteryLevel=  Float.valueOf(df.format((float) (-0.000142 * Math.pow(batteryLevelMV, 2) + 1.240848*batteryLevelMV - 2605.850507)));
		}
	
		//only the shown percentage is limited to 0..100
		float percentage = batteryLevel;
		if(percentage > 100.0) {
			percentage = (float)100.0;
		}
		else if (percentage < 0) {
			percentage = (float)0.0;
		}
		
		// The anonymous Runnable needs an effectively final copy.
		final float percent = percentage;
		// The dialog is built on the Swing event thread, not the caller's thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"Battery level: " +  percent + "%",
			    "Battery level",
			    JOptionPane.INFORMATION_MESSAGE);				
			}
		});		
	}
	

	@Override
	public boolean hasBattery() throws BusinessException {
		Register.getLogger().debug("Device hasBattery method");
		return true;
	}

	@Override
	public void pause() throws BusinessException {
		Register.getLogger().info("Pause");
		this.state = DeviceState.PAUSE;
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.PAUSE.getBytes());
	}

	@Override
	public void run() throws BusinessException {
		Register.getLogger().debug("Device run method");
		// The order is enable modules, send parameters, then RUN.
		enableModules();

		//In multistat there is a problem of commands and data incorrect when
		//the send to the cell data or multiples commands in a short time lap
		//for that we put a sleep
		sendInternalParameters();
		sleep(500);
		this.state = DeviceState.RUN;						
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.RUN.getBytes());
	}

	@Override
	public void deferredRun() throws BusinessException {
		Register.getLogger().debug("Device deferred run method");
		enableModules();

		sendInternalParameters();
		
		this.state = DeviceState.RUN;
		IConnectionServices connection = new ServicesFactoryImpl().getConnectionServices();
		
		Iterator<INode> it = new ServicesFactoryImpl().getNodesServices().getNodes();
		while(it.hasNext()) {
			INode node = it.next();
			if (node.isEnable()) {
				// Node IDs are zero-based on the wire plus one. Node 0 gives "$R@01;".
				connection.writeBytes((MultiStatPProtocol.DEFERREDRUN+(node.getID()+1)+";").getBytes());
			}
			// The delay applies to every node with ID below 7, including disabled ones. Other IDs
			// get no delay.
			if(node.getID() < 7) {
				try {
					Thread.sleep((delayTimes[node.getID()])*1000);
				} catch (InterruptedException ie) {
					Register.getLogger().debug(ie.getMessage());
					throw new BusinessException(ie.getMessage());
				}
			}
		}
	}
	
	/**
	 * Function that rebuild the programmed parameters in nodes and send the necessary commands to the cell
	 * @throws BusinessException
	 */
	private void sendInternalParameters() throws BusinessException {
		Register.getLogger().debug("Send the internal parameters");
		INodesServices nodesServices = new ServicesFactoryImpl().getNodesServices();
		Iterator<INode> it = nodesServices.getNodes();
		INode node = null;
		// The node whose ID equals numberNodes is updated first, and only if it is an enabled
		// multi node.
		node = nodesServices.getNode(numberNodes);
		if ( (node.isEnable()) && (node instanceof MNodeMultiStatPImpl )) 
			((MNodeMultiStatPImpl)node).updateParameters();

		// we update the parameters that we want to modify in Single Nodes
		while(it.hasNext()) {
			node = it.next();
			// Only enabled single nodes that are not part of a multi node are updated here.
			if((node.isEnable()) && (!(node instanceof MNodeMultiStatPImpl)) && (!node.isUsedInMultiNode())){
				((SNodeMultiStatPImpl)node).updateParameters();	
			}
		}
		
		// The first pass used up the iterator, so a fresh one is needed.
		it = nodesServices.getNodes();
	
		while(it.hasNext()) {
			node = it.next();
			if (node.isEnable()) {
				// Multi node parameters are never written directly. Only single nodes send theirs.
				if (!(node instanceof MNodeMultiStatPImpl)) 
					writeInternalParameters(node);
			}
		}
	}
	
	/**
	 * Function that write internal parameters in MultiStatP device
	 * @throws BusinessException
	 */

	private void writeInternalParameters(INode node) throws BusinessException {
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		List<IParameter> parameters = node.getInternalParametersCopy();
		for (IParameter parameter : parameters) {
				connectionServices.writeBytes(convertParameterToProtocolPackage(parameter, node.getID()));
				// Paces each parameter write by the per-OS delay.
				sleep (mseconds);
		}
	}
	
	
	/**
	 * Convert internal parameter IParameter to MultiStatP protocol package
	 * @param parameter 
	 * @param nodeID the ID of the parameter node
	 * @return
	 */
	
	public byte[] convertParameterToProtocolPackage(IParameter parameter, int nodeID) {
		// The value is narrowed to 16 bits and sent as four upper-case hex digits. For example,
		// 255 gives 00FF and -1 gives FFFF. The node field is "0" plus ID+1, so node 0 gives "@01"
		// and node 9 gives "@010".
		String dataPackage = "$L" 
				+ parameter.getName() + "=" 
				+ String.format("%04X", ((Short)(short)(int)parameter.getValue()))
				+ "@" + "0" + (nodeID+1)
				+ ";";
		
		Register.getLogger().debug("INTERNAL PARAMETER SENT: " + dataPackage);		
		return dataPackage.getBytes();
	}

	@Override
	public void stop() throws BusinessException {
		Register.getLogger().info("Stop");
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.STOP.getBytes());
		this.state = DeviceState.STOP;
	}
	

	/**
	 * Calls from message received
	 */
	public void stopFromDevice() throws BusinessException {
		Register.getLogger().info("Stop from device");
		this.state = DeviceState.STOP;
		
		// Modules stay enabled if any enabled node's technic keeps the cell on or holds a standby
		// potential.
		if (!isCellOn() && !isStandbyPotential())
			disableModules();
		
		refreshScreen();
	}

	/**
	 * Returns false if the nodes cannot be read, because the BusinessException is swallowed.
	 */
	private boolean isStandbyPotential() {
		try {
			Iterator<INode> nodesIt = new ServicesFactoryImpl().getNodesServices().getNodes();
			INode node = null;
			while (nodesIt.hasNext()) {
				node = nodesIt.next();
				if (node.isEnable()) {
					if (node.getTechnic().isStandByPotential()) 
						return true;
				}
			}
		} catch (BusinessException be) {
		}		
		
		return false;
	}

	/**
	 * Returns false if the nodes cannot be read, because the BusinessException is swallowed.
	 */
	private boolean isCellOn() {
		try {
			Iterator<INode> nodesIt = new ServicesFactoryImpl().getNodesServices().getNodes();
			INode node = null;
			while (nodesIt.hasNext()) {
				node = nodesIt.next();
				if (node.isEnable()) {
					if (node.getTechnic().isCellOn())
						return true;
				}
			}
		} catch (BusinessException be) {
		}		
		
		return false;
	}

	@Override
	public void updateFirmware() throws BusinessException {
		throw new BusinessException("The update firmware is not implemented yet");
		//TODO in case of firmware update the delay param should widely increased
	}
	
	@Override
	public String getSerialNumber() throws BusinessException {
		Register.getLogger().debug("Device getSerialNumber method");
		//get serial number
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.SERIALNUMBER.getBytes());
		//wait briefly for the response
		try {
			// Returns whatever serialNumber holds after this short wait.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException("Error, can't get the serial number");
		}
		
		return this.serialNumber;
	}
	
	public void setSerialNumber(String data) {
		this.serialNumber = data;
	}
	
	@Override
	public void resume() throws BusinessException {
		Register.getLogger().info("Resume");
		this.state = DeviceState.RUN;				
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.RESUME.getBytes());		
	}

	@Override
	public void refreshScreen() throws BusinessException {
		Register.getLogger().debug("Refresh");
		new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.REFRESH.getBytes());
	}

	private void enableModules() throws BusinessException {
		Register.getLogger().info("Enable modules");
		
		try {
			// Skipped while a script runs, because setRunningScript has already sent the enable
			// command.
			if (! isRunningScript) {
				//sending the command to enable modules
				sleep (mseconds);
				new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.ENABLEMODULES.getBytes());
				// Waits 5 s after enabling, plus another 5 s for firmware at or below
				// firmwarePath. An interrupt only cuts that second wait short.
				sleep(5000);
				if(Float.valueOf(getMainBoardFirmwareVersion()) <= firmwarePath) {
					Thread.sleep(5000);
				}
			}
		} catch (InterruptedException ie) {
			//TODO Enviar al PanelInfo Configuration info con la progressBar
		}
	}

	private void disableModules() throws BusinessException {
		Register.getLogger().info("Disable modules");
		if (! isRunningScript) {
			new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.DISABLEMODULES.getBytes());
		}		
	}

	@Override
	public void setRunningScript(boolean value) throws BusinessException {
		Register.getLogger().info("Set running script: " + value);
		this.isRunningScript = value;
		sleep (mseconds);
		if (isRunningScript) {			
			new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.ENABLEMODULES.getBytes());
			// On Mac there is an extra 15 s wait after enabling modules for a script.
			if(OsUtils.getOSType().equals(OsUtils.OSTYPE.MAC)){
				sleep(15000);
			}
			if(Float.valueOf(getMainBoardFirmwareVersion()) <= firmwarePath) {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 			
		} else {
			new ServicesFactoryImpl().getConnectionServices().writeBytes(MultiStatPProtocol.DISABLEMODULES.getBytes());
		}
	}

	public void connectionBroked(boolean value) {
		this.connectionBroked = value;
	}
	@Override
	public int getNumberNodes() {
		return this.numberNodes; 
	}
	
	@Override
	public void setDelayTimes(int[] delays) throws BusinessException {
		// Copies exactly seven entries, so delays must hold at least seven elements. Extra entries
		// are ignored.
		for(int i=0; i< this.delayTimes.length; i++) {
			delayTimes[i] = delays[i];
		}	
	}

	@Override
	public int[] getDelayTimes() throws BusinessException {
		// Returns the internal array itself, so changes through it affect deferredRun.
		return delayTimes;
	}
	
	/**
	 * Interruptions are only logged. The wait ends early and the caller carries on.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException ie) {
			Register.getLogger().debug(ie.getMessage());
		}
	}	
}
