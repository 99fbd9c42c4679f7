/*
 * Holds one user-adjustable numeric parameter: its name, description, units, value, allowed range,
 * editability and display priority. It is built either from explicit values or by copying another
 * IParameter through its getters. After construction only setValue changes state, and it refuses
 * the change when the parameter is not editable. The range is not enforced on write;
 * isCorrectParameter checks it afterwards. Ordering follows the value, while equality and hashing
 * use only the name.
 */
package com.fenlenix.impl.dropview.model.technic;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;

public class UserParameterImpl implements IParameter {

	private String name;
	private String description;
	private float value;
	private String units;
	private float minimun;
	private float maximun;
	private boolean editable;
	private int priorityToShow;

	/**
	 * The range arguments come as maximun then minimun, the reverse of the field order, so callers
	 * must pass the upper bound first.
	 */
	public UserParameterImpl(String name, String description, String units,
			float value, float maximun, float minimun, boolean editable,
			int priorityToShow) {

		this.name = name;
		this.description = description;
		this.value = value;
		this.units = units;
		this.minimun = minimun;
		this.maximun = maximun;
		this.editable = editable;
		this.priorityToShow = priorityToShow;

	}

	public UserParameterImpl(IParameter parameter) throws BusinessException {

		// A null source is logged at debug level and then rejected with a BusinessException
		// instead of failing later on a getter call.
		if (parameter == null) {
			Register.getLogger().debug(
					"Copy constructor: The parameter is null");
			throw new BusinessException(
					"Copy constructor: The parameter is null");
		}

		this.description = parameter.getDescription();
		this.units = parameter.getUnits();
		this.name = parameter.getName();
		this.minimun = parameter.getMinimun();
		this.maximun = parameter.getMaximun();
		this.value = parameter.getValue();
		this.priorityToShow = parameter.getPriorityToShow();
		this.editable = parameter.isEditable();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public float getMaximun() {
		return maximun;
	}

	@Override
	public float getMinimun() {
		return minimun;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUnits() {
		return units;
	}

	@Override
	public float getValue() {
		return value;
	}

	@Override
	public void setValue(float value) throws BusinessException {

		if (!editable) {
			throw new BusinessException("This parameter " + getName()
					+ " is not editable");
		}

		this.value = value;
	}

	@Override
	public int compareTo(IParameter o) {

		// The sign of the float difference becomes -1, 0 or 1; for example 2.5 against 1.0 gives
		// 1. If either value is NaN, both tests fail and 0 is returned.
		float result = value - o.getValue();

		if (result > 0) {
			return 1;
		}

		if (result < 0) {
			return -1;
		}

		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the name feeds the hash, which keeps it in step with equals; a null name yields 31.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserParameterImpl other = (UserParameterImpl) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "UserParameterImpl [description=" + description + ", maximun="
				+ maximun + ", minimun=" + minimun + ", name=" + name
				+ ", units=" + units + ", value=" + value + ", priority="
				+ priorityToShow + "]";
	}

	@Override
	public int getPriorityToShow() {
		return priorityToShow;
	}

	@Override
	public boolean isCorrectParameter() {

		// Both bounds are inclusive: with range [0, 10], a value of 10 passes, while 10.5 is
		// logged and fails.
		if ((value < minimun) || (value > maximun)) {

			Register.getLogger().debug(
					"Error in parameter " + name + ": the value is out of range ["
							+ minimun + " ... " + maximun + "]");

			return false;
		} else {
			return true;
		}

	}

}
