package com.talvevio.app.fruitcut3d.util;

public class AngleUtils {


	/** returns the shorted direction to rotate to reach b from a, may be negative.
	 * @param a the starting angle.
	 * @param b the target angle.
	 * @return the signed difference between a and b.
	 */
	public static double angleDelta(double a, double b) {
		// Wraps once into (-pi, pi]. Example: a=0.1, b=6.0 gives about -0.38.
		double diff = b - a;
		if (diff > Math.PI) {
			diff -= 2 * Math.PI;
		} else if (diff <= -Math.PI) {
			diff += 2 * Math.PI;
		}
		return diff;
	}

	public static double angleFromRatio(double max, float len, float dy) {
		int direction = (dy < 0) ? -1 : 1;
		// A ratio above 1 makes acos return NaN.
		double ratio = len / max;
		return angleFromCosine(ratio,direction);
	}

	public static double angleFromCosine(double cos, int direction) {
		double ang = Math.acos(cos);
		if (direction < 0) {
			ang = -ang;
		}
		// acos gives 0..pi, the sign comes from direction, then the result is shifted by -pi/2.
		// Example: cos 1 gives -pi/2, and -pi wraps to pi/2.
		double offset = ang-Math.PI/2;
		if (offset < -Math.PI) {
			offset += 2 * Math.PI;
		}
		return offset;
	}

	public static float angleDeltaFloat(float a, float b) {
		float diff = b - a;
		if (diff > Math.PI) {
			diff = (float) (diff - 2 * Math.PI);
		} else if (diff <= -Math.PI) {
			diff = (float) (diff + 2 * Math.PI);
		}
		return diff;
	}

	public static float arcSinAngle(float radius, float p1x, float p1y, float p2x, float p2y) {
		// A radius below 0.01 returns 0 instead of dividing by a tiny value.
		if (radius < 0.01) {
			return 0;
		}
		float pi = (float) Math.PI;
		float arc;
		float ratio = (p2y-p1y) / radius;

		arc = (float) Math.asin(ratio);

		// When p2 lies left of p1, the asin result is mirrored into the other half turn.
		if (!(p2x-p1x >= 0)) {
			if (arc > 0) {
				arc = pi-arc;
			}
			else {
				arc = -pi-arc;
			}
		}
		return arc;
	}
}
