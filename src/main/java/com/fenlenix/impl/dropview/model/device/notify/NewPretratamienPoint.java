package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que indica que se ha modificado el periodo de un pretramiento en modo sincronización pretratamiento TEC
 */
public class NewPretratamienPoint implements INotify {

    /** Nombre del pretramiento */
    private String description;

    /** tiempo de la muestra */
    private float time;

    /** potencial del punto */
    private float potential;

    /** corriente de la muestra, i1 */
    private float i1;

    /** corriente de la muestra, i2 */
    private float i2;

    /** nodo actual */
    private int node;

    /** numero del canal activo */
    private int channel;

    /**
     * Constructor
     * 
     * @param description descripción del estado de pretratamiento
     * @param time tiempo del punto
     * @param potential potencial del punto
     * @param i1 valor amperimétrico de la muestra, i1
     * @param i2 valor amperimétrico de la muestra, i2
     * @param node nodo en el que se ha modificado la fase
     * @param channel canal en el que ha modificado la fase
     */
    public NewPretratamienPoint(String description, float time, float potential, float i1, float i2, int node, int channel) {
        // Unlike NewPoint, every value is held in this event's own fields, so the getters never
        // read through another object.
        this.description = description;
        this.time = time;
        this.potential = potential;
        this.i1 = i1;
        this.i2 = i2;
        this.node = node;
        this.channel = channel;
    }

    /**
     * Devuelve el tipo de evento
     * 
     * @return tipo de evento
     */
    public NotifyType getType() {
        // The type is not stored in a field and is always NEWPRETRATAMIENTPOINT.
        return NotifyType.NEWPRETRATAMIENTPOINT;
    }

    /**
     * Devuelve la descripción del estado de pretratamiento
     * 
     * @return descripción del estado de pretratamiento
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Devuele el tiempo de la muestra en segundos del pretratamiento
     * 
     * @return tiempo de la muestra pretratamiento en segundos
     */
    public float getTime() {
        return this.time;
    }

    /**
     * Devuelve el potencial de la muestra en milivoltios del pretratamiento
     * 
     * @return potencial de la muestra en milivoltios
     */
    public float getPotential() {
        return this.potential;
    }

    /**
     * Devuelve el valor de la componente I de la muestra en microamperios del pretratamiento
     * 
     * @return valor de la componente I de la muestra en microamperios
     */
    public float getI() {
        // Net current is i1 minus i2. For example, i1 = 1.5 and i2 = 0.5 give 1.0.
        return this.i1 - this.i2;
    }

    public float getI1() {
        return this.i1;
    }

    public float getI2() {
        return this.i2;
    }

    /**
     * Devuelve el nodo activo actual
     * 
     * @return nodo activo actual
     */
    public int getNode() {
        return this.node;
    }

    /**
     * Devuelve el canal activo actual
     * 
     * @return canal activo actual
     */
    public int getChannel() {
        // The channel is an int here, while NewPoint and NewECLPoint use a long.
        return this.channel;
    }

}
