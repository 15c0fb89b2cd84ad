/*
 * Maps one of three vibration codes to a fixed timing pattern, and gives any other code a default
 * pattern.
 */
package com.reactlibrary;

public class Vibrations {

    public static final int VIBRATION_PEEK = 1519;

    public static final int VIBRATION_POP = 1529;

    public static final int VIBRATION_NOPE = 1521;

    /**
     * Builds a new array on each call, so a caller may change it freely; e.g. 1529 gives {0, 200}
     * and 42 gives {200, 100, 200}.
     */
    public static long[] getPattern(int vibration) {
        long[] pattern;
        switch (vibration) {
            case VIBRATION_PEEK:
                pattern = new long[] {0, 100};
                break;
            case VIBRATION_POP:
                pattern = new long[] {0, 200};
                break;
            case VIBRATION_NOPE:
                pattern = new long[] {100, 100, 100, 100, 100};
                break;
            default:
                pattern = new long[] {200, 100, 200};
                break;
        }

        return pattern;
    }
}
