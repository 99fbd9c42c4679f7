/*
 * Keeps a sliding window of the latest samples, each made of a time, a potential and two currents
 * held in four parallel arrays. addPoints fills the window and, once it is full, shifts out the
 * oldest point. The getters read the centre slot, the first three slots, pairwise averages of
 * those slots, or the mean of the whole window. The isEvertex checks report whether the centre
 * value is a strict local peak or trough.
 */
package com.fenlenix.impl.dropview.model.device;

public class LastPoints {

	private float times[];
	private float potentials[];
	private float i1s[];
	private float i2s[];
	
	private int index;
	
	private int size;
	private float value;
	/**
	 * Middle slot, computed as size/2, so for size 3 it is 1. The centre checks also read
	 * center+1, so they need a size of at least 3.
	 */
	private int center;
	
	public LastPoints(int size)
	{
		this.size = size;
		times = new float[size];
		potentials = new float[size];
		i1s = new float[size];
		i2s = new float[size];
		index = 0;
		center = size/2;
	}
	
	public boolean isEvertexInPotential()
	{
		// True for a strict peak or trough at the centre; for example, 0.1, 0.3, 0.2 gives true,
		// while an equal neighbour gives false.
		if(((potentials[center-1] < potentials[center])&&(potentials[center]>potentials[center+1]))||
				((potentials[center-1] > potentials[center])&&(potentials[center]<potentials[center+1])))
			return true;
		else
			return false;
	}
	
	public boolean isEvertexInCurrentI1()
	{
		if(((i1s[center-1] < i1s[center])&&(i1s[center]>i1s[center+1]))||
				((i1s[center-1] > i1s[center])&&(i1s[center]<i1s[center+1])))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the mean of all stored I2 values
	 */
	public float getFilterI2()
	{
		
		// Divides by size rather than by the number of points held, so before the window fills,
		// the zero-initialised slots pull the mean down. The value field is shared scratch space
		// for all three means.
		value = 0.0f;
		for(int i=0;i<size;i++)
			value += i2s[i];			
		return value/size;
		
	}
			
	/**
	 * The First and Last getters read slots 0 to 2 whatever the window size is.
	 */
	public float getFirstFilterI2()
	{
		return (i2s[0]+i2s[1])/2.0f;
	}
		
	public float getFirstI2()
	{
		return i2s[0];
	}		
	
	public float getLastFilterI2()
	{
		return (i2s[1]+i2s[2])/2.0f;
	}
			
	public float getLastI2()
	{
		return i2s[2];
	}			
	
	public float getI2()
	{
		return i2s[center];
	}
	
	public float getFirstFilterI1()
	{
		return (i1s[0]+i1s[1])/2.0f;
	}		
	
	public float getFirstI1()
	{
		return i1s[0];
	}

	public float getLastFilterI1()
	{
		return (i1s[1]+i1s[2])/2.0f;
	}	
	
	public float getLastI1()
	{
		return i1s[2];
	}		
	
	public float getFilterI1()
	{
		value = 0.0f;
		for(int i=0;i<size;i++)
			value += i1s[i];	
	
		return value/size;
	
	}			
	
	public float getI1()
	{
		return i1s[center];
	}
	
	public float getFirstFilterPotential()
	{
		return (potentials[0]+potentials[1])/2.0f;
	}		
	
	public float getFirstPotential()
	{
		return potentials[0];
	}		
	
	public float getLastFilterPotential()
	{
		return (potentials[1]+potentials[2])/2.0f;
	}		
	
	public float getLastPotential()
	{
		return potentials[2];
	}		
	
	public float getFilterPotential()
	{
		value = 0.0f;
		for(int i=0;i<size;i++)
			value += potentials[i];	
		return value/size;
	}
	
	public float getPotential()
	{
		return potentials[center];
	}
	
	public float getTime()
	{
		return times[center];
	}
	
	public float getFirstTime()
	{
		return times[0];
	}
	
	public float getLastTime()
	{
		return times[2];
	}	
			
	public void addPoints(float time,float potential,float i1,float i2)
	{
		
		addPoint(times,time);
		addPoint(potentials,potential);
		addPoint(i1s,i1);
		addPoint(i2s,i2);
		// index is capped at size, so once the window is full it stays there and every later add
		// shifts the arrays.
		index++;
		if(index>size)
			index=size;           	
		
	}
	
	private void addPoint(float points[],float point)
	{
		
		// when full, shift left and append at the end
		if(index>=size)
		{
			// Moves every value one slot left and writes the newest at the end; with size 3, the
			// fourth point lands in slot 2 and the first point is dropped. All four arrays are
			// filled with the same index before it advances.
			for(int i=0;i<index-1;i++)
				points[i]=points[i+1];
			
			points[index-1]=point;
		}
		else
			points[index]=point;		
	}

	/**
	 * Resetting only the count means later adds overwrite from slot 0, while older values stay in
	 * the other slots until they are replaced.
	 */
	public void resetIndex() {
		index = 0;
	}

	public int getIndex() {
		return index;
	}
}
