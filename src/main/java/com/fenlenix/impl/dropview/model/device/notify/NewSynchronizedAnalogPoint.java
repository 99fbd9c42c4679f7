package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que se lanza cuansdo se obtiene un punto analógico procedente de un postratamiento de tipo TEC
 */
public class NewSynchronizedAnalogPoint implements INotify {

    /** Tipo de evento */
    private NotifyType type = NotifyType.NEWSYNCHRONIZEDANALOGPOINT;

    /** Canal */
    private int channel;

    /** Valor del canal en milivoltios */
    private int potential;

    /** Tiempo de obtención del punto */
    private float time;

    /**
     * Constructor
     * 
     * @param channel Canal
     * @param potential Valor en milivoltios
     * @param time Tiempo de obtención del punto
     */
    public NewSynchronizedAnalogPoint(int channel, int potential, float time) {
        this.channel = channel;
        this.potential = potential;
        // Potential is whole millivolts while time is a float, so fractional times are kept but
        // sub-millivolt values are not.
        this.time = time;
    }

    /**
     * Devuelve el tipo de evento
     * 
     * @return tipo de evento
     */
    @Override
    public NotifyType getType() {
        // Always NEWSYNCHRONIZEDANALOGPOINT, since the field is never reassigned.
        return this.type;
    }

    /**
     * Devuelve el canal del punto
     * 
     * @return canal del punto
     */
    public int getChannel() {
        return this.channel;
    }

    /**
     * Devuelve el valor del punto en milivoltios
     * 
     * @return valor del punto en milivoltios
     */
    public int getPotential() {
        return this.potential;
    }

    /**
     * Devuelve el tiempo de obtención del punto
     * 
     * @return tiempo de obtención de punto
     */
    public float getTime() {
        return this.time;
    }

}
