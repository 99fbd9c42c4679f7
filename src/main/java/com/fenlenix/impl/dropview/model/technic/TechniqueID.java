package com.fenlenix.impl.dropview.model.technic;

/**
 * Id, nombre y caracteristicas basicas de una tecnica, Class Inmutable.
 */
public class TechniqueID {
	/** Id de la tecnica. */
	private int id;

	/** Nombre de la tenica. */
	private TechnicEnum technic;

	/** Tipo de la tecnica (Galvanostáticas, Potenciostáticas). */
	private TechnicTypeEnum type;

	/** Subtipo de la tecnica (Amperometrías, Voltamperometrías, Potenciometrías). */
	private TechnicSubTypeEnum subtype;

	/**
	 * Constructor.
	 *
	 * @param id Id de la tecnica.
	 * @param technic Nombre de la tecnica.
	 * @param type Tipo de la tecnica.
	 * @param subtype Subtipo de la tecnica.
	 */
	public TechniqueID(final int id, final TechnicEnum technic, final TechnicTypeEnum type, TechnicSubTypeEnum subtype) {
		// No argument is checked for null, and hashCode allows a null technic.
		this.id = id;
		this.technic = technic;
		this.type = type;
		this.subtype = subtype;
	}

	/**
	 * Constructor de copia.
	 *
	 * @param techniqueID Id de tecnica a copiar.
	 */
	public TechniqueID(TechniqueID techniqueID) {
		// The argument must not be null, since it is dereferenced at once.
		this.id = techniqueID.getId();
		this.technic = techniqueID.getTechnic();
		this.type = techniqueID.getType();
		this.subtype = techniqueID.getSubtype();
	}

	/**
	 * Gets the id.
	 * 
	 * @return Id de la tecnica.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the technic.
	 * 
	 * @return the technic Nombre de la tecnica.
	 */
	public TechnicEnum getTechnic() {
		return technic;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type Tipo de la tecnica.
	 */
	public TechnicTypeEnum getType() {
		return type;
	}

	/**
	 * Gets the subtype.
	 *
	 * @return the subtype Subtipo de la tecnica.
	 */
	public TechnicSubTypeEnum getSubtype() {
		return subtype;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only technic takes part, so the hash stays consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((technic == null) ? 0 : technic.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TechniqueID other = (TechniqueID) obj;
		// Identity only depends on technic. Two IDs with different id, type or subtype but the
		// same technic are equal, and they collide as map keys.
		if (technic != other.technic) {
			return false;
		}
		return true;
	}
}
