package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que avisa que un el dispositivo ha sido desconectado
 */
public class DeviceDisconnected implements INotify {
    
    /**
     * Devuelve el tipo de evento
     * @return tipo de evento
     */
    public NotifyType getType() {
        // Holds no state, so every instance is interchangeable and reports DEVICEDISCONNECTED.
        return NotifyType.DEVICEDISCONNECTED;
    }
}
