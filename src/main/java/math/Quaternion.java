package math;

/**
 * A 3-vector (x, y, z). Methods returning a Quaternion hand out a new one from MathPool, which the
 * caller releases; the static methods change their argument in place.
 */
public class Quaternion {
	public double x;
	public double y;
	public double z;

	public Quaternion() {
	}

	public Quaternion(double x, double y, double z) {
		set(x, y, z);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public double dot(Quaternion q) {
		return x * q.x + y * q.y + z * q.z;
	}

	public Quaternion cross(Quaternion q) {
		return MathPool.INSTANCE.obtain(y * q.z - z * q.y, z * q.x - x * q.z, x * q.y - y * q.x);
	}

	public Quaternion scale(double factor) {
		return MathPool.INSTANCE.obtain(x * factor, y * factor, z * factor);
	}

	public Quaternion normalized() {
		return scale(1.0 / length());
	}

	public static void scale(Quaternion q, double factor) {
		q.set(q.x * factor, q.y * factor, q.z * factor);
	}

	public static void normalize(Quaternion q) {
		scale(q, 1.0 / q.length());
	}
}
