/*
 * Turns the text messages of a MultiStatP device into curves, points and notifications for the
 * rest of the program. processMessage drops any message containing "nack", passes acknowledgements
 * to processResponseCommand and everything else to processCommand, and both dispatch on a leading
 * type letter. Data messages feed curves kept per node and channel: the first data message after
 * arming creates the curves, each running sample passes through a LastPoints window before a point
 * is drawn, and stop or break messages flush the last buffered sample. The maps of curves, sample
 * counters and buffers, the pretreatment and analog counters and the time origin are state shared
 * by these paths, which read and reset it.
 */
package com.fenlenix.impl.dropview.model.device.multistatp;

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
 * MultiStatP protocol processor.
 */

public class MultiStatPProtocolProcessor implements IProtocolProcessor 
{
	
	private IDevice device; // MultiStatP device
	/**
	 * Per node index, the curve currently receiving points, at the position of its channel;
	 * rebuilt by createCurves and partly replaced by breakCurve.
	 */
	private Map<Integer, List<ICurve>> lastCurvesMap;
    /**
     * Per node index and channel, the number of running samples received; multiplied by the
     * technic interval it gives each sample's time.
     */
    private Map<Integer, List<Integer>> samplesCounterMap;   
    /**
     * Per node index and channel, the LastPoints window of BUFFERSIZE samples from which the drawn
     * point is chosen.
     */
    private Map<Integer, List<LastPoints>> lastCurvesPointsMap;
    /**
     * Pretreatment sample counters indexed by node; each list holds one more slot than the device
     * has nodes, so the index equal to the node count is valid too.
     */
    private List<Integer> depositionCounter;
    private List<Integer> equilibrationCounter;
    private List<Integer> conditioningCounter;
    private boolean createCurves;
    /**
     * Curves created by createCurves minus stop messages received; setCreateCurve only stops the
     * device and re-arms creation when this is zero.
     */
    private int numCreatedCurves;
    /**
     * Current scale per gain id, from 1000000 down to 0.001 in steps of ten; the gain id taken
     * from a data message indexes this table.
     */
    private float currentsInmA[]={1000000, 100000, 10000, 1000, 100, 10, 1, 0.1F, 0.01F, 0.001F};
    private int analogCH1Counter;
    private int analogCH2Counter;
    private int analogCH3Counter;
    private int analogCH4Counter;
    private int analogCH5Counter;
    /**
     * Running number appended to every curve name; starts at 1 so the first name ends in #001.
     */
    private int numberCurves;
        /**
         * System.nanoTime() of the first running sample, or 0 when none has arrived since the last
         * 'E' message; analog input messages are only handled while it is set.
         */
        private long origin;
        private final int IDLE=0;
        private final int COND=1;
        private final int DEP=2;
        private final int EQUIL=3;
        private final int RUNNING=4;
        /**
         * Seconds between two pretreatment samples; the nth sample of a phase is placed at 0.4 *
         * n.
         */
        private final double INTERVALO_PRET = 0.4;
        /**
         * Size given to each LastPoints window, in samples.
         */
        private final int BUFFERSIZE = 3; 
        private int index;
    
    /**
     * Assigned on every data message in addDataToCurves and then read by addLastPointsToTheCurve.
     */
    private INodesServices nodeServices;
    private ITechnic technic;
    private Integer status;
    private int node;
    private int channel;
    private int vre;
    private int isub;
    private int iwe;
    private float i1;
    private float i2;
    private float[] xy;
    private Integer c1_gain_id;
    /**
     * Last point added to a curve, shared between addDataToCurves and addLastPointsToTheCurve.
     */
    private IPoint point;
   

