package app.punycode;

import c5.C_2;

public abstract class CharPacker {
    public static final C_2 buffer = new C_2(8);

    // Packs the chars at index and index + 1 into one int, 7 bits for the first one
    public static final int packCharPair(int index, String str) {
        return (str.charAt(index) << 7) + str.charAt(index + 1);
    }
}
