package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Notification for a read of an analog node. Its type is always ANALOGICNODEREAD, and the node and
 * value are set once in the constructor.
 */
public class AnalogicNodeRead implements INotify {
    
    /** Tipo de evento */
    private NotifyType type=NotifyType.ANALOGICNODEREAD;
    /** nodo del evento*/
    private int node;
    /** valor del punto analógico */
    private String milivoltios;
    
    /**
     * Constructor
     * @param node nodo del punto analógico
     * @param milivoltios valor del punto analógico
     */
    public AnalogicNodeRead(int node, String milivoltios) {
        this.milivoltios=milivoltios;
        this.node=node;
    }
    
    /**
     * Devuelve el tipo de evento 
     * @return Tipo de evento 
     */
    public NotifyType getType() {
        return type;
    }
    
    /**
     * Devuelve el nodo del evento
     * @return nodo del evento
     */
    public int getNode() {
        return node;
    }
    
    /**
     * Devuelve el valor del punto analógico
     * @return el valor del punto analógico
     */
    public String getValue() {
        // The reading is returned as the String the constructor received, with no parsing or null
        // check.
        return milivoltios;
    }
    
    
}
