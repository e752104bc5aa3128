package math;

/**
 * A 3-vector (x, y, z). Methods returning a Vector3 hand out a new one from MathPool, which the
 * caller releases; the static methods change their argument in place.
 */
public class Vector3 {
	public double x;
	public double y;
	public double z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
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

	public double dot(Vector3 q) {
		return x * q.x + y * q.y + z * q.z;
	}

	public Vector3 cross(Vector3 q) {
		return MathPool.INSTANCE.obtain(y * q.z - z * q.y, z * q.x - x * q.z, x * q.y - y * q.x);
	}

	public Vector3 scale(double factor) {
		return MathPool.INSTANCE.obtain(x * factor, y * factor, z * factor);
	}

	public Vector3 normalized() {
		return scale(1.0 / length());
	}

	public static void scale(Vector3 q, double factor) {
		q.set(q.x * factor, q.y * factor, q.z * factor);
	}

	public static void normalize(Vector3 q) {
		scale(q, 1.0 / q.length());
	}
}
