/*
 * Decodes text messages from a uStat300 device and turns them into curve points, pretreatment
 * points, analog readings and device status updates, each passed on through device.advise.
 * processMessage drops messages containing "nack", sends those containing "ack" to
 * processResponseCommand, and sends the rest to processCommand, which switches on the first
 * character. The first 'D' data packet of a run triggers createCurves, which builds one curve, one
 * sample counter and one LastPoints buffer per channel of each qualifying node; addDataToCurves
 * then decodes packets into those structures. 'N' replaces a channel's curve and 'E' flushes a
 * channel's buffered point; once every created curve has been ended, curve creation is re-armed
 * for the next run. The methods share the per-node maps, the fields decoded from the latest packet
 * (node, channel, potential, i1, i2, interval) and the origin timestamp that gates analog input.
 */
package com.fenlenix.impl.dropview.model.device.ustat300;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.IProtocolProcessor;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.device.LastPoints;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicNodeRead;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicPIORead;
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.DeviceDisconnected;
import com.fenlenix.impl.dropview.model.device.notify.DeviceStopped;
import com.fenlenix.impl.dropview.model.device.notify.DigitalPIORead;
import com.fenlenix.impl.dropview.model.device.notify.FastAnalogicNodeRead;
import com.fenlenix.impl.dropview.model.device.notify.NewAnalogPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPretratamienPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewSynchronizedAnalogPoint;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UStat300ProtocolProcessor implements IProtocolProcessor {
	private UStat300DeviceImpl device;
	private Map<Integer, List<ICurve>> lastCurvesMap;
	private Map<Integer, List<Integer>> samplesCounterMap;
	private Map<Integer, List<LastPoints>> lastCurvesPointsMap;
	private List<Integer> depositionCounter;
	private List<Integer> equilibrationCounter;
	private List<Integer> conditioningCounter;
	private boolean createCurves;
	private int numCreatedCurves;
	/**
	 * Scale factor per gain index c1_gain_id, running from 1e6 at index 0 down to 1e-3 at index 9;
	 * for example, index 6 multiplies the scaled current by 1.
	 */
	private float[] currentsInmA = { 1e6f, 100e3f, 10e3f, 1e3f, 100f, 10f, 1f,
			1e-1f, 1e-2f, 1e-3f };
	private int analogCH1Counter;
	private int analogCH2Counter;
	private int analogCH3Counter;
	private int analogCH4Counter;
	private int analogCH5Counter;
	private int numberCurves;
	/**
	 * System.nanoTime of the first RUNNING sample of a run, where 0 means no run has started; 'd'
	 * analog messages are ignored while it is 0, and 'E' clears it.
	 */
	private long origin;

	// Modes
	private final int IDLE = 0;
	private final int COND = 1;
	private final int DEP = 2;
	private final int EQUIL = 3;
	/**
	 * RUNNING is the only mode in which data packets for channels other than 0 are processed.
	 */
	private final int RUNNING = 4;

	/**
	 * Time step for pretreatment points, multiplied by a per-node counter, so a node's third
	 * conditioning point is placed at 0.8.
	 */
	private final double INTERVALO_PRET = 0.4;

	private final int BUFFERSIZE = 3;

	/** Index of the data in the buffer */
	private int index;

	private ITechnic technic;
	private INodesServices nodeServices;
	/**
	 * These fields hold values decoded from the latest data packet, and addLastPointsToTheCurve
	 * and processSynchronizedAnalogInput read them later, so their values carry over between
	 * messages.
	 */
	private int iwe, isub, vre;
	private Integer status;
	private int node, channel, mode;
	private Integer c1_gain_id;
	private float potential, i1, interval, i2;
	private float[] xy;
	private float time;
	private IPoint point;

	/**
	 * With numCreatedCurves still 0, setCreateCurve(true) arms curve creation and also calls
	 * device.stopFromDevice and advises DeviceStopped; it runs before the maps exist because it
	 * does not touch them.
	 */
	public UStat300ProtocolProcessor(IDevice device) throws BusinessException {
		Register.getLogger().debug("Create " + this.getClass().getName());
		this.device = (UStat300DeviceImpl) device;
		setCreateCurve(true);
		this.lastCurvesMap = new HashMap<Integer, List<ICurve>>(8);
		this.samplesCounterMap = new HashMap<Integer, List<Integer>>(8);
		this.lastCurvesPointsMap = new HashMap<Integer, List<LastPoints>>(8);

		resetPretratamientCounters();
		resetAnalogCounters();

		this.numCreatedCurves = 0;
		this.numberCurves = 1;

	}

	/**
	 * Reset pretreatment counters
	 */
	private void resetPretratamientCounters() {
		depositionCounter = new ArrayList<Integer>();
		equilibrationCounter = new ArrayList<Integer>();
		conditioningCounter = new ArrayList<Integer>();
		// Nine slots per counter, indexed by the zero-based node id decoded from data packets, so
		// they cover node ids 0 to 8.
		for (int i = 0; i < 9; i++) {
			depositionCounter.add(0);
			equilibrationCounter.add(0);
			conditioningCounter.add(0);
		}
	}

	private void resetAnalogCounters() {
		analogCH1Counter = 0;
		analogCH2Counter = 0;
		analogCH3Counter = 0;
		analogCH4Counter = 0;
		analogCH5Counter = 0;
	}

	public void processMessage(String mess) throws BusinessException {

		Register.getLogger().debug("Processor> Process message: " + mess);

		// The "nack" test must come first because any message containing "nack" also contains
		// "ack" and would otherwise be handled as an acknowledgement.
		if (mess.toLowerCase().contains("nack"))
			return;
		else if (mess.toLowerCase().contains("ack"))
			processResponseCommand(mess);
		else
			processCommand(mess);
	}

	private void processCommand(String mess) throws BusinessException {
		// An empty message makes charAt throw StringIndexOutOfBoundsException before the switch is
		// reached.
		Character command = mess.charAt(0);
		String rawData = mess.substring(1, mess.length());

		switch (command) {
		case 'N':
			breakCurve(rawData);
			break;
		case 'D':
			processDataMessage(rawData);
			break;
		case 'd':
			// Analog samples are dropped until a running data point has set origin, and the time
			// passed on is the number of nanoseconds elapsed since then.
			if (origin != 0) {
				processAnalogInput(rawData, System.nanoTime() - origin);
			}
			break;
		case 'E':
			// Clearing origin before the stop means later 'd' messages are ignored until the next
			// run's first running sample.
			origin = 0;
			stopCommand(rawData);
			break;
		case 'j':
			processSynchronizedAnalogInput(rawData);
			break;
		case 'r':
			break;
		default:
			Register.getLogger().debug(
					"Error, the processor can not process this message: "
							+ mess);
			throw new BusinessException(
					"The processor can not process this message: " + mess);
		}
	}

	/**
	 * In rawData, character 0 is skipped, characters 1-2 hold the one-based node and characters
	 * 3-4 the one-based channel, so "x0102" gives node 0 and channel 1. this.node is set first so
	 * that addLastPointsToTheCurve flushes the pending point onto the old curve of the right node.
	 */
	private void breakCurve(String rawData) throws BusinessException {

		Integer nodeId = Integer.valueOf(rawData.substring(1, 3)) - 1;

		Integer channel = Integer.valueOf(rawData.substring(3, 5)) - 1;

		ICurvesServices curveServices = new ServicesFactoryImpl()
				.getCurvesServices();
		INodesServices nodeServices = new ServicesFactoryImpl()
				.getNodesServices();

		INode node;
		node = nodeServices.getNode(nodeId);

		this.node = nodeId;
		addLastPointsToTheCurve(channel);

		// new curve
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(),
				nodeServices.getNode(node.getID()).getTechnic(), channel);
		curve.setAmplification(MainFrame.getInstance().getAmplification());
		ICurve c = lastCurvesMap.get(node.getID()).get(channel);
		// add(channel, curve) shifts the old curve one place right, and remove(c) then drops it,
		// so the list keeps its length with the new curve at channel; the LastPoints list is
		// swapped the same way with a fresh buffer of 3.
		lastCurvesMap.get(node.getID()).add(channel, curve);
		lastCurvesMap.get(node.getID()).remove(c);

		// new Last point
		LastPoints lp = lastCurvesPointsMap.get(node.getID()).get(channel);
		lastCurvesPointsMap.get(node.getID()).add(channel, new LastPoints(3));
		lastCurvesPointsMap.get(node.getID()).remove(lp);

		TechnicEnum invokeTechnic = nodeServices.getNode(node.getID())
				.getTechnic().getTechniqueID().getTechnic();
		curveServices.addCurve(curve, node.getID());
		// createCurveName also advances the global numberCurves counter, so each replacement curve
		// gets the next number.
		device.advise(new CreateCurve(curve.getID(), createCurveName(
				node.getID(), curve), node.getID(), invokeTechnic));

	}

	private void processResponseCommand(String mess) throws BusinessException {

		// The echoed command is the first character of the second underscore-separated piece, and
		// the rest of that piece is its data; a message with no underscore throws
		// ArrayIndexOutOfBoundsException.
		String[] splitedArgs = mess.split("_");
		Character command = splitedArgs[1].charAt(0);
		String rawData = splitedArgs[1].substring(1, splitedArgs[1].length());

		switch (command) {
		case 'L':
		case 'l':
		case 'O':
		case 'o':
		case 'p':
		case 'P':
		case 'c':
		case 's':
		case 'A':
		case 'U':
		case 'w':
		case 'y':
		case 'r':
		case 'E':
		case 'J':
			// Don't process this commands
			break;
		case 'B':
			// The battery level is parsed as hexadecimal, so data "64" sets 100.
			device.setBatteryLevel(Integer.parseInt(rawData, 16));
			break;
		case 'i':
			// The first data character chooses the reader: 'a' for analog PIO, 'd' for digital PIO
			// and 'b' for fast analog; any other character is ignored without error.
			if (rawData.charAt(0) == 'a')
				processAnalogicPIORead(rawData);
			else if (rawData.charAt(0) == 'd')
				processDigitalPIORead(rawData, true);
			else if (rawData.charAt(0) == 'b')
				processFastPIORead(rawData);
			break;

		case 'd':
			processAnalogicPIORead(rawData);
			break;

		case 'f':
			processDigitalPIORead(rawData, true);
			break;

		case 'g':
			processAnalogInputRead(rawData);
			break;

		case 'V':
			if (splitedArgs[1].charAt(1) == 'I') {
				// Rejoin the remaining parts, keeping the underscores of the
				// fw version
				String header = "";
				// Pieces from index 2 on are joined back with underscores because the version text
				// contains them; for "ack_VI_1V2_3V4" the header becomes "1V2_3V4".
				for (int i = 2; i < splitedArgs.length; i++) {
					if (i > 2)
						header += "_" + splitedArgs[i];
					else
						header = splitedArgs[i];
				}

				processHardwareVersionControl(header);
			}
			break;
		case 'K':
			// A 'K' acknowledgement marks the connection as broken and notifies listeners of the
			// disconnection.
			disconnectDevice();
			break;
		case 'M':
		case 'Q':
		case 'R':
		case 'I':
		case 'F':
			break;
		case 'N':
			device.setSerialNumber(rawData);
			break;
		case 'S':
			break;
		default:
			Register.getLogger().debug(
					"Error, the processor can not process this message: "
							+ mess);
			throw new BusinessException(
					"The processor can not process this message: " + mess);
		}
	}

	private void disconnectDevice() throws BusinessException {
		device.connectionBroked(true);
		device.advise(new DeviceDisconnected());
	}

	/**
	 * The one-based channel starts at rawData character 1, and the point is flushed for the node
	 * held in the node field. Curve creation is re-armed only when numCreatedCurves reaches 0:
	 * with one node of 2 channels, the first 'E' leaves 1 and clears the flag, and the second
	 * stops the device and advises DeviceStopped.
	 */
	private void stopCommand(String rawData) throws BusinessException {
		this.addLastPointsToTheCurve(Integer.valueOf(rawData.substring(1)) - 1);
		numCreatedCurves--;
		setCreateCurve(true);
	}

	/**
	 * Takes the last sample held in the LastPoints buffer for the channel, appends it to that
	 * channel's curve, maps it to x/y through the technique's graph type and advises NewPoint. It
	 * needs createCurves or breakCurve to have filled the maps for the node.
	 */
	private void addLastPointsToTheCurve(int channel) throws BusinessException {
		// Flushes the node held in the node field, set by breakCurve or by the last data message.
		// This overwrites the shared potential, i1, i2, time and point fields.
		Integer nodeId = node;
		ITechnic tec = new ServicesFactoryImpl().getNodesServices().getNode(
				nodeId).getTechnic();

		potential = lastCurvesPointsMap.get(nodeId).get(channel)
				.getLastPotential();
		i1 = lastCurvesPointsMap.get(nodeId).get(channel).getLastI1();
		i2 = lastCurvesPointsMap.get(nodeId).get(channel).getLastI2();
		time = lastCurvesPointsMap.get(nodeId).get(channel).getLastTime();

		point = lastCurvesMap.get(nodeId).get(channel)
				.addPoint(time, potential, i1, i2);
		xy = tec.getTypeGraph().getValue(point);
		device.advise(new NewPoint(xy[0], xy[1], point, nodeId, channel,
				lastCurvesMap.get(nodeId).get(channel).getID()));
		Register.getLogger().debug(
				"Add data: Time=" + time + ", V=" + potential + ", i1=" + i1
						+ ", i2= " + i2 + ", G=" + c1_gain_id + " , nodeID="
						+ nodeId + ", channel=" + channel);
	}

	/**
	 * Reads a 4-digit hex string as a signed 16-bit value: "7FFF" gives 32767, "8000" gives -32768
	 * and "FFFF" gives -1.
	 */
	private int converHexToInt16(String rawData) {
		int fullValue = Integer.valueOf(rawData, 16);
		if (fullValue > 32767)
			fullValue -= 65536;
		return fullValue;
	}

	/**
	 * Packet layout: hex iwe at 0-3, isub at 4-7, vre at 8-11 and status at 12-15; character 16 is
	 * skipped, the decimal one-based node is at 17-18 and the channel at 19-20, which gives the 21
	 * characters that processDataMessage checks.
	 */
	private void addDataToCurves(String rawData) throws BusinessException {

		nodeServices = new ServicesFactoryImpl().getNodesServices();

		/******* Convert data ****************/
		iwe = converHexToInt16(rawData.substring(0, 4));
		isub = converHexToInt16(rawData.substring(4, 8));
		vre = converHexToInt16(rawData.substring(8, 12));

		// Status flags
		status = Integer.valueOf(rawData.substring(12, 16), 16);

		node = Integer.valueOf(rawData.substring(17, 19)) - 1;
		channel = Integer.valueOf(rawData.substring(19, 21)) - 1;

		// Mode from bits 8-10 of the status
		mode = (status & 0x700) >> 8;

		if ((mode != RUNNING) && (channel != 0)) {
			Register.getLogger().debug("Pretreatment of channel");
			return;
		}

		// Gain index (0-9) from the last hex digit of the status
		c1_gain_id = Integer.valueOf(rawData.substring(15, 16), 16);

		// Now we'll get the data for each parameter.
		potential = (vre) / 1000f / 8.0f;
		i1 = (iwe) / 1000f / 8.0f * currentsInmA[c1_gain_id];
		i2 = (isub) / 1000f / 8.0f * currentsInmA[c1_gain_id];
		interval = 1.0f; // Interval

		technic = nodeServices.getNode(node).getTechnic();
		interval = ((TechnicImpl) technic).getInterval();

		if ((c1_gain_id == 2) && (channel == 0)) {
			i1 *= 2;
			i2 *= 2;
		}

		switch (mode) {
		// Idle
		case IDLE:
			Register.getLogger().debug("IDLE");
			break;
		// Conditioning
		case COND:
			// The time is the per-node counter read before its increment, so a node's conditioning
			// points fall at 0, 0.4, 0.8 and so on; deposition and equilibration follow the same
			// scheme with their own counters.
			device.advise(new NewPretratamienPoint("Conditioning",
					(float) (INTERVALO_PRET * (conditioningCounter.get(node))),
					potential, i1, i2, node, channel));
			conditioningCounter.set(node, conditioningCounter.get(node) + 1);
			Register.getLogger().debug(
					"Pretratamient data (cond): Time="
							+ (float) (INTERVALO_PRET * (conditioningCounter
									.get(node))) + ", V=" + potential + ", i1="
							+ i1 + ", i2= " + i2 + " , nodeID=" + node
							+ ", channel=" + channel);
			break;

		case DEP:
			// Deposition
			device.advise(new NewPretratamienPoint("Deposition",
					(float) (INTERVALO_PRET * (depositionCounter.get(node))),
					potential, i1, i2, node, channel));
			depositionCounter.set(node, depositionCounter.get(node) + 1);
			Register.getLogger().debug(
					"Pretratamient data (dep): Time="
							+ (float) (INTERVALO_PRET * (depositionCounter
									.get(node))) + ", V=" + potential + ", i1="
							+ i1 + ", i2= " + i2 + " , nodeID=" + node
							+ ", channel=" + channel);
			break;

		// Equilibration
		case EQUIL:
			device.advise(new NewPretratamienPoint("Equilibration",
					(float) (INTERVALO_PRET * (equilibrationCounter.get(node))),
					potential, i1, i2, node, channel));
			equilibrationCounter.set(node, equilibrationCounter.get(node) + 1);
			Register.getLogger().debug(
					"Pretratamient data (equil): Time="
							+ (float) (INTERVALO_PRET * (equilibrationCounter
									.get(node))) + ", V=" + potential + ", i1="
							+ i1 + ", i2= " + i2 + " , nodeID=" + node
							+ ", channel=" + channel);
			break;

		// Running
		case RUNNING:
			Register.getLogger().info(
					"data" + rawData + "mode" + mode + "origin" + origin);
			// The first running sample of a run fixes origin, which then times the 'd' analog
			// messages.
			if (origin == 0) {
				origin = System.nanoTime();
			}

			// Time is the per-channel sample count before the increment times the technique
			// interval, so with interval 0.01 the fifth sample is at 0.04.
			time = samplesCounterMap.get(node).get(channel) * interval;
			samplesCounterMap.get(node).set(channel,
					samplesCounterMap.get(node).get(channel) + 1);

			// Check error current
			if ((c1_gain_id == 1 || c1_gain_id == 2)) {
				if (i1 < -3050.0f) {
					i1 = -3050.0f;
				}
				if (i1 > 3050.0f) {
					i1 = 3050.0f;
				}
				if (i2 < -3050.0f) {
					i2 = -3050.0f;
				}
				if (i2 > 3050.0f) {
					i2 = 3050.0f;
				}

			}

			// The new sample goes into the channel's LastPoints buffer, and the buffer's index
			// decides what is emitted, so the point added to the curve is taken from the buffer
			// rather than from the packet just decoded.
			lastCurvesPointsMap.get(node).get(channel)
					.addPoints(time, potential, i1, i2);
			index = lastCurvesPointsMap.get(node).get(channel).getIndex();

			// The condition holds for index 2 or more: at 2 the first buffered sample is emitted;
			// above 2 the buffered time and potential are emitted with raw currents when
			// isEvertexInPotential is true and with filtered currents otherwise.
			if (index > 0 && index != 1) {

				if (index == 2) {
					time = lastCurvesPointsMap.get(node).get(channel)
							.getFirstTime();
					potential = lastCurvesPointsMap.get(node).get(channel)
							.getFirstPotential();
					i1 = lastCurvesPointsMap.get(node).get(channel)
							.getFirstI1();
					i2 = lastCurvesPointsMap.get(node).get(channel)
							.getFirstI2();
				} else {
					time = lastCurvesPointsMap.get(node).get(channel).getTime();
					potential = lastCurvesPointsMap.get(node).get(channel)
							.getPotential();
					if (lastCurvesPointsMap.get(node).get(channel)
							.isEvertexInPotential()) {
						i1 = lastCurvesPointsMap.get(node).get(channel).getI1();
						i2 = lastCurvesPointsMap.get(node).get(channel).getI2();
					} else {
						i1 = lastCurvesPointsMap.get(node).get(channel)
								.getFilterI1();
						i2 = lastCurvesPointsMap.get(node).get(channel)
								.getFilterI2();
					}

				}

				point = lastCurvesMap.get(node).get(channel)
						.addPoint(time, potential, i1, i2);
				xy = technic.getTypeGraph().getValue(point);
				device.advise(new NewPoint(xy[0], xy[1], point, node, channel,
						lastCurvesMap.get(node).get(channel).getID()));
				Register.getLogger().debug(
						"Add data: Time=" + time + ", V=" + potential + ", i1="
								+ i1 + ", i2= " + i2 + ", G=" + c1_gain_id
								+ " , nodeID=" + node + ", channel=" + channel);

			}
			break;
		default:
			Register.getLogger().debug("No Pretratamient or running data");
			break;
		}

	}

	/**
	 * Rebuilds all per-run state: the three maps and all counters are cleared first, so data for a
	 * node without a map entry is no longer tracked. Each enabled node not used in a multi-node
	 * gets a curve, a zero sample count and a LastPoints(3) buffer per channel, each registered
	 * and announced; enabled nodes may first have their earlier curves erased.
	 */
	private void createCurves() throws BusinessException {

		// Remove the previous curves
		ICurvesServices curveServices = new ServicesFactoryImpl()
				.getCurvesServices();
		Iterator<INode> nodesIt = new ServicesFactoryImpl().getNodesServices()
				.getNodes();
		INodesServices nodeServices = new ServicesFactoryImpl()
				.getNodesServices();

		lastCurvesMap.clear();
		samplesCounterMap.clear();
		lastCurvesPointsMap.clear();

		resetPretratamientCounters();
		resetAnalogCounters();

		while (nodesIt.hasNext()) {
			INode node = nodesIt.next();
			if (node.isEnable()) {
				if (node.isErasePreviousCurves()) {
					curveServices.removeAllCurvesOfNode(node.getID());
				}
				// Create the new curves
				if (!node.isUsedInMultiNode()) {
					TechnicEnum invokeTechnic = nodeServices
							.getNode(node.getID()).getTechnic()
							.getTechniqueID().getTechnic();

					lastCurvesMap.put(node.getID(), new ArrayList<ICurve>());
					samplesCounterMap.put(node.getID(), new ArrayList<Integer>());
					lastCurvesPointsMap.put(node.getID(),
							new ArrayList<LastPoints>());

					for (int i = 0; i < node.getNumChannels(); i++) {

						ICurve curve = new CurveImpl(
								GeneratorIdCurve.getNewId(), nodeServices
										.getNode(node.getID()).getTechnic(), i);
						curve.setAmplification(MainFrame.getInstance().getAmplification());
						// Every created curve is counted so that stopCommand can tell when the
						// last one has ended.
						numCreatedCurves++;
						lastCurvesMap.get(node.getID()).add(i, curve);
						samplesCounterMap.get(node.getID()).add(0);
						lastCurvesPointsMap.get(node.getID()).add(i,
								new LastPoints(3));
						curveServices.addCurve(curve, node.getID());
						device.advise(new CreateCurve(curve.getID(),
								createCurveName(node.getID(), curve), node
										.getID(), invokeTechnic));
					}
				}
			}
		}
	}

	/**
	 * Builds a name such as "300N1_1#007" for channel 0 with numberCurves 7; the counter starts at
	 * 1, is shared by all nodes and is not reset by createCurves.
	 */
	private String createCurveName(int nodeID, ICurve curve) {
		NumberFormat formatter = new DecimalFormat("000");
		String name = "300N" + "1" + "_" + (curve.getChannel() + 1) + "#"
				+ formatter.format(numberCurves);
		curve.setName(name);
		numberCurves++;
		return name;
	}

	/**
	 * Applies a new value of createCurve
	 * 
	 * @param value
	 *            the new value
	 * @throws BusinessException
	 */
	private void setCreateCurve(boolean value) throws BusinessException {
		Register.getLogger().debug("Set createCurve with " + value + " value");
		// Creation is armed only when no created curve is still outstanding; any other call,
		// including setCreateCurve(false), leaves the flag false.
		if (value && numCreatedCurves == 0) {
			this.createCurves = true;
			device.stopFromDevice();
			device.advise(new DeviceStopped());
		} else {
			this.createCurves = false;
		}
	}

	private void processDataMessage(String dataMessage) throws BusinessException {
		Register.getLogger().debug(
				"Processing data message: " + dataMessage);
		if (dataMessage.length() != 21) {
			throw new BusinessException("Incorrect package data");
		}

		// The first packet of a run rebuilds the curves, is decoded into them, and then disarms
		// creation so later packets only decode.
		if (createCurves) {
			createCurves();
			addDataToCurves(dataMessage);
			setCreateCurve(false);
		} else {
			addDataToCurves(dataMessage);
		}
	}

	private void processHardwareVersionControl(String dataMessage)
			throws BusinessException {
		Register.getLogger().debug(
				"Processing hardware version control message: " + dataMessage);
		// After splitting, V or v is replaced by '.', so "1V2_3V4" sets hardware "1.2" and
		// firmware "3.4"; with fewer than two pieces, reading versiones[1] throws.
		String[] versiones = dataMessage.split("_");
		for (int i = 0; i < versiones.length; i++) {
			versiones[i] = versiones[i].replaceAll("V|v", ".");
		}
		device.setMainBoardHardwareVersion(versiones[0]);
		device.setMainBoardFirmwareVersion(versiones[1]);
		device.setModulesHardwareVersion("");
		device.setModulesFirmwareVersion("");
	}

	private void processAnalogInput(String dataMessage, long time)
			throws BusinessException {
		Register.getLogger().debug(
				"Processing analog input message: " + dataMessage + " | time: "
						+ time);
		if (dataMessage.length() != 5) {
			throw new BusinessException(
					"Incorrect package data (data length!=5)");
		}
		// The first character is a decimal one-based channel that is lowered by one before the
		// switch: a "2" gives case 1 and is reported as CH1, while a "1" gives 0 and reaches the
		// exception. Each channel's counter is read before its increment and is reset by
		// createCurves.
		int channel = Integer.parseInt(dataMessage.substring(0, 1)) - 1;
		int dataValue = converHexToInt16(dataMessage.substring(1));
		switch (channel) {
		case 1:
			Register.getLogger().debug(
					"Analog data (CH1): V=" + dataValue + "(mV), counter:"
							+ analogCH1Counter);
			device.advise(new NewAnalogPoint(1, dataValue, analogCH1Counter++,
					time));
			break;
		case 2:
			Register.getLogger().debug(
					"Analog data (CH2): V=" + dataValue + "(mV), counter:"
							+ analogCH2Counter);
			device.advise(new NewAnalogPoint(2, dataValue, analogCH2Counter++,
					time));
			break;
		case 3:
			Register.getLogger().debug(
					"Analog data (CH3): V=" + dataValue + "(mV), counter:"
							+ analogCH3Counter);
			device.advise(new NewAnalogPoint(3, dataValue, analogCH3Counter++,
					time));
			break;
		case 4:
			Register.getLogger().debug(
					"Analog data (CH4): V=" + dataValue + "(mV), counter:"
							+ analogCH4Counter);
			device.advise(new NewAnalogPoint(4, dataValue, analogCH4Counter++,
					time));
			break;
		case 5:
			Register.getLogger().debug(
					"Analog data (CH5): V=" + dataValue + "(mV), counter:"
							+ analogCH5Counter);
			device.advise(new NewAnalogPoint(5, dataValue, analogCH5Counter++,
					time));
			break;
		default:
			throw new BusinessException("Incorrect analog channel");
		}
	}

	private void processSynchronizedAnalogInput(String dataMessage)
			throws BusinessException {
		Register.getLogger().debug(
				"Processing synchronized analog input message: " + dataMessage);
		if (dataMessage.length() != 8) {
			throw new BusinessException(
					"Incorrect package data (data length!=5)");
		}

		// Both fields are signed 16-bit hex; the time is the counter times the interval from the
		// latest data packet's technique, so interval 0.1 with "000A" gives 1.0, and before any
		// data packet interval is 0.
		int V = converHexToInt16(dataMessage.substring(0, 4));
		int Time = converHexToInt16(dataMessage.substring(4, 8));

		Register.getLogger().debug(
				"Syncronized analog data counter: " + interval * Time
						+ ", value:" + V + "mV.");
		device.advise(new NewSynchronizedAnalogPoint(1, V, interval * Time));
	}

	private void processDigitalPIORead(String dataMessage, boolean output)
			throws BusinessException {
		if (dataMessage.length() != 10) {
			throw new BusinessException(
					"Incorrect package data (data length!=4)");
		}
		// Characters 0 and 5 are skipped; the pin and the value are both hex, so "x000Ax0001"
		// gives pin 10 and value 1.
		int pin = Integer.valueOf(dataMessage.substring(1, 5), 16);
		int value = Integer.valueOf(dataMessage.substring(6, 10), 16);

		Register.getLogger().debug(
				"Processing digital input message: " + dataMessage);
		device.advise(new DigitalPIORead(pin, value, false));
	}

	private void processAnalogicPIORead(String dataMessage)
			throws BusinessException {

		if (dataMessage.length() != 10) {
			throw new BusinessException(
					"Incorrect package data (data length!=7)");
		}
		// Unlike the digital reader, the pin here is parsed as decimal, and the value is sent as a
		// signed decimal string, so "FFFE" becomes "-2".
		int pin = Integer.valueOf(dataMessage.substring(1, 5));
		String value = dataMessage.substring(6, 10);

		Register.getLogger().debug(
				"Processing analog input message: " + dataMessage);
		device.advise(new AnalogicPIORead(pin, String
				.valueOf(converHexToInt16(value))));
	}

	private void processAnalogInputRead(String dataMessage)
			throws BusinessException {

		if (dataMessage.length() != 4) {
			throw new BusinessException(
					"Incorrect package data (data length!=4)");
		}

		Register.getLogger().debug(
				"Processing analog input message: "
						+ converHexToInt16(dataMessage));
		// Integer division by 8 truncates toward zero: "0064" (100) gives "12" and "FFF9" (-7)
		// gives "0".
		device.advise(new AnalogicNodeRead(0, String
				.valueOf(converHexToInt16(dataMessage) / 8)));
	}

	private void processFastPIORead(String dataMessage)
			throws BusinessException {

		if (dataMessage.length() != 5) {
			throw new BusinessException(
					"Incorrect package data (data length!=5)");
		}

		Register.getLogger().debug(
				"Processing fast analog input message: "
						+ converHexToInt16(dataMessage.substring(1)));
		// The first of the 5 characters is skipped, and the remaining 4 are read as a signed hex
		// value reported for node 0.
		device.advise(new FastAnalogicNodeRead(0, String
				.valueOf(converHexToInt16(dataMessage.substring(1)))));

	}
}
