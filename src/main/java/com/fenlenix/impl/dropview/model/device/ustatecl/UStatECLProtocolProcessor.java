/*
 * Parses text messages from a UStat ECL device and turns them into curves, pretreatment points and
 * device events. processMessage sends acknowledged replies to processResponseCommand, which
 * updates device properties or reports input reads, and sends other messages to processCommand,
 * which dispatches data, stop, curve-break and analog-input frames by their first character. Data
 * frames are decoded into potential and currents. The first data frame after creation is armed
 * builds curves for the enabled nodes. Points are buffered in LastPoints, and each emitted point
 * is paired with the synchronized ECL reading stored for the same time. Parsed values pass between
 * methods through fields, and setCreateCurve, stopCommand and numCreatedCurves decide when a new
 * set of curves is built.
 */
package com.fenlenix.impl.dropview.model.device.ustatecl;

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
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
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
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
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

public class UStatECLProtocolProcessor implements IProtocolProcessor {

	// Related device
	private UStatECLDeviceImpl device;

	// Curves structures
	private Map<Integer, List<ICurve>> lastCurvesMap;
	/**
	 * These three maps are keyed by node id and hold lists indexed by channel; this one counts
	 * running samples per channel, and that count times the technique interval gives each point's
	 * time.
	 */
	private Map<Integer, List<Integer>> samplesCounterMap;
	/**
	 * Per-channel buffers of BUFFERSIZE points; a sample reaches a curve only once its buffer
	 * reports an index of 2 or more.
	 */
	private Map<Integer, List<LastPoints>> lastCurvesPointsMap;

	/**
	 * Synchronized ECL readings waiting for the data point with the same time, keyed by that time
	 * times 1000 cast to int; a matching point removes its entry.
	 */
	private Map<Integer, NewSynchronizedAnalogPoint> eclPoints;

	/**
	 * ECL curve of the node built last; every paired point from addDataToCurves and
	 * addLastPointsToTheCurve is added to this single curve.
	 */
	private ICurve analogCurve;

	/**
	 * Pretreatment step counters with nine entries each, one per node id 0 to 8; a step's time is
	 * its counter times INTERVALO_PRET.
	 */
	private List<Integer> depositionCounter;
	private List<Integer> equilibrationCounter;
	private List<Integer> conditioningCounter;

	/**
	 * When true, the next data frame rebuilds every curve; setCreateCurve only sets it while
	 * numCreatedCurves is zero.
	 */
	private boolean createCurves;
	/**
	 * Grows by one per channel curve built and drops by one per stop frame, so creation is
	 * re-armed only after as many stop frames as curves were built.
	 */
	private int numCreatedCurves;

	// Currents for the differents gain used in the measured points
	private float[] currentsInmA = { 1e6f, 100000f, 10000f, 1000f, 100f, 10f, 1f, 0.1f,
			0.01f, 0.001f };

	// Analog channels counter
	private int analogCH1Counter;
	private int analogCH2Counter;
	private int analogCH3Counter;
	private int analogCH4Counter;
	private int analogCH5Counter;

	// Curve Names
	private int numberCurves;
	/**
	 * System.nanoTime of the first running sample; 'd' frames are stamped relative to it and
	 * dropped while it is zero.
	 */
	private long origin;

	// Pretratamient Time
	private final int IDLE = 0;
	/**
	 * Mode values held in bits 8 to 10 of the status word.
	 */
	private final int COND = 1;
	private final int DEP = 2;
	private final int EQUIL = 3;
	private final int RUNNING = 4;

	/**
	 * 400 / 1000 = 0.4 per pretreatment step, so the fourth conditioning point (counter 3) is
	 * plotted at 1.2.
	 */
	private final double INTERVALO_PRET = 400.0 / 1000;

	// Number of packages to move to the others buffers
	private final int BUFFERSIZE = 3;

	// Index
	private int index;

	// Data items
	private ITechnic technic;
	/**
	 * These fields hold the values of the frame being parsed; addDataToCurves and
	 * addLastPointsToTheCurve overwrite them on each call.
	 */
	private INodesServices nodeServices;
	private int iwe; // Vwe current measured by the module
	private int isub;
	private int vre;
	private Integer status;
	private int node;
	private int channel;
	private int mode;
	/**
	 * Low hex digit of the status word; it indexes currentsInmA and is also logged when a last
	 * point is flushed.
	 */
	private Integer c1_gain_id;
	private float potential;
	private float i1;
	/**
	 * Sample interval of the node's technique, set on each data frame and reused by
	 * processSynchronizedAnalogInput to turn its counter into a time.
	 */
	private float interval;
	private float i2;
	private float[] xy;
	private float time;
	private IPoint point;
	private NewSynchronizedAnalogPoint eclPoint;

