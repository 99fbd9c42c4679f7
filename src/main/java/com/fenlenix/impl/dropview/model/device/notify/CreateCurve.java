package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

/**
 * Evento que indica que se ha creado una nueva curva en el dispositivo
 */
public class CreateCurve implements INotify {

    /** id de la curva creada */
    private long curveID;

    /** nodo donde se ha creado la curva */
    private int node;

    /** tipo de evento */
    private NotifyType type;

    /** nombre de la curva que se ha creado */
    private String name;

    /** tipo de la curva que se ha creado */
    private TypeGraphicCurveEnum curveType;
    
    /**
     * Only the technique constructor sets this. With the curve-type constructor it stays null.
     */
    private TechnicEnum technicEnum;

    /**
     * Constructor
     * 
     * @param curveID id de la curva que se ha creado
     * @param node nodo donde se ha creado la curva
     */
    public CreateCurve(long curveID, String name, int node, TechnicEnum technicEnum) {
        this.curveID = curveID;
        this.node = node;
        this.name = name;
        this.type = NotifyType.CREATECURVE;
        // This constructor always marks the curve as TEC, whatever technique is passed in.
        this.curveType = TypeGraphicCurveEnum.TEC;

        Register.getLogger().debug("CREATECURVE event of curve id: " + this.curveID);

        this.technicEnum = technicEnum;

    }

    /**
     * Takes the curve type from the caller and leaves the technique null.
     */
    public CreateCurve(long curveID, String name, int node, TypeGraphicCurveEnum curveType) {
        this.curveID = curveID;
        this.node = node;
        this.name = name;
        this.type = NotifyType.CREATECURVE;
        this.curveType = curveType;

        Register.getLogger().debug("CREATECURVE event of curve id: " + this.curveID);
    }

    /**
     * Devuelve el id de la curva que se ha creado
     * 
     * @return id de la curva que se ha creado
     */
    public long getCurveID() {
        return this.curveID;
    }

    /**
     * Devuelve el id del noso donde se ha creado la curva
     * 
     * @return id del nodo donde se ha creado la curva
     */
    public int getNode() {
        return this.node;
    }

    /**
     * Devuelve el tipo de la curva que se ha creado
     * 
     * @return tipo de la curva que se ha creado
     */
    public TypeGraphicCurveEnum getCurveType() {
        return this.curveType;
    }

    /**
     * Devuelve el tipo de evento
     * 
     * @return tipo de evento
     */
    public NotifyType getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Calls getLongName on the curve type, so a null type passed to the second constructor
        // makes this throw NullPointerException.
        return "CreateCurve " + this.curveType.getLongName() + " [curveID=" + curveID + ", node=" + node + ", type=" + type + "]";
    }

    /**
     * Devuelve el nombre de la curva
     * 
     * @return nombre de la curva
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns null for events built with the curve-type constructor.
     */
    public TechnicEnum getTechnicEnum() {
    	return technicEnum;
    }

}
