package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Notification for a digital PIO read. It carries the PIO number, the read value and whether the
 * PIO was in output mode.
 */
public class DigitalPIORead implements INotify {
    
    /** Tipo de evento */
    private NotifyType type=NotifyType.DIGITALPIOREAD;
    
    /** Número del PIO */
    private int PIONumber;
    
    /** Valor del punto digital */
    private int milivoltios;
    
    /** Está el pio digital en modo salida */
    private boolean isOutput;
    
    /**
     * Constructor
     * @param PIONumber número del PIO que ha generado el evento
     * @param milivoltios valor del punto digital
     * @param isOutput Está el Pio seleccionado en modo salida
     */
    public DigitalPIORead(int PIONumber, int milivoltios, boolean isOutput) {
        this.milivoltios=milivoltios;
        this.PIONumber=PIONumber;
        this.isOutput = isOutput;
    }
    
    /**
     * Devuelve el tipo de evento
     * @return tipo de evento
     */
    public NotifyType getType() {
        return type;
    }
    
    /**
     * Devuelve el valor del punto digital
     * @return valor del punto digital
     */
    public int getValue() {
        // The digital value is an int here, while the analog read events carry their value as a
        // String.
        return milivoltios;
    }
    
    /**
     * Devuelve el númerod el PIO que ha generado el evento
     * @return número del PIO que ha generado el evento
     */
    public int getPIONumber() {
        return this.PIONumber;
    }
    
    /**
     * Está el PIO digital seleccionado está en modo salida
     * @return Está el PIO digital seleccionado en modo salida
     */
    public boolean isOutput() {
        // Reflects the mode given at construction and is never updated afterwards.
        return this.isOutput;
    }
}
