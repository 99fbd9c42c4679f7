package com.fenlenix.impl.dropview.model.device.notify;

/**
 * Namespace de lotos los tipos de eventos que pueden lanzarse en el device
 */
public enum NotifyType {
    
    /**
     * Evento que indica que se ha creado una nueva curva en el dispositivo
     */
    CREATECURVE, 
    
    /**
     * Evento que se lanza cuando se obtiene un nuevo punto en una curva de tipo chart
     */
    NEWPOINT, 
    
    /**
     * Evento que se lanza cuando se obtiene un nuevo punto en una curva de tipo Chart
     */
    NEWECLPOINT, 
    
    /**
     * Evento que indica que el dispositivo ha sido parado
     */
    DEVICESTOPPED, 
    
    /**
     * Evento que indica que se ha modificado el periodo de un pretramiento en modo sincronización pretratamiento TEC
     */
    NEWPRETRATAMIENTPOINT, 
    
    /**
     * Evento que ocurre cuando se obtiene un nuevo punto analógico procedente de un canal analógico
     */
    NEWANALOGPOINT, 
    
    /**
     * Evento que avisa que un canal analógico se ha leido
     */
    ANALOGICNODEREAD, 
    
    /**
     * Evento que ocurre cuando se le obtiene un nuevo punto analógico. Procedente de una modo lectura de puerto analógico
     */
    ANALOGICPIOREAD, 
    
    /**
     * Evento que ocurre cuando se le obtiene un nuevo punto digital. Procedente de una modo lectura de puerto digital
     */
    DIGITALPIOREAD, 
    
    /**
     * Evento que informa de la versión del hardware del dispositivo
     */
    HARDWAREVERSION, 
    
    /**
     * Evento que avisa que un el dispositivo ha sido desconectado
     */
    DEVICEDISCONNECTED,
    
    /**
     * Evento que devuelve el valor de un canal analogico de potenciostato
     */
    FASTANALOGICNODEREAD,
    
    /**
     * Evento que se lanza cuansdo se obtiene un punto analógico procedente de un postratamiento de tipo TEC
     */
    NEWSYNCHRONIZEDANALOGPOINT,
    
    /**
     * DeterminacionSoluciones
     */
    TABLESUBSTANCESCHANGE,
    /**
     * DeterminacionSoluciones
     */
    TABLESUBSTANCESRENAMESUBSTANCE,
    /**
     * DeterminacionSoluciones
     */
    TABLESUBSTANCESDELETESUBSTANCE,
    /**
     * DeterminacionSoluciones
     */
    TABLESUBSTANCESADDSUBSTANCE,
    /**
     * DeterminacionSoluciones
     */
    TABLESUBSTANCESCHANGESTANDARD,
    /**
     * DeterminacionSoluciones
     */
    TABLECHANGEUNITS,
    /**
     * DeterminacionSoluciones
     */
    TABLEADDITIONSCHANGEVOLUMES

}
