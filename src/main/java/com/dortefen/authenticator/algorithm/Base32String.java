/*
 * Maps each character to its 5-bit value and packs the bits into bytes, highest first. A final
 * group of fewer than 8 bits is dropped, so "MY" (10 bits) gives one byte.
 */
package com.dortefen.authenticator.algorithm;

import java.util.Locale;

/** RFC 4648 base 32 (A-Z, 2-7), as authenticator secrets are written; padding and dashes are ignored. */
public class Base32String {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    public static byte[] decode(String encoded) throws DecodingException {
        String text = encoded.trim().replace("-", "").replace(" ", "").replace("=", "")
                .toUpperCase(Locale.US);
        byte[] out = new byte[text.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int next = 0;
        for (char c : text.toCharArray()) {
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new DecodingException("Illegal character: " + c);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                // For "MY", M=12 and Y=24 make buffer 408 with 10 bits, so 408>>2 = 102 is written
                // and 2 bits remain. High bits lost when buffer overflows are never read.
                out[next++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
