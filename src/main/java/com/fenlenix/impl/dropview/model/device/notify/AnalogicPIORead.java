package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Notification for an analog PIO read. Its type is always ANALOGICPIOREAD, and the PIO number and
 * value never change after construction.
 */
public class AnalogicPIORead implements INotify {
    
    /** Tipo de evento */
    private NotifyType type=NotifyType.ANALOGICPIOREAD;
    
    /** Número del PIO */
    private int PIONumber;
    
    /** Valor del punto analógico */
    private String milivoltios;
    
    
    /**
     * Constructor
     * @param PIONumber número del PIO
     * @param milivoltios valor del punto analógico
     */
    public AnalogicPIORead(int PIONumber, String milivoltios) {
        this.milivoltios=milivoltios;
        this.PIONumber=PIONumber;
    }
    
    /**
     * Devuelve el tipo de evento
     * @return tipo de evento
     */
    public NotifyType getType() {
        return type;
    }
    
    /**
     * Devuelve el valor del punto analógico 
     * @return valor del punto analógico 
     */
    public String getValue() {
        // The value comes back exactly as the String the constructor received, so callers must
        // parse it themselves.
        return milivoltios;
    }
    
    /**
     * Devuelve el número del PIO que ha lanzado el evento
     * @return número del PIO que ha lanzado el evento
     */
    public int getPIONumber() {
        return this.PIONumber;
    }
}
