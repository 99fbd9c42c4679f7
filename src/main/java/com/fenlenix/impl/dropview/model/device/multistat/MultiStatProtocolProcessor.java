package com.fenlenix.impl.dropview.model.device.multistat;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.IProtocolProcessor;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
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
import com.fenlenix.impl.dropview.model.device.notify.NewAnalogPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPretratamienPoint;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses MultiStat messages and turns data packets into curve points, pretreatment points and
 * panel values, passing each on to the device as a notification. Values of the current message are
 * kept in fields, and each data message overwrites them.
 */
public class MultiStatProtocolProcessor implements IProtocolProcessor {

	private IDevice device;
	/**
	 * Map with the last curves with the index of every node.
	 */
	private Map<Integer, List<ICurve>> lastCurvesMap;

	/**
	 * Map that stores the number packets received of each curve with the index of every node.
	 */
	private Map<Integer, List<Integer>> samplesCounterMap;

	/**
	 * Map with the last points received of each curve with the index of every node.
	 */
	private Map<Integer, List<LastPoints>> lastCurvesPointsMap;

	/**
	 * Counter of the pretratamient message received on each node for deposition method
	 */
	private List<Integer> depositionCounter;

	/**
	 * Counter of the pretratamient message received on each node for equilibration
	 */
	private List<Integer> equilibrationCounter;

	/**
	 * Counter of the pretratamient message received on each node for conditioning
	 */
	private List<Integer> conditioningCounter;

	/**
	 * If it is necessary to create the curves
	 */
	private boolean createCurves;

	/**
	 * Number of the curves created
	 */
	private int numCreatedCurves;

	/**
	 * Array with the current begin with 10^-6
	 */
	private float currentsInmA[] = { 1.0E6f, 100000.0f, 10000.0f, 1000.0f, 100.0f, 10.0f, 1f, 0.1f, 0.01f, 0.001f };

	/**
	 * Counter of the last current channel 1 analog package
	 */
	private int analogCH1Counter;

	/**
	 * Counter of the last current channel 2 analog package
	 */
	private int analogCH2Counter;

	/**
	 * Counter of the last current channel 3 analog package
	 */
	private int analogCH3Counter;

	/**
	 * Counter of the last current channel 4 analog package
	 */
	private int analogCH4Counter;

	/**
	 * Counter of the last current channel 5 analog package
	 */
	private int analogCH5Counter;

	/**
	 * Auxiliary parameter to save the number of curve for the name of the curve
	 */
	private int numberCurves;
	/**
	 * The time of start acquiring data
	 */
	private long origin;
	/**
	 * Modes in which the multistat can be works
	 */
	private final int IDLE = 0; // Modo idle

	/**
	 * Mode values match bits 8–10 of the status word decoded in addDataToCurves.
	 */
	private final int COND = 1; // Modo de acondicionamiento

	private final int DEP = 2; // Modo deposición

	private final int EQUIL = 3; // Modo de equilibrado

	private final int RUNNING = 4; // Modo en marcha

	/**
	 * Parameter used on the pretratamients methods for create the graphic
	 */
	private final double INTERVALO_PRET = 0.4; // Tiempo entre "puntos" de
												// pretratamiento, en segundos.

	/**
	 * Size of the buffer
	 */
	private final int BUFFERSIZE = 3;

	/**
	 * Number of the packages that have a delay
	 */
	private int index;

	/**
	 * To get the node services
	 */
	private INodesServices nodeServices;
	/**
	 * Parameters to process the data message
	 */
	private int iwe, isub, vre;
	/**
	 * Values of the current data message, overwritten by every call of addDataToCurves.
	 */
	private Integer status;
	private int node, channel;
	private float i1, i2;
	private ITechnic technic;
	private int mode;
	private Integer c1_gain_id;
	private float potential;
	private float[] xy;
	private float time, interval;
	private IPoint point;

	/**
	 * Constructor
	 * 
	 * @param device
	 *            the device
	 * @throws BusinessException
	 *             if the device can not be stopped
	 */
	public MultiStatProtocolProcessor(IDevice device) throws BusinessException {
		Register.getLogger().debug("Create " + this.getClass().getName());
		this.device = device;
		// numCreatedCurves is still 0 here, so a new processor always arms curve creation and
		// stops the device.
		this.setCreateCurve(true);
		lastCurvesMap = new HashMap<Integer, List<ICurve>>(8);
		samplesCounterMap = new HashMap<Integer, List<Integer>>(8);
		lastCurvesPointsMap = new HashMap<Integer, List<LastPoints>>(8);
		resetPretratamientCounters();
		analogCH1Counter = 0;
		analogCH2Counter = 0;
		analogCH3Counter = 0;
		analogCH4Counter = 0;
		analogCH5Counter = 0;
		numCreatedCurves = 0;
		numberCurves = 1;
	}

