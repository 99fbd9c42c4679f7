/*
 * Drives a single-node potentiostat over the connection services by writing short ASCII command
 * frames and tracking the resulting run state locally. Queries such as battery level and serial
 * number write a request and sleep for a fixed time, then return a field that the matching setter
 * is expected to have filled in during that wait. Starting a run, immediate or deferred, first
 * pushes node 0's internal parameters one frame at a time, with a 100 ms gap between frames, and
 * only then sends the run command. The connectionBroked flag, set from outside, decides whether
 * disconnect also stops the lexical analyzer.
 */
package com.fenlenix.impl.dropview.model.device.ustat300;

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
import com.fenlenix.impl.dropview.model.node.ustat300.MNodeUStat300Impl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UStat300DeviceImpl extends AbstractDevice {

	private float batteryLevel;

	/**
	 * Set by connectionBroked(boolean) and cleared on each connect; disconnect stops the lexical
	 * analyzer only while it is true.
	 */
	private boolean connectionBroked = false;

	public UStat300DeviceImpl(String ID) throws BusinessException {
		super(DeviceType.USTAT300, ID);
	}

	@Override
	public void connect() throws BusinessException {
		Register.getLogger().debug("Device connect method");
		
		connectionBroked = false;

		CurvesServicesImpl curvesServices = (CurvesServicesImpl) new ServicesFactoryImpl().getCurvesServices();
		// Registers one node with the curves services, matching getNumberNodes.
		curvesServices.setInitNodes(1);

		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.VERSIONFIRMHARD.getBytes());

	}

	@Override
	public void disconnect() throws BusinessException {
		Register.getLogger().debug("Device disconnect method");
		
		if (connectionBroked) {
			// The thread reference below is cleared in every case, but the analyzer is stopped
			// only after a broken connection.
			lexicalAnalyzer.stop();
		}

		lexicalAnalyzerThread = null;
	}

	@Override
	public float getBatteryLevel() throws BusinessException {
		Register.getLogger().debug("Device getBatteryLevel method");
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.GETLEVELBATTERY.getBytes());
		try {
			// The request is answered asynchronously, so this returns whatever setBatteryLevel
			// stored during the wait, or the previous value if nothing arrived.
			Thread.sleep(1000);
		} catch (InterruptedException e) {

			Register.getLogger().debug(e.getMessage());
			throw new BusinessException("Error, can't get the battery level");
		}
		return this.batteryLevel;
	}

	public void setBatteryLevel(float count) {

		// Locale.ROOT keeps '.' as the decimal separator so Float.valueOf can parse the formatted
		// text.
		final DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

		// Quadratic fit from the raw battery reading to a percentage
		batteryLevel = 100;
		// Readings of 4400 and above keep 100. Example: a count of 4000 gives -2272 + 4963.392 -
		// 2605.850507 = 85.541493, rounded to 85.54.
		if (count < 4400) {
			batteryLevel = (float) Float.valueOf(df.format((float) (-0.000142 * Math.pow(count, 2) + (1.240848 * count) - (2605.850507))));
		}

		// Only the displayed copy is clamped to 0..100; the field keeps the unclamped fitted value
		// that getBatteryLevel returns.
		float batteryLev = batteryLevel;
		if (batteryLev > 100) {
			batteryLev = 100;
		} else if (batteryLev < 0) {
			batteryLev = 0;
		}

		final float percent = batteryLev;

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "Battery level: " + percent + "%", "Battery level", JOptionPane.INFORMATION_MESSAGE);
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
		
		state = DeviceState.PAUSE;
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.PAUSE.getBytes());
	}

	@Override
	public void run() throws BusinessException {

		Register.getLogger().debug("Device run method");
		
		// Parameters go out before the run command, and the 200 ms pause separates the last
		// parameter frame from it.
		sendInternalParameters();

		state = DeviceState.RUN;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.RUN.getBytes());

	}
	
	@Override
	public void deferredRun() throws BusinessException {
		
		Register.getLogger().debug("Device deferred run method");
		
		sendInternalParameters();

		state = DeviceState.RUN;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.RUN.getBytes());
		
	}

	private void sendInternalParameters() throws BusinessException {
		Register.getLogger().debug("Send the internal parameters");
		
		// The cast needs node 0 to be the device-specific node type; node 0 is fetched again after
		// the update and written out.
		MNodeUStat300Impl node = (MNodeUStat300Impl) new ServicesFactoryImpl().getNodesServices().getNode(0);

		node.updateParameters();

		writeInternalParameters(new ServicesFactoryImpl().getNodesServices().getNode(0));
	}

	private void writeInternalParameters(INode node) throws BusinessException {

		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		List<IParameter> parameters = node.getInternalParametersCopy();

		// Defaults apply when the node has no parameter of that name; a later duplicate name
		// overwrites an earlier one.
		int tech = 1;
		int steps = 9;
		int limits = 1;

		for (IParameter parameter : parameters) {
			if (parameter.getName().equalsIgnoreCase("tech")) {
				tech = (int) parameter.getValue();
			}
			if (parameter.getName().equalsIgnoreCase("Steps")) {
				steps = (int) parameter.getValue();
			}
			if (parameter.getName().equalsIgnoreCase("Limits")) {
				limits = (int) parameter.getValue();
			}
		}

		// The last character of step-indexed parameter names is the step number
		for (IParameter parameter : parameters) {

			// These three are control values read above and are never sent themselves.
			if (parameter.getName().equalsIgnoreCase("Limits") || parameter.getName().equalsIgnoreCase("Cell Off") || parameter.getName().equalsIgnoreCase("Steps")) {
				continue;
			} else if (parameter.getName().contains("lim") || parameter.getName().contains("lid")) {

				// The last character must be a digit, or parseInt throws NumberFormatException.
				// Limit values go out only for tech 20 or 21 with limits equal to 1, and only for
				// steps up to the step count.
				if (((tech != 20) && (tech != 21)) || (limits != 1)|| (steps < Integer.parseInt("" + parameter.getName().charAt(parameter.getName().length() - 1)))) {
					continue;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				connectionServices.writeBytes(convertParameterToProtocolPackage(parameter, node.getID()));
			} else if (parameter.getName().contains("sop") && steps >= Integer.parseInt("" + parameter.getName().charAt(parameter.getName().length() - 1))) {

				if ((tech != 20) && (tech != 21)) {
					continue;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				connectionServices.writeBytes(convertParameterToProtocolPackage(parameter, node.getID()));
			} else if (parameter.getName().contains("vax") || parameter.getName().contains("tax")) {

				// For tech 20 or 21, entries past the step count are dropped except the one at
				// steps + 1, which is sent as zero. Example: with steps 3, vax4 is sent with value
				// 0, vax5 is skipped, and vax1 to vax3 are sent unchanged.
				if (((tech == 20) || (tech == 21)) && (steps < Integer.parseInt("" + parameter.getName().charAt(parameter.getName().length() - 1)))) {

					int value = steps + 1;

					if (value == Integer.parseInt("" + parameter.getName().charAt(parameter.getName().length() - 1))) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// This changes the value on the parameter from the copied list before
						// encoding.
						parameter.setValue(0);
						connectionServices.writeBytes(convertParameterToProtocolPackage(parameter, node.getID()));
					}
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connectionServices.writeBytes(convertParameterToProtocolPackage(parameter, node.getID()));
				}
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				connectionServices.writeBytes(convertParameterToProtocolPackage(parameter, node.getID()));
			}
		}

	}

	public byte[] convertParameterToProtocolPackage(IParameter parameter, int nodeID) {

		// The value is truncated to int, then to a 16-bit short, and printed as four uppercase hex
		// digits, so tech 20 gives "$Ltech=0014@01;" for node 0 and -1 gives FFFF. The node field
		// is "0" followed by nodeID + 1.
		String message = "$L" + parameter.getName() + "=" + String.format("%04X", (short) (int) parameter.getValue()) + "@" + "0" + (nodeID + 1) + ";";
		Register.getLogger().debug("INTERNAL PARAMETER SENT: " + message);

		// Encoded with the platform default charset.
		return message.getBytes();
	}

	@Override
	public void stop() throws BusinessException {
		Register.getLogger().info("Stop");
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.STOP.getBytes());
		// The state changes only after the stop frame has been written, so a failed write leaves
		// the state unchanged.
		state = DeviceState.STOP;
	}

	public void stopFromDevice() throws BusinessException {
		Register.getLogger().info("Stop from device");
		
		// Records a stop the device reported itself; no command is sent.
		state = DeviceState.STOP;
	}

	@Override
	public void updateFirmware() throws BusinessException {
		throw new BusinessException("The update firmware is not implemented yet");
	}

	@Override
	public String getSerialNumber() throws BusinessException {
		Register.getLogger().debug("Device getSerialNumber method");
		
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.SERIALNUMBER.getBytes());
		try {
			// The wait is 50 ms, shorter than the battery query. The returned field is whatever
			// setSerialNumber stored by then.
			Thread.sleep(50);
		} catch (InterruptedException e) {

			Register.getLogger().debug(e.getMessage());
			throw new BusinessException("Error, can't get the serial number");
		}

		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public void resume() throws BusinessException {
		Register.getLogger().info("Resume");
		
		state = DeviceState.RUN;
		new ServicesFactoryImpl().getConnectionServices().writeBytes(UStat300Protocol.RESUME.getBytes());
	}

	@Override
	public void refreshScreen() throws BusinessException {
	}

	@Override
	public void setRunningScript(boolean value) throws BusinessException {
		Register.getLogger().info("Set running script: " + value);
		
		isRunningScript = value;
	}

	public void connectionBroked(boolean connectionBroked) {
		this.connectionBroked = connectionBroked;
	}

	@Override
	public int getNumberNodes() throws BusinessException {
		// Fixed at one node, consistent with the single setInitNodes(1) call in connect.
		return 1;
	}

	@Override
	public void setDelayTimes(int[] delays) throws BusinessException {
		throw new BusinessException("Delayed run is not suitable for this potentiostat");

	}

	@Override
	public int[] getDelayTimes() throws BusinessException {
		throw new BusinessException("Delayed run is not suitable for this potentiostat");

	}
}
