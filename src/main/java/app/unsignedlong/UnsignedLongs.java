/*
 * Treats long values as unsigned 64-bit numbers for comparison, division and string conversion.
 * compareUnsigned flips both sign bits and compares the results as signed. divide and the
 * non-power-of-two branch of toUnsignedStringRadix build on this to correct quotients computed
 * with signed arithmetic.
 */
package app.unsignedlong;

import com.google.common.base.Preconditions;

public final class UnsignedLongs {
    // Flipping the sign bit lets a signed comparison order values as unsigned.
    private static long toggleSignBit(long value) {
        return value ^ Long.MIN_VALUE;
    }

    /**
     * For example, compareUnsigned(-1, 1): -1 is 2^64-1 unsigned and becomes Long.MAX_VALUE after
     * the flip, while 1 becomes Long.MIN_VALUE + 1, so the result is 1.
     */
    public static int compareUnsigned(long first, long second) {
        return UnsignedLongComparisons.compare(toggleSignBit(first), toggleSignBit(second));
    }

    public static long divide(long dividend, long divisor) {
        // A negative divisor is at least 2^63 unsigned, so the quotient can only be 0 or 1. A zero
        // divisor reaches the plain division and throws ArithmeticException.
        if (divisor < 0) {
            return compareUnsigned(dividend, divisor) < 0 ? 0 : 1;
        }
        if (dividend >= 0) {
            return dividend / divisor;
        }
        // Dividend has its top bit set: divide half of it, then correct the estimate by at most one.
        long quotient = ((dividend >>> 1) / divisor) << 1;
        // For example, dividend -2 (2^64-2) and divisor 3: half is 2^63-1, and dividing by 3 then
        // doubling gives 6148914691236517204. The remainder 2 is below 3, so no one is added.
        return quotient + (compareUnsigned(dividend - (quotient * divisor), divisor) < 0 ? 0 : 1);
    }

    public static String toUnsignedString(long value) {
        return toUnsignedStringRadix(value, 10);
    }

    public static String toUnsignedStringRadix(long value, int radix) {
        boolean validRadix = true;
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            validRadix = false;
        }
        // A radix outside 2 to 36 throws IllegalArgumentException.
        Preconditions.checkArgument(validRadix, "radix (%s) must be between Character.MIN_RADIX and Character.MAX_RADIX", radix);
        if (value == 0) {
            return "0";
        }
        if (value > 0) {
            return Long.toString(value, radix);
        }
        // Only values with the top bit set reach this point; 64 chars hold the longest output,
        // which is radix 2.
        char[] buffer = new char[64];
        int position = 64;
        int mask = radix - 1;
        if ((radix & mask) == 0) {
            // Power-of-two radix: emit digits by masking and shifting.
            int shift = Integer.numberOfTrailingZeros(radix);
            do {
                buffer[position - 1] = Character.forDigit(((int) value) & mask, radix);
                position--;
            } while ((value >>>= shift) != 0);
        } else {
            // For an even radix, halving both the value and the radix keeps the floor of
            // value/radix while making the value fit a signed long; an odd radix uses divide. For
            // example, -1 in radix 10 gives quotient 1844674407370955161 and last digit 5,
            // producing 18446744073709551615.
            long quotient = (radix & 1) == 0 ? (value >>> 1) / (radix >>> 1) : divide(value, radix);
            int index = position - 1;
            buffer[index] = Character.forDigit((int) (value - (radix * quotient)), radix);
            while (quotient > 0) {
                index--;
                buffer[index] = Character.forDigit((int) (quotient % radix), radix);
                quotient /= radix;
            }
            position = index;
        }
        return new String(buffer, position, 64 - position);
    }
}