	/**
	 * Initializes the counters
	 */
	private void resetPretratamientCounters() {
		this.depositionCounter = new ArrayList<Integer>();
		this.equilibrationCounter = new ArrayList<Integer>();
		this.conditioningCounter = new ArrayList<Integer>();
		// Nine slots, one for each node index 0–8.
		for (int i = 0; i < 9; i++) {
			this.depositionCounter.add(0);
			this.equilibrationCounter.add(0);
			this.conditioningCounter.add(0);
		}
	}

	/**
	 * Initializes the analog counters
	 */
	private void resetAnalogCounters() {
		analogCH1Counter = 0;
		analogCH2Counter = 0;
		analogCH3Counter = 0;
		analogCH4Counter = 0;
		analogCH5Counter = 0;
	}

	@Override
	public void processMessage(String message) throws BusinessException {
		Register.getLogger().debug("Processor> Process message: " + message);
		// "nack" must be tested first because it contains "ack". Both matches ignore case and can
		// occur anywhere in the message.
		if (message.toLowerCase().contains("nack")) {
			return;
		} else if (message.toLowerCase().contains("ack")) {
			this.processResponseCommand(message);
		} else {
			this.processCommand(message);
		}
	}

	/**
	 * Process a command message
	 * 
	 * @param message
	 *            the message to process
	 * @throws BusinessException
	 *             if the message can not be processed
	 */
	private void processCommand(String message) throws BusinessException {
		// Characters to choice the type of message
		Character messageType = message.charAt(0);
		// Information of the message.
		String data = message.substring(1, message.length());
		// The first char selects the handler, so the message must not be empty.
		switch (messageType) {
		case 'd': // Analog data
			// Analog samples are timed from the first RUNNING data point. Until then, and again
			// after an 'E', they are dropped.
			if (origin != 0) {
				this.processAnalogInput(data, System.nanoTime() - origin);
			}
			break;
		case 'E': // Stop command
			// With origin cleared, analog messages are dropped until RUNNING data starts again.
			origin = 0;
			this.stopCommand(data);
			break;
		case 'N': // Break curve
			this.breakCurve(data);
			break;
		case 'D': // Data message
			this.processDataMessage(data);
			break;
		default:
			Register.getLogger().debug("Error, the processor can not process this message: " + message);
			throw new BusinessException("The processor can not process this message: " + message);
		}
	}

