package com.selmeza.ars.math;

/**
 * Vector of three floats.
 */
public class VectorF {

	public float x, y, z;

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
