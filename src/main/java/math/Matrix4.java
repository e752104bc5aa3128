package math;

/**
 * A 4x4 matrix, mRC being row R and column C; it turns a vector v into M v. The arrays are
 * column-major, the layout glMultMatrixf reads.
 */
public class Matrix4 {
	public double m00, m01, m02, m03;
	public double m10, m11, m12, m13;
	public double m20, m21, m22, m23;
	public double m30, m31, m32, m33;

	public static void setIdentity(Matrix4 m) {
		m.m00 = 1; m.m01 = 0; m.m02 = 0; m.m03 = 0;
		m.m10 = 0; m.m11 = 1; m.m12 = 0; m.m13 = 0;
		m.m20 = 0; m.m21 = 0; m.m22 = 1; m.m23 = 0;
		m.m30 = 0; m.m31 = 0; m.m32 = 0; m.m33 = 1;
	}

	/**
	 * this * b, as a new matrix from MathPool.
	 */
	public Matrix4 multiply(Matrix4 b) {
		Matrix4 r = MathPool.INSTANCE.obtainMatrix();
		r.m00 = m00 * b.m00 + m01 * b.m10 + m02 * b.m20 + m03 * b.m30;
		r.m01 = m00 * b.m01 + m01 * b.m11 + m02 * b.m21 + m03 * b.m31;
		r.m02 = m00 * b.m02 + m01 * b.m12 + m02 * b.m22 + m03 * b.m32;
		r.m03 = m00 * b.m03 + m01 * b.m13 + m02 * b.m23 + m03 * b.m33;
		r.m10 = m10 * b.m00 + m11 * b.m10 + m12 * b.m20 + m13 * b.m30;
		r.m11 = m10 * b.m01 + m11 * b.m11 + m12 * b.m21 + m13 * b.m31;
		r.m12 = m10 * b.m02 + m11 * b.m12 + m12 * b.m22 + m13 * b.m32;
		r.m13 = m10 * b.m03 + m11 * b.m13 + m12 * b.m23 + m13 * b.m33;
		r.m20 = m20 * b.m00 + m21 * b.m10 + m22 * b.m20 + m23 * b.m30;
		r.m21 = m20 * b.m01 + m21 * b.m11 + m22 * b.m21 + m23 * b.m31;
		r.m22 = m20 * b.m02 + m21 * b.m12 + m22 * b.m22 + m23 * b.m32;
		r.m23 = m20 * b.m03 + m21 * b.m13 + m22 * b.m23 + m23 * b.m33;
		r.m30 = m30 * b.m00 + m31 * b.m10 + m32 * b.m20 + m33 * b.m30;
		r.m31 = m30 * b.m01 + m31 * b.m11 + m32 * b.m21 + m33 * b.m31;
		r.m32 = m30 * b.m02 + m31 * b.m12 + m32 * b.m22 + m33 * b.m32;
		r.m33 = m30 * b.m03 + m31 * b.m13 + m32 * b.m23 + m33 * b.m33;
		return r;
	}

	/**
	 * The vector turned by this matrix, as a new one from MathPool.
	 */
	public Quaternion transform(Quaternion v) {
		Quaternion r = MathPool.INSTANCE.obtain(0, 0, 0);
		transformInto(this, v, r);
		return r;
	}

	/**
	 * out = m * in; the translation column is not applied, in and out must differ.
	 */
	public static void transformInto(Matrix4 m, Quaternion in, Quaternion out) {
		out.x = m.m00 * in.x + m.m01 * in.y + m.m02 * in.z;
		out.y = m.m10 * in.x + m.m11 * in.y + m.m12 * in.z;
		out.z = m.m20 * in.x + m.m21 * in.y + m.m22 * in.z;
	}

	public static void copy(Matrix4 from, Matrix4 to) {
		to.m00 = from.m00; to.m01 = from.m01; to.m02 = from.m02; to.m03 = from.m03;
		to.m10 = from.m10; to.m11 = from.m11; to.m12 = from.m12; to.m13 = from.m13;
		to.m20 = from.m20; to.m21 = from.m21; to.m22 = from.m22; to.m23 = from.m23;
		to.m30 = from.m30; to.m31 = from.m31; to.m32 = from.m32; to.m33 = from.m33;
	}

	public static void toArray(Matrix4 m, double[] out) {
		out[0] = m.m00; out[1] = m.m10; out[2] = m.m20; out[3] = m.m30;
		out[4] = m.m01; out[5] = m.m11; out[6] = m.m21; out[7] = m.m31;
		out[8] = m.m02; out[9] = m.m12; out[10] = m.m22; out[11] = m.m32;
		out[12] = m.m03; out[13] = m.m13; out[14] = m.m23; out[15] = m.m33;
	}

	public static void toArray(Matrix4 m, float[] out) {
		out[0] = (float) m.m00; out[1] = (float) m.m10; out[2] = (float) m.m20; out[3] = (float) m.m30;
		out[4] = (float) m.m01; out[5] = (float) m.m11; out[6] = (float) m.m21; out[7] = (float) m.m31;
		out[8] = (float) m.m02; out[9] = (float) m.m12; out[10] = (float) m.m22; out[11] = (float) m.m32;
		out[12] = (float) m.m03; out[13] = (float) m.m13; out[14] = (float) m.m23; out[15] = (float) m.m33;
	}

	/**
	 * Loads m from a column-major array, the reverse of toArray.
	 */
	public static void fromArray(Matrix4 m, double[] in) {
		m.m00 = in[0]; m.m10 = in[1]; m.m20 = in[2]; m.m30 = in[3];
		m.m01 = in[4]; m.m11 = in[5]; m.m21 = in[6]; m.m31 = in[7];
		m.m02 = in[8]; m.m12 = in[9]; m.m22 = in[10]; m.m32 = in[11];
		m.m03 = in[12]; m.m13 = in[13]; m.m23 = in[14]; m.m33 = in[15];
	}
}
