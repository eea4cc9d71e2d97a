/*
 * Punycode helpers: adaptBias recomputes the bias after each encoded code point, digitToChar turns
 * a base-36 digit into its ASCII character, and acePrefix holds the "xn--" label prefix.
 */
package app.punycode;

import c5.D_2;

import ka.i;

public abstract class Punycode {
    public static final i acePrefix;

    public static int adaptBias(int points, int divisor, boolean firstTime) {
        int k;
        int delta = points / (firstTime ? 700 : 2);
        delta += delta / divisor;
        for (k = 0; delta > 455; k += 36) {
            delta /= 35;
        }
        return (delta * 36) / (delta + 38) + k;
    }

    /**
     * Example: 3 gives 100 ('d') and 30 gives 52 ('4'); 36 or more throws.
     */
    public static int digitToChar(int digit) {
        if (digit < 26) {
            return digit + 97;
        } else if (digit < 36) {
            return digit + 22;
        } else {
            throw new IllegalStateException(("unexpected digit: " + digit).toString());
        }
    }

    static {
        i companion = i.d;
        acePrefix = D_2.l("xn--");
    }
}