	/**
	 * Constructor
	 * @param device MultiStatP device
	 * @throws BusinessException 
	 */
	public MultiStatPProtocolProcessor(IDevice device) throws BusinessException
	{
		Register.getLogger().debug("Create "+this.getClass().getName());            
		this.device=device;
                this.setCreateCurve(true);
                // Maps are presized to the node count; their keys are zero-based node indexes.
                lastCurvesMap = new HashMap<Integer, List<ICurve>>(device.getNumberNodes());
                samplesCounterMap = new HashMap<Integer, List<Integer>>(device.getNumberNodes());
                lastCurvesPointsMap = new HashMap<Integer, List<LastPoints>>(device.getNumberNodes());
                // Sizes the pretreatment counters to the node count, so the device must already
                // report its nodes here.
                this.resetPretratamientCounters();
                this.analogCH1Counter = 0;
                this.analogCH2Counter = 0;
                this.analogCH3Counter = 0;
                this.analogCH4Counter = 0;
                this.analogCH5Counter = 0;
                this.numCreatedCurves = 0;
                // setCreateCurve(true) above runs with numCreatedCurves still 0, so construction
                // arms curve creation, stops the device and advises DeviceStopped.
                this.numberCurves = 1;
	}
        
    /**
    * Reset counters
    */
    private void resetPretratamientCounters()
    {
        depositionCounter = new ArrayList<Integer>();
        equilibrationCounter = new ArrayList<Integer>();
        conditioningCounter = new ArrayList<Integer>();
        try
        {
                // Runs getNumberNodes()+1 times; if getNumberNodes throws, the stack trace is
                // printed and the lists stay empty.
                for(int i = 0; i<device.getNumberNodes()+1; i++)
                {
                    depositionCounter.add(0);              
                    equilibrationCounter.add(0);
                    conditioningCounter.add(0);
                }
        } 
        catch (BusinessException e)
        {
                e.printStackTrace();
        }
    }
    private void resetAnalogCounters()
    {
        this.analogCH1Counter = 0;
        this.analogCH2Counter = 0;
        this.analogCH3Counter = 0;
        this.analogCH4Counter = 0;
        this.analogCH5Counter = 0;
    }
	@Override
	public void processMessage(String message) throws BusinessException 
	{
		Register.getLogger().debug("Processor> Process message: "+message);
                // "nack" also contains "ack", so the negative case has to be tested first or it
                // would be handled as an acknowledgement.
                if(message.toLowerCase().contains("nack"))
			return;
                if(message.toLowerCase().contains("ack"))
		{
			processResponseCommand(message);
		}
		else
			processCommand(message);			
	}

