package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que indica que el dispositivo ha sido parado
 */
public class DeviceStopped implements INotify {

    
    /**
     * Devuelve el tipo de evento
     * @return tipo de evento
     */
    public NotifyType getType() {
        // Holds no state, so every instance is interchangeable and reports DEVICESTOPPED.
        return NotifyType.DEVICESTOPPED;
    }
}
