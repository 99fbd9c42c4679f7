/*
 * Turns the tokens produced by the lexical analyzer into calibration tables, curves and plotted
 * points. processMessage sends 16-character messages to the calibration tables, 'D' messages to
 * the data path and 'E' messages to a device stop that also arms creation of new curves. The first
 * 20-character data payload after arming creates one or two curves and announces them to the
 * device; later payloads add points whose time grows with sampleCount. Currents are corrected with
 * the calibration arrays, so only answers stored before a sample affect it.
 */
package com.fenlenix.impl.dropview.model.device.ustat200;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.model.devices.IProtocolProcessor;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;

/**
 * The protocol processor gets all messages od the device and format this information to be able to create and modify a technic. 
 */
public class UStat200ProtocolProcessor implements IProtocolProcessor {
	private IDevice device;
	
	/**
	 * Ids of the curves opened by the last createCurves call; points go to these until curves are
	 * created again.
	 */
	private long lastCh1CurveId;

	private long lastCh2CurveId;

	/**
	 * When true, the next 20-character payload opens new curves; set by the constructor and by
	 * 'E', cleared after that payload.
	 */
	private boolean createCurves;
	
	private int sampleCount;	
		
	/**
	 * Per-range multiplier corrections; calibration fills only entries 0 to 3, the rest stay 0.
	 */
	private float[] mCh1 = {0,0,0,0,0,0}; 

	private float[] mCh2 = {0,0,0,0,0,0};
	
	/**
	 * Per-range offsets added to the raw counts, filled the same way.
	 */
	private float[] bCh1 = {0,0,0,0,0,0};

	private float[] bCh2 = {0,0,0,0,0,0};
	
	private int numberOfCalibration;

	/**
	 * Full-scale current in amperes for range ids 0 to 5, 100 mA down to 1 uA, as in the status
	 * comment.
	 */
	private float[] currents = new float[] {.1F, .01F, .001F, .0001F, .00001F, .000001F};
			
	private IPoint point;
	
	/**
	 * Creates the processor for the given device.
	 * @throws BusinessException.
	 */
	public UStat200ProtocolProcessor(IDevice d) throws BusinessException {
		super();
		Register.getLogger().debug("Create " + this.getClass().getName());
		
		device = d;
		
		setCreateCurve(true);
		
		numberOfCalibration = 0;
	}

	@Override
	public void processMessage(String message) throws BusinessException {
		Register.getLogger().debug("Processor> Process message: " + message);
		
		// Check first if the message is calibration data
		if(message.length()==16){
			// Length is checked before the first character, so a 'D' followed by 15 characters is
			// also treated as calibration.
			setCalibration(message);
			return;
		}
		
		// An empty message makes charAt throw StringIndexOutOfBoundsException rather than
		// BusinessException.
		Character command = message.charAt(0);
		String realMessage = message.substring(1, message.length());
		
		switch (command) {
		case 'D':
			processDataMessage(realMessage);
			break;

		case 'E':
			stopCommand();
			break;
			
		case 'L':
			break;

		default:
			Register.getLogger().debug("Error, the processor can not process this message: " + message);
			throw new BusinessException("The processor can not process this message: " + message);
		}

	}

	/**
	 * Arming first means the next data message opens fresh curves; device.stop then sends the stop
	 * command.
	 */
	private void stopCommand() throws BusinessException {
		setCreateCurve(true);
		device.stop();
	}
	
	/**
	 * Set calibration for each channel and iwr
	 * @param data
	 */
	private void setCalibration(String data){

		// The calibration answers arrive in the order CG1, CG2, CO1, CO2;
		// after the fourth one the cycle starts again
		
		if(numberOfCalibration>3){
			// A fifth answer restarts the cycle and overwrites the channel 1 multipliers.
			numberOfCalibration=0;
		}
		
		switch(numberOfCalibration){
			case 0:
				setCalibrationData(mCh1, data);
				break;
			case 1:
				setCalibrationData(mCh2, data);
				break;
			case 2:
				setCalibrationData(bCh1, data);
				break;
			case 3:
				setCalibrationData(bCh2, data);
				break;
			default:		
				break;
		}
		
		numberOfCalibration++;
	}
	