	/**
	 * Breaks a curve, create the new one and add it to the curves created.
	 *
	 * @param rawData
	 *            the data message format
	 *
	 * @throws BusinessException
	 *             if there is an error in the processing of the message
	 */
	private void breakCurve(String rawData) throws BusinessException {
		// Char 0 is skipped. Chars 1–2 hold the 1-based module and chars 3–4 the 1-based channel,
		// both in decimal.
		Integer module = (Integer.valueOf(rawData.substring(1, 3))) - 1;
		Integer channel = (Integer.valueOf(rawData.substring(3, 5))) - 1;
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodeServices.getNode(module);
		// Buffered points must go into the current curve before its lists are replaced below;
		// otherwise they would be discarded with the old LastPoints.
		this.addLastPointsToTheCurve(module, channel);
		TechnicEnum technicEnum = nodeServices.getNode(node.getID()).getTechnic().getTechniqueID().getTechnic();
		// If is a single node curve
		if (node.getTypeNode().equals(TypeNode.SNode)) {
			// A single node gets fresh lists, so its previous curves' buffers and sample counters
			// are discarded.
			this.lastCurvesMap.put(module, new ArrayList<ICurve>());
			this.samplesCounterMap.put(module, new ArrayList<Integer>());
			this.lastCurvesPointsMap.put(module, new ArrayList<LastPoints>());
			ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID())
					.getTechnic(), channel);
			this.lastCurvesMap.get(node.getID()).add(channel, curve);
			this.samplesCounterMap.get(node.getID()).add(new Integer(0));
			this.lastCurvesPointsMap.get(node.getID()).add(channel, new LastPoints(BUFFERSIZE));
			curvesServices.addCurve(curve, node.getID());
			this.device.advise(new CreateCurve(curve.getID(), createCurveName(node.getID(), curve), node.getID(),
					technicEnum));
		} else if (node.getTypeNode().equals(TypeNode.MNode)) {
			ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID())
					.getTechnic(), channel);
			// Replace the old curve to the new curve
			ICurve curveToRemove = this.lastCurvesMap.get(node.getID()).get(channel);
			// add(channel, ...) inserts the new curve and shifts the old one to channel + 1. The
			// remove by object that follows takes the old one out, so the new curve ends up in the
			// old slot. Points and counters below follow the same insert-then-remove pattern.
			this.lastCurvesMap.get(node.getID()).add(channel, curve);
			this.lastCurvesMap.get(node.getID()).remove(curveToRemove);
			LastPoints points = this.lastCurvesPointsMap.get(node.getID()).get(channel);
			this.lastCurvesPointsMap.get(node.getID()).add(channel, new LastPoints(BUFFERSIZE));
			this.lastCurvesPointsMap.get(node.getID()).remove(points);
			this.samplesCounterMap.get(node.getID()).add(channel, new Integer(0));
			// channel + 1 is an int, so remove resolves to List.remove(int) and drops the element
			// at that index. After the insert above, the old counter sits at channel + 1.
			this.samplesCounterMap.get(node.getID()).remove(channel + 1);
			// Add the new curve created to the curvesServices
			curvesServices.addCurve(curve, node.getID());
			this.device.advise(new CreateCurve(curve.getID(), createCurveName(node.getID(), curve), node.getID(),
					technicEnum));
		}
	}

	/**
	 * Process an ACK response message
	 * 
	 * @param message
	 *            the message to process
	 * @throws BusinessException
	 *             if the message can not be processed
	 */
	private void processResponseCommand(String message) throws BusinessException {
		// Split the response into its parts
		String[] response = message.split("_");
		// Characters to choice the type of message
		Character messageType = response[1].charAt(0);
		// Information of the message.
		String data = response[1].substring(1, response[1].length());
		switch (messageType) {
		case 'r':
		case 'p':
			break;
		case 'E':
			break;
		case 's':
			break;
		case 'd': // Acknowledgement Analog PIO read
			this.processAnalogicPIORead(data);
			break;
		case 'o': // Acknowledgement Output Digital PIO read
		case 'i': // Acknowledgement Input Digital PIO read
			// 'o' and 'i' share one handler and differ only in the direction flag.
			boolean isOutput = false;
			if (messageType == 'o') {
				isOutput = true;
			}
			this.processDigitalPIORead(data, isOutput);
			break;
		case 'g': // Acknowledgement Node Analog read
			this.processAnalogicNodeRead(data);
			break;
		case 'O': // Acknowledgement output PIO write
			break;
		case 'F': // Acknowledgement create curve
			break;
		case 'c': // Acknowledgement clear device
			break;
		case 'U': // Acknowledgement list all device config
			break;
		case 'J': // Acknowledgement run command
			break;
		case 'R': // Acknowledgement Reset on demand
			break;
		case 'N': // Acknowledgement Set and get serial number
			((MultiStatDeviceImpl) this.device).setSerialNumber(data);
			break;
		case 'l': // Acknowledgement save panel layout
			break;
		case 'y': // Acknowledgement send user data
			break;
		case 'A': // Acknowledgement Read Analog
			break;
		case 'V':
			// A "VI" version string contains "_" itself, which the split above cut apart, so the
			// parts from index 2 on are joined back with "_".
			if (response[1].charAt(1) == 'I') {
				data = "";
				for (int i = 2; i < response.length; i++) {
					if (i > 2) {
						data += "_" + response[i];
					} else {
						data = response[i];
					}
				}
				this.processHardwareVersionControl(data);
			}
			break;
		case 'I': // Acknowledgement Configure input PIO
			break;
		case 'L': // Acknowledgement Write output PIO
			break;
		case 'S':
			break;
		case 'B': // Acknowledgement battery level
			((MultiStatDeviceImpl) this.device).setBatteryLevel(Integer.parseInt(data, 16));
			break;
		case 'M':
			break;
		case 'Q':
			break;
		case 'K':
			this.disconnectDevice();
			break;
		default:
			Register.getLogger().debug("Error, the processor can not process this message: " + message);
			throw new BusinessException("The processor can not process this message: " + message);
		}
	}

	/**
	 * Process a disconnect message from the device
	 * 
	 * @throws BusinessException
	 */
	private void disconnectDevice() throws BusinessException {
		((MultiStatDeviceImpl) this.device).connectionBroked(true);
		this.device.advise(new DeviceDisconnected());
	}

	/**
	 * Process the stop command
	 * 
	 * @param data
	 *            message data
	 * @throws BusinessException
	 *             if the last points can not be added or the device can not be stopped
	 */
	private void stopCommand(String data) throws BusinessException {
		// Gets the node of the device to know what node is.
		this.addLastPointsToTheCurve(Integer.valueOf(data.substring(1)) - 1);
		// Each stop decrements the number of created curves. Only when it reaches 0 does
		// setCreateCurve(true) arm recreation and report the device stopped; with 3 curves
		// created, the third stop does so. The node is the data after its first char, 1-based.
		this.numCreatedCurves--;
		this.setCreateCurve(true);
	}

	/**
	 * Adds the not added points when the multistat is stopped
	 * 
	 * @param node
	 *            the node of the device
	 * @throws BusinessException
	 */
	private void addLastPointsToTheCurve(int node) throws BusinessException {
		addLastPointsToTheCurve(node, 0);
	}

	/**
	 * Adds the not added points of a channel when the multistat is stopped or a curve breaks
	 * 
	 * @param node
	 *            the node of the device
	 * @param channel
	 *            the channel of the curve
	 * @throws BusinessException
	 */
	private void addLastPointsToTheCurve(int node, int channel) throws BusinessException {

		// Plots the sample still held in LastPoints when a curve stops or breaks. It reads the
		// nodeServices field, which only addDataToCurves assigns, so a data message must have been
		// processed first.
		float time, potential, i1, i2;
		// If is used in multinode query the technique of the multinode and set the channel parameter
		if (nodeServices.getNode(node).isUsedInMultiNode()) {
			// A node used in a multinode becomes a channel: its own index selects the curve inside
			// the multinode's lists. The multinode is looked up as the last node from getNodes().
			channel = node;
			int i = 0;
			Iterator<INode> iterator = nodeServices.getNodes();
			while (iterator.hasNext()) {
				i++;
				iterator.next();
			}
			node = i - 1;
		}
		ITechnic technic = nodeServices.getNode(node).getTechnic();
		// get the values
		if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {
			potential = this.lastCurvesPointsMap.get(node).get(channel).getLastPotential();
			i1 = this.lastCurvesPointsMap.get(node).get(channel).getLastI1();
			i2 = this.lastCurvesPointsMap.get(node).get(channel).getLastI2();
		} else {
			potential = this.lastCurvesPointsMap.get(node).get(channel).getLastPotential();
			i1 = this.lastCurvesPointsMap.get(node).get(channel).getLastI1();
			i2 = this.lastCurvesPointsMap.get(node).get(channel).getLastI2();
		}
		time = this.lastCurvesPointsMap.get(node).get(channel).getLastTime();
		// add the point to node and to curve
		this.point = this.lastCurvesMap.get(node).get(channel).addPoint(time, potential, i1, i2);
		float[] xy = technic.getTypeGraph().getValue(point);
		this.device.advise(new NewPoint(xy[0], xy[1], this.point, node, channel, lastCurvesMap.get(node).get(channel)
				.getID()));
		Register.getLogger().debug(
				"Add data: Time=" + time + ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + " , nodeID=" + node
						+ ", channel=" + channel);
	}

	/**
	 * Converts a hex to a int16
	 * 
	 * @param data the data to convert
	 * @return the data converted in a int16
	 */
	private int converHexToInt16(String data) {

		// Reads four hex digits as a signed 16-bit value: "7FFF" gives 32767, "8000" gives -32768
		// and "FFFF" gives -1.
		int value = Integer.valueOf(data, 16);
		if (value > 32767) {
			value = value - 65536;
		}
		return value;
	}

	/**
	 * Add data to the specific nodes and to the curves that is correspond to the information packet and gives to the
	 * business the point or pretratamient point. Or if the point is not for add to the curve gives to the business the
	 * point to show on the informative panel.
	 * 
	 * @param data
	 *            the data of the message with the information
	 * @throws BusinessException
	 *             if the data can not be added
	 */
	private void addDataToCurves(String data) throws BusinessException {
		// This also assigns the nodeServices field that addLastPointsToTheCurve reads.
		nodeServices = new ServicesFactoryImpl().getNodesServices();
		// Payload layout (21 chars): 0–3 iwe, 4–7 isub, 8–11 vre and 12–15 status, all hex, the
		// first three signed 16-bit. Char 16 is skipped. Chars 17–18 are the node and 19–20 the
		// channel, both 1-based decimal.
		iwe = converHexToInt16(data.substring(0, 4));
		isub = converHexToInt16(data.substring(4, 8));
		vre = converHexToInt16(data.substring(8, 12));
		status = Integer.valueOf(data.substring(12, 16), 16);
		node = Integer.valueOf(data.substring(17, 19)) - 1;
		channel = Integer.valueOf(data.substring(19, 21)) - 1;
		// If the node == 8, then it is the MultiNode.
		if (node == 8) {
			int i = 0;
			Iterator<INode> iterator = nodeServices.getNodes();
			while (iterator.hasNext()) {
				i++;
				iterator.next();
			}
			node = i - 1;
		}
		// Set the mode running. Send to run, idle and other modes of running the multistat.
		mode = (status & 0x700) >> 8;
		// Is it running and is it the first channel?
		if (mode != RUNNING && channel != 0) {
			// if not discard the message.
			Register.getLogger().debug("MENSAJE DESCARTADO");
			return;
		}
		// The gain id is the last hex digit of status, i.e. its low four bits. currentsInmA has
		// entries only for ids 0–9.
		c1_gain_id = Integer.valueOf(data.substring(15, 16), 16);
		// Raw counts are scaled by 1/8000: vre 8000 gives a potential of 1.0. iwe 800 gives 0.1
		// with gain id 6 (factor 1) and 100 with gain id 3 (factor 1000).
		potential = ((vre / 1000.0f) / 8.0f);
		if (nodeServices.getNode(node).getTechnic().getTechniqueID().getTechnic() == TechnicEnum.ACV) {
			// For ACV both currents are also divided by sqrt(2).
			i1 = (float) (((iwe / 1000.0f) / 8.0f) * currentsInmA[c1_gain_id] / Math.sqrt(2));
			i2 = (float) (((isub / 1000.0f) / 8.0f) * currentsInmA[c1_gain_id] / Math.sqrt(2));
		} else {
			i1 = ((iwe / 1000.0f) / 8.0f) * currentsInmA[c1_gain_id];
			i2 = ((isub / 1000.0f) / 8.0f) * currentsInmA[c1_gain_id];
		}

		interval = 1.0f;

		technic = nodeServices.getNode(node).getTechnic();
		interval = ((TechnicImpl) technic).getInterval();

		// Check the multistat mode and make a correct processing for it
		switch (mode) {
		case IDLE:
			Register.getLogger().debug("IDLE");
			break;
		// Pretreatment time is INTERVALO_PRET times the count before incrementing, giving 0.0,
		// 0.4, 0.8 s. The debug line runs after the increment, so it shows one interval later. The
		// counters have nine slots, so node must be 0–8; the same applies to DEP and EQUIL.
		case COND:
			// Advise the business
			device.advise(new NewPretratamienPoint("Conditioning", (float) (INTERVALO_PRET * conditioningCounter
					.get(node)), potential, i1, i2, node, channel));
			// Increase the counter
			conditioningCounter.set(node, conditioningCounter.get(node) + 1);
			Register.getLogger().debug(
					"Pretratamient data (cond): Time=" + (float) (INTERVALO_PRET * conditioningCounter.get(node))
							+ ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + " , nodeID=" + node + ", channel="
							+ channel);
			break;
		case DEP:
			// Advise the business
			device.advise(new NewPretratamienPoint("Deposition", (float) (INTERVALO_PRET * depositionCounter
					.get(node)), potential, i1, i2, node, channel));
			// Increase the counter
			depositionCounter.set(node, depositionCounter.get(node) + 1);
			Register.getLogger().debug(
					"Pretratamient data (dep): Time=" + (float) (INTERVALO_PRET * depositionCounter.get(node))
							+ ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + " , nodeID=" + node + ", channel="
							+ channel);
			break;
		case EQUIL:
			// Advise the business
			device.advise(new NewPretratamienPoint("Equilibration", (float) (INTERVALO_PRET * equilibrationCounter
					.get(node)), potential, i1, i2, node, channel));
			// Increase the counter
			equilibrationCounter.set(node, equilibrationCounter.get(node) + 1);
			Register.getLogger().debug(
					"Pretratamient data (equil): Time=" + (float) (INTERVALO_PRET * equilibrationCounter.get(node))
							+ ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + " , nodeID=" + node + ", channel="
							+ channel);
			break;
		case RUNNING:
			// Add the data to node, curve and screen information
			if (origin == 0) {
				origin = System.nanoTime();
			}
			// Time comes from the sample count, not the clock. The count is read before it is
			// bumped, so with interval 0.1 samples get 0.0, 0.1, 0.2, ...
			time = samplesCounterMap.get(node).get(channel) * interval;
			samplesCounterMap.get(node).set(channel, samplesCounterMap.get(node).get(channel) + 1);
			lastCurvesPointsMap.get(node).get(channel).addPoints(time, potential, i1, i2);
			index = lastCurvesPointsMap.get(node).get(channel).getIndex();
			// While LastPoints reports index 0 or 1 nothing is plotted. At index 2 the first
			// buffered sample is emitted; after that, the value LastPoints selects.
			if (index <= 0 || index == 1) {
				break;
			}
			if (index == 2) {
				time = lastCurvesPointsMap.get(node).get(channel).getFirstTime();
				if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {

					potential = this.lastCurvesPointsMap.get(node).get(channel).getFirstPotential();
					i1 = this.lastCurvesPointsMap.get(node).get(channel).getFirstI1();
					i2 = this.lastCurvesPointsMap.get(node).get(channel).getFirstI2();
				} else {
					potential = this.lastCurvesPointsMap.get(node).get(channel).getFirstPotential();
					i1 = this.lastCurvesPointsMap.get(node).get(channel).getFirstI1();
					i2 = this.lastCurvesPointsMap.get(node).get(channel).getFirstI2();
				}
			} else {
				// For techniques outside the POT/FP/ZCP/LSP/CP/PSAG/PSAF set, the currents are
				// filtered unless a vertex in potential is flagged. For techniques in the set, the
				// potential is filtered unless a vertex in I1 is flagged.
				time = lastCurvesPointsMap.get(node).get(channel).getTime();
				if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {
					potential = this.lastCurvesPointsMap.get(node).get(channel).getPotential();
					if (this.lastCurvesPointsMap.get(node).get(channel).isEvertexInPotential()) {
						i1 = this.lastCurvesPointsMap.get(node).get(channel).getI1();
						i2 = this.lastCurvesPointsMap.get(node).get(channel).getI2();
					} else {
						i1 = this.lastCurvesPointsMap.get(node).get(channel).getFilterI1();
						i2 = this.lastCurvesPointsMap.get(node).get(channel).getFilterI2();
					}
				} else {
					if (this.lastCurvesPointsMap.get(node).get(channel).isEvertexInCurrentI1()) {
						potential = this.lastCurvesPointsMap.get(node).get(channel).getPotential();
					} else {
						potential = this.lastCurvesPointsMap.get(node).get(channel).getFilterPotential();
					}
					i1 = this.lastCurvesPointsMap.get(node).get(channel).getI1();
					i2 = this.lastCurvesPointsMap.get(node).get(channel).getI2();
				}
			}
			point = this.lastCurvesMap.get(node).get(channel).addPoint(time, potential, i1, i2);
			xy = technic.getTypeGraph().getValue(point);
			this.device.advise(new NewPoint(xy[0], xy[1], point, node, channel, lastCurvesMap.get(node).get(channel)
					.getID()));

			Register.getLogger().debug(
					"Add data: Time=" + time + ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + ", G="
							+ c1_gain_id + " , nodeID=" + node + ", channel=" + channel);
			break;
		default:
			Register.getLogger().debug("No Pretratamient or running data");
			break;
		}

	}

	/**
	 * Create the curves to the device.
	 * 
	 * @throws BusinessException
	 *             if it is an error in the getNodes services.
	 */
	private void createCurves() throws BusinessException {
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
		INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
		// A rebuild resets all maps and all pretreatment and analog counters. Only enabled nodes
		// not used in a multinode get curves, one per channel from 0, so add(i, ...) always
		// appends.
		this.lastCurvesMap.clear();
		this.samplesCounterMap.clear();
		this.lastCurvesPointsMap.clear();
		resetPretratamientCounters();
		resetAnalogCounters();
		while (nodes.hasNext()) {
			INode node = nodes.next();
			if (node.isEnable()) {
				if (node.isErasePreviousCurves()) {
					curvesServices.removeAllCurvesOfNode(node.getID());
				}
				if (!node.isUsedInMultiNode()) {
					TechnicEnum technicEnum = nodeServices.getNode(node.getID()).getTechnic().getTechniqueID()
							.getTechnic();
					this.lastCurvesMap.put(node.getID(), new ArrayList<ICurve>());
					this.samplesCounterMap.put(node.getID(), new ArrayList<Integer>());
					this.lastCurvesPointsMap.put(node.getID(), new ArrayList<LastPoints>());

					for (int i = 0; i < node.getNumChannels(); i++) {
						ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID())
								.getTechnic(), i);
						numCreatedCurves++;
						this.lastCurvesMap.get(node.getID()).add(i, curve);
						this.samplesCounterMap.get(node.getID()).add(new Integer(0));
						this.lastCurvesPointsMap.get(node.getID()).add(i, new LastPoints(BUFFERSIZE));
						curvesServices.addCurve(curve, node.getID());
						device.advise(new CreateCurve(curve.getID(), createCurveName(node.getID(), curve), node.getID(),
								technicEnum));
					}
				}
			}
		}
	}

	/**
	 * To create the name of the curve with the number of node and the number of the channel.
	 * 
	 * @param node
	 *            the node
	 * @param curve
	 *            the curve
	 * @return the curve name
	 */
	private String createCurveName(int node, ICurve curve) {
		// Name format: node count, "000N", the 1-based node or "M" for the multinode, "_", the
		// 1-based channel, "#", then a running number padded to three digits. For example, 8
		// nodes, node 2, channel 0 and numberCurves 5 give "8000N3_1#005". numberCurves also grows
		// when getNumberNodes throws, which leaves a partial name.
		NumberFormat formatter = new DecimalFormat("000");
		String name = "";
		try {
			name += this.device.getNumberNodes() + "000N";
			name += node == device.getNumberNodes() ? "M" : node + 1;
			name += "_";
			name += curve.getChannel() + 1;
			name += "#";
			name += formatter.format(numberCurves);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		curve.setName(name);
		numberCurves++;
		return name;
	}

	/**
	 * To set the necessity of create the new curves
	 * 
	 * @throws BusinessException
	 * 
	 * @param createCurves
	 *            the new value of createCurves parameter
	 * 
	 * 
	 */
	private void setCreateCurve(boolean createCurves) throws BusinessException {
		Register.getLogger().debug("Set createCurve with " + createCurves + " value");
		// Set the parameters and the status of the device
		if (createCurves && this.numCreatedCurves == 0) {
			this.createCurves = true;
			((MultiStatDeviceImpl) this.device).stopFromDevice();
			this.device.advise(new DeviceStopped());
		} else {
			this.createCurves = false;
		}
	}

	/**
	 * Process the data message
	 * 
	 * @param data
	 *            the information od the message
	 * @throws BusinessException
	 *             if the package data is incorrect or can not be processed
	 */
	private void processDataMessage(String data) throws BusinessException {
		Register.getLogger().debug("Processing data message: " + data);
		// 21 characters is the fixed layout that addDataToCurves parses.
		if (data.length() != 21) {
			throw new BusinessException("Incorrect package data");
		}
		// Curves must exist before addDataToCurves indexes the maps. The flag is cleared only
		// after the point is added, so if addDataToCurves throws, the next data message rebuilds
		// the curves again.
		if (createCurves) {
			this.createCurves();
			this.addDataToCurves(data);
			this.setCreateCurve(false);
		} else {
			this.addDataToCurves(data);
		}

	}

	/**
	 * Process a message of hardware version control sended by the device
	 * 
	 * @param data
	 *            the message sended by the device
	 * @throws BusinessException
	 *             if the versions can not be set
	 */
	private void processHardwareVersionControl(String data) throws BusinessException {
		Register.getLogger().debug("Processing hardware version control message: " + data);
		// At least four "_"-separated parts are needed. Every V or v becomes a dot, so "1V2" gives
		// "1.2".
		String[] versiones = data.split("_");
		for (int i = 0; i < versiones.length; i++) {
			versiones[i] = versiones[i].replaceAll("V|v", ".");
		}

		this.device.setMainBoardHardwareVersion(versiones[0]);
		this.device.setMainBoardFirmwareVersion(versiones[1]);
		this.device.setModulesHardwareVersion(versiones[2]);
		this.device.setModulesFirmwareVersion(versiones[3]);
	}

	/**
	 * Process the analog input message
	 * 
	 * @param data
	 *            the data of the message
	 * @param time
	 *            the time elapsed since the start of the acquisition, in nanoseconds
	 * @throws BusinessException
	 *             if the package data or the analog channel is incorrect
	 */
	private void processAnalogInput(String data, long time) throws BusinessException {
		int n, mV;
		Register.getLogger().debug("Processing analog input message: " + data + " | time: " + time);
		if (data.length() != 5) {
			throw new BusinessException("Incorrect package data (data length!=5)");
		}
		// Payload: one decimal channel digit 1–5, then four hex digits read as signed millivolts.
		// Each channel's counter starts at 0 and is reset when curves are rebuilt.
		n = Integer.parseInt(data.substring(0, 1));
		mV = converHexToInt16(data.substring(1));
		switch (n) {
		case 1:
			Register.getLogger().debug("Analog data (CH1): V=" + mV + "(mV), counter:" + analogCH1Counter);
			device.advise(new NewAnalogPoint(1, mV, analogCH1Counter++, time));
			break;
		case 2:
			Register.getLogger().debug("Analog data (CH2): V=" + mV + "(mV), counter:" + analogCH2Counter);
			device.advise(new NewAnalogPoint(2, mV, analogCH2Counter++, time));
			break;
		case 3:
			Register.getLogger().debug("Analog data (CH3): V=" + mV + "(mV), counter:" + analogCH3Counter);
			device.advise(new NewAnalogPoint(3, mV, analogCH3Counter++, time));
			break;
		case 4:
			Register.getLogger().debug("Analog data (CH4): V=" + mV + "(mV), counter:" + analogCH4Counter);
			device.advise(new NewAnalogPoint(4, mV, analogCH4Counter++, time));
			break;
		case 5:
			Register.getLogger().debug("Analog data (CH5): V=" + mV + "(mV), counter:" + analogCH5Counter);
			device.advise(new NewAnalogPoint(5, mV, analogCH5Counter++, time));
			break;
		default:
			throw new BusinessException("Incorrect analog channel");
		}
	}

	/**
	 * Process a digital PIO read command (Acknowledgement)
	 * 
	 * @param data
	 *            the message sended by the device
	 * @param isOutput
	 *            whether the read PIO is an output
	 * @throws BusinessException
	 *             if the package data is incorrect
	 */
	private void processDigitalPIORead(String data, boolean isOutput) throws BusinessException {
		if (data.length() != 3) {
			throw new BusinessException("Incorrect package data (data length!=3)");
		}

		// Char 0 is ignored. Char 1 is the PIO number and char 2 its decimal value.
		int n = Integer.parseInt(data.substring(1, 2));
		int value = Integer.parseInt(data.substring(2));
		Register.getLogger().debug(
				"Processing digital input message: " + data + " - NODO " + n + " VALOR " + value);
		device.advise(new DigitalPIORead(n, value, isOutput));
	}
	
	/**
	 * Process a analogic PIO read command (Acknowledgement)
	 * 
	 * @param data
	 *            the message sended by the device
	 * @throws BusinessException
	 *             if the package data is incorrect
	 */
	private void processAnalogicPIORead(String data) throws BusinessException {
		if (data.length() != 5) {
			throw new BusinessException("Incorrect package data (data length!=5)");
		}

		// Char 0 is the PIO number; the remaining four chars are passed on as text, unparsed.
		int n = Integer.parseInt(data.substring(0, 1));
		String value = data.substring(1);
		Register.getLogger().debug(
				"Processing analog input message: " + data + " - NODO " + n + " VALOR " + value);
		device.advise(new AnalogicPIORead(n, value));
	}

	/**
	 * Process a analogic node read command (Acknowledgement)
	 * 
	 * @param data
	 *            the message sended by the device
	 * @throws BusinessException
	 *             if the package data is incorrect
	 */
	private void processAnalogicNodeRead(String data) throws BusinessException {
		if (data.length() != 4) {
			throw new BusinessException("Incorrect package data (data length!=4)");
		}

		Register.getLogger().debug("Processing analog input message: " + data);
		// Integer division truncates toward zero: "0011" (17) gives 2 and "FFF0" (-16) gives -2.
		device.advise(new AnalogicNodeRead(0, String.valueOf(converHexToInt16(data)/8)));
	}


}
