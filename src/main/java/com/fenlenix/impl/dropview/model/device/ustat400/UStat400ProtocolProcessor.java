/*
 * Decodes the text messages a UStat400 device sends and turns them into curves, points and events
 * advised back to the device object. processMessage routes acknowledgements to
 * processResponseCommand and everything else to processCommand, and both dispatch on one type
 * character. Data messages are scaled, buffered in LastPoints and appended to curves in
 * lastCurvesMap, whose lists, like those of samplesCounterMap and lastCurvesPointsMap, hold one
 * entry per channel under the node ID. Curves must exist before data is added: the first data
 * message after the createCurves flag is set builds them, and each stop message lowers
 * numCreatedCurves until zero re-arms that flag.
 */
package com.fenlenix.impl.dropview.model.device.ustat400;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.IProtocolProcessor;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurveName;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The Class UStat400ProtocolProcessor.
 * 
 */
public class UStat400ProtocolProcessor implements IProtocolProcessor {

	/** The Constant DEBUG_ENABLE_LOG_INPUT. */
	private static final boolean DEBUG_ENABLE_LOG_INPUT = false;
	
	/** The f log. */
	private PrintStream fLog = null;
	
	/** The f log out. */
	private FileOutputStream fLogOut = null;
	
	/** The device. */
	private UStat400DeviceImpl device;
	
	/** The last curves map. */
	private Map<Integer, List<ICurve>> lastCurvesMap;
	
	/** The samples counter map. */
	private Map<Integer, List<Integer>> samplesCounterMap;
	
	/** The last curves points map. */
	private Map<Integer, List<LastPoints>> lastCurvesPointsMap;
	
	/** The deposition counter. */
	private List<Integer> depositionCounter;
	
	/** The equilibration counter. */
	private List<Integer> equilibrationCounter;
	
	/** The conditioning counter. */
	private List<Integer> conditioningCounter;
	
	/** The create curves. */
	private boolean createCurves;
	
	/** The num created curves. */
	private int numCreatedCurves;
	
	/** The currents inm a. */
	private float currentsInmA[] = { 1000000.0f, 100000.0f, 10000.0f, 1000.0f, 100.0f, 10.0f, 1.0f, 0.1f, 0.01f, 0.001f };
	
	/** The analog ch1 counter. */
	private int analogCH1Counter;
	
	/** The analog ch2 counter. */
	private int analogCH2Counter;
	
	/** The analog ch3 counter. */
	private int analogCH3Counter;
	
	/** The analog ch4 counter. */
	private int analogCH4Counter;
	
	/** The analog ch5 counter. */
	private int analogCH5Counter;
	
	/** The origin. */
	private long origin;

	/** The IDLE. */
	private final int IDLE=0x00;
	
	/** The COND. */
	private final int COND=0x01;
	
	/** The DEP. */
	private final int DEP=0x02;
	
	/** The EQUIL. */
	private final int EQUIL=0x03;
	
	/** The RUNNING. */
	private final int RUNNING=0x04;

	/** The INTERVALO PRET. */
	private final double INTERVALO_PRET=0.4;
	
	/** The BUFFERSIZE. */
	private final int BUFFERSIZE=3;	
	
	/** The index. */
	private int index=0;
	
	/** The technic. */
	private ITechnic technic;
	
	/** The node services. */
	private INodesServices nodeServices;
	
	/** The iwe. */
	private int iwe;
	
	/** The isub. */
	private int isub;
	
	/** The vre. */
	private int vre;
	
	/** The status. */
	private Integer status;
	
	/** The node. */
	private int node;
	
	/** The channel. */
	private int channel;
	
	/** The mode. */
	private int mode;
	
	/** The c1_gain_id. */
	private Integer c1_gain_id;
	
	/** The potential. */
	private float potential;
	
	/** The i1. */
	private float i1;
	
	/** The interval. */
	private float interval;
	
	/** The i2. */
	private float i2;
	
	/** The xy. */
	private float[] xy;
	
	/** The time. */
	private float time;
	
	/** The point. */
	private IPoint point;
	
	/** The messages. */
	private ResourceBundle messages;

	/**
	 * Instantiates a new UStat400 protocol processor.
	 * 
	 * @param device
	 *            the device
	 * 
	 * @throws BusinessException
	 *             the business exception
	 */
	public UStat400ProtocolProcessor(IDevice device) throws BusinessException {
		Register.getLogger().debug("Create "+getClass().getName());
	
		this.device = (UStat400DeviceImpl)device;
		
		// With numCreatedCurves still zero, this sets the createCurves flag so the first data
		// message builds curves, and it also calls device.stopFromDevice and advises
		// DeviceStopped.
		setCreateCurve(true);	
		
		// Each map is keyed by node ID, and each value list holds one entry per channel at the
		// channel's index.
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
		
		// The bundle supplies the localized labels conditioning, deposition and equilibration used
		// for pretreatment events.
		messages = PersistenceUtils.getInstance().getMessages();
		
	}