	private void setCalibrationData(float[] calibrationArray, String data){
		for (int i = 0; i < 4; i++) {
			// Four 4-digit hex fields fill indices 0 to 3 as unsigned values: 000A00140000FFFF
			// gives 10, 20, 0 and 65535; non-hex text throws NumberFormatException.
			calibrationArray[i] = Integer.valueOf(data.subSequence((i * 4),(i * 4)+4).toString(), 16);
		}
	}
	
	private void addDataToCurves(String data) throws BusinessException {
		ITechnic technic = new ServicesFactoryImpl().getNodesServices().getNode(0).getTechnic();
		
		// Iwe1: Index 0 + 4
		// Iwe2: Index 4 + 8
		// Vre1: Index 8 + 12
		// STATUS: 12 + 16
		// Offset: 16 + 20
		int iwe1 = Integer.valueOf(data.substring(0, 4), 16);
		int iwe2 = Integer.valueOf(data.substring(4, 8), 16);
		int vre  = Integer.valueOf(data.substring(8, 12), 16);
		int status  = Integer.valueOf(data.substring(12, 16), 16);
		
		float oe = Integer.valueOf(data.substring(16, 20), 16)/1000F;
		float CE = oe/8F;
		/*
		 * Status word:
		 *   bits 12-15: C1 overload, C1 underload, C2 overload, C2 underload
		 *   bit 11: V overload
		 *   bit 10: valid sample (otherwise pretreatment data)
		 *   bits 8-10: mode
		 *   bits 4-7: range of C2
		 *   bits 0-3: range of C1
		 * Ranges: 0 - 100 mA, 1 - 10 mA, 2 - 1.0 mA, 3 - 100 uA, 4 - 10 uA, 5 - 1.0 uA
		 */
		boolean c1_over = (status & 1<<12)!=0;
		boolean c1_under = (status & 1<<13)!=0;
		
		boolean c2_over = (status & 1<<14)!=0;
		boolean c2_under = (status & 1<<15)!=0;
		
		boolean v_over = (status & 1<<11)!=0;
		
		int mode = status & 0x700;
		
		// For status 0x0421, the c2 range id is 0x20/16 = 2, the c1 range id is 1, and bit 10
		// (0x400) marks a valid sample.
		int c2_gain_id = (status & 0xF0)/16;
		int c1_gain_id = (status & 0xF);
		
		float time = 0;
		// Potential is the raw count divided by 1000: 1500 gives 1.5.
		float potential = vre/1000F;
		float i1 = 0;
		float i2 = 0;
		
		// DPV and SWV don't apply the channel offset
		if(	technic.getTechniqueID().getTechnic().name().equals("DPV") || 
			technic.getTechniqueID().getTechnic().name().equals("SWV") ){
			// Current = raw * 0.5 * full scale / (1 + m/32768); with m = 0, raw 2000 on range 1
			// gives 2000 * 0.5 * 0.01 = 10.
			i1 = (float) ( (1/(1+(mCh1[c1_gain_id]/32768F))) * (iwe1) * 0.5 * currents[c1_gain_id]);
			i2 = (float) ( (1/(1+(mCh2[c2_gain_id]/32768F))) * (iwe2) * 0.5 * currents[c2_gain_id]);			
		}else{
			// Other techniques add the channel offset before scaling: with b = 40 the same example
			// gives 2040 * 0.5 * 0.01 = 10.2.
			i1 = (float) ( (1/(1+(mCh1[c1_gain_id]/32768F))) * (iwe1 + bCh1[c1_gain_id]) * 0.5 * currents[c1_gain_id]);
			i2 = (float) ( (1/(1+(mCh2[c2_gain_id]/32768F))) * (iwe2 + bCh2[c2_gain_id]) * 0.5 * currents[c2_gain_id]);			
		}
		
		// Samples without bit 10 are only logged, but the caller has already advanced sampleCount,
		// so they leave a gap in time.
		if((status & 1<<10) > 0) {
			time = ((TechnicImpl) technic).getInterval() * sampleCount;
			
			// The point carries both currents and goes into the channel 1 curve; its plotted x and
			// y come from the technique's graph type.
			point = new ServicesFactoryImpl().getCurvesServices().getCurve(lastCh1CurveId, 0).addPoint(time, potential, i1, i2);

			float[] xy = technic.getTypeGraph().getValue(point);
			
			device.advise(new NewPoint(xy[0], xy[1], point, 0, 0L, lastCh1CurveId));


			// A second channel reuses the same point values and plotted coordinates, tagged with
			// channel 1 and the second curve id.
			if (new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels() > 1) {
				new ServicesFactoryImpl().getCurvesServices().getCurve(lastCh2CurveId, 0).addPoint(time, potential, i1, i2);
				device.advise(new NewPoint(xy[0], xy[1], point, 0, 1L, lastCh2CurveId));
			}
			
			
			Register.getLogger().debug("Add data: " + "time=" + time + ", potential=" + potential + ", i1=" + i1 + ", i2="+ i2);
			
		} else {
			Register.getLogger().debug("Pretratamient data");
		}
	}