	/**
	 * Constructor
	 * 
	 * @param device
	 * @throws BusinessException
	 */
	public UStatECLProtocolProcessor(IDevice device) throws BusinessException {
		Register.getLogger().debug(
				"Create " + this.getClass().getName()); //$NON-NLS-1$

		// The cast requires a UStatECLDeviceImpl, and it must come before setCreateCurve, which
		// calls the device.
		this.device = (UStatECLDeviceImpl) device;

		// numCreatedCurves is still zero here, so this arms curve creation and also stops the
		// device and reports DeviceStopped.
		setCreateCurve(true);

		lastCurvesMap = new HashMap<Integer, List<ICurve>>(8);
		samplesCounterMap = new HashMap<Integer, List<Integer>>(8);
		lastCurvesPointsMap = new HashMap<Integer, List<LastPoints>>(8);

		eclPoints = new HashMap<Integer, NewSynchronizedAnalogPoint>(8);

		resetPretratamientCounters();
		resetAnalogCounters();

		numCreatedCurves = 0;
		numberCurves = 1;
	}

	private void resetPretratamientCounters() {
		depositionCounter = new ArrayList<Integer>();
		equilibrationCounter = new ArrayList<Integer>();
		conditioningCounter = new ArrayList<Integer>();

		// Nine entries give node ids 0 to 8 a counter; addDataToCurves indexes these lists by
		// node.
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

	@Override
	public void processMessage(String message) throws BusinessException {
		Register.getLogger().debug(
				"Processor> Process message: " + message); //$NON-NLS-1$

		// The "nack" test must come first, because any message containing "nack" also contains
		// "ack"; negative acknowledgements are dropped.
		if (message.toLowerCase().contains("nack"))
			return;
		// Both tests ignore letter case; anything without "ack" is an unsolicited frame.
		if (message.toLowerCase().contains("ack"))
			processResponseCommand(message);
		else {
			processCommand(message);
		}
	}

	private void processCommand(String message) throws BusinessException {
		// The first character selects the frame type and the rest is its payload; an empty message
		// throws StringIndexOutOfBoundsException at charAt.
		Character messageType = message.charAt(0);
		String data = message.substring(1, message.length());

		switch (messageType) {
		case 'D':
			// Data
			processDataMessage(data);
			break;
		case 'E':
			// Clearing origin makes later 'd' frames be ignored until the next running data sample
			// sets it again.
			origin = 0;
			stopCommand(data);
			break;

		case 'N':
			breakCurve(data);
			break;

		// Analog inputs are stamped with nanoseconds since the first running sample.
		case 'd':
			// Analog Input
			if (origin != 0)
				processAnalogInput(data, System.nanoTime() - origin);
			break;
		case 'j':
			// Synchronized analog input
			processSynchronizedAnalogInput(data);
			break;

		// 'r' frames are accepted with no action.
		case 'r':
			break;


		// Unknown frame types are logged and raised as BusinessException.
		default:
			Register.getLogger().debug(
					"Error, the processor can not process this message: " + message); //$NON-NLS-1$

			throw new BusinessException(
					"The processor can not process this message: " + message); //$NON-NLS-1$
		}
	}

	/**
	 * Ends the current curve of one channel and starts one with the same technique. Node and
	 * channel are two-digit, one-based decimals at positions 1-2 and 3-4, so payload "x0102" gives
	 * node index 0 and channel 1. The channel's sample counter is left as is, so times on the new
	 * curve continue from the old one.
	 */
	private void breakCurve(String rawData) throws BusinessException {

		// Break the old curve. Create a new one

		// Extraer el nodo

		Integer module = Integer.valueOf(rawData.substring(1, 3)).intValue() - 1;

		// Extraer el canal

		Integer channel = Integer.valueOf(rawData.substring(3, 5)).intValue() - 1;

		ICurvesServices curvesServices = new ServicesFactoryImpl()
				.getCurvesServices();

		INodesServices nodeServices = new ServicesFactoryImpl()
				.getNodesServices();

		INode node = nodeServices.getNode(module);


		// Flushing must happen before the swap, since it reads the old buffer and writes into the
		// old curve.
		addLastPointsToTheCurve(node.getID(), channel);

		// Crear una curva nueva. Poner la misma técnica
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(),
				nodeServices.getNode(node.getID()).getTechnic(), channel);
		curve.setAmplification(MainFrame.getInstance().getAmplification());

		// Eliminar la curva anterior y añadir la nueva
		ICurve curveToRemove = lastCurvesMap.get(node.getID()).get(channel);
		// add shifts the old curve to channel + 1 and remove then drops it by identity, leaving
		// the new curve at the channel index and the list length unchanged.
		lastCurvesMap.get(node.getID()).add(channel, curve);
		lastCurvesMap.get(node.getID()).remove(curveToRemove);

		LastPoints points = lastCurvesPointsMap.get(node.getID()).get(channel);
		// The buffer list is swapped the same way, so the new curve starts from an empty buffer.
		lastCurvesPointsMap.get(node.getID()).add(channel,
				new LastPoints(BUFFERSIZE));
		lastCurvesPointsMap.get(node.getID()).remove(points);

		TechnicEnum technicEnum = nodeServices.getNode(node.getID())
				.getTechnic().getTechniqueID().getTechnic();

		curvesServices.addCurve(curve, node.getID());

		// Despachar y agregar a las gráficas
		device.advise(new CreateCurve(curve.getID(), createCurveName(node.getID(),
				curve), node.getID(), technicEnum));

		// analog input
		analogCurve = new CurveImpl(GeneratorIdCurve.getNewId(),
				nodeServices.getNode(node.getID()).getTechnic(), 0);
		// The new ECL curve is named after the new channel curve and replaces analogCurve, so
		// later ECL points go to it.
		analogCurve.setAmplification(MainFrame.getInstance()
				.getAmplification());
		analogCurve.setType(TypeGraphicCurveEnum.ECL);
		curvesServices.addCurve(analogCurve, node.getID());
		device.advise(new CreateCurve(analogCurve.getID(),
				createAnalogCurveName(curve.getName(), analogCurve), node.getID(),
				TypeGraphicCurveEnum.ECL));
	}