	/**
	 * Creates fresh counters with nine zeroed slots each, indexed by the zero-based node number
	 * from the data message, so nodes 0 through 8 have a slot; each counts the pretreatment
	 * samples of one phase for that node.
	 */
	private void resetPretratamientCounters() {
		depositionCounter = new ArrayList<Integer>();
		equilibrationCounter = new ArrayList<Integer>();
		conditioningCounter = new ArrayList<Integer>();
		for(int i=0; i<9; i++){
			depositionCounter.add(0);
			equilibrationCounter.add(0);
			conditioningCounter.add(0);
		}
	}

	/**
	 * Zeroes the per-channel counters used as the sample index of NewAnalogPoint events;
	 * createCurves calls it so each new set of curves restarts analog numbering at 0.
	 */
	private void resetAnalogCounters() {
		analogCH1Counter = 0;
		analogCH2Counter = 0;
		analogCH3Counter = 0;
		analogCH4Counter = 0;
		analogCH5Counter = 0;
	}

	/**
	 * Processes a message received from the UStat, echoing it to the log file if one is open.
	 * @param message
	 * @throws BusinessException
	 */
	@Override
	public void processMessage(String message) throws BusinessException {
		// The echo is written with $...; framing whether or not the incoming text carried the
		// leading $ and trailing ;, e.g. D123 is logged as $D123;.
		if (fLog != null) {
			String sMessage = message;
			if (!sMessage.startsWith("$")) {
				sMessage = "$" + sMessage;
			}
			if (!sMessage.endsWith(";")) {
				sMessage = sMessage + ";" ;
			}
			fLog.println(sMessage);
		}

		Register.getLogger().debug("Processor> Process message: "+message);
		
		// The nack test must come first: any text containing nack also contains ack and would
		// otherwise be handled as a positive acknowledgement. Both tests ignore case, and a
		// negative acknowledgement is dropped without any event.
		if ( message.toLowerCase().contains("nack") ) {
			return;
		}
		
		if ( message.toLowerCase().contains("ack") ) {
			processResponseCommand(message);
		}else {
			processCommand(message);
		}
		

	}


