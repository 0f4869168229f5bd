package com.selmeza.ars.ar.nay;

/**
 * Smooths sensor matrices over the last few readings.
 */
public class SmoothHistory {

	private static final int SIZE = 10;

	private final float[][] history = new float[SIZE][];
	private int count;
	private int next;

	/**
	 * Adds the values to the history and replaces them with the average of the last readings.
	 */
	public void smoothWithHistory(float[] values) {
		history[next] = values.clone();
		next = (next + 1) % SIZE;
		if (count < SIZE) {
			count++;
		}
		for (int i = 0; i < values.length; i++) {
			float sum = 0;
			for (int h = 0; h < count; h++) {
				sum += history[h][i];
			}
			values[i] = sum / count;
		}
	}
}
