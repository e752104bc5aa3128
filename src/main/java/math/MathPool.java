package math;

import java.util.ArrayList;

/**
 * Reuses matrices and vectors. init must run before any Matrix4 or Quaternion method that returns
 * a new value. Every obtained object is released once.
 */
public class MathPool {
	public static MathPool INSTANCE = null;

	private ArrayList<Matrix4> freeMatrices = new ArrayList<Matrix4>(32);
	private ArrayList<Quaternion> freeVectors = new ArrayList<Quaternion>(32);

	public static void init() {
		INSTANCE = new MathPool();
	}

	/**
	 * Returns an identity matrix.
	 */
	public synchronized Matrix4 obtainMatrix() {
		int size = freeMatrices.size();
		Matrix4 m = size > 0 ? freeMatrices.remove(size - 1) : new Matrix4();
		Matrix4.setIdentity(m);
		return m;
	}

	public synchronized Matrix4 copyMatrix(Matrix4 from) {
		Matrix4 m = obtainMatrix();
		Matrix4.copy(from, m);
		return m;
	}

	public synchronized void releaseMatrix(Matrix4 m) {
		freeMatrices.add(m);
	}

	public synchronized Quaternion obtain(double x, double y, double z) {
		int size = freeVectors.size();
		Quaternion q = size > 0 ? freeVectors.remove(size - 1) : new Quaternion();
		q.set(x, y, z);
		return q;
	}

	public synchronized void release(Quaternion q) {
		freeVectors.add(q);
	}
}
