/*
 * Drives a single-node potentiostat through the connection services: each control method writes a
 * short ASCII command from UStatECLProtocol and updates the inherited state field. Queries such as
 * battery level and serial number write a request, sleep, and then return a field filled by the
 * matching public setter, so the reply must arrive within the wait. Before a run, the parameters
 * of node 0 are refreshed and then sent one by one as "$L...;" packages with 100 ms gaps, filtered
 * by the technique, step and limit settings. The connectionBroked flag is set from outside and
 * decides whether disconnect stops the inherited lexical analyzer.
 */
package com.fenlenix.impl.dropview.model.device.ustatecl;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.CurvesServicesImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.AbstractDevice;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.ustatecl.MNodeUStatECLImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UStatECLDeviceImpl extends AbstractDevice {

	/**
	 * Last converted level; it can fall outside 0 to 100 because only the value shown in the
	 * dialog is clamped.
	 */
	private float batteryLevel;

	/**
	 * This field is true when the app gets broken connections
	 */
	private boolean connectionBroked = false;

	public UStatECLDeviceImpl(String name) throws BusinessException {
		super(DeviceType.USTATECL, name);
	}
	
	@Override
	public void connect() throws BusinessException {
		Register.getLogger().debug("Device connect method");
		// Reset so that a flag left from an earlier broken session does not make the next
		// disconnect stop the analyzer.
		this.connectionBroked = false;
		
		((CurvesServicesImpl) new ServicesFactoryImpl().getCurvesServices()).setInitNodes(1);
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.VERSIONFIRMHARD.getBytes());
	}
	
	@Override
	public void disconnect() throws BusinessException {
		Register.getLogger().debug("Device disconnect method");
		// The analyzer is stopped only when the connection was flagged broken; in either case the
		// thread reference is dropped.
		if (this.connectionBroked == true) { //Connection broken, then stop the lexical analyzer
			this.lexicalAnalyzer.stop();
		}
		this.lexicalAnalyzerThread = null;
	}
	
	@Override
	public float getBatteryLevel() throws BusinessException {
		Register.getLogger().debug("Device getBatteryLevel method");
		new ServicesFactoryImpl().getConnectionServices().writeBytes(
				UStatECLProtocol.GETLEVELBATTERY.getBytes());
		
		try {
			// The reply is not read here: after the wait the method returns whatever
			// setBatteryLevel last stored, which is the previous value if no reply was handled in
			// time.
			Thread.sleep(1000); //Wait for the response
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException("Error, can't get the battery level");
		}
		
		return batteryLevel;
	}
	
	public void setBatteryLevel(float batteryLevel) {
		// Locale.ROOT keeps '.' as the decimal separator, so Float.valueOf can parse the rounded
		// text back.
		DecimalFormat formatter = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
		this.batteryLevel = 100;
		// Readings of 4400 or more stay at 100; below that a quadratic maps the reading to a
		// percentage rounded to two decimals. Example: 4000 gives -2272 + 4963.392 - 2605.8505 =
		// 85.5415, stored as 85.54, while 3000 gives -161.31, stored as is and shown as 0.
		if (batteryLevel < 4400) {
			this.batteryLevel = Float.valueOf(formatter.format((float) (-0.000142 * Math.pow(batteryLevel, 2) + 1.240848 * batteryLevel - 2605.850507)));
		}

		//Only the displayed percentage is clamped
		float percentage = this.batteryLevel;
		if (percentage > 100)
			percentage = 100;
		else if (percentage < 0)
			percentage = 0;
		
		final float percent = percentage;
		// invokeLater shows the dialog on the Swing event thread and returns without waiting for
		// it to close.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(
						MainFrame.getInstance(),
						"Battery level: " + percent + "%",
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
		// The state is set before the command is written, so it changes even if writeBytes throws.
		super.state = DeviceState.PAUSE;
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.PAUSE.getBytes());
	}
	
	@Override
	public void run() throws BusinessException {
		Register.getLogger().debug("Device run method");
		
		// Parameters go out before the run command, and the 200 ms sleep separates the last
		// parameter package from RUN.
		this.sendInternalParameters();
		
		super.state = DeviceState.RUN;	
		
		try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.RUN.getBytes());
	}

	@Override
	public void deferredRun() throws BusinessException {
		Register.getLogger().debug("Device deferred run method");
		// Same sequence as run.
		this.sendInternalParameters();
		super.state = DeviceState.RUN;
		try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.RUN.getBytes());
	}
	
	/**
	 * Send to the potentiostat the parameters whose are internal.
	 * 
	 * @throws BusinessException
	 */
	private void sendInternalParameters() throws BusinessException {
		Register.getLogger().debug("Send the internal parameters");
		
		//For Uecl node, first update the copy of the parameters
		MNodeUStatECLImpl node = (MNodeUStatECLImpl) new ServicesFactoryImpl().getNodesServices().getNode(0);
		node.updateParameters();
		
		//Then write the parameters
		this.writeInternalParameters(new ServicesFactoryImpl().getNodesServices().getNode(0));
	}
	
	/**
	 * Sends each internal parameter except Limits, Cell Off and Steps, in list order, with a 100
	 * ms sleep before each package. Which parameters go out depends on the tech, Steps and Limits
	 * values, all read in a first pass.
	 */
	private void writeInternalParameters(INode node) throws BusinessException {
		IConnectionServices connectionServ = new ServicesFactoryImpl().getConnectionServices();
		List<IParameter> internalParameters = node.getInternalParametersCopy();
		
		//First, we take the technique codes
		int tech = 1;
		int steps = 9;
		int limits = 1;
		
		for (IParameter np : internalParameters) {
			// Parameter values are truncated to int for these comparisons.
			if (np.getName().equalsIgnoreCase("tech")) tech = (int) np.getValue();
			if (np.getName().equalsIgnoreCase("Steps")) steps = (int) np.getValue();
			if (np.getName().equalsIgnoreCase("Limits")) limits = (int) np.getValue();
		}
		
		//Then, we send the parameters
		for (IParameter np : internalParameters) {
			//Beware to treat only the necessary parameters
			if (np.getName().equalsIgnoreCase("Limits") 
					|| np.getName().equalsIgnoreCase("Cell Off")
					|| np.getName().equalsIgnoreCase("Steps")) continue;

			//Then, beware of send or not the limit parameters
			else if (np.getName().contains("lim") || np.getName().contains("lid")) {
				
				// Names containing "lim" or "lid" are sent only for techniques 20 and 21, only
				// with limits on, and only while their step index is at most steps.
				if (tech == 20 || tech == 21) {
					if (limits == 1) {
						// The step index is the last character of the name parsed as a digit, so a
						// name not ending in a digit throws NumberFormatException out of the
						// method. Example: with steps 3, lim1 to lim3 are sent and lim4 is
						// skipped.
						if (steps >= Integer.parseInt(new StringBuilder().append(np.getName().charAt(np.getName().length()-1)).toString())) {
							try {Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace();	}
							connectionServ.writeBytes(this.convertParameterToProtocolPackage(np, node.getID()));
						}
					}
				}
			}
			else if (np.getName().contains("sop") && steps >= Integer.parseInt(new StringBuilder().append(np.getName().charAt(np.getName().length()-1)).toString())) {
				// The && evaluates the digit parse only for names containing "sop"; such a name is
				// sent only for techniques 20 and 21.
				if (tech == 20 || tech == 21) {
					try {Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace();	}
					connectionServ.writeBytes(this.convertParameterToProtocolPackage(np, node.getID()));
				}
			}
			else if (np.getName().contains("vax") || np.getName().contains("tax")) {
				// For techniques 20 and 21, step values up to steps are sent as they are, and the
				// step just past the last one is sent as zero.
				if (tech == 20 || tech == 21) {
					if (steps >= Integer.parseInt(new StringBuilder().append(np.getName().charAt(np.getName().length()-1)).toString())) {
						try {Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace();	}
						connectionServ.writeBytes(this.convertParameterToProtocolPackage(np, node.getID()));
					}
					else if ((steps+1) == Integer.parseInt(new StringBuilder().append(np.getName().charAt(np.getName().length()-1)).toString())) {
						// Example: with steps 3, vax4 and tax4 go out with value 0, and vax5 and
						// higher are not sent.
						try {Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace();	}
						np.setValue(0);
						connectionServ.writeBytes(this.convertParameterToProtocolPackage(np, node.getID()));
					}
				}
				else {
					// For any other technique, every vax and tax parameter is sent.
					try {Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace();	}
					connectionServ.writeBytes(this.convertParameterToProtocolPackage(np, node.getID()));
				}
			}
			else {
				// Every remaining parameter, including tech itself, is sent whatever the
				// technique.
				try {Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace();	}
				connectionServ.writeBytes(this.convertParameterToProtocolPackage(np, node.getID()));
			}
		}
	}
		
	public byte[] convertParameterToProtocolPackage(IParameter internalParameter, int cellID) {
		String commandStr = new StringBuilder()
							.append("$L")
							.append(internalParameter.getName())
							.append("=")
							.append(String.format("%04X", (short) internalParameter.getValue()))
							.append("@")
							.append("0")
							.append(cellID+1)
							.append(";").toString();
		
		Register.getLogger().debug(new StringBuilder().append("INTERNAL PARAMETER SENT: ").append(commandStr).toString());
		return commandStr.getBytes();
	}
	
	@Override
	public void stop() throws BusinessException {
		Register.getLogger().info("Stop");
		// The command is written before the state is set, so a failed write leaves the state
		// unchanged.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.STOP.getBytes());
		super.state = DeviceState.STOP;
	}
	
	/**
	 * Records STOP without writing any command to the device.
	 */
	public void stopFromDevice() throws BusinessException {
		Register.getLogger().info("Stop from device");
		super.state = DeviceState.STOP;
	}
	
	
	@Override
	public void updateFirmware() throws BusinessException {
		throw new BusinessException("The update firmware is not implemented yet");
	}
	
	@Override
	public String getSerialNumber() throws BusinessException {
		Register.getLogger().debug("Device getSerialNumber method");
		// Works like getBatteryLevel but waits only 50 ms before returning super.serialNumber,
		// which setSerialNumber fills.
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.SERIALNUMBER.getBytes());
		
		try {
			Thread.sleep(50); //Wait for the response
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException("Error, can't get the serial number");
		}
		
		return super.serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
		super.serialNumber = serialNumber;
	}

	@Override
	public void resume() throws BusinessException {
		Register.getLogger().info("Resume");
		super.state = DeviceState.RUN;
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStatECLProtocol.RESUME.getBytes());
	}
	
	@Override
	public void refreshScreen() throws BusinessException {
	}

	@Override
	public void setRunningScript(boolean isRunningScript) throws BusinessException {
		Register.getLogger().info("Set running script: " + isRunningScript);
		super.isRunningScript = isRunningScript;
	}
	
	/**
	 * Used internally, when the attribute is true the app tries to force
	 * a finish of the Lexical Analyzer thread.
	 */
	public void connectionBroked(boolean value) {
		this.connectionBroked = value;
	}

	@Override
	public int getNumberNodes() throws BusinessException {
		// A single node; sendInternalParameters likewise handles only node 0.
		return 1;
	}

	@Override
	public void setDelayTimes(int[] delayTimes) throws BusinessException {
		// Both delay-time methods always throw.
		throw new BusinessException("Delayed run is not suitable for this potentiostat");
	}

	@Override
	public int[] getDelayTimes() throws BusinessException {
		throw new BusinessException("Delayed run is not suitable for this potentiostat");
	}
}
