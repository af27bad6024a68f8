/*
 * Converts between degrees and integer millionths of a degree, rounding: 52.5 → 52500000.
 */
package de.obvitix.mobile.navigation.base;

public class CoordintateProjection {

	public static double fromMillionDegree(int degree) {
		return degree / 1e6;
	}

	public static int toMillionDegree(double degree) {
		return (int) Math.round(degree * 1e6);
	}

}
