/*
 * Models a named numeric setting that carries units, lower and upper bounds, an editable flag and
 * a display priority, with a value that can change after creation. Instances come from the full
 * constructor or are copied field by field from any IParameter. Later changes go through setValue,
 * which enforces editability and the range. Equality and hashCode depend only on the name, while
 * compareTo orders by the current value.
 */
package com.fenlenix.impl.dropview.model.technic;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * The Class ParameterImpl.
 */
public class ParameterImpl implements IParameter {

    /**
     * Instantiates a new parameter impl.
     * 
     * @param name
     *            the name
     * @param description
     *            the description
     * @param units
     *            the nunits
     * @param value
     *            the value
     * @param maximun
     *            the max value
     * @param minimun
     *            the min value
     */
    public ParameterImpl(final String name, final String description, final String units, final float value, final float maximun, final float minimun, final boolean editable, final int priorityToShow) {
        // Nothing here checks value against minimun and maximun, or against editable, so a
        // parameter can start out of range or start with a value that setValue would refuse; note
        // that the arguments arrive as maximun before minimun.
        this.name = name;
        this.description = description;
        this.value = value;
        this.units = units;
        this.minimun = minimun;
        this.maximun = maximun;
        this.editable = editable;
        this.priorityToShow = priorityToShow;
    }

    /**
     * Copy constructor.
     * 
     * @param parameter
     *            the parameter
     * @throws BusinessException
     *             the bussiness exception
     */
    public ParameterImpl(final IParameter parameter) throws BusinessException {

        // A null source is logged at debug level and then refused with BusinessException, rather
        // than failing with NullPointerException on the first getter call.
        if (parameter == null) {
            Register.getLogger().debug("Copy constructor: The parameter is null");
            throw new BusinessException("Copy constructor: The parameter is null");
        }
        // Each field is read once through the IParameter getters, so the copy keeps the source's
        // value as of this call; since the fields are primitives or immutable Strings, a later
        // setValue on either object leaves the other unchanged.
        this.description = parameter.getDescription();
        this.units = parameter.getUnits();
        this.name = parameter.getName();
        this.minimun = parameter.getMinimun();
        this.maximun = parameter.getMaximun();
        this.value = parameter.getValue();
        this.priorityToShow = parameter.getPriorityToShow();
        this.editable = parameter.isEditable();
    }

    /** The name. */
    private String name;
    /** The description. */
    private String description;
    /** The current value. */
    private float value;
    /** The units. */
    private String units;
    /** The min value. */
    private float minimun;
    /** The max value. */
    private float maximun;
    /** If the parameter is editable. */
    private boolean editable;
    /** Value priority used to parameter show. */
    private int priorityToShow;

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#isEditable()
     */
    public boolean isEditable() {
        return this.editable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getDescription()
     */
    public String getDescription() {
        return this.description;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getMaximun()
     */
    public float getMaximun() {
        return this.maximun;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getMinimun()
     */
    public float getMinimun() {
        return this.minimun;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getName()
     */
    public String getName() {
        return this.name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getUnits()
     */
    public String getUnits() {
        return this.units;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getValue()
     */
    public float getValue() {
        return this.value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenlenix.dropview.model.technic.IParameter#setValue(float)
     */
    public void setValue(final float value) throws BusinessException {
        // Editability is checked first, so a non-editable parameter refuses even an in-range
        // value, and its message gives no range; the range test is inclusive, e.g. with bounds 0
        // and 10 a value of 10 is accepted and 10.5 is refused.
        if (!this.editable) {
            throw new BusinessException("This parameter " + this.getName() + " is not editable");
        } else if (value < this.minimun || value > this.maximun) {
            Register.getLogger().debug("Error in parameter " + name + ": the value is out of range [" + minimun + " ... " + maximun + "]");
            throw new BusinessException("Error in parameter " + name + ": the value is out of range [" + minimun + " ... " + maximun + "]");
        }
        // Reached only when both checks pass; a refused call throws before this point and leaves
        // the old value in place.
        this.value = value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(final IParameter o) {

        float result;
        int toReturn;
        toReturn = 0;
        // The sign of the float difference is mapped to -1, 0 or 1, e.g. 2.5 against 1.0 gives 1;
        // only the value is used, so two parameters with equal values compare as 0 even when their
        // names differ and equals returns false.
        result = this.value - o.getValue();
        if (result > 0) {
            toReturn = 1;
        } else if (result < 0) {
            toReturn = -1;
        }
        return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash uses only the name, matching equals; a null name hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            ParameterImpl other = (ParameterImpl) obj;
            // Two null names count as equal; otherwise names are compared with String.equals, and
            // all other fields are ignored.
            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }
            return true;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The editable flag is not included in this text.
        return "ParameterImpl [description=" + this.description + ", maximun=" + this.maximun + ", minimun=" + this.minimun + ", name=" + this.name + ", units=" + this.units + ", value="
                + this.value + ", priority=" + this.priorityToShow + "]";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#getPriorityToShow()
     */
    public int getPriorityToShow() {
        return this.priorityToShow;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.fenlenix.dropview.model.technic.IParameter#isCorrectParameter()
     */
    @Override
    public boolean isCorrectParameter() {
        // This class returns true unconditionally; the value is not checked against the bounds
        // here.
        return true;
    }
    
}
