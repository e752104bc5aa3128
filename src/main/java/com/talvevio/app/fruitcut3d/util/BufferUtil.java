package com.talvevio.app.fruitcut3d.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native byte order, as GL reads them.
 */
public class BufferUtil {

	public static FloatBuffer createFloatBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static ShortBuffer createShortBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
	}

	/**
	 * The floats as native-order bytes, 4 per float, ready to put into a direct buffer.
	 */
	public static byte[] toBytes(float[] values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.nativeOrder());
		buffer.asFloatBuffer().put(values);
		return buffer.array();
	}
}
