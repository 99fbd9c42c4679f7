package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que ocurre cuando se obtiene un nuevo punto analógico procedente de un canal analógico
 */
public class NewAnalogPoint implements INotify {

    /** Tipo de evento */
    private NotifyType type = NotifyType.NEWANALOGPOINT;

    /** Canal analógico asociado al punto */
    private int numeroCanal;

    /** Valor del punto en milivoltios */
    private int milivoltios;

    /** Contador asociado al punto */
    private int counter;
    
    /** Tiempo(seg)*/
    private long time;

    /**
     * Constructor
     * 
     * @param canal Canal al que pertenece
     * @param milivoltios Valor analógico
     * @param counter Número de muestra anallógica
     * @param time Tiempo del punto en segundos
     */
    public NewAnalogPoint(int canal, int milivoltios, int counter, long time) {
        this.numeroCanal = canal;
        this.milivoltios = milivoltios;
        this.counter = counter;
        // Time is a long, so only whole seconds are kept. Any fraction is lost before it reaches
        // this event.
        this.time = time;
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
     * Devuelve el canal al que pertenece el punto
     * 
     * @return canal al que pertenece el punto
     */
    public int getCanal() {
        return numeroCanal;
    }

    /**
     * Devuelve el valor del punto en milivoltios
     * 
     * @return valor del punto en milivoltios
     */
    public int getMilivoltios() {
        // Whole millivolts, so 1234 stands for 1.234 V and sub-millivolt resolution is not
        // carried.
        return milivoltios;
    }

    /**
     * Devuelve el contador de la muestra analógica
     * 
     * @return contador de la muestra analógica
     */
    public int getCounter() {
        // Returned as given. Nothing here checks that it grows from one event to the next.
        return counter;
    }

    /**
     * Devuelve el tiempo del punto en segundos
     * 
     * @return tiempo del punto en segundos
     */
    public long getTime() {
        return time;
    }
}
