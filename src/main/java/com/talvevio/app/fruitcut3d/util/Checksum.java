/*
 * Hashes bytes with MD5 and writes the 16-byte digest as 32 hex characters.
 */
package com.talvevio.app.fruitcut3d.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum {

    /**
     * MD5 of the bytes as lower-case hex.
     */
    public static String hash(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // %02x pads each byte to two digits, so a byte of 10 gives 0a, not a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