	/**
	 * Replies are split on "_" and the second field carries a command letter plus its data; a
	 * field "B5A" sets the battery level to 0x5A = 90. Listed letters without action are accepted
	 * and ignored, and any other letter raises BusinessException.
	 */
	private void processResponseCommand(String message) throws BusinessException {
		String[] response = message.split("_");
		Character messageType = response[1].charAt(0);
		String data = response[1].substring(1, response[1].length());

		switch (messageType) {
		case 'B':
			device.setBatteryLevel(Integer.parseInt(data, 16));
			break;
		case 'V':
			// Only "VI" replies are handled: fields from the third on are joined back with "_", so
			// "ack_VI_1V2_3V4" yields "1V2_3V4".
			if (response[1].charAt(1) == 'I') {
				data = "";
				for (int i = 2; i < response.length; i++) {
					if (i > 2) {
						data = data + "_" + response[i];
					} else {
						data = response[i];
					}
				}
				processHardwareVersionControl(data);
			}
			break;
		case 'P':
			break;
		case 'I':
			break;
		case 'N':
			device.setSerialNumber(data);
			break;
		case 'K':
			disconnectDevice();
			break;
		case 'g':
			processAnalogInputRead(data);
			break;
		case 'i':
			// The first data character picks the read type: 'a' analog, 'd' digital, 'b' fast
			// analog; other letters do nothing.
			if (data.charAt(0) == 'a')
				processAnalogicPIORead(data);
			else if (data.charAt(0) == 'd')
				processDigitalPIORead(data, true);
			else if (data.charAt(0) == 'b')
				processFastPIORead(data);
			break;
		case 'd':
			processAnalogicPIORead(data);
			break;
		case 'f':
			processDigitalPIORead(data, true);
			break;


		// Acknowledgements with no data to act on.
		case 'A':
		case 'E':
		case 'F':
		case 'J':
		case 'L':
		case 'M':
		case 'O':
		case 'Q':
		case 'R':
		case 'S':
		case 'U':
		case 'c':
		case 'l':
		case 'o':
		case 'p':
		case 'r':
		case 's':
		case 'w':
		case 'y':

			break;
		default:
			Register.getLogger().debug(
					"Error, the processor can not process this message: " + message); //$NON-NLS-1$

			throw new BusinessException(
					"The processor can not process this message: " + message); //$NON-NLS-1$
		}
	}

	/**
	 * The device is marked as broken before listeners receive DeviceDisconnected.
	 */
	private void disconnectDevice() throws BusinessException {
		device.connectionBroked(true);
		device.advise(new DeviceDisconnected());
	}

	/**
	 * The payload's text from its second character on is a one-based channel, so "x02" flushes
	 * channel 1 of node 0. The curve count then drops by one, and setCreateCurve re-arms creation
	 * only once the count is zero.
	 */
	private void stopCommand(String data) throws BusinessException {

		addLastPointsToTheCurve(Integer.valueOf(data.substring(1)).intValue() - 1);
		numCreatedCurves--;
		setCreateCurve(true);
	}