	private void createCurves() throws BusinessException {
		INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
		
		TechnicEnum techn = nodeServices.getNode(new ServicesFactoryImpl().getNodesServices().getNode(0).getID()).getTechnic().getTechniqueID().getTechnic();
						
		// Create the first curve: the first curve always exist
		long id = GeneratorIdCurve.getNewId();
		// The channel 1 curve is always created; the second depends on node 0 reporting exactly
		// two channels, otherwise lastCh2CurveId keeps its old value.
		new ServicesFactoryImpl().getCurvesServices().addCurve(new CurveImpl(id, nodeServices.getNode(0).getTechnic(), 0), 0);
		
		lastCh1CurveId = id; //set the last id
		
		this.device.advise(new CreateCurve(this.lastCh1CurveId, "Curve", 0, techn));

		// if the ustat200 has 2 channels, create the second curve
		if (new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels() == 2) {
			id = GeneratorIdCurve.getNewId();
			new ServicesFactoryImpl().getCurvesServices().addCurve(new CurveImpl(id, nodeServices.getNode(0).getTechnic(), 1), 0);
			
			this.lastCh2CurveId = id;//set the last id
			
			device.advise(new CreateCurve(this.lastCh2CurveId, "Curve", 0,techn));
		}
	}

	private void setCreateCurve(boolean pCreateCurves) {
		Register.getLogger().debug("Set createCurve with " + pCreateCurves + " value");
		createCurves = pCreateCurves;
		// Arming or disarming also restarts the sample count.
		sampleCount = 0;
	}

	private void processDataMessage(String message) throws BusinessException {
		Register.getLogger().debug("Processing data message: " + message);
		
		// The payload after 'D' must be 16 or 20 characters; 16 is pretreatment and neither
		// creates curves nor changes sampleCount.
		if (message.length() != 20 && message.length() != 16) {
			throw new BusinessException("Incorrect package data");
		}
		
		if(message.length() == 16){
			Register.getLogger().debug("Pretratamient data: " + message);
		}else{
			// Trace: the first sample after arming is added at count 0, setCreateCurve(false)
			// keeps 0, and the next sample increments to 1, getting time interval * 1.
			if (createCurves) {
				sampleCount = 0;
				createCurves();
				addDataToCurves(message);
				
				setCreateCurve(false);
			} else {
				sampleCount++;
				addDataToCurves(message);
			}
		}
	}
}
