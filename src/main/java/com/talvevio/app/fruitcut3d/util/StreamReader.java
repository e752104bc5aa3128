package com.talvevio.app.fruitcut3d.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader {


	/** reads a big-endian integer value from a stream */
	public static int readInt(InputStream inp) throws IOException {
		// Bytes are combined most significant first: 00 00 01 02 gives 258.
		return ((inp.read() & 0xFF) << 24) + ((inp.read() & 0xFF) << 16)
		+ ((inp.read() & 0xFF) << 8) + (inp.read() & 0xFF);
	}


}
