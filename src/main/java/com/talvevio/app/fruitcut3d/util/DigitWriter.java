package com.talvevio.app.fruitcut3d.util;

public class DigitWriter {

    public static int writeDigits(int value, int[] scratch) {
        return writeDigitsAt(value, scratch, scratch.length);
    }

    /**
     * writes the decimal digits of val into a table, ending just before index,
     * and returns the index it starts at.
     */
    public static int writeDigitsAt(int val, int[] result, int index) {
        // This branch lets 0 write one digit; the loop alone would write none. Example: 305 with
        // index 5 fills 2..4 with 3,0,5 and returns 2.
        if (val < 10) {
            result[--index] = val;
            return index;
        }
        while (val > 0) {
            result[--index] = val % 10;
            val /= 10;
        }
        return index;
    }
}