	/**
	 * Writes the newest buffered point of a channel into its curve, so the tail still held in the
	 * buffer is plotted on stop. It reads node 0 and needs createCurves to have filled the maps
	 * for node 0.
	 */
	private void addLastPointsToTheCurve(int channel) throws BusinessException {
		addLastPointsToTheCurve(0, channel);
	}

	/**
	 * Same for the given node, as on a curve break.
	 */
	private void addLastPointsToTheCurve(int node, int channel) throws BusinessException {

		ITechnic technic = new ServicesFactoryImpl().getNodesServices()
				.getNode(node).getTechnic();

		if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {

			potential = lastCurvesPointsMap.get(node).get(channel)
					.getLastPotential();

			i1 = lastCurvesPointsMap.get(node).get(channel).getLastI1();
			i2 = lastCurvesPointsMap.get(node).get(channel).getLastI2();

		} else { // POTENCIAL
			potential = lastCurvesPointsMap.get(node).get(channel)
					.getLastPotential();

			i1 = lastCurvesPointsMap.get(node).get(channel).getLastI1();
			i2 = lastCurvesPointsMap.get(node).get(channel).getLastI2();
		}

		time = lastCurvesPointsMap.get(node).get(channel).getLastTime();

		// The flushed point goes to the channel curve, and its plot coordinates come from the
		// technique's graph type.
		point = lastCurvesMap.get(node).get(channel)
				.addPoint(time, potential, i1, i2);
		xy = technic.getTypeGraph().getValue(point);

		// Only when a synchronized reading is stored under the same millisecond key is the point
		// also added to the ECL curve and announced as a NewECLPoint.
		eclPoint = eclPoints.remove((int) (time * 1000));
		if (eclPoint != null) {

			point = analogCurve.addPoint(time, potential, i1, i2,
					eclPoint.getPotential());

			device.advise(new NewECLPoint(xy[0], xy[1], point, node, channel,
					lastCurvesMap.get(node).get(channel).getID(), analogCurve
							.getID()));

			Register.getLogger().debug(
					"Add data: Time=" + time + ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + ", ecl="
							+ eclPoint.getPotential() + ", G=" + c1_gain_id + " , nodeID="+node+", channel="+channel);
		}
	}

	/**
	 * Reads four hex digits as a signed 16-bit two's-complement value: "7FFF" gives 32767, "8000"
	 * gives -32768 and "FFFF" gives -1.
	 */
	private int converHexToInt16(String data) {
		int value = Integer.valueOf(data, 16);

		if (value > 0x7fff)
			value = value - 65536;

		return value;
	}