	/**
	 * Process command.
	 * 
	 * @param message
	 *            the message
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processCommand(String message) throws BusinessException {
		// The first character selects the handler and the rest is passed on as data; an empty
		// message makes charAt throw StringIndexOutOfBoundsException.
		Character messageType = message.charAt(0);
		String data = message.substring(1, message.length());

		switch (messageType) {
		case 'D':
			processDataMessage(data);
			break;
		case 'E':
			// Clearing origin makes later d messages be ignored until the next RUNNING data point
			// sets it again in addDataToCurves.
			origin = 0;
			stopCommand(data);
			break;
		case 'N':
			breakCurve(data);
			break;
		case 'd':
			// Analog samples are stamped with the nanoseconds elapsed since the first RUNNING data
			// point, and are dropped while origin is 0.
			if (origin != 0)
				processAnalogInput(data, System.nanoTime() - origin);
			break;
		case 'r':
			break;

		case 'j':
			processSynchronizedAnalogInput(data);
			break;
		// Any other type character is logged and raised as BusinessException to the caller of
		// processMessage.
		default:
			Register.getLogger().debug("Error, the processor can not process this message: " + message);
			throw new BusinessException("The processor can not process this message: " + message);
		}

	}
	
	private void breakCurve(String rawData) throws BusinessException{
		// Characters 1-2 and 3-4 hold the one-based module and channel in decimal, e.g. data x0102
		// gives module 0 and channel 1; the module number is used as the node ID for the lookup.
		Integer module = Integer.valueOf(rawData.substring(1, 3)) -1;
		Integer channel = Integer.valueOf(rawData.substring(3, 5)) -1;

		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
		
		INode node = nodeServices.getNode(module);
	
		// The channel's buffered last sample is flushed to the old curve before that curve is
		// replaced, so data already received still reaches it.
		this.addLastPointsToTheCurve(node.getID(), channel);
				
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID()).getTechnic(), channel);
		
		ITechnic technic = nodeServices.getNode(node.getID()).getTechnic();
		TechnicEnum technicEnum = technic.getTechniqueID().getTechnic();
				
		// Replace the channel's curve with the new one
		ICurve curveToRemove = lastCurvesMap.get(node.getID()).get(channel);
		// Inserting at the channel index shifts the old curve one place right, and removing that
		// object restores the list length with the new curve at the channel index.
		lastCurvesMap.get(node.getID()).add(channel, curve);
		lastCurvesMap.get(node.getID()).remove(curveToRemove);
		
		// Reset the last points buffer of the channel
		LastPoints points = lastCurvesPointsMap.get(node.getID()).get(channel);			
		// Same insert-then-remove-object pattern as the curve list; the size 3 matches the
		// BUFFERSIZE used in createCurves, so the new curve's filtering starts from an empty
		// buffer.
		lastCurvesPointsMap.get(node.getID()).add(channel, new LastPoints(3));
		lastCurvesPointsMap.get(node.getID()).remove(points);
		
		// The new zero counter goes in at the channel index and the old one, shifted to channel +
		// 1, is removed by index (intValue selects remove(int)), so the new curve's times start at
		// 0.
		samplesCounterMap.get(node.getID()).add(channel, new Integer(0));
		samplesCounterMap.get(node.getID()).remove(channel.intValue() + 1);
		
		// The curve is registered with the curves service before CreateCurve is advised, and
		// createCurveName also stores the name on the curve.
		curvesServices.addCurve(curve, node.getID());
				
		device.advise(new CreateCurve(curve.getID(), createCurveName(node.getID(), curve), node.getID(), technicEnum));
	}
	
	

	/**
	 * Process response command.
	 * 
	 * @param message
	 *            the message
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processResponseCommand(String message) throws BusinessException {
		// The reply is split on underscores and its second part carries the type character and
		// data, e.g. a part B5A gives type B and data 5A; a reply without an underscore makes
		// response[1] throw ArrayIndexOutOfBoundsException.
		String[] response = message.split("_");
		Character messageType = response[1].charAt(0);
		String data = response[1].substring(1, response[1].length());

		switch (messageType) {
		case 'd':
			processAnalogicPIORead(data);
			break;
		case 'f':
			processDigitalPIORead(data, true);
			break;
		case 'g':
			processAnalogInputRead(data);
			break;
		case 'i':
			// For i replies the first data character picks the reader: a for analog, d for
			// digital, b for fast analog; any other character is ignored.
			if (data.charAt(0) == 'a')
				processAnalogicPIORead(data);
			else if (data.charAt(0) == 'd')
				processDigitalPIORead(data, true);
			else if (data.charAt(0) == 'b')
				processFastPIORead(data);

			break;

		case 'E':
			break;
		// Battery level data is hexadecimal, e.g. 5A sets a level of 90.
		case 'B':
			/**
			 * Battery Status Message
			 */
			device.setBatteryLevel(Integer.parseInt(data, 16));
			break;
		case 'V':
			// For V replies the second character of the part picks the subtype; a lone V is
			// ignored.
			if (response[1].length() >= 2) {
				switch (response[1].charAt(1)) {
				case 'I':
					/**
					 * Firmware Version Message
					 */
					String sFirmwareVersion = "";
					// The firmware text is every part after the V part joined with the underscores
					// removed, e.g. parts 1 and 2 give 12.
					for (int i = 2; i < response.length; i++) {
						sFirmwareVersion += response[i];
					}
					DataStore.getInstance().setFirmwareVersion(sFirmwareVersion);
					break;
				case 'B':
					/**
					 * Buffer Length Message
					 */
					if (response.length >= 3) {
						// Expects a third part of the form MAXNCHAR=n; another key or a missing
						// value leaves the stored buffer length unchanged, and a non-numeric n
						// throws NumberFormatException.
						String vecData[] = response[2].split("=");
						if (vecData.length >= 2 && vecData[0].equals("MAXNCHAR")) {
							int bufferLength = Integer.parseInt(vecData[1]);
							DataStore.getInstance().setBufferLength(bufferLength);
						}
					}
					break;
				default:
					/**
					 * It is verison message with the value in the same string
					 */
					String sDeviceVersion = response[1].substring(1, response[1].length());
					// Other V replies store the text after the V as the device version, e.g. V3.1
					// stores 3.1.
					DataStore.getInstance().setDeviceVersion(sDeviceVersion);
					break;
				}
			}
			break;
		case 'K':
			// A K reply marks the connection broken and advises DeviceDisconnected.
			this.disconnectDevice();
			
