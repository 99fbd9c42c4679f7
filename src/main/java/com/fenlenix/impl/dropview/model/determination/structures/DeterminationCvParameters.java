package com.fenlenix.impl.dropview.model.determination.structures;

/**
 * Five scan settings with defaults of -0.2 start, 0.1 vertex, 0.01 step, 1.00 rate and 5 scans.
 */
public class DeterminationCvParameters  implements Cloneable {

	/** initial starting potential */
	private float startPotential = (float) -0.2;
	
	/** staircase vertex potential */
	private float vertexPotential = (float) 0.1;
	
	/** staircase potential increment */
	private float estep = 0.01f;
	
	/** scan rate */
	private float srate = 1.00f;
	
	/** number of scans to perform */
	private int nscans = 5;

	@Override
	public DeterminationCvParameters clone() {
		try {
			// A field-by-field copy is complete because every field is a primitive; a mutable
			// field added later would need its own copy here.
			DeterminationCvParameters clon = (DeterminationCvParameters) super.clone();
			
			return clon;
		} catch (CloneNotSupportedException e) {
			// Not reached while the class implements Cloneable; wrapping the checked exception
			// lets clone() be declared without throws.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * @return the startPotential
	 */
	public float getStartPotential() {
		return startPotential;
	}

	/**
	 * @param startPotential the startPotential to set
	 */
	public void setStartPotential(float startPotential) {
		this.startPotential = startPotential;
	}

	/**
	 * @return the vertexPotential
	 */
	public float getVertexPotential() {
		return vertexPotential;
	}

	/**
	 * @param vertexPotential the vertexPotential to set
	 */
	public void setVertexPotential(float vertexPotential) {
		this.vertexPotential = vertexPotential;
	}

	/**
	 * @return the estep
	 */
	public float getEstep() {
		return estep;
	}

	/**
	 * @param estep the estep to set
	 */
	public void setEstep(float estep) {
		this.estep = estep;
	}

	/**
	 * @return the srate
	 */
	public float getSrate() {
		return srate;
	}

	/**
	 * @param srate the srate to set
	 */
	public void setSrate(float srate) {
		this.srate = srate;
	}

	/**
	 * @return the nscans
	 */
	public int getNscans() {
		return nscans;
	}

	/**
	 * @param nscans the nscans to set
	 */
	public void setNscans(int nscans) {
		this.nscans = nscans;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeterminationCvParameters [startPotential=");
		builder.append(startPotential);
		builder.append(", vertexPotential=");
		builder.append(vertexPotential);
		builder.append(", estep=");
		builder.append(estep);
		builder.append(", srate=");
		builder.append(srate);
		builder.append(", nscans=");
		builder.append(nscans);
		builder.append("]");
		return builder.toString();
	}
	
	
}
