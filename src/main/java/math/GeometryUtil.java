package math;

public class GeometryUtil {

	/**
	 * Adds two spins, spinA about axisA and spinB about axisB (unit axes, degrees per step), into
	 * one: its unit axis is written to outAxis and its speed returned.
	 */
	public static float computeSpeed(Quaternion axisA, float spinA, Quaternion axisB, float spinB, Quaternion outAxis) {
		outAxis.set(axisA.x * spinA + axisB.x * spinB, axisA.y * spinA + axisB.y * spinB, axisA.z * spinA + axisB.z * spinB);
		double speed = outAxis.length();
		Quaternion.scale(outAxis, 1.0 / speed);
		return (float) speed;
	}
}
