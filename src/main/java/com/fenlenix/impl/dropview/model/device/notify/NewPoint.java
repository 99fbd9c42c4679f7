package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que se lanza cuando se obtiene un nuevo punto en una curva de tipo chart
 */
public class NewPoint implements INotify {

    /** tipo de evento */
    private NotifyType type = NotifyType.NEWPOINT;

    /** Punto de la curva en el eje X(tiempo) */
    private float x = 0.0f;

    /** Punto de la curva en el eje Y(potential) */
    private float y = 0.0f;

    /** Valor I */
    private IPoint point = null;

    /** nodo de la curva */
    private int node = 0;

    /** Canal */
    private long channel = 0;

    /** id de la curva */
    private long curveId = 0;

    /**
     * Constructor
     * 
     * @param x Punto de la curva en el eje X(tiempo)
     * @param y Punto de la curva en el eje Y(potential)
     * @param point Valor I
     * @param node nodo de la curva
     * @param channel Canal
     * @param curveId id de la curva
     */
    public NewPoint(float x, float y, IPoint point, int node, long channel, long curveId) {

        // x and y are kept separately from the point, so getX and getY may not match getTime and
        // getPotential.
        this.x = x;
        this.y = y;

        // Only the reference is kept and it is not checked. A null point makes getTime,
        // getPotential, getI, getI1 and getI2 throw NullPointerException.
        this.point = point;

        this.node = node;
        this.channel = channel;

        this.curveId = curveId;
    }

    /**
     * Devuelve el tipo de evento
     * 
     * @return tipo de evento
     */
    public NotifyType getType() {
        return this.type;
    }

    /**
     * Devuelve el punto de la curva en el eje X(tiempo)
     * 
     * @return punto de la curva en el eje X(tiempo)
     */
    public float getX() {
        return this.x;
    }

    /**
     * Devuelve el punto de la curva en el eje Y(potential)
     * 
     * @return punto de la curva en el eje Y(potential)
     */
    public float getY() {
        return this.y;
    }

    /**
     * Devuelve el nodo de la curva
     * 
     * @return nodo de la curva
     */
    public int getNode() {
        return this.node;
    }

    /**
     * Devuelve el canal del punto
     * 
     * @return canal del punto
     */
    public long getChannel() {
        return this.channel;
    }

    /**
     * Devuelve el id de la curva
     * 
     * @return id de la curva
     */
    public long getCurveId() {
        return this.curveId;
    }

    /**
     * Devuelve el tiempo de la muestra en segundos
     * 
     * @return tiempo de la muestra en segundos
     */
    public float getTime() {

        return this.point.getTime();
    }

    /**
     * Devuelve el potencial de la muestra en milivoltios
     * 
     * @return potencial de la muestra en milivoltios
     */
    public float getPotential() {

        return this.point.getPotential();
    }

    /**
     * Devuelve la componente I de la muestra en microamperios
     * 
     * @return componente I de la muestra en microamperios
     */
    public float getI() {

        // Net current is I1 minus I2. For example, I1 = 4.0 and I2 = 6.0 give -2.0.
        return this.point.getI1() - this.point.getI2();
    }

    public float getI1() {
        return this.point.getI1();
    }

    public float getI2() {
        return this.point.getI2();
    }

}
