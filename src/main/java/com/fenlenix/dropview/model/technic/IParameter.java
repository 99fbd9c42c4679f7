package com.fenlenix.dropview.model.technic;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Defines the interface that a Parameter must follow
 * 
 * @see ITechnic
 */
public interface IParameter extends Comparable<IParameter>
{

	/**
	 * Returns the name of the <code>IParameter</code>
	 * 
	 * @return the name of the <code>IParameter</code>
	 */
	public String getName();

	/**
	 * Returns the units of the <code>IParameter</code>
	 * 
	 * @return the units of the <code>IParameter</code>
	 */
	public String getUnits();

	/**
	 * Returns the description of the <code>IParameter</code>
	 * 
	 * @return the description of the <code>IParameter</code>
	 */
	public String getDescription();

	/**
	 * Returns the value of the <code>IParameter</code>
	 * 
	 * @return the value of the <code>IParameter</code>
	 */
	public float getValue();

	/**
	 * Sets the value of the <code>IParameter</code>
	 * 
	 * @param value
	 */
	public void setValue(float value) throws BusinessException;

	/**
	 * Returns the maximun <code>IParameter</code> value
	 * 
	 * @return the maximun <code>IParameter</code> value
	 */
	public float getMaximun();

	/**
	 * Returns the minimun <code>IParameter</code> value
	 * 
	 * @return the minimun <code>IParameter</code> value
	 */
	public float getMinimun();

	/**
	 * Returns true if the <code>IParameter</code> is editable by the user
	 * 
	 * @return true if the <code>IParameter</code> is editable by the user, false otherwise
	 */
	public boolean isEditable();

	/**
	 * Returns the priority to show this <code>IParameter</code> in an ordered list
	 * 
	 * @return the priority to show this <code>IParameter</code> in an ordered list
	 */
	public int getPriorityToShow();

	/**
	 * Returns true if the <code>IParameter</code> is correct and false if not
	 * 
	 * @return true if the <code>IParameter</code> is correct, false otherwise
	 */
	public boolean isCorrectParameter();
}
