package com.talvevio.app.fruitcut3d.util;

/**
 * The array is public and not final, so a write by any caller is seen everywhere.
 */
public class IntTable {

    /** a table of a few numbers */
    public static int[] indices = new int[]{1,2,3};
}
