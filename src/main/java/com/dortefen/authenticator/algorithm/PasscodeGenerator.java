/*
 * Signs the counter, then truncates the signature to a six-digit decimal string.
 */
package com.dortefen.authenticator.algorithm;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/** HOTP codes (RFC 4226) from a signer over the counter; TOTP passes the time step as the counter. */
public class PasscodeGenerator {
    private static final int PASS_CODE_LENGTH = 6;
    private final Signer signer;

    public interface Signer {
        byte[] sign(byte[] data) throws GeneralSecurityException;
    }

    public PasscodeGenerator(Signer signer) {
        this.signer = signer;
    }

    public String generateResponseCode(long state) throws GeneralSecurityException {
        // The counter becomes 8 big-endian bytes; for example, 1 becomes seven zero bytes followed
        // by 1.
        return generateResponseCode(ByteBuffer.allocate(8).putLong(state).array());
    }

    public String generateResponseCode(byte[] challenge) throws GeneralSecurityException {
        byte[] hash = signer.sign(challenge);
        // The last byte's low nibble picks an offset from 0 to 15, so the signature must be at
        // least offset+4 bytes long.
        int offset = hash[hash.length - 1] & 0xF;
        int truncated = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF) % 1000000;
        // The modulus fixes six digits, and the format pads with zeros, so 1234 gives "001234".
        return String.format("%0" + PASS_CODE_LENGTH + "d", truncated);
    }
}
