package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

/**
 * This class is used for storing the user parameters for a technic in a determination structure
 */
public class DeterminationTechnicParameters {

    /** Technic parameters */
    private ITechnic technic;

    /**
     * Default constructor. Gets the technic parameters from the technic factory
     * @param technicEnum technic to load
     * @throws BusinessException if the technic cannot be obtained
     */
    public DeterminationTechnicParameters(TechnicEnum technicEnum) throws BusinessException {
        // Each instance gets its own technic from a new factory call. A BusinessException from the
        // factory reaches the caller unchanged.
        technic = new TechnicFactoryUstat400Impl().getTechnic(technicEnum);
    }

    /**
     * Each parameter group has an associated technic id.
     * @return the technic associated with the parameter group
     */
    public TechnicEnum getTechnicEnum() {
        // The enum is derived from the loaded technic's id each time this is called. It is never
        // stored separately.
        return technic.getTechniqueID().getTechnic();
    }

    /**
     * Check that a user parameter exists
     * @param userParameterName user parameter name
     * @return true if the user parameter exists false otherwise
     */
    public boolean containsUserParameter(String userParameterName) {
        // Only channel 0 user parameters are checked. A BusinessException counts as "absent", and
        // any other exception propagates.
        try {
            technic.getChannelUserParameter(userParameterName, 0);
            return true;
        } catch (BusinessException e) {
            return false;
        }
    }

}