	/**
	 * Decodes one 21-character data payload: three signed 16-bit hex words (working current,
	 * second current, potential), a 16-bit hex status, one skipped character, then two-digit
	 * one-based decimal node and channel. The status mode then routes the sample to pretreatment
	 * output or to the running curves.
	 */
	private void addDataToCurves(String data) throws BusinessException {
		nodeServices = new ServicesFactoryImpl().getNodesServices();
		iwe = converHexToInt16(data.substring(0, 4)); // Vwe
		isub = converHexToInt16(data.substring(4, 8));
		vre = converHexToInt16(data.substring(8, 12));
		status = Integer.valueOf(data.substring(12, 16), 16);
		node = Integer.valueOf(data.substring(17, 19)).intValue() - 1;
		channel = Integer.valueOf(data.substring(19, 21)).intValue() - 1;

		// Status 0x0403 gives mode (0x400 >> 8) = 4, RUNNING, and gain id 3.
		mode = (status & 0x700) >> 8;

		// Outside running mode only channel 0 goes on, so each pretreatment step is plotted once
		// per node.
		if (mode != RUNNING) {
			if (channel != 0) {
				Register.getLogger().debug("Pretreatment of channel");
				return;
			}
		}

		// currentsInmA has ten entries, from 1e6 down to 0.001, so gain ids 0 to 9 index it.
		c1_gain_id = Integer.valueOf(data.substring(15, 16), 16);

		// data.substring(12,14)) Indica el componente que controla si todo ha
		// ido bien

		potential = (((vre / 1000f) / 8f));

		// Raw counts are divided by 8000, so vre 8000 gives potential 1.0. Currents also take the
		// gain factor, so iwe 800 with gain id 3 gives 0.1 * 1000 = 100; for ACV both currents are
		// further divided by the square root of two.
		if (nodeServices.getNode(node).getTechnic().getTechniqueID()
				.getTechnic() == TechnicEnum.ACV) {

			i1 = (float) (((iwe / 1000f) / 8f) * currentsInmA[c1_gain_id] / Math
					.sqrt(2));
			i2 = (float) (((isub / 1000f) / 8f) * currentsInmA[c1_gain_id] / Math
					.sqrt(2));
		} else {
			// Ley de Ohm
			i1 = ((iwe / 1000f) / 8f) * currentsInmA[c1_gain_id];
			i2 = ((isub / 1000f) / 8f) * currentsInmA[c1_gain_id];
		}

		interval = 1;

		technic = nodeServices.getNode(node).getTechnic();
		// The cast requires the technique to be a TechnicImpl.
		interval = ((TechnicImpl) technic).getInterval();

		// On channel 0 at gain id 2, techniques other than the seven listed have both currents
		// doubled.
		if (technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.POT
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
						&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF
				&& c1_gain_id == 2 && channel == 0) {
			i1 = i1 * 2;
			i2 = i2 * 2;
		}

		switch (mode) {
		case IDLE:
			Register.getLogger().debug("IDLE");
			return;

		case COND:

			// Each pretreatment phase has its own per-node counter, reset only by createCurves;
			// the point is sent before the counter moves on, so a phase's first point is at time
			// 0.
			device.advise(new NewPretratamienPoint("Conditioning",
					(float) (INTERVALO_PRET * conditioningCounter.get(node)),
					potential, i1, i2,
					node, channel));

			conditioningCounter.set(node, conditioningCounter.get(node) + 1);

			Register.getLogger().debug(
					"Pretratamient data (cond): Time=" + (float) (INTERVALO_PRET * conditioningCounter.get(node))
							+ ", V=" + potential + ", i1=" + i1
							+ ", i2= " + i2+ " , nodeID="+node+", channel="+channel);
			break;
		case DEP:
			device.advise(new NewPretratamienPoint("Deposition",
					(float) (INTERVALO_PRET * depositionCounter.get(node)),
					potential, i1, i2,
					node, channel));
			depositionCounter.set(node, depositionCounter.get(node) + 1);

			Register.getLogger().debug(
					"Pretratamient data (dep): Time=" + (float) (INTERVALO_PRET * depositionCounter.get(node))
							+ ", V=" + potential + ", i1=" + i1
							+ ", i2= " + i2+ " , nodeID="+node+", channel="+channel);

			break;
		case EQUIL:
			device.advise(new NewPretratamienPoint(
					"Equilibration",
					(float) (INTERVALO_PRET * equilibrationCounter.get(node)),
					potential, i1, i2,
					node, channel));
			equilibrationCounter.set(node, equilibrationCounter.get(node) + 1);

			Register.getLogger().debug(
					"Pretratamient data (equil): Time=" + (float) (INTERVALO_PRET * equilibrationCounter.get(node))
							+ ", V=" + potential + ", i1=" + i1
							+ ", i2= " + i2+ " , nodeID="+node+", channel="+channel);
			break;
		case RUNNING:

			Register.getLogger().info(
					"data" + data + "mode" + mode + "origin" + origin);

			// The first running sample starts the clock used by 'd' frames.
			if (origin == 0) {
				origin = System.nanoTime();
			}

			// Time is the sample count before this sample times the interval; with interval 0.01
			// the fifth sample gets 0.04.
			time = samplesCounterMap.get(node).get(channel) * interval;
			samplesCounterMap.get(node).set(channel,
					samplesCounterMap.get(node).get(channel) + 1);

			lastCurvesPointsMap.get(node).get(channel)
					.addPoints(time, potential, i1, i2);

			// The buffer index decides what is emitted: 0 and 1 emit nothing, 2 emits the buffer's
			// first sample, and higher values emit its current values with raw or filtered
			// readings chosen below.
			index = lastCurvesPointsMap.get(node).get(channel).getIndex();

			if (index > 0 && index != 1) {
				if (index == 2) // Si el indice es 2 entonces el PEAK estaba
								// donde habia potencial
				{
					time = lastCurvesPointsMap.get(node).get(channel)
							.getFirstTime();

					if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {
						potential = lastCurvesPointsMap.get(node).get(channel)
								.getFirstPotential();

						i1 = lastCurvesPointsMap.get(node).get(channel)
								.getFirstI1();
						i2 = lastCurvesPointsMap.get(node).get(channel)
								.getFirstI2();
					} else {
						potential = lastCurvesPointsMap.get(node).get(channel)
								.getFirstPotential();

						i1 = lastCurvesPointsMap.get(node).get(channel)
								.getFirstI1();
						i2 = lastCurvesPointsMap.get(node).get(channel)
								.getFirstI2();
					}

				} else {
					time = lastCurvesPointsMap.get(node).get(channel).getTime();

					// For techniques other than the seven listed, the potential is taken as is and
					// the currents are raw at a potential vertex, filtered otherwise; for the
					// listed ones the currents are raw and the potential is raw only at an I1
					// vertex.
					if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
							&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {

						potential = lastCurvesPointsMap.get(node).get(channel)
								.getPotential();

						// Vertice en el potencial
						if (lastCurvesPointsMap.get(node).get(channel)
								.isEvertexInPotential()) {
							i1 = lastCurvesPointsMap.get(node).get(channel)
									.getI1();
							i2 = lastCurvesPointsMap.get(node).get(channel)
									.getI2();
						} else {
							i1 = lastCurvesPointsMap.get(node).get(channel)
									.getFilterI1();
							i2 = lastCurvesPointsMap.get(node).get(channel)
									.getFilterI2();
						}
					} else {
						if (lastCurvesPointsMap.get(node).get(channel)
								.isEvertexInCurrentI1()) {
							potential = lastCurvesPointsMap.get(node)
									.get(channel).getPotential();
						} else {
							potential = lastCurvesPointsMap.get(node)
									.get(channel).getFilterPotential();
						}

						i1 = lastCurvesPointsMap.get(node).get(channel).getI1();
						i2 = lastCurvesPointsMap.get(node).get(channel).getI2();
					}

				}

				point = lastCurvesMap.get(node).get(channel)
						.addPoint(time, potential, i1, i2);
				xy = technic.getTypeGraph().getValue(point);

				// The ECL reading is looked up with the same key formula as in
				// processSynchronizedAnalogInput and removed, so each reading pairs with one
				// point.
				eclPoint = eclPoints.remove((int) (time * 1000));

				point = analogCurve.addPoint(time, potential, i1, i2,
						eclPoint.getPotential());

				device.advise(new NewECLPoint(xy[0], xy[1], point, node, channel,
						lastCurvesMap.get(node).get(channel).getID(), analogCurve
								.getID()));

				Register.getLogger().debug(
						"Add data: Time=" + time + ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + ", ecl="
								+ eclPoint.getPotential() + ", G=" + c1_gain_id + " , nodeID="+node+", channel="+channel);
			}
			
			break;
		default:
			Register.getLogger().debug("No Pretratamient or running data");
			return;
		}
	}

