/*
 * Talks to a serial device through jssc. open() scans ports and baud rates, sends the "$V;"
 * identification query and keeps the first port whose reply checkPotentiostatID recognises, then
 * attaches a SerialPortReader that feeds the inherited inputBuffer. writeBytes queues outgoing
 * bytes in lBuffer, splits them into ';'-terminated tokens, sends each and blocks for a matching
 * ACK through WaitNotify objects, resending on timeout and disconnecting after repeated failures.
 * Writing needs a prior successful open, since it uses serialPort and serialPortReader. The fields
 * serialPort, canWrite, potentiostatName and dataRead are shared between the probing methods and
 * the writer threads they start.
 */
package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.utils.OsUtils;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class ComConnectionImpl extends AbstractConnection
{    
    //true) Bridge recoverable connection errors
    //false) Bridge normal behaviour
    private boolean DEBUG_SIMULATE_ERROR_CONNECTION_RECOVERABLE = false;

    //true) Bridge disconnect simulation
    //false) Normal behaviour
    private boolean DEBUG_SIMULATE_ERROR_CONNECTION_DISCONNECT = false;
    
    private int MAX_TIME_ELAPSED_DISCONNECT = 10;
    /**
     * Counts consecutive unacknowledged passes of the send loop within one writeBytes call. Reaching
     * it drops the head token and ends with DisconnectException.
     */
    private int MAX_RETRIES = 5; //Maximum retries to resend the command   
    							//The time to wait for the ACK is determined by the command sent
    							//and fills the variable t
    
    private final int DEFAULT_TIMEOUT=2000;//Default time to wait for an ACK
    
    /**
     * Each port is tried at these rates in this order: 57600 first, then 9600.
     */
    public static final int VEC_BAUDRATES[] = {57600, 9600};

    /**
     * Every probe uses 8 data bits, 1 stop bit and no parity, whatever the baud rate.
     */
    public static final int SERIAL_DATABITS = SerialPort.DATABITS_8;
    public static final int SERIAL_STOPBITS = SerialPort.STOPBITS_1;
    public static final int SERIAL_PARITY = SerialPort.PARITY_NONE;

    private String dataRead;
    private boolean isOpen;
    /**
     * Milliseconds slept after sending "$V;" before reading the reply.
     */
    private int delayTimeToWrite;
    /**
     * Milliseconds slept after setParams before the query is written.
     */
    private int delayTimeAfterOpenPort;
    private SerialPort serialPort;
    /**
     * Set true by the writer thread only once writeBytes returns. After join times out the probing
     * thread reads it, so false means the write failed or did not finish in time.
     */
    private boolean canWrite;
    private String connectedCom;
    private int connectedBaudrate;
    /**
     * Set on every call to checkPotentiostatID; "" for null data, unchanged when non-null data is
     * unrecognised.
     */
    private String potentiostatName;

    /**
     * Created on a successful open; writeBytes reads its last-received time when retries run out.
     */
    private SerialPortReader serialPortReader;

    private ThreadBattery threadBattery;
    
    public ComConnectionImpl()
    {
        serialPort = null;
        isOpen = false;
        delayTimeToWrite = 200;  // default 200
        delayTimeAfterOpenPort = 200; // default 200
        connectedCom = "";
        connectedBaudrate = 0;

        lBuffer=new ArrayList<Byte>();
    }

    @Override
    public void flushOutputBuffer() throws BusinessException
    {
        throw new BusinessException("This function is not available");
    }

    @Override
    public void close() throws BusinessException 
    {
        Register.getLogger().debug("Close the commport");

        // A port that was never opened or is already closed only gets isOpen reset below.
        if ((serialPort == null) || !serialPort.isOpened())
        {
        }
        else
        {
            try 
            {
                // RTS is lowered before the port is closed.
                serialPort.setRTS(false);
                serialPort.closePort();

                serialPort = null;
                connectedCom = "";
                connectedBaudrate = 0;
            }
            catch (SerialPortException ex)
            {
                Register.getLogger().debug(ex.getMessage());
            }
            finally
            {
                // The finally block clears the port reference and connection details even when
                // closing threw, so getConnectedComPort and getConnectedBaudrate report "" and 0
                // afterwards.
                serialPort = null;
                connectedCom = "";
                connectedBaudrate = 0;
            }
        }

        isOpen = false;
    }

    @Override
    public boolean isOpen()
    {
        return isOpen;
    }

    @Override
    public boolean open() throws BusinessException
    {
        Register.getLogger().debug("Open port method");
        
        // isOpen stays false unless a port is identified below.
        isOpen = false;

        List<String> listPorts = new ArrayList<String>(Arrays.asList(SerialPortList.getPortNames()));

        // If previous connection exists, try put it on first search position.
        String sLastCommPort = PersistenceUtils.getInstance().getCommPort();
        
        if (sLastCommPort != null)
        {
            // Search position
            int indexCommPort = listPorts.indexOf(sLastCommPort);
            
            if (indexCommPort >= 0)
            {
                // Swaps the last used port to the front. For example, ports [COM1, COM3, COM5]
                // with COM5 at index 2 become [COM5, COM3, COM1], so COM5 is probed first.
                listPorts.set(indexCommPort, listPorts.get(0));
                listPorts.set(0, sLastCommPort);
            }
        }  
        
        // Iterate ports
        for (String port : listPorts) 
        {            	
            
            // Each attempt builds a fresh SerialPort, so a failed attempt leaves nothing open for
            // the next baud rate.
            for (int baudrate : ComConnectionImpl.VEC_BAUDRATES)
            {
                try
                {
                    Register.getLogger().info("--------------------------------------------");
                    Register.getLogger().info("Open serial port=" + port + " baudrate=" + baudrate);
                    
                    serialPort = new SerialPort(port);
                    serialPort.openPort();
                    serialPort.setParams(baudrate, SERIAL_DATABITS, SERIAL_STOPBITS, SERIAL_PARITY);

                    Thread.sleep(delayTimeAfterOpenPort);
                    
                    // Write $V; to query the device identification
                    canWrite = false;
                    // The query is written on a separate thread so that a port that never accepts
                    // the write cannot hang open(); join(500) waits at most 500 ms.
                    Thread t = new Thread(new Runnable() 
                    {
                        @Override
                        public void run()
                        {
                            try 
                            {
                                serialPort.writeBytes("$V;".getBytes());
                                canWrite = true;
                            } 
                            catch (SerialPortException e) 
                            {
                            }
                        }
                    });
                    t.start();
                    t.join(500);
                    
                    // If user do not select valid serial port, then writeBytes insn wait forever.
                    if(canWrite == false)
                    {
                    	// Clear the PC com receive buffer.
                    	// If the output buffer holds unsent symbols,the OperationTimeout exception will raise when you try to close the port.
                    	// Before closing port, if you purge buffer with byte 1 (PURGE_RXABORT), the exception will no longer appear.
                    	serialPort.purgePort(1);
                        serialPort.closePort();
                    }
                    Thread.sleep(delayTimeToWrite);
                    dataRead = serialPort.readString();

                    SerialLogger.getInstance().add("dataRead=" + dataRead);
                    
                    // Check if detected potentiostat
                    SerialLogger.getInstance().add("checkPotentiostatID(dataRead)=" + checkPotentiostatID(dataRead));
                    // Besides the result, this sets potentiostatName, which the macOS check below
                    // reads.
                    boolean bCheck = checkPotentiostatID(dataRead);
                    
                    Register.getLogger().debug("checkPotentiostatID()=" + bCheck);
                    
                    // An unrecognised or empty reply closes the port and moves on to the next baud
                    // rate.
                    if (bCheck == false)
                    {
                        serialPort.closePort();
                        continue;
                    }

                    // On macOS a stat8000 reply switches the port to 9600 baud after
                    // identification, whichever rate found it, while connectedBaudrate still
                    // records the probing rate.
                    if (OsUtils.getOSType().equals(OsUtils.OSTYPE.MAC) && potentiostatName.equalsIgnoreCase("stat8000"))
                    {
                        Register.getLogger().debug("Switching connection parameters.");
                        serialPort.setParams(9600, SERIAL_DATABITS, SERIAL_STOPBITS, SERIAL_PARITY);
                    }
            
                    // Start serial reader
                    serialPortReader = new SerialPortReader(serialPort, inputBuffer);
                    // The reader is given inputBuffer, the same queue that read() and readAByte()
                    // consume.
                    serialPort.addEventListener(serialPortReader);
 
                    isOpen = true;

                    connectedCom = serialPort.getPortName();
                    connectedBaudrate = baudrate;
                    
                    // The stored name is probed first on the next open().
                    PersistenceUtils.getInstance().setCommPort(connectedCom);

                    if (serialPort.isOpened())
                    {
                        return true;
                    }
                }
                catch (InterruptedException ex)
                {    
                    // An interruption or serial error only ends this attempt; the loop goes on to
                    // the next baud rate or port.
                    Register.getLogger().debug(ex.getMessage());
                    closePortQuietly();
                }
                catch (SerialPortException ex)
                {            
                    Register.getLogger().debug(ex.getMessage());
                    closePortQuietly();
                }
            }
        }

        // Reached only when no attempt returned true. serialPort then holds the last probed port,
        // if any attempt created one, and its isOpened() state is returned. The exception is
        // thrown only when serialPort was never assigned, for example when no ports are listed on
        // a first call.
        if (serialPort != null)
        {
            return serialPort.isOpened();
        }
        else
        {
            throw new BusinessException("Potentiostat not found.");
        }
    }
    
    /**
     * Runs the same probe as open() but only on the named port. It returns false instead of
     * throwing when nothing answers, and it has no macOS stat8000 switch.
     */
    @Override
    public boolean open(String port) throws BusinessException 
    {
    	Register.getLogger().debug("Open port method: " + port);
    	
        isOpen = false;

        for (int baudrate : ComConnectionImpl.VEC_BAUDRATES)
        {
            try
            {
                Register.getLogger().info("--------------------------------------------");
                Register.getLogger().info("Open serial port=" + port + " baudrate=" + baudrate);
                
                serialPort = new SerialPort(port);
                serialPort.openPort();
                Register.getLogger().info("serial port opened");
                
                serialPort.setParams(baudrate, SERIAL_DATABITS, SERIAL_STOPBITS, SERIAL_PARITY);
                Thread.sleep(delayTimeAfterOpenPort);
                
                // Write $V; to query the device identification
                canWrite = false;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try 
                        {
                            Register.getLogger().info("serial write $V;");
                            serialPort.writeBytes("$V;".getBytes());
                            canWrite = true;
                            Register.getLogger().info("canWrite=true;");
                        } 
                        catch (SerialPortException e) 
                        {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                t.join(500);
                
                // If user don't select COMx, writeBytes insn wait forever.
                if(canWrite == false)
                {
                	// clear the PC com receive buffer
                	// If the output buffer holds unsent symbols,the OperationTimeout exception will raise when you try to close the port.
                	// Before closing port, if you purge buffer with byte 1 (PURGE_RXABORT), the exception will no longer appear.
                	serialPort.purgePort(1);
                    serialPort.closePort();
                }
                Thread.sleep(delayTimeToWrite);
                dataRead = serialPort.readString();
                
                // Check if detected potentiostat
                boolean bCheck = checkPotentiostatID(dataRead);
                
                Register.getLogger().debug("checkPotentiostatID()=" + bCheck);
                
                if (bCheck == false)
                {
                    serialPort.closePort();
                    continue;
                }
        
                // Start serial reader
                serialPortReader = new SerialPortReader(serialPort, inputBuffer);
                serialPort.addEventListener(serialPortReader);
     
                isOpen = true;

                connectedCom = serialPort.getPortName();
                connectedBaudrate = baudrate;

                PersistenceUtils.getInstance().setCommPort(connectedCom);
                
                if (serialPort.isOpened()) 
                {
                    return true;
                }
            }
            catch (InterruptedException ex)
            {    
                Register.getLogger().debug(ex.getMessage());
                closePortQuietly();
            }
            catch (SerialPortException ex)
            {            
                Register.getLogger().debug(ex.getMessage());
                closePortQuietly();
            }
        }
        
        return false;
    }

    /**
     * Errors from closing are logged and swallowed so the probing loops can carry on.
     */
    private void closePortQuietly()
    {
        try
        {
            if (serialPort != null && serialPort.isOpened())
            {
                serialPort.closePort();
            }
        }
        catch (SerialPortException ex)
        {
            Register.getLogger().debug(ex.getMessage());
        }
    }

    // Returns true if detected potentiostat
    private boolean checkPotentiostatID(String data)
    {
        // Branch order matters. Null gives false and a name of "". "$ACK_V" with more than 7
        // characters, e.g. "$ACK_V;x", gives stat400, while "$ACK_V;" alone falls through. The
        // later checks are case-insensitive contains tests, and "stat400ecl" is tested before
        // "stat400" because such a reply also contains "stat400".
        Register.getLogger().debug("Checking potentiostat in: " + data);

        if (data == null)
        {
            potentiostatName = "";
            return false;
        }
        else if (data.startsWith("$ACK_V") && data.length() > "$ACK_V;".length())
        {
            potentiostatName = "stat400";
            return true;
        }
        else if (data.toLowerCase().contains("stat8000"))
        {
            potentiostatName = "stat8000";
            return true;
        }
        else if (data.toLowerCase().contains("stat400ecl"))
        {
            potentiostatName = "statecl";
            return true;
        }
        else if (data.toLowerCase().contains("stat400"))
        {
            potentiostatName = "stat400";
            return true;
        }
        else if (data.toLowerCase().contains("stat300"))
        {
            potentiostatName = "stat300";
            return true;
        }

        return false;
    } 

/**
 * Counts every token send on this connection, resends included, and is not reset in this class;
 * only the debug simulations read it.
 */
int contWrites=0;
/**
 * Holds outgoing bytes that have not been acknowledged yet. It persists across writeBytes calls,
 * so a command without its ';' waits there until a later call completes it.
 */
List<Byte> lBuffer;

	/**
	 * Appends the bytes to lBuffer, then repeatedly takes the first ';'-terminated token, sends it
	 * and waits up to t ms for its ACK. An acknowledged token is removed; a timed-out one stays at
	 * the head and is resent on the next pass. For example, writeBytes("$S;$B") sends "$S;" and
	 * leaves "$B" queued for a later call.
	 */
	@Override
	public void writeBytes(byte[] vecBytes) throws BusinessException 
	{
		try
		{
			for(byte b:vecBytes)
				lBuffer.add(b);

			int posSeparator;
			int contRetries=0;
	
			// The loop runs as long as a complete token remains, and returns once only a partial
			// token or nothing is left.
			while ((posSeparator=lBuffer.indexOf((byte)';'))!=-1)
			{
				// we extract the token
				byte[] vecToken=new byte[posSeparator+1];
				// Copies bytes 0 through posSeparator. For a buffer holding "$S;$B;", posSeparator
				// is 2 and the token is "$S;".
				for(int i=0;i<=posSeparator;i++)
					vecToken[i]=(byte)lBuffer.get(i);
		
				String cadToken=new String(vecToken);
				
			    // Milliseconds to wait for the ACK. It defaults to 2000, "$IC0;" gets 3000, and
			    // "$J1;", "$R;" and "$VI;" get 4000.
			    int t=2000;
			    switch(cadToken)
			    {
					case "$S;": t=2000;break;
					case "$B;": t=2000;break;
					case "$J1;": t=4000;break;
					case "$IC0;": t=3000;break;
					case "$R;": t=4000;break;
					case "$V0;": t=2000;break;
					case "$VI;": t=4000;break;
					default:
					    if(cadToken.startsWith("$L"))
					    {
					      	t=2000;
					    }
					    else if(cadToken.startsWith("$IE"))
					    {
						    t=2000;
					    }
						else if(cadToken.startsWith("$IS"))
						{
							t=2000;
						}
						else 
						{
							t=2000;
						}
				}
			    
				contWrites++;
				
				// Debug corruption turns "$S;" into "$_S;", and the ACK key is then taken from the
				// altered text ("_S"). With RECOVERABLE set, sends 40–150, 240–350 and so on are
				// altered; with DISCONNECT set, every send from the 20th on is altered.
				if(DEBUG_SIMULATE_ERROR_CONNECTION_DISCONNECT && contWrites>=20) // $ -> $_
				{
					cadToken=cadToken.replace("$", "$_");
					vecToken=cadToken.getBytes();
				}
				else if(DEBUG_SIMULATE_ERROR_CONNECTION_RECOVERABLE && contWrites%200>=40 && contWrites%200<=150) // $ -> $_
				{
					cadToken=cadToken.replace("$", "$_");
					vecToken=cadToken.getBytes();
				}
	
				if(serialPort==null || vecToken==null)
				{
					Register.getLogger().debug("serialPort==null || vecToken==null");
				}
				
				// We send the token
				serialPort.writeBytes(vecToken);
				SerialLogger.getInstance().add("--->"+cadToken);
				
				boolean signaled;
				long t1,t2;
				
				// Each '&' part of a "$&" token is acknowledged separately. For "$&a=1&b=2;",
				// splitting "&a=1&b=2;" gives "", "a=1" and "b=2;". The empty part is skipped,
				// then the code waits for "&a=1" and "&b=2;", each for up to t ms, and the first
				// timeout stops with signaled false.
				if(cadToken.startsWith("$&"))
				{
					// Each '&' parameter is acknowledged separately
					String[] vec=cadToken.substring(1,cadToken.length()).split("&");
					
					signaled=false;
					
					t1=System.currentTimeMillis();
					
					for(int i=0;i<vec.length;i++)
					{
						String sParam=vec[i];
						
						if(sParam.length()==0)
							continue;
						
						sParam="&"+sParam;

						Register.getLogger().debug("waitACK() sMessage=+++"+sParam+"+++");

						WaitNotify w=WaitNotify_Factory.getInstance().createWaitNotifyACK(sParam);
						
						signaled=w.doWait(t);
						
						if(signaled)
							continue;
						else
							break;
					}
					
					t2=System.currentTimeMillis();
				}
				else
				{
					// Other tokens wait for a single key from extractMessageForACK, e.g. "$N=5;"
					// waits for "N".
					String sMessage=extractMessageForACK(cadToken);
					
					Register.getLogger().debug("WaitACK sMessage=\""+sMessage+"\" doWait()");
					
					WaitNotify w=WaitNotify_Factory.getInstance().createWaitNotifyACK(sMessage);
	
					// We wait for the ACK
					t1=System.currentTimeMillis();
	
					signaled=w.doWait(t);
					
					t2=System.currentTimeMillis();
				}
				
				// These tokens count as done even without an ACK, though the full wait still runs
				// for them.
				List<String> LIST_TOKENS_SKIP_ACK=Arrays.asList(new String[]{"$V0;","$M;","$A;"});
				
				// if there is no ACK the token stays in the buffer and is sent again
				if(!signaled && !LIST_TOKENS_SKIP_ACK.contains(cadToken))
				{
					SerialLogger.getInstance().add("Error: wait() ["+cadToken+"] timeout");
				}
				else
				{
            		if(lBuffer.size()==0)
        	    	{
						return;
        	    	}
					// We remove the token from our buffer and parse the next ones
					parseNext();
				}
				
				SerialLogger.getInstance().add("wait() t="+((int)((t2-t1)*1000)/1000.0)+" ms");
		
				// Only consecutive failures count: any acknowledged or skipped token resets the
				// count to 0, so five timeouts in a row on the same token reach MAX_RETRIES.
				if(signaled || LIST_TOKENS_SKIP_ACK.contains(cadToken))
					contRetries=0;
				else
					contRetries++;
	
				Register.getLogger().debug("+++ contRetries="+contRetries+" --->"+cadToken);
	
				// At the limit the head token is dropped, the time since data was last received is
				// logged, the main frame's disconnect action runs and DisconnectException is
				// thrown. Any later tokens stay in lBuffer.
				if(contRetries==MAX_RETRIES)
				{
					Register.getLogger().info("contRetries==MAX_RETRIES");

					Register.getLogger().info("parseNext()");

					parseNext();

					LocalDateTime dateNow=LocalDateTime.now();
					LocalDateTime dateLastReceived=serialPortReader.getDateLastReceived();

					// Nanoseconds divided by 1e9 gives seconds, e.g. 2500000000 ns is logged as
					// 2.5 s.
					double timeElapsed=Duration.between(dateLastReceived, dateNow).toNanos()/1000000000.0;
					
					Register.getLogger().info("Time elapsed since last received data = "+timeElapsed+" s");
					
					MainFrame.getInstance().disconnectDeviceAction();

					throw new DisconnectException();
				}
			}
		}
		catch (SerialPortException e)
		{
			// A serial write error ends the loop with the token still at the head of lBuffer, so
			// it is sent again on the next writeBytes call.
			Register.getLogger().debug(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void writeString(String sMessage) throws BusinessException 
	{
		// Uses the platform default charset to turn the text into bytes.
		writeBytes(sMessage.getBytes());
	}
	
    private void parseNext()
    {
    	// Removes the first token, including its ';'. For lBuffer "$S;$B;" it removes 3 bytes and
    	// leaves "$B;"; with no ';', posSeparator is -1 and nothing is removed.
    	int posSeparator=lBuffer.indexOf((byte)';');
    	
    	if(lBuffer.size()<posSeparator+1)
    	{
    		Register.getLogger().debug("Error ComConnectionImpl");
    	}
    			
    	for(int i=0;i<posSeparator+1;i++)
    	{
    		try
    		{
    			lBuffer.remove(0);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
        		Register.getLogger().debug("");
        		Register.getLogger().debug("Error");
    		}
    	}
    }
    
    /**
     * Holds the port found by the last successful open or probe, and "" after close.
     */
    public String getConnectedComPort()
    {
        return connectedCom;
    }

    public int getConnectedBaudrate()
    {
        return connectedBaudrate;
    }

    @Override
    public List<String> getPortsList() 
    {        
        // Lists port names only, without opening or probing them.
        return Arrays.asList(SerialPortList.getPortNames());
    }
    
    /**
     * Probes every port at each baud rate and closes each one afterwards, allowing 1500 ms for the
     * write, which itself sleeps 100 ms. A port that answers at both rates is listed twice. It
     * shares serialPort, connectedCom and connectedBaudrate with open(), so the last probe
     * overwrites them.
     */
    @Override
    public List<AvailablePotentiostat> getAvailablePotentiostatList() 
    {
        Register.getLogger().debug("getAvailablePotentiostatList method");

        List<AvailablePotentiostat> list = new ArrayList<AvailablePotentiostat>();

        String[] portNames = SerialPortList.getPortNames();

        for (String port : portNames)
        {
            for (int baudrate : ComConnectionImpl.VEC_BAUDRATES)
            {
                try 
                {
                    Register.getLogger().info("Open serial port: " + port);

                    serialPort = new SerialPort(port);
                    serialPort.openPort();
                    serialPort.setParams(baudrate, SERIAL_DATABITS, SERIAL_STOPBITS, SERIAL_PARITY);
                    
                    Thread.sleep(delayTimeAfterOpenPort);
                    
                    // Write $V; to query the device identification
                    canWrite = false;
                    
                    Thread t = new Thread(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            try 
                            {
                                serialPort.writeBytes("$V;".getBytes());
                                Thread.sleep(100);
                                canWrite = true;
                            }
                            catch (SerialPortException ex)
                            {
                                Register.getLogger().debug(ex.toString());
                            } 
                            catch (InterruptedException ex) 
                            {
                                ex.printStackTrace();
                                Register.getLogger().debug(ex.toString());
                            }
                        }
                    });
                    t.start();
                    
                    t.join(1500);

                    if (canWrite)
                    {
                        Thread.sleep(delayTimeToWrite);
                        dataRead = serialPort.readString();

                        if (checkPotentiostatID(dataRead))
                        {
                            connectedCom = serialPort.getPortName();
                            connectedBaudrate = baudrate;
                            
                            list.add(new AvailablePotentiostat(connectedCom, potentiostatName));
                        }
                    }
                    else
                    {
                        // The port is purged before closing when the write did not complete.
                        serialPort.purgePort(1);
                    }

                    serialPort.closePort();
                }
                catch (InterruptedException ex)
                {  
                    Register.getLogger().debug(ex.getMessage());
                    closePortQuietly();
                }
                catch (SerialPortException ex)
                {            
                    Register.getLogger().debug(ex.getMessage());
                    closePortQuietly();
                }
            }
        }
        
        return list;
    }

    @Override
    public ConnectionType getConnectionType() 
    {
        return ConnectionType.COMCONNECTION;
    }
    
    private static String listBytesToString(List<Byte> l)
    {
    	String cad="";
    	
    	for(byte b:l)
    		cad+=(char)b;
    	
    	return cad;
    }
        
    /**
     * Strips the leading '$' and the trailing ';' and maps known prefixes to a short ACK key:
     * "$N=5;" gives "N", "$VB;" gives "V" and "$fd3;" gives "fd", and anything else returns the
     * inner text, so "$IC0;" gives "IC0". The prefixes are case-sensitive, so "$S;" gives "S". A
     * token not starting with '$', such as ";", throws RuntimeException, which writeBytes does not
     * catch.
     */
    private static String extractMessageForACK(String cadToken)
    {
		if(cadToken.charAt(0)!='$')
		{
			throw new RuntimeException("Error: cadToken=\""+cadToken+"\" doesn't starts with \"$\"");
		}
		else if(cadToken.charAt(cadToken.length()-1)!=';')
		{
			throw new RuntimeException("Error: cadToken=\""+cadToken+"\" doesn't ends with \";\"");
		}
		
		String sMessage=cadToken.substring(1,cadToken.length()-1);
		
		if(sMessage.startsWith("N="))
		{
			return "N";
		}
		else if(sMessage.startsWith("VB"))
		{
			return "V";
		}
		else if(sMessage.startsWith("s"))
		{
			return "s";
		}
		else if(sMessage.startsWith("l"))
		{
			return "l";
		}
		else if(sMessage.startsWith("c"))
		{
			return "c";
		}
		else if(sMessage.startsWith("r"))
		{
			return "r";
		}
		else if(sMessage.startsWith("p"))
		{
			return "p";
		}
		else if(sMessage.startsWith("g"))
		{
			return "g";
		}
		else if(sMessage.startsWith("fd"))
		{
			return "fd";
		}
		
		return sMessage;
    }
    
}
