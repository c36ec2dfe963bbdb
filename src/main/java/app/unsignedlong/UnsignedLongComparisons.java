/*
 * Three-way signed compare of two longs, returning -1, 0 or 1.
 */
package app.unsignedlong;

public final class UnsignedLongComparisons {

    public static int compare(long first, long second) {
        if (first < second) {
            return -1;
        }
        return first > second ? 1 : 0;
    }
}