			break;		
		case 'N':
			/**
			 * IdSN(String) Message
			 */
			device.setSerialNumber(data);
			Register.getLogger().debug("UStat400ProtocolProcessor isNotifySerialNumber="+DataStore.getInstance().isNotifySerialNumber());
			// The serial number is always stored on the device; waiters are notified only when
			// DataStore asks for it, after a 50 ms pause.
			if(DataStore.getInstance().isNotifySerialNumber()){
				Utils.sleep(50);
				Register.getLogger().debug("UStat400ProtocolProcessor notify serialNumber");
				WaitNotify w =  WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_NUMBER);
				w.doNotify();
			
			}	
			
			break;
		//These acknowledgements need no processing
		case 'J':
		case 'S':
		case 'O':
		case 's':
		case 'M':
		case 'I':
		case 'F':
		case 'w':
		case 'R':
		case 'c':
		case 'L':
		case 'A':
		case 'r':
		case 'l':
		case 'U':
		case 'Q':
		case 'p':
		case 'y':
		case 'o':
			break;

		default:
			Register.getLogger().debug("Error, the processor can not process this message: " + message);
			throw new BusinessException("The processor can not process this message: " + message);
		}

	}

	private void disconnectDevice() throws BusinessException{
		device.connectionBroked(true);
		device.advise(new DeviceDisconnected());
	}
	
	/**
	 * Stop command.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void stopCommand(String data) throws BusinessException {
		// The data after its first character is the one-based channel of node 0; its buffered last
		// point is flushed before the count of open curves drops.
		this.addLastPointsToTheCurve(Integer.valueOf(data.substring(1)) - 1);
		numCreatedCurves--;
		
		// This re-arms curve creation, stops the device and advises DeviceStopped only once
		// numCreatedCurves has reached 0, that is after one stop per curve created.
		setCreateCurve(true);
		
		// The delay runs on its own thread so message processing is not blocked. Equilibration
		// time is multiplied by 1000 and the wait is 2500 minus that in milliseconds, e.g. 1.5
		// waits 1000 ms, and 2.5 or more waits nothing.
		new Thread(() ->  {
			float fTimeEquil = 1000 * DataStore.getInstance().getDetermination().getDeterminationParameters().getSweepParam().getEquilibrationTime();			
			int fTimeWait = 2500 - (int)fTimeEquil;
			
			if ( fTimeWait > 0 ) {
				Utils.sleep(fTimeWait);
			} 
			
			Register.getLogger().debug("fTimeEquil="+fTimeEquil);
			Register.getLogger().debug("fTimeWait="+fTimeWait);
			
			// Scripts waiting for an E message are woken only if ScriptManagement requested that
			// notification.
			if (ScriptManagement.getInstance().getNotify_$E()) {
				WaitNotify w =  WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_E);
				w.doNotify();
			}
		}).start();
	
	}
	
	
	/**
	 * Adds the last points to the curve.
	 * 
	 * @param channel
	 *            the channel
	 * @throws BusinessException
	 *             the business exception
	 */
	private void addLastPointsToTheCurve(int channel) throws BusinessException {
		// Reads node 0's technique and buffers.
		addLastPointsToTheCurve(0, channel);
	}

	/**
	 * Emits the last sample held in the LastPoints buffer of the node and channel as a point of
	 * that channel's current curve, maps it to plot coordinates through the technique's graph type
	 * and advises NewPoint. It overwrites the shared potential, i1, i2, time, point and xy fields,
	 * which addDataToCurves also writes.
	 */
	private void addLastPointsToTheCurve(int node, int channel) throws BusinessException {
		// Reads the given node's technique and buffers.
		ITechnic technic = new ServicesFactoryImpl().getNodesServices().getNode(node).getTechnic();

		if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT 
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP 
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP 
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP 
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
				&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {
			potential = lastCurvesPointsMap.get(node).get(channel).getLastPotential();
			i1 = lastCurvesPointsMap.get(node).get(channel).getLastI1();
			i2 = lastCurvesPointsMap.get(node).get(channel).getLastI2();
		} else {
			potential = lastCurvesPointsMap.get(node).get(channel).getLastPotential();
			i1 = lastCurvesPointsMap.get(node).get(channel).getLastI1();
			i2 = lastCurvesPointsMap.get(node).get(channel).getLastI2();
		}
		time = lastCurvesPointsMap.get(node).get(channel).getLastTime();
		// addPoint returns the point as stored in the curve, and that point is what getTypeGraph
		// maps to x and y.
		point = lastCurvesMap.get(node).get(channel).addPoint(time, potential, i1, i2);

		xy = technic.getTypeGraph().getValue(point);
		device.advise(new NewPoint(xy[0], xy[1], point, node, channel, lastCurvesMap.get(node).get(channel).getID()));

		Register.getLogger().debug(
				"Add data: Time=" + time + ", V=" + potential + ", i1=" + i1 + ", i2= " + i2 + " , nodeID=" + node + ", channel=" + channel);
	}

	/**
	 * Convert hex to int16.
	 * 
	 * @param data
	 *            the data
	 * 
	 * @return the int
	 */
	private int converHexToInt16(String data) {
		// Reads four hex digits as a 16-bit two's complement value: 7FFF gives 32767, 8000 gives
		// -32768 and FFFF gives -1. Longer input is not masked, so only four-digit strings stay in
		// that range.
		int value = Integer.valueOf(data, 16);
		if (value > 32767) {
			value = value - 65536;
		}
		return value;
	}

	/**
	 * Adds the data to curves.
	 */
	private void addDataToCurves(String data) throws BusinessException {

		
		// The 21 characters have a fixed layout: 0-3 iwe, 4-7 isub and 8-11 vre as signed hex,
		// 12-15 status in hex, 17-18 node and 19-20 channel as one-based decimal; character 16 is
		// not read.
		nodeServices = new ServicesFactoryImpl().getNodesServices();
			iwe = converHexToInt16(data.substring(0, 4));
			isub = converHexToInt16(data.substring(4, 8));
			vre = converHexToInt16(data.substring(8, 12));			
			status = Integer.valueOf(data.substring(12, 16), 16);
			node = Integer.valueOf(data.substring(17, 19)) - 1;
			channel = Integer.valueOf(data.substring(19, 21)) - 1;
			// Bits 8-10 of status give the mode, e.g. status 0402 is 0x402, mode 4 (RUNNING), and
			// its last hex digit gives gain index 2.
			mode = (status & 0x700) >> 8;
			
			
			// Outside RUNNING only channel 0 goes on, so the pretreatment counters advance once
			// per sample period rather than once per channel.
			if(mode!=RUNNING && channel!=0){//only channel 0 outside RUNNING mode
				Register.getLogger().debug("Pretreatment of channel");
				return;
			}
			// The gain index is the low hex digit of status and indexes currentsInmA, so it must
			// be 0 to 9.
			c1_gain_id = Integer.valueOf(data.substring(15, 16), 16);
			
			// The equilibration waiter is notified on the first EQUIL sample only, because the
			// request flag is cleared right after.
			if(mode == EQUIL && ScriptManagement.getInstance().getNotify_equilibration()){				
				WaitNotify w =  WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_EQUILIBRATION);
				w.doNotify();
				ScriptManagement.getInstance().setNotify_equilibration(false);
			}

			// Raw counts are divided by 8000: vre 8000 gives a potential of 1.0.
			potential = vre / 1000f / 8.0f; 

			// Currents use the same scale times the gain factor, e.g. iwe 800 with gain index 3
			// gives 0.1 * 1000 = 100; for ACV the result is also divided by the square root of 2.
			if (nodeServices.getNode(node).getTechnic().getTechniqueID().getTechnic() == TechnicEnum.ACV) {				
				i1 = (float) (iwe / 1000f / 8.0f * currentsInmA[c1_gain_id] / Math.sqrt(2));
				i2 = (float) (isub / 1000f / 8.0f * currentsInmA[c1_gain_id] / Math.sqrt(2));
			} else {

				i1 = iwe / 1000f / 8.0f * currentsInmA[c1_gain_id];
				i2 = isub / 1000f / 8.0f * currentsInmA[c1_gain_id];
			}

			interval=1.0f;
			technic = nodeServices.getNode(node).getTechnic();
			// interval is kept in a field because synchronized analog messages scale their counter
			// with the value from the last data message.
			interval = ((TechnicImpl)technic).getInterval();



			// Points captured with gain 2 on channel 0 get their currents doubled.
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
			
			
			switch(mode){
				case RUNNING:
					Register.getLogger().info("data" + data + "mode" + mode + "origin" + origin);
					// origin is set only by the first RUNNING sample after construction or after
					// an E message, and it is the zero point for analog d messages.
					if(origin == 0){
						origin = System.nanoTime();
					}
					// Time is the channel's sample count before this sample times the interval,
					// e.g. the third sample with interval 0.5 gets 1.0.
					time = samplesCounterMap.get(node).get(channel)*interval;				

					samplesCounterMap.get(node).set(channel, samplesCounterMap.get(node).get(channel)+1);
					lastCurvesPointsMap.get(node).get(channel).addPoints(time, potential, i1, i2);
			
					
					// The index LastPoints returns after addPoints decides what is emitted: up to
					// 1 nothing, at 2 the first buffered sample unchanged, after that the values
					// LastPoints computes from its window. Each emitted point therefore trails the
					// newest sample, and the last one is flushed by addLastPointsToTheCurve on an
					// E or N message.
					index = lastCurvesPointsMap.get(node).get(channel).getIndex();
				
					
					if(index<=1){/*do nothing*/	
					
					}
					else 
					{
	 
					
						if(index==2){
							time = lastCurvesPointsMap.get(node).get(channel).getFirstTime();
	
							if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {
								
								potential = lastCurvesPointsMap.get(node).get(channel).getFirstPotential();
								i1 = lastCurvesPointsMap.get(node).get(channel).getFirstI1();
								i2 = lastCurvesPointsMap.get(node).get(channel).getFirstI2();
							} else {
								
								potential = lastCurvesPointsMap.get(node).get(channel).getFirstPotential();
								i1 = lastCurvesPointsMap.get(node).get(channel).getFirstI1();
								i2 = lastCurvesPointsMap.get(node).get(channel).getFirstI2();
							}
						}
						else
						{
							time = lastCurvesPointsMap.get(node).get(channel).getTime();
	
							
							// Outside POT, FP, ZCP, LSP, CP, PSAG and PSAF the potential is taken
							// as given and the currents are filtered unless LastPoints reports a
							// vertex in potential; for those techniques the currents are taken as
							// given and the potential is filtered unless a vertex appears in i1.
							if (technic.getTechniqueID().getTechnic() != TechnicEnum.POT
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.FP 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.ZCP 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.LSP 
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.CP
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAG
									&& technic.getTechniqueID().getTechnic() != TechnicEnum.PSAF) {
								potential = lastCurvesPointsMap.get(node).get(channel).getPotential();
								if (lastCurvesPointsMap.get(node).get(channel).isEvertexInPotential()) {
									i1 = lastCurvesPointsMap.get(node).get(channel).getI1();
									i2 = lastCurvesPointsMap.get(node).get(channel).getI2();
								} else {
									
									i1 = lastCurvesPointsMap.get(node).get(channel).getFilterI1();
									i2 = lastCurvesPointsMap.get(node).get(channel).getFilterI2();
								}
							} else {
								
								// Look for vertexes 
								if (lastCurvesPointsMap.get(node).get(channel).isEvertexInCurrentI1()) {
									potential = lastCurvesPointsMap.get(node).get(channel).getPotential();
	
								} else {
									potential = lastCurvesPointsMap.get(node).get(channel).getFilterPotential();
								}
								
								i1 = lastCurvesPointsMap.get(node).get(channel).getI1();
								i2 = lastCurvesPointsMap.get(node).get(channel).getI2();
							}

						}
							
						point = lastCurvesMap.get(node).get(channel).addPoint(time, potential, i1, i2);
	
						xy = technic.getTypeGraph().getValue(point);
						device.advise(new NewPoint(xy[0],xy[1], point , node, channel, lastCurvesMap.get(node).get(channel).getID()));
						
						Register.getLogger().debug("Add data: Time=" + time + ", V=" + potential + ", i1=" + i1 + ", i2= "+i2+", G="+c1_gain_id + " , nodeID=" + node + ", channel=" + channel);
					}
					break;
				case COND:
					// Pretreatment samples are not stored in curves; their time is 0.4 times the
					// node's counter for that phase, e.g. the fifth conditioning sample (counter
					// 4) is at 1.6.
					device.advise(new NewPretratamienPoint(messages.getString("conditioning"), (float)(INTERVALO_PRET*conditioningCounter.get(node).intValue()), potential, i1, i2, node, channel));
					Register.getLogger().debug("Pretratamient data (cond): Time=" + (float)(INTERVALO_PRET*conditioningCounter.get(node)) + ", V=" + potential + ", i1=" + i1+ ", i2= "+i2 + " , nodeID=" + node + ", channel=" + channel);
					conditioningCounter.set(node, conditioningCounter.get(node)+1);
					break;
				case DEP:
					device.advise(new NewPretratamienPoint(messages.getString("deposition"), (float)(INTERVALO_PRET*depositionCounter.get(node)), potential, i1, i2, node, channel));
					Register.getLogger().debug("Pretratamient data (dep): Time=" + (float)(INTERVALO_PRET*depositionCounter.get(node)) + ", V=" + potential + ", i1=" + i1 + ", i2= "+i2+" , nodeID=" + node + ", channel=" + channel);		
					depositionCounter.set(node, depositionCounter.get(node)+1);
					break;
				case EQUIL:
					device.advise(new NewPretratamienPoint(messages.getString("equilibration"), (float)(INTERVALO_PRET*equilibrationCounter.get(node)), potential, i1, i2, node, channel));
					Register.getLogger().debug("Pretratamient data (equil): Time=" + (float)(INTERVALO_PRET*equilibrationCounter.get(node)) + ", V=" + potential + ", i1=" + i1 + ", i2= "+i2+" , nodeID=" + node + ", channel=" + channel);					
					equilibrationCounter.set(node, equilibrationCounter.get(node)+1);
					break;
				case IDLE: 
					Register.getLogger().debug("IDLE");
					break;
				default:
					Register.getLogger().debug("No Pretratamient or running data");
					break;
			}

	}


	/**
	 * Creates the curves.
	 * 
	 * @throws BusinessException
	 *             the business exception
	 */
	private void createCurves( ) throws BusinessException {
		// Rebuilds all per-node state for a new run: maps, pretreatment counters and analog
		// counters are cleared, then each enabled node not used in a multinode gets, per channel,
		// one curve, a zero counter and a three-sample LastPoints, registered with the curves
		// service and announced with CreateCurve.
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
		INodesServices nodeServices= new ServicesFactoryImpl().getNodesServices();
		
		this.lastCurvesMap.clear();
		this.samplesCounterMap.clear();
		this.lastCurvesPointsMap.clear();		
		this.resetPretratamientCounters();
		this.resetAnalogCounters();
		
		while (nodes.hasNext()) {
			INode node = nodes.next();
					if(node.isEnable()){
								// Stored curves are dropped for any enabled node that asks for it,
								// including nodes in a multinode, which otherwise get no curves
								// here.
								if (node.isErasePreviousCurves()){
											curvesServices.removeAllCurvesOfNode(node.getID());
								    }
									
									// Crear las curvas para los nodos que no esten incluidos en el multinodo
									if (!node.isUsedInMultiNode())
									{
										lastCurvesMap.put(node.getID(), new ArrayList<ICurve>());
										samplesCounterMap.put(node.getID(), new ArrayList<Integer>());
										lastCurvesPointsMap.put(node.getID(), new ArrayList<LastPoints>());
										
										//Create the number of curves and add to lastCurves/lastPoints list by node
										for (int i = 0; i < node.getNumChannels(); i++) {
											ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID()).getTechnic(), i);
											// Each created curve adds one to numCreatedCurves;
											// each E message takes one off, and curve creation is
											// re-armed only when the count returns to 0.
											numCreatedCurves++;
											TechnicEnum technicEnum = nodeServices.getNode(node.getID()).getTechnic().getTechniqueID().getTechnic();
											
											// add(i, ...) appends, because i equals the current
											// list size, so list position and channel number
											// match.
											lastCurvesMap.get(node.getID()).add(i, curve);					
											samplesCounterMap.get(node.getID()).add(new Integer(0));
											lastCurvesPointsMap.get(node.getID()).add(i, new LastPoints(BUFFERSIZE));
											Register.getLogger().debug("UStat400ProtocolProcessor::createCurves() curve.getID()="+curve.getID());
		
											curvesServices.addCurve(curve, node.getID());
											String sCurveName = this.createCurveName(node.getID(), curve);
											CreateCurve event = new CreateCurve(curve.getID(), sCurveName, node.getID(), technicEnum );
											device.advise(event);
										}
						}
					}
			}
	}

	
	/**
	 * Builds the name from the technique name, a four-digit curve name ID and the current script
	 * loop trace, e.g. CV with ID 7 and trace T gives CV_0007_T, and stores it on the curve.
	 * Techniques other than LSV, CV, SWV and DPV get no prefix, so the name starts with the
	 * underscore, and a stack trace is printed.
	 */
	private String createCurveName(int node, ICurve curve) {
		TechnicEnum technic = curve.getTechnic().getTechniqueID().getTechnic();
		
		String name = "";
		
		switch(technic){
			case LSV:
			case CV:
			case SWV:
			case DPV:
				name += technic.name();
				break;
			default:
				try {
					throw new RuntimeException("Error UStat400ProtocolProcessor::createCurveName, technic "+technic.name()+" not expected");
				} catch (Exception e) {
					e.printStackTrace();
				}
		}			
				
		
		long id = GeneratorIdCurveName.getNewId();
		Register.getLogger().info("id for name="+id);
		
		// %04d pads to at least four digits; larger IDs keep all their digits.
		name += "_"+String.format("%04d", id);
		name += "_"+ScriptManagement.getInstance().getCurrentLoopTrace();
				
		curve.setName(name);
		
		return name;
	}

	/**
	 * Sets the creates the curve.
	 * 
	 * @param createCurves
	 *            the new creates the curve
	 * @throws BusinessException
	 *             the business exception
	 */
	private void setCreateCurve(boolean createCurves) throws BusinessException {
		// Only a true request while no curves remain open sets the flag, stopping the device and
		// advising DeviceStopped; every other call clears it.
		Register.getLogger().debug("Set createCurve with "+createCurves+" value");
		if (createCurves && numCreatedCurves == 0) {			
			this.createCurves = true;
			
			device.stopFromDevice();
			device.advise(new DeviceStopped());
		}else{			
			this.createCurves = false;
		}
	}

	/**
	 * Process data message.
	 * 
	 * @param data
	 *            the data
	 * 
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processDataMessage(String data) throws BusinessException {
		Register.getLogger().debug("Processing data message: " + data);
		// Data messages must be exactly 21 characters, the layout addDataToCurves reads.
		if (data.length()!=21){
			throw new BusinessException("Incorrect package data");}
		
		// Curves are built before the data is added because addDataToCurves looks up the maps
		// createCurves fills; setCreateCurve(false) then clears the flag so later messages skip
		// creation.
		if (this.createCurves) {
			this.createCurves();
			this.addDataToCurves(data);
			this.setCreateCurve(false);
		} else {
			this.addDataToCurves(data);
		}

	}

	/**
	 * Process hardware version control.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processHardwareVersionControl(String data) throws BusinessException {
		Register.getLogger().debug("Processing hardware version control message: " + data);

		// Expects at least two underscore-separated parts, main board hardware then firmware; each
		// V or v becomes a dot, e.g. 1V2_3v4 gives 1.2 and 3.4. Fewer parts throw
		// ArrayIndexOutOfBoundsException.
		String[] versiones = data.split("_");

		// Reemplazar los separadores de version por puntos
		for (int i = 0; i < versiones.length; i++){
			versiones[i] = versiones[i].replaceAll("V|v", ".");
		}
		
		device.setMainBoardHardwareVersion(versiones[0]);
		device.setMainBoardFirmwareVersion(versiones[1]);
		device.setModulesHardwareVersion("");
		device.setModulesFirmwareVersion("");
		
	}

	/**
	 * Process analog input.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processAnalogInput(String data, long time) throws BusinessException {
		int n;
		int mV;

		Register.getLogger().debug("Processing analog input message: " + data + " | time: "+time);

		// The payload is one channel digit followed by four hex digits of signed millivolts.
		if (data.length() != 5)
			throw new BusinessException("Incorrect package data (data length!=5)");

		// The digit minus one selects the case, so digit 2 reports channel 1 and digit 6 reports
		// channel 5; any other result raises BusinessException.
		n = Integer.parseInt(data.substring(0, 1)) - 1;

		mV = converHexToInt16(data.substring(1));
		
		switch(n){
			case 1: 
				Register.getLogger().debug("Analog data (CH1): V=" + mV  + "(mV), counter:"+analogCH1Counter);
				// Each channel keeps its own counter, passed before it is incremented and reset by
				// createCurves.
				device.advise(new NewAnalogPoint(1, mV , analogCH1Counter++, time));
				break;
			case 2:
				Register.getLogger().debug("Analog data (CH2): V=" + mV  + "(mV), counter:"+analogCH2Counter);
				device.advise(new NewAnalogPoint(2, mV , analogCH2Counter++, time));
				break;
			case 3:
				Register.getLogger().debug("Analog data (CH3): V=" + mV + "(mV), counter:"+analogCH3Counter);
				device.advise(new NewAnalogPoint(3, mV , analogCH3Counter++, time));
				break;
			case 4:
				Register.getLogger().debug("Analog data (CH4): V=" + mV + "(mV), counter:"+analogCH4Counter);
				device.advise(new NewAnalogPoint(4, mV , analogCH4Counter++, time));
				break;
			case 5:
				Register.getLogger().debug("Analog data (CH5): V=" + mV + "(mV), counter:"+analogCH5Counter);
				device.advise(new NewAnalogPoint(5, mV , analogCH5Counter++, time));
				break;
			default:
				throw new BusinessException("Incorrect analog channel");
		}
		
	}
	
	private void processSynchronizedAnalogInput(String data) throws BusinessException {
		
		Register.getLogger().debug("Processing synchronized analog input message: " + data);

		if (data.length() != 8)
			throw new BusinessException("Incorrect package data (data length!=8)");

		// The first four hex digits are signed millivolts, always reported on channel 1.
		int potential = converHexToInt16(data.substring(0, 4));
		// The counter is read as unsigned 16-bit and scaled by the interval of the technique from
		// the last data message, e.g. counter 10 with interval 0.1 gives 1.0.
		int counter = Integer.valueOf(data.substring(4, 8), 16);

		Register.getLogger().debug("Syncronized analog data counter: " + (counter*this.interval) + ", value:" + potential + "mV.");		
		device.advise(new NewSynchronizedAnalogPoint(1, potential , this.interval*counter));
		
	}

	/**
	 * Process digital input.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processDigitalPIORead(String data, boolean isOutput) throws BusinessException {
		if (data.length() != 10)
			throw new BusinessException("Incorrect package data (data length!=4)");

		// Characters 0 and 5 are skipped; characters 1-4 and 6-9 are the channel and value, both
		// unsigned hex, e.g. 000A gives channel 10.
		int channel = Integer.valueOf(data.substring(1, 5), 16);
		int value = Integer.valueOf(data.substring(6, 10), 16);

		Register.getLogger().debug("Processing digital input message: "+data);
		device.advise(new DigitalPIORead(channel, value,false));
	}

	/**
	 * Process analog input.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processAnalogicPIORead(String data) throws BusinessException {
		if (data.length() != 10)
			throw new BusinessException("Incorrect package data (data length!=7)");
		// Unlike the digital reply, the channel digits here are parsed as decimal, while the value
		// is signed hex, e.g. FFF8 is reported as -8.
		int channel = Integer.valueOf(data.substring(1, 5));

		String value = data.substring(6, 10);

		Register.getLogger().debug("Processing analog input message: "+data);
		device.advise(new AnalogicPIORead(channel, String.valueOf(this.converHexToInt16(value))));

	}

	/**
	 * Process analog input read.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processAnalogInputRead(String data) throws BusinessException {
		if (data.length() != 4)
			throw new BusinessException("Incorrect package data (data length!=4)");
		Register.getLogger().debug("Processing analog input message: " + converHexToInt16(data));
		// The signed value is divided by 8 with integer division, which truncates toward zero:
		// 0064 (100) gives 12 and FFF0 (-16) gives -2; it is reported for node 0.
		device.advise(new AnalogicNodeRead(0, String.valueOf(converHexToInt16(data) / 8)));
	}

	/**
	 * Process fast pio read.
	 * 
	 * @param data
	 *            the data
	 * @throws BusinessException
	 *             the business exception
	 */
	private void processFastPIORead(String data) throws BusinessException {
		if (data.length() != 5)
			throw new BusinessException("Incorrect package data (data length!=5)");
		// The first character is a selector and is skipped; the remaining four hex digits are
		// reported as a signed value for node 0.
		Register.getLogger().debug("Processing fast analog input message: " + converHexToInt16(data.substring(1)));

		device.advise(new FastAnalogicNodeRead(0, String.valueOf(converHexToInt16(data.substring(1)))));
	}

	/**
	 * Closes the log file if it is open.
	 */
	@Override
	protected void finalize() {
		// finalize runs only when the garbage collector reclaims the object, so the file stays
		// open until then; a close failure is printed, not thrown.
		if (fLogOut != null) {
			try {
				fLogOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
