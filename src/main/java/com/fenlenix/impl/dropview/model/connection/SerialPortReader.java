/*
 * Receives characters from jssc serial events, copies them raw into the shared input buffer and
 * the serial log, then splits the accumulated text at each ";". A token holding "$ACK_" or "$NACK"
 * is reduced to a key, and the WaitNotifyACK for that key in WaitNotify_Factory is notified to
 * wake its waiting thread. Text after the last ";" is kept for later events. After a read error or
 * an interruption, "$ACK_K;" is written into the input buffer.
 */
package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.model.connection.IBlockingBuffer;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.time.LocalDateTime;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

/**
 * Handler of the data received
 */
public class SerialPortReader implements SerialPortEventListener
{
	private SerialPort serialPort;
	private IBlockingBuffer inputBuffer;
	private String data;
	/**
	 * Holds received text not yet split into tokens. It persists across events, so a token that
	 * arrives over two reads is joined here.
	 */
	private String dataAcumulado = "";
	/**
	 * Set on every RXCHAR event, before the read, so it is updated even when the read then fails.
	 */
	private LocalDateTime dateLastReceived = null;

	public SerialPortReader(SerialPort serialPort, IBlockingBuffer inputBuffer) throws BusinessException
	{
		if (serialPort == null || inputBuffer == null)
			throw new BusinessException("Error, the input stream or input buffer is null.");
		this.serialPort = serialPort;
		this.inputBuffer = inputBuffer;

		data = null;
	}

	public void serialEvent(SerialPortEvent event)
	{
    	Register.getLogger().debug("Serial Event: " + event.getPortName() + ", value=" + event.getEventValue());
        // Only received-character events are processed; other port events are only logged.
        if (!event.isRXCHAR()) {
        	Register.getLogger().debug("SerialPortReader event.isRXCHAR()=false");
        	return;
        }

        dateLastReceived = LocalDateTime.now();
        try {
            data = serialPort.readString();
            // If data is null, string concatenation appends the text "null" here before getBytes
            // throws. That is why extractMessageForACK turns a leading "null$ACK" back into
            // "$ACK".
            dataAcumulado += data;
            inputBuffer.writeByte(data.getBytes(), data.length());
            SerialLogger.getInstance().add("<---" + data);
            for (;;) {
	            // posición para extraer dataToken
	            int posiSeparador = dataAcumulado.indexOf(";");
	            if (posiSeparador == -1) // al no encontrar el separador ";" sale del bucle for
	            	break;
	            // Example: with dataAcumulado "$ACK_V1;$AC", the token is "$ACK_V1;" and "$AC" is
	            // kept for the next event.
	            String dataToken = dataAcumulado.substring(0, posiSeparador + 1); // +1 para que incluya el ";" final
	            // resto para dataAcumulado, el bucle continuará iterando sobre lo que queda
	            String dataResto = dataAcumulado.substring(posiSeparador + 1);
	
	            // Si encuentra $ACK_ & $NACK --> notifica y continúa iterando
	            if (dataToken.contains("$ACK_") || dataToken.contains("$NACK")) {
	            	Utils.sleep(10);
                    String sMessage;
                    try {
                        sMessage = extractMessageForACK(dataToken);
                    } catch (RuntimeException re) {
                        Register.getLogger().debug(re.getMessage());
                        // A token that does not start with "$ACK_" is dropped, and scanning
                        // continues with the rest. Every token beginning with "$NACK" is dropped
                        // this way.
                        dataAcumulado = dataResto;
                        continue;
                    }
	            	final WaitNotifyACK w1;
	            	// Messages are reduced to a prefix key so that the notifier and the waiter
	            	// share one instance. "VI" is tested before "V" so that "VI…" does not map to
	            	// "V". Example: "$ACK_B5u,B7u,B112|-557;" gives "B5u,B7u,B112|-557" and the
	            	// key "B".
	            	if (sMessage.startsWith("B"))
	            		// $ACK_B5u,B7u,B112|-557;
                		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("B");
	            	else
	            	if (sMessage.startsWith("VI"))
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("VI");
	            	else
	            	if (sMessage.startsWith("V"))
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("V");
	            	else
	            	if (sMessage.startsWith("N"))
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("N");
	            	else
	            	if (sMessage.startsWith("IO"))
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("IO");
	            	else
	            	if (sMessage.startsWith("fd"))
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("fd");
	            	else
	            	if (sMessage.startsWith("g"))
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK("g");
	            	else
	            		w1 = WaitNotify_Factory.getInstance().createWaitNotifyACK(sMessage);
	            	
	                Register.getLogger().debug("WaitACK sMessage=\"" + w1.getSmessage() + "\" doNotify()");
	            	// WaitNotify.doNotify only wakes a thread already inside doWait, so an ACK
	            	// that arrives before the waiter starts is not kept.
	            	w1.doNotify();
	            }
	            
	            dataAcumulado = dataResto;
            }
	    } catch (InterruptedException e) {
	        Register.getLogger().debug(e.getMessage());
	        try { // escribe un ACK de EOT en el buffer de entrada
			    // A "$ACK_K;" token is placed in the buffer so its reader still gets a token after
			    // the failure.
			    inputBuffer.writeByte("$ACK_K;".getBytes(), "$ACK_K;".length());
			} catch (InterruptedException e1) {
		        Register.getLogger().debug("Error in ACK_K: " + e1.getMessage());
			}
	    } catch (SerialPortException ex) {
	        Register.getLogger().debug(ex.getMessage());
	        try { // escribe un ACK de EOT en el buffer de entrada
			    inputBuffer.writeByte("$ACK_K;".getBytes(), "$ACK_K;".length());
			} catch (InterruptedException e1) {
		        Register.getLogger().debug("Error in ACK_K: " + e1.getMessage());
			}
	    } catch (NullPointerException npe) {
	        Register.getLogger().debug(npe.getMessage());
	    }
	}

	/**
	 * Get the date of the last received message.
	 */
	public LocalDateTime getDateLastReceived() {
		return dateLastReceived;
	}
	
    private static String extractMessageForACK(String cadToken)
    {
    	// Line breaks are removed first, so the prefix check and the final-";" check see only the
    	// message text.
    	cadToken = cadToken.replace("\r", "").replace("\n", "");
    	if (cadToken.startsWith("null$ACK")) {
	        cadToken = cadToken.replace("null$ACK", "$ACK");
    	}
        Register.getLogger().debug("cadToken=+++" + cadToken + "+++");
    	if (!cadToken.startsWith("$ACK_"))
            throw new RuntimeException("Error: cadToken=\"" + cadToken + "\" doesn't starts with \"$ACK_\"");
        if (cadToken.charAt(cadToken.length() - 1) != ';')
            throw new RuntimeException("Error: cadToken=\"" + cadToken + "\" doesn't ends with \";\"");
        // Strips the five-character "$ACK_" prefix and the trailing ";", so "$ACK_IO3;" yields
        // "IO3".
        String sMessage = cadToken.substring(5, cadToken.length() - 1); // elimina "$ACK_" y ";"
        return sMessage;
    }
}
