package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que se genera cuando se obtiene un nuevo punto en una curva de tipo Chart
 */
public class NewECLPoint  implements INotify {

    /** Tipo de evento */
    private NotifyType type = NotifyType.NEWECLPOINT;

    /** Punto de la curva en el eje X(tiempo) */
    private float x = 0.0f;

    /** Punto de la curva en el eje Y(potential) */
    private float y = 0.0f;

    /** Valor I */
    private IPoint point = null;

    /** Nodo de la curva */
    private int node = 0;

    /** Canal */
    private long channel = 0;

    /** Id de la curva */
    private long curveId = 0;

    /** Id de la curva ECL */
    private long eclCurveId = 0;

    /**
     * Constructor
     * 
     * @param x Punto de la curva en el eje x(tiempo)
     * @param y Punto de la curva en el eje y(potential)
     * @param point Valor I
     * @param node Nodo de la curva
     * @param channel Canal
     * @param curveId Id de la curva
     * @param eclCurveId Id de la curva ECL
     */
    public NewECLPoint(float x, float y, IPoint point, int node, long channel, long curveId, long eclCurveId) {

        // x and y are stored apart from the point, so getX and getY may differ from getTime and
        // getPotential.
        this.x = x;
        this.y = y;

        // Only the reference is stored, with no null check. getTime, getPotential, getI, getI1,
        // getI2 and getECL all read through it, so a null point makes them throw
        // NullPointerException.
        this.point = point;

        this.node = node;
        this.channel = channel;

        this.curveId = curveId;
        this.eclCurveId = eclCurveId;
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
     * Devuelve el punto de la curva en el eje x(tiempo)
     * 
     * @return punto de la curva en el eje x
     */
    public float getX() {
        return this.x;
    }

    /**
     * Devuelve el punto de la curva en el eje y(potential)
     * 
     * @return punto de la curva en el eje y(potential)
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
     * Devuelve el canal
     * 
     * @return canal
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
     * Devuelve el ID de la ECL
     * 
     * @return id de la ECL
     */
    public long getECLCurveId() {
        return this.eclCurveId;
    }

    /**
     * Devuelve el tiempo en segundos del puntoi
     * 
     * @return tiempo en segundos del punto
     */
    public float getTime() {

        return this.point.getTime();
    }

    /**
     * Devuelve el potencial en milivoltios del punto
     * 
     * @return potencial en milivoltios del punto
     */
    public float getPotential() {

        return this.point.getPotential();
    }

    /**
     * Devuelve la componente I en microamperios del punto
     * 
     * @return componente I en microamperios del punto
     */
    public float getI() {

        // Net current is I1 minus I2. For example, I1 = 5.0 and I2 = 2.0 give 3.0, and a larger I2
        // gives a negative result.
        return this.point.getI1() - this.point.getI2();
    }

    public float getI1() {
        return this.point.getI1();
    }

    public float getI2() {
        return this.point.getI2();
    }

    /**
     * Devuelve el valor de ECL
     * 
     * @return valor de ECL
     */
    public float getECL() {

        // Comes only from the point, since the event stores no ECL value of its own.
        return this.point.getECL();
    }

}