	/**
	 * Rebuilds curve state after clearing the maps and counters. Each enabled node not used in a
	 * multi-node setup gets one curve and one LastPoints buffer per channel, plus one ECL curve
	 * named after its last channel curve, all announced with CreateCurve. Nodes flagged to erase
	 * previous curves lose them first, even when used in a multi-node setup. analogCurve ends up
	 * as the last such node's ECL curve.
	 */
	private void createCurves() throws BusinessException {
		ICurvesServices curvesServices = new ServicesFactoryImpl()
				.getCurvesServices();
		Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices()
				.getNodes();
		INodesServices nodeServices = new ServicesFactoryImpl()
				.getNodesServices();

		String curveName = "";

		lastCurvesMap.clear();
		samplesCounterMap.clear();
		lastCurvesPointsMap.clear();

		analogCurve = null;

		resetPretratamientCounters();
		resetAnalogCounters();

		while (nodes.hasNext()) {
			INode node = nodes.next();

			if (node.isEnable()) {

				if (node.isErasePreviousCurves()) {

					curvesServices.removeAllCurvesOfNode(node.getID());
				}

				if (node.isUsedInMultiNode()) {
					// ignore
				} else {
					// Create view
					TechnicEnum technicEnum = nodeServices
							.getNode(node.getID()).getTechnic()
							.getTechniqueID().getTechnic();

					lastCurvesMap.put(node.getID(), new ArrayList<ICurve>());
					samplesCounterMap.put(node.getID(),
							new ArrayList<Integer>());
					lastCurvesPointsMap.put(node.getID(),
							new ArrayList<LastPoints>());

					for (int i = 0; i < node.getNumChannels(); i++) {
						ICurve curve = new CurveImpl(
								GeneratorIdCurve.getNewId(), nodeServices
										.getNode(node.getID()).getTechnic(), i);
						curve.setAmplification(MainFrame.getInstance()
								.getAmplification());

						// Adds to the count left from earlier runs rather than resetting it;
						// stopCommand subtracts from it.
						numCreatedCurves = numCreatedCurves + 1;

						lastCurvesMap.get(node.getID()).add(i, curve);
						samplesCounterMap.get(node.getID()).add(new Integer(0));
						lastCurvesPointsMap.get(node.getID()).add(i,
								new LastPoints(BUFFERSIZE));

						curvesServices.addCurve(curve, node.getID());

						device.advise(new CreateCurve(curve.getID(),
								createCurveName(node.getID(), curve), node.getID(),
								technicEnum));

						curveName = curve.getName();
					}

					// analog input
					analogCurve = new CurveImpl(GeneratorIdCurve.getNewId(),
							nodeServices.getNode(node.getID()).getTechnic(), 0);
					analogCurve.setAmplification(MainFrame.getInstance()
							.getAmplification());
					analogCurve.setType(TypeGraphicCurveEnum.ECL);
					curvesServices.addCurve(analogCurve, node.getID());
					device.advise(new CreateCurve(analogCurve.getID(),
							createAnalogCurveName(curveName, analogCurve),
							node.getID(), TypeGraphicCurveEnum.ECL));
				}
			}
		}
	}