	private void processCommand(String message) throws BusinessException 
	{
		// The first character selects the message kind and the rest is passed on as its payload;
		// an empty message makes charAt throw.
		Character messageType=message.charAt(0);
		String data=message.substring(1,message.length());
		switch(messageType.charValue())
		{
		case 'E':
                    // Clearing the origin stops analog input handling until the next running
                    // sample sets it again.
                    this.origin = 0;
                    stopCommand(data);
                    break;
                case 'N':
                    breakCurve(data);
                    break;
		case 'D':
                    processDataMessage(data);
                    break;
                case 'd':
                    // Analog samples are stamped with the nanoseconds elapsed since the first
                    // running sample.
                    if(this.origin!=0)
                        processAnalogInput(data, System.nanoTime()-this.origin);
                    break;
		default:
                    Register.getLogger().debug("Error, the processor can not process this message: "+message);
                    throw new BusinessException("The processor can not process this message: "+message);
		}		
	}
        private void breakCurve(String rawData) throws BusinessException
        	{
                    // Payload characters 1-2 and 3-4 hold the one-based module and channel in
                    // decimal; for example "x0302" gives module 2 and channel 1.
                    int module=Integer.valueOf(rawData.substring(1, 3))-1;
                    int channel=Integer.valueOf(rawData.substring(3, 5))-1;
                    ICurve curve;
                    ICurve curveToRemove = null;
                    LastPoints points = null;
                    TechnicEnum technicEnum = null;
                    ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
                    INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
                    INode node = nodeServices.getNode(module);
                    // Flushes the last buffered sample into the curve that is being closed before
                    // it is replaced.
                    this.addLastPointsToTheCurve(module, channel);
                    technicEnum = nodeServices.getNode(node.getID()).getTechnic().getTechniqueID().getTechnic();
                    // For a single node the three lists are rebuilt holding only the new curve,
                    // its counter and a fresh window; the new curve is inserted at the channel
                    // position of an empty list.
                    if(node.getTypeNode().equals(TypeNode.SNode))
                    {
                            lastCurvesMap.put(module, new ArrayList<ICurve>());
                            samplesCounterMap.put(module, new ArrayList<Integer>());
                            lastCurvesPointsMap.put(module, new ArrayList<LastPoints>());
                            curve=new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID()).getTechnic(),channel);
                            lastCurvesMap.get(node.getID()).add(channel, curve);
                            samplesCounterMap.get(node.getID()).add(new Integer(0));
                            lastCurvesPointsMap.get(node.getID()).add(channel, new LastPoints(BUFFERSIZE));
                            curvesServices.addCurve(curve,node.getID());
                            device.advise(new CreateCurve(curve.getID(),createCurveName(node.getID(),curve),node.getID(), technicEnum));
                    }
                    else if(node.getTypeNode().equals(TypeNode.MNode))
                    {
                            curve=new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID()).getTechnic(),channel);
                            // For a multi node the new curve is inserted at the channel position,
                            // which pushes the old one one place up, and the old one is then
                            // removed, so the new curve takes the same slot.
                            curveToRemove = lastCurvesMap.get(node.getID()).get(channel);
                            lastCurvesMap.get(node.getID()).add(channel, curve);
                            lastCurvesMap.get(node.getID()).remove(curveToRemove);
                            // The window is swapped in the same insert-then-remove way and the
                            // sample counter restarts at 0, so the new curve's times start from
                            // zero.
                            points = lastCurvesPointsMap.get(node.getID()).get(channel);
                            lastCurvesPointsMap.get(node.getID()).add(channel, new LastPoints(BUFFERSIZE));
                            lastCurvesPointsMap.get(node.getID()).remove(points);
                            samplesCounterMap.get(node.getID()).set(channel, new Integer(0));
                            curvesServices.addCurve(curve,node.getID());
                            device.advise(new CreateCurve(curve.getID(),createCurveName(node.getID(),curve),node.getID(), technicEnum));
                    }
            }

	
	private void processResponseCommand(String message) throws BusinessException
	{
		Character messageType;
		String data;
		// Acknowledgements are split on "_" and the second part carries the type letter followed
		// by its data.
		String[] response = message.split("_");
		messageType=response[1].charAt(0);
		data=response[1].substring(1,response[1].length());
		switch(messageType.charValue())
		{
		
		case 'V':
			// A "VI" reply holds the version fields after the second underscore; the parts from
			// index 2 on are joined again with "_", so "x_VI_a_b_c_d" gives "a_b_c_d".
			if(response[1].charAt(1)=='I'){
				data="";
				for(int i=2; i<response.length;i++){
					if(i>2){
						data+="_"+response[i];
					}else{
						data=response[i];
					}
				}
				processHardwareVersionControl(data);}
			break;
		case 'd':
                    processAnalogicPIORead(data);
                    break;
		case 'i':
		case 'o':
			boolean isOutput=false;
			if(messageType=='o')
				isOutput=true;
			processDigitalPIORead(data, isOutput);
			break;
		case 'K':
			//buscar mensaje de desconectar
			this.disconnectDevice();
			break;
		case 'g':
                    processAnalogicNodeRead(data);
                    break;
		case 'B':
			((MultiStatPDeviceImpl) this.device).setBatteryLevel(Integer.parseInt(data,16));
			break;
		case 'N':
			((MultiStatPDeviceImpl) this.device).setSerialNumber(data);
			break;
                // These acknowledgements are accepted with no action; 'F' falls through to the
                // following cases, which only break.
                case 'A':
                case 'E':
                case 'F':
                    //buscar mensajes de parada
                case 'I':
                case 'J':
                case 'l':
                case 'O':
                case 'R':
                case 'r':
                case 'c':
                    break;
                case 'L':
                case 'M':
                case 'Q':
                case 'S':
                case 's':
                case 'U':
                case 'p':
                case 'y':
                    break;
                // Any other type letter is logged and rejected with a BusinessException.
                default:
                    Register.getLogger().debug("Error, the processor can not process this message: "+message);
                    throw new BusinessException("The processor can not process this message: "+message);
		}		
	}
	
	private void disconnectDevice() throws BusinessException{
		((MultiStatPDeviceImpl) this.device).connectionBroked(true);
		this.device.advise(new DeviceDisconnected());
		
	}
	private void stopCommand(String data) throws BusinessException
    {
            // The payload after its first character is the one-based node number, so "x3" flushes
            // node index 2 on channel 0.
            this.addLastPointsToTheCurve(Integer.valueOf(data.substring(1))-1);
            // Only when every created curve has been stopped does the count reach zero, letting
            // setCreateCurve stop the device and arm creation for the next data message.
            this.numCreatedCurves -= 1;
            this.setCreateCurve(true);
    }
	private void addLastPointsToTheCurve(int node) throws BusinessException
        {
                addLastPointsToTheCurve(node, 0);
        }
	private void addLastPointsToTheCurve(int node, int channel) throws BusinessException
        {
                // For a node used in a multi node, the buffers live under the index equal to the
                // node count, with the node's own index used as the channel.
                if(this.nodeServices.getNode(node).isUsedInMultiNode())
                {
                    channel=node;
                    node=device.getNumberNodes();
                }
                // This technic is a local that hides the field; it only chooses how the point is
                // mapped to the plot.
                ITechnic technic=new ServicesFactoryImpl().getNodesServices().getNode(node).getTechnic();
		// Takes the most recent sample stored in the window, which the central-point drawing in
		// addDataToCurves has not yet drawn.
		float potential=lastCurvesPointsMap.get(node).get(channel).getLastPotential();
		float i1=lastCurvesPointsMap.get(node).get(channel).getLastI1();
		float i2=lastCurvesPointsMap.get(node).get(channel).getLastI2();
		float time=lastCurvesPointsMap.get(node).get(channel).getLastTime();

                point=lastCurvesMap.get(node).get(channel).addPoint(time, potential, i1, i2);
                // The technic's graph type turns the stored point into the x and y values sent
                // with NewPoint.
                xy=technic.getTypeGraph().getValue(point);

                device.advise(new NewPoint(xy[0],xy[1],point,node,channel, lastCurvesMap.get(node).get(channel).getID()));
                Register.getLogger().debug("Add data: Time="+time+", V="+potential+", i1="+i1+", i2= "+i2+" , nodeID="+node+", channel="+channel);
        }
        
	/**
	 * Reads four hex digits as a signed 16-bit two's-complement value: "7FFF" gives 32767, "8000"
	 * gives -32768 and "FFFF" gives -1.
	 */
	private int converHexToInt16(String data)
	{
		int value=Integer.valueOf(data,16);
		if(value>32767)
			value-=65536;
		return value;
	}
	
        private void addDataToCurves(String data) throws BusinessException
        {
                int mode;
                float time = 0;
                float interval = 1;
                nodeServices = new ServicesFactoryImpl().getNodesServices();
                // Fixed layout of the 21-character payload: signed working current, signed second
                // current and signed potential in hex at 0-3, 4-7 and 8-11, status in hex at
                // 12-15, one skipped character at 16, then one-based node at 17-18 and channel at
                // 19-20 in decimal.
                iwe = converHexToInt16(data.substring(0,4));
                isub = converHexToInt16(data.substring(4,8));
                vre = converHexToInt16(data.substring(8,12));
                status = Integer.valueOf(data.substring(12,16),16);
                node = Integer.valueOf(data.substring(17,19))-1;
                channel = Integer.valueOf(data.substring(19,21))-1;

                // A parsed node index of 8 is replaced by the index of the last node returned by
                // the node iterator; with five nodes, i ends at 5 and node becomes 4.
                if(node == 8)
                {
                        Iterator<INode> iterator = nodeServices.getNodes();
                        int i = 0;
                        while(iterator.hasNext())
                        {
                                i++;
                                iterator.next();
                        }
                        node = i - 1;
                }
                // Bits 8-10 of the status give the mode, so status 0x0403 gives (0x400)>>8 = 4,
                // RUNNING.
                mode = (status&0x700)>>8;
                // Samples on channels other than the first are dropped unless the mode is RUNNING,
                // so pretreatment points only come from channel 0.
                if(mode!=RUNNING && channel!=0)
                {
                        Register.getLogger().debug("MENSAJE DESCARTADO");
                        return;
                }

                // The gain id is the last hex digit of the status field; status 0x0403 gives gain
                // id 3.
                c1_gain_id=Integer.valueOf(data.substring(15,16),16);
                float potential = vre/1000.0f/8.0f;//en eje x el potencial (dividimos milis voltios entre 8(ganancia de pico))

                if(nodeServices.getNode(node).getTechnic().getTechniqueID().getTechnic()==TechnicEnum.ACV)
                {
                        // The working and second currents are scaled like the potential and
                        // multiplied by the gain's scale; for ACV they are also divided by the
                        // square root of 2. For example iwe 8000 with gain id 3 gives
                        // 8000/1000/8*1000 = 1000, or about 707.1 for ACV.
                        i1=(float) (iwe/1000.0f/8.0f*currentsInmA[c1_gain_id]/Math.sqrt(2));//en eje y
                        i2=(float) (isub/1000.0f/8.0f*currentsInmA[c1_gain_id]/Math.sqrt(2));
                }
                else
                {
                        i1=iwe/1000.0f/8.0f*currentsInmA[c1_gain_id];//en eje y
                        i2=isub/1000.0f/8.0f*currentsInmA[c1_gain_id];
                }
                technic=nodeServices.getNode(node).getTechnic();
                // The technic's interval is the time step between running samples of a curve.
                interval=((TechnicImpl)technic).getInterval();
                switch(mode)
                {
                case IDLE:
                    Register.getLogger().debug("IDLE");
                    break;
                case COND:
                    // Pretreatment points are timed from the phase counter of this node, so the
                    // third conditioning sample (counter 2) is placed at 0.8; the log line reads
                    // the counter after it has been incremented.
                    this.device.advise(new NewPretratamienPoint("Conditioning",(float) (INTERVALO_PRET * conditioningCounter.get(node)), potential, i1, i2, node, channel));
                    conditioningCounter.set(node, conditioningCounter.get(node)+1);
                    Register.getLogger().debug("Pretratamient data (cond): Time="+(float) (INTERVALO_PRET * conditioningCounter.get(node))+", V="+potential+", i1="+i1+", i2= "+i2+" , nodeID="+node+", channel="+channel);
                    break;
                case DEP:
                    this.device.advise(new NewPretratamienPoint("Deposition",(float) (INTERVALO_PRET * depositionCounter.get(node)), potential, i1, i2, node, channel));
                    depositionCounter.set(node, depositionCounter.get(node)+1);
                    Register.getLogger().debug("Pretratamient data (dep): Time="+(float) (INTERVALO_PRET * depositionCounter.get(node))+", V="+potential+", i1="+i1+", i2= "+i2+" , nodeID="+node+", channel="+channel);
                    break;
                case EQUIL:
                    this.device.advise(new NewPretratamienPoint("Equilibration",(float) (INTERVALO_PRET * equilibrationCounter.get(node)), potential, i1, i2, node, channel));
                    equilibrationCounter.set(node, equilibrationCounter.get(node)+1);
                    Register.getLogger().debug("Pretratamient data (equil): Time="+(float) (INTERVALO_PRET * equilibrationCounter.get(node))+", V="+potential+", i1="+i1+", i2= "+i2+" , nodeID="+node+", channel="+channel);
                    break;
                case RUNNING:
                    Register.getLogger().info("data"+data+"mode"+mode+"origin"+this.origin);
                    // The first running sample since the origin was cleared fixes the time base
                    // for analog input messages.
                    if(this.origin==0)
                        this.origin = System.nanoTime();
                    // Time comes from the count before it is incremented, so with interval 0.05
                    // the fourth sample (count 3) lands at 0.15.
                    time = samplesCounterMap.get(node).get(channel)*interval;
                    samplesCounterMap.get(node).set(channel, samplesCounterMap.get(node).get(channel)+1);
                    //Se almacenan todos los valores recibidos (tiempo, potencial, corrientes)
                    lastCurvesPointsMap.get(node).get(channel).addPoints(time, potential, i1, i2);

                    //Asigna a index, el indice de los puntos
                    index = lastCurvesPointsMap.get(node).get(channel).getIndex();

                    //Si el indice no es positivo o es 1, no se dibuja ningun punto
                    if(index>0&&index!=1)
                    {
                        // With an index of 2 the window's first sample is drawn; above 2 its
                        // central sample is drawn, which leaves the newest sample to be flushed by
                        // addLastPointsToTheCurve.
                        if(index==2)//Se dibuja siempre el primer punto
                        {
                            time=lastCurvesPointsMap.get(node).get(channel).getFirstTime();
                            potential=lastCurvesPointsMap.get(node).get(channel).getFirstPotential();
                            i1=lastCurvesPointsMap.get(node).get(channel).getFirstI1();
                            i2=lastCurvesPointsMap.get(node).get(channel).getFirstI2();
                        }
                        else//Luego se dibuja el punto central (filtro de medias entre otros)
                        {
                            time=lastCurvesPointsMap.get(node).get(channel).getTime();
                            potential=lastCurvesPointsMap.get(node).get(channel).getPotential();
                            // Near a potential vertex the raw currents are used, so that each
                            // current keeps its own peak; elsewhere the filtered currents from the
                            // window are used.
                            if(lastCurvesPointsMap.get(node).get(channel).isEvertexInPotential())
                            {
                                //IPV SIN FILTRO MEDIAS, PORQUE DEBE SER PARA CADA CORRIENTE EL PROPIO PICO
                                i1=lastCurvesPointsMap.get(node).get(channel).getI1();
                                i2=lastCurvesPointsMap.get(node).get(channel).getI2();
                            }
                            else
                            {
                                i1=lastCurvesPointsMap.get(node).get(channel).getFilterI1();
                                i2=lastCurvesPointsMap.get(node).get(channel).getFilterI2();
                            }
                        }

                    point=lastCurvesMap.get(node).get(channel).addPoint(time, potential, i1, i2);
                    // This local array hides the xy field, which is only written by
                    // addLastPointsToTheCurve.
                    float[] xy=technic.getTypeGraph().getValue(point);
                    device.advise(new NewPoint(xy[0],xy[1],point,node,channel, lastCurvesMap.get(node).get(channel).getID()));
                    Register.getLogger().debug("Add data: Time="+time+", V="+potential+", i1="+i1+", i2= "+i2+", G="+c1_gain_id+" , nodeID="+node+", channel="+channel);
                    }
                    break;
                default:
                    Register.getLogger().debug("No Pretratamient or running data");
                }
        }
	
	private void createCurves() throws BusinessException 
	{
		ICurve curve;
                //recorremos los nodos y creamos las curvas necesarias
		
	    ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
            Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
            INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
            TechnicEnum technicEnum;

	    // All per-node state is dropped and the pretreatment and analog counters restart before
	    // new curves are built, so indexes and times start from zero.
	    lastCurvesMap.clear();
            samplesCounterMap.clear();
            lastCurvesPointsMap.clear();
            this.resetPretratamientCounters();
            this.resetAnalogCounters();
	    while(nodes.hasNext())
	    {
                INode node=nodes.next();
                if(node.isEnable())
                {
                    // Stored curves of the node are removed first when the node asks for previous
                    // curves to be erased.
                    if(node.isErasePreviousCurves())
                            curvesServices.removeAllCurvesOfNode(node.getID());
                    technicEnum = nodeServices.getNode(node.getID()).getTechnic().getTechniqueID().getTechnic();
                    // Nodes used in a multi node get no curves here; only the other enabled nodes
                    // get one curve, one counter at 0 and one window per channel, each counted in
                    // numCreatedCurves.
                    if(!node.isUsedInMultiNode())
                    {
                        lastCurvesMap.put(node.getID(), new ArrayList<ICurve>());
                        samplesCounterMap.put(node.getID(), new ArrayList<Integer>());
                        lastCurvesPointsMap.put(node.getID(), new ArrayList<LastPoints>());
                        for(int i=0;i<node.getNumChannels();i++)
                        {
                                curve=new CurveImpl(GeneratorIdCurve.getNewId(), nodeServices.getNode(node.getID()).getTechnic(),i);
                                this.numCreatedCurves++;
                                lastCurvesMap.get(node.getID()).add(i, curve);
                                samplesCounterMap.get(node.getID()).add(new Integer(0));
                                lastCurvesPointsMap.get(node.getID()).add(i, new LastPoints(BUFFERSIZE));
                                curvesServices.addCurve(curve,node.getID());
                                device.advise(new CreateCurve(curve.getID(),createCurveName(node.getID(),curve),node.getID(), technicEnum));
                        }
                    }
                }
            }
         }
	private String createCurveName(int node, ICurve curve)
	{
		// The name is empty when getNumberNodes throws; it is still set on the curve and the
		// counter still advances.
		String name="";
		NumberFormat formatter = new DecimalFormat("000");
		try {
			// Built as node count, "000PN", the one-based node or "M" for the index equal to the
			// node count, "_", the one-based channel and "#" with the three-digit counter; with 4
			// nodes, node 1, channel 0 and counter 7 it gives "4000PN2_1#007".
			name+=device.getNumberNodes()+"000PN"+((node==this.device.getNumberNodes())?"M":(node+1))+"_"+(curve.getChannel()+1)+"#"+formatter.format(this.numberCurves);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		curve.setName(name);
		this.numberCurves++;
		return name;
	}
	private void setCreateCurve(boolean createCurves) throws BusinessException
	{
            Register.getLogger().debug("Set createCurve with "+ createCurves+ " value");
            // Only a request to create curves made while no created curve is still open arms
            // creation and stops the device; any other call, including setCreateCurve(false),
            // disarms it.
            if (createCurves&&this.numCreatedCurves==0)
            {
                this.createCurves=true;
                ((MultiStatPDeviceImpl)device).stopFromDevice();
                device.advise(new DeviceStopped());
            }
            else
                this.createCurves=false;
	}
	private void processDataMessage(String data) throws BusinessException
	{
		Register.getLogger().debug("Processing data message: "+data);
                // Data payloads must be exactly 21 characters, the layout that addDataToCurves
                // reads by fixed positions.
                if (data.length()!=21)
		{
			throw new BusinessException("Incorrect package data");		
		}
		if(this.createCurves)
		{
			// Curves are created before the sample is added because addDataToCurves indexes the
			// maps that createCurves fills.
			createCurves();
                        addDataToCurves(data);
			// With no curves left open, numCreatedCurves is no longer 0 after createCurves, so
			// this call disarms creation until stop messages bring the count back to 0.
			setCreateCurve(false);
		}
		else
			addDataToCurves(data);
			
	}

	private void processHardwareVersionControl(String data) throws BusinessException
	{
		Register.getLogger().debug("Processing hardware version control message: "+data);
		// Expects at least four "_"-separated parts, in this order: main board hardware, main
		// board firmware, modules hardware and modules firmware.
		String[] versiones=data.split("_");
                for(int i=0;i<versiones.length;i++)
                {
                    // Every "V" or "v" becomes a dot, so "1V2" is stored as "1.2".
                    versiones[i]=versiones[i].replaceAll("V|v", ".");
                }
		device.setMainBoardHardwareVersion(versiones[0]);
		device.setMainBoardFirmwareVersion(versiones[1]);
		device.setModulesHardwareVersion(versiones[2]);
		device.setModulesFirmwareVersion(versiones[3]);
	}

	private void processAnalogInput(String data, long time) throws BusinessException
	{
		Register.getLogger().debug("Processing analog input message: "+data+" | time: "+time);
                if (data.length()!=5)
		{
			throw new BusinessException("Incorrect package data (data length!=5)");		
		}
		// The first character is the analog channel from 1 to 5 in decimal and the last four are
		// signed millivolts in hex; "1FFF6" gives channel 1 at -10 mV.
		int n=Integer.parseInt(data.substring(0, 1));
		int mV=converHexToInt16(data.substring(1));
		
		switch (n)
		{
		case 1:
			Register.getLogger().debug("Analog data (CH1): V="+mV+"(mV), counter:"+analogCH1Counter);
			// Each channel numbers its own samples from 0, and the counters are reset whenever
			// curves are created.
			device.advise(new NewAnalogPoint(1, mV, analogCH1Counter++, time));
			break;
		case 2:
			Register.getLogger().debug("Analog data (CH2): V="+mV+"(mV), counter:"+analogCH2Counter);
			device.advise(new NewAnalogPoint(2, mV, analogCH2Counter++, time));
			break;
		case 3:
			Register.getLogger().debug("Analog data (CH3): V="+mV+"(mV), counter:"+analogCH3Counter);
			device.advise(new NewAnalogPoint(3, mV, analogCH3Counter++, time));
			break;
		case 4:
			Register.getLogger().debug("Analog data (CH4): V="+mV+"(mV), counter:"+analogCH4Counter);
			device.advise(new NewAnalogPoint(4, mV, analogCH4Counter++, time));
			break;
		case 5:
			Register.getLogger().debug("Analog data (CH5): V="+mV+"(mV), counter:"+analogCH5Counter);
			device.advise(new NewAnalogPoint(5, mV, analogCH5Counter++, time));
			break;
		default:
			throw new BusinessException("Incorrect analog channel");
		
		}
	}

	private void processDigitalPIORead(String data, boolean isOutput) throws BusinessException
	{
		if (data.length()!=3)
		{
			throw new BusinessException("Incorrect package data (data length!=3)");		
		}
                // The first character is ignored; the second is the pin number and the third its
                // value, both decimal, so "x31" reads pin 3 with value 1.
                int n=Integer.parseInt(data.substring(1, 2));
		int value=Integer.parseInt(data.substring(2));
		
		Register.getLogger().debug("Processing digital input message: "+data+" - NODO "+n+" VALOR "+value);
		
		device.advise(new DigitalPIORead(n, value, isOutput));
	}
	private void processAnalogicPIORead(String data) throws BusinessException{
		if (data.length()!=5){
			throw new BusinessException("Incorrect package data (data length!=5)");		
		}
		// The first character is the pin number in decimal; the other four are passed on as text
		// without being parsed.
		int n=Integer.parseInt(data.substring(0, 1));
		String value=data.substring(1);
		
		Register.getLogger().debug("Processing analog input message: "+data+" - NODO "+n+" VALOR "+value);
		
		device.advise(new AnalogicPIORead(n, value));
	}	
	private void processAnalogicNodeRead(String data) throws BusinessException
	{
		if (data.length()!=4){
			throw new BusinessException("Incorrect package data (data length!=4)");		
		}
		Register.getLogger().debug("Processing analog input message: "+data);
		
		// The four hex digits are read as a signed value and divided by 8 with integer division,
		// which truncates toward zero: "0050" gives 10 and "FFF9" gives 0.
		device.advise(new AnalogicNodeRead(0, String.valueOf(converHexToInt16(data)/8)));
	}
}
