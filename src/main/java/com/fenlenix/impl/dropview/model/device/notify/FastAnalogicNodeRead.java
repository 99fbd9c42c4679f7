package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Same shape as AnalogicNodeRead but tagged FASTANALOGICNODEREAD, so listeners tell the two reads
 * apart only by type.
 */
public class FastAnalogicNodeRead implements INotify{
    
    /** Tipo de evento */
    private NotifyType type=NotifyType.FASTANALOGICNODEREAD;
    /** Numero o indice del nodo */
    private int node;
    /** Valor del nodo en milivoltios */
    private String miliVolts;
    
    /**
     * Costructor
     * @param node numero del nodo analogico
     * @param miliVolts valor del nodo en milivoltios
     */
    public FastAnalogicNodeRead(int node, String miliVolts) {
        this.node=node;
        this.miliVolts=miliVolts;
    }
    
    /**
     * Devuelve el tipo de evento
     */
    public NotifyType getType() {
        return this.type;
    }
    
    /**
     * Devuele el numero o indice del nodo
     * @return el numero o indice del nodo
     */
    public int getNode() {
        return this.node;
    }
    
    /**
     * Devuelve el valor del nodo en milivoltios
     * @return el valor del nodo analogico
     */
    public String getValue() {
        // Returned as the unparsed String given to the constructor.
        return this.miliVolts;
    }
    
    
}