	// Review method, if it is more beautiful, use in all curves
	private String createCurveName(int node, ICurve curve) {

		// Names have the form 400ECL_N1_<channel + 1>#<counter in three digits>, so channel 0 with
		// numberCurves 1 gives "400ECL_N1_1#001". The counter is shared with createAnalogCurveName
		// and is only set in the constructor, so names keep counting up across runs.
		NumberFormat formatter = new DecimalFormat("000");

		String name = "400ECL_N1_" + (curve.getChannel() + 1) + "#"
				+ formatter.format(numberCurves);

		curve.setName(name);

		numberCurves++;

		return name;
	}

	private String createAnalogCurveName(String relatedName, ICurve curve) {
		// Appends "ECL#" and the next shared counter to the related name, so "400ECL_N1_1#001"
		// becomes "400ECL_N1_1#001ECL#002".
		NumberFormat formatter = new DecimalFormat("000");
		String name = relatedName + "ECL#"
				+ formatter.format(numberCurves);
		curve.setName(name);

		numberCurves++;

		return name;
	}

	/**
	 * Arming succeeds only when no channel curves are outstanding, and then also stops the device
	 * and sends DeviceStopped; any other call clears the flag.
	 */
	private void setCreateCurve(boolean createCurves) throws BusinessException {
		Register.getLogger().debug(
				"Set createCurve with " + createCurves + " value");
		if (createCurves && numCreatedCurves == 0) {
			this.createCurves = true;
			device.stopFromDevice();
			device.advise(new DeviceStopped());
		} else
			this.createCurves = false;
	}

	private void processDataMessage(String data) throws BusinessException {
		Register.getLogger().debug(
				"Processing data message: " + data); //$NON-NLS-1$
		// The payload after 'D' must be exactly the 21 characters that addDataToCurves slices.
		if (data.length() != 21) {
			throw new BusinessException("Incorrect package data"); //$NON-NLS-1$
		}

		// Curves are built before the frame is added because addDataToCurves indexes the maps they
		// fill; the flag is cleared only if that frame is added without an exception.
		if (createCurves) {
			createCurves();
			addDataToCurves(data);
			setCreateCurve(false);
		} else {
			addDataToCurves(data);
		}
	}

	private void processHardwareVersionControl(String data)
			throws BusinessException {
		Register.getLogger().debug(
				"Processing hardware version control message: " + data); //$NON-NLS-1$

		// Expects at least two fields, main board hardware then firmware; each V or v becomes a
		// dot, so "1V2" reads "1.2".
		String[] versiones = data.split("_");

		for (int i = 0; i < versiones.length; i++) {
			versiones[i] = versiones[i].replaceAll("V|v", ".");
		}

		device.setMainBoardHardwareVersion(versiones[0]);
		device.setMainBoardFirmwareVersion(versiones[1]);

		device.setModulesHardwareVersion(""); // No hay
		device.setModulesFirmwareVersion("");
	}

	private void processAnalogInput(String data, long time)
			throws BusinessException {

		Register.getLogger().debug(
				"Processing analog input message: " + data + " | time: " + time); //$NON-NLS-1$ //$NON-NLS-2$

		// The payload is one decimal channel digit and four hex digits of signed millivolts; the
		// digit minus one selects the case and must be 1 to 5, and each case's counter starts at 0
		// after createCurves and grows by one per reading.
		if (data.length() != 5) {
			throw new BusinessException(
					"Incorrect package data (data length!=5)"); //$NON-NLS-1$
		}

		// Extract channel
		int n = Integer.parseInt(data.substring(0, 1)) - 1;

		// extract value
		int mV = converHexToInt16(data.substring(1));

		switch (n) {
		case 1:
			Register.getLogger().debug(
					"Analog data (CH1): V=" + mV + "(mV), counter:"
							+ (analogCH1Counter)); //$NON-NLS-1$
			device.advise(new NewAnalogPoint(1, mV, analogCH1Counter++, time));
			break;

		case 2:
			Register.getLogger().debug(
					"Analog data (CH2): V=" + mV + "(mV), counter:"
							+ (analogCH2Counter)); //$NON-NLS-1$
			device.advise(new NewAnalogPoint(2, mV, analogCH2Counter++, time));
			break;

		case 3:
			Register.getLogger().debug(
					"Analog data (CH3): V=" + mV + "(mV), counter:"
							+ (analogCH3Counter)); //$NON-NLS-1$
			device.advise(new NewAnalogPoint(3, mV, analogCH3Counter++, time));
			break;

		case 4:
			Register.getLogger().debug(
					"Analog data (CH4): V=" + mV + "(mV), counter:"
							+ (analogCH4Counter)); //$NON-NLS-1$
			device.advise(new NewAnalogPoint(4, mV, analogCH4Counter++, time));
			break;

		case 5:
			Register.getLogger().debug(
					"Analog data (CH5): V=" + mV + "(mV), counter:"
							+ (analogCH5Counter)); //$NON-NLS-1$
			device.advise(new NewAnalogPoint(5, mV, analogCH5Counter++, time));
			break;

		default:
			throw new BusinessException("Incorrect analog channel"); //$NON-NLS-1$
		}
	}

	private void processSynchronizedAnalogInput(String data)
			throws BusinessException {

		Register.getLogger().debug(
				"Processing synchronized analog input message: " + data); //$NON-NLS-1$

		// The payload is four hex digits of signed potential and four hex digits of sample
		// counter; the key is interval * counter * 1000, the same product a data sample with that
		// count uses for its time.
		if (data.length() != 8) {
			throw new BusinessException(
					"Incorrect package data (data length!=5)"); //$NON-NLS-1$
		}

		// extract value
		int potential = converHexToInt16(data.substring(0, 4));

		// Extract counter
		int counter = Integer.valueOf(data.substring(
				4, 8), 16);

		Register.getLogger().debug(
				"ECL Syncronized analog data counter: " + interval * counter
						+ ", value:" + potential + "mV."); //$NON-NLS-1$

		// Because this holds until the first data frame clears the flag, at most one reading from
		// before the run survives into it.
		if (createCurves)
			eclPoints.clear(); // All previos points may be wrong. Clear the hashMap

		eclPoints.put(new Integer((int) (interval * counter * 1000)),
				new NewSynchronizedAnalogPoint(1, potential, interval * counter));
	}

	private void processDigitalPIORead(String data, boolean isOutput)
			throws BusinessException {

		// The payload is a type letter, four hex digits of channel, one skipped character and four
		// hex digits of value.
		if (data.length() != 10) {
			throw new BusinessException(
					"Incorrect package data (data length!=4)"); //$NON-NLS-1$
		}

		// Extraer el valor
		int channel = Integer.valueOf(data.substring(1, 5), 16);
		int value = Integer.valueOf(data.substring(6, 10), 16);

		Register.getLogger().debug(
				"Processing digital input message: " + data); //$NON-NLS-1$
		device.advise(new DigitalPIORead(channel, value, false));
	}

	private void processAnalogicPIORead(String data) throws BusinessException {

		// Same layout as the digital read, but the channel digits are decimal and the value is a
		// signed 16-bit hex word.
		if (data.length() != 10) {
			throw new BusinessException(
					"Incorrect package data (data length!=7)"); //$NON-NLS-1$
		}

		// Extraer el valor
		int channel = Integer.valueOf(data.substring(1, 5));
		String value = data.substring(6, 10);

		Register.getLogger().debug(
				"Processing analog input message: " + data); //$NON-NLS-1$
		device.advise(new AnalogicPIORead(channel, String
				.valueOf(converHexToInt16(value))));

	}

	private void processAnalogInputRead(String data) throws BusinessException {

		// Four hex digits of signed value, reported after integer division by 8: 0x0320 (800)
		// gives 100 and -9 gives -1.
		if (data.length() != 4) {
			throw new BusinessException(
					"Incorrect package data (data length!=4)"); //$NON-NLS-1$
		}

		// Extraer el valor
		Register.getLogger().debug(
				"Processing analog input message: "
						+ converHexToInt16(data));
		device.advise(new AnalogicNodeRead(0, String
				.valueOf(converHexToInt16(data) / 8)));
	}

	private void processFastPIORead(String data) throws BusinessException {

		// A type letter followed by four hex digits of signed value, reported without scaling.
		if (data.length() != 5) {
			throw new BusinessException(
					"Incorrect package data (data length!=5)"); //$NON-NLS-1$
		}

		// Extraer el valor
		Register.getLogger().debug(
				"Processing fast analog input message: "
						+ converHexToInt16(data.substring(1)));
		device.advise(new FastAnalogicNodeRead(0, String
				.valueOf(converHexToInt16(data.substring(1)))));
	}


}
