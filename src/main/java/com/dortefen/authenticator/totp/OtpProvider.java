/*
 * Produces one-time codes for named accounts. generator looks up the account's secret and wraps
 * its signer in a PasscodeGenerator. getNextCode feeds that generator the 30-second step at the
 * corrected clock time, and respondToChallenge feeds it the challenge's UTF-8 bytes. A missing
 * secret, a null signer or a GeneralSecurityException from signing all surface as
 * OtpSourceException.
 */
package com.dortefen.authenticator.totp;

import com.dortefen.authenticator.algorithm.PasscodeGenerator;
import com.dortefen.authenticator.db.AccountDb;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collection;

/** The codes of the accounts in {@link AccountDb}: TOTP on the corrected clock. */
public class OtpProvider implements OtpSource {
    private final AccountDb mAccountDb;
    private final TotpClock mTotpClock;
    /**
     * Steps of 30 seconds: a clock time of 95000 ms is 95 s, which is step 3.
     */
    private final TotpCounter mTotpCounter = new TotpCounter(30);

    public OtpProvider(AccountDb accountDb, TotpClock totpClock) {
        mAccountDb = accountDb;
        mTotpClock = totpClock;
    }

    @Override
    public TotpClock getTotpClock() {
        return mTotpClock;
    }

    @Override
    public TotpCounter getTotpCounter() {
        return mTotpCounter;
    }

    @Override
    public int enumerateAccounts(Collection<String> output) {
        return mAccountDb.getNames(output);
    }

    private PasscodeGenerator generator(String username) throws OtpSourceException {
        String secret = mAccountDb.getSecret(username);
        // A null secret skips getSigningOracle; a missing secret and a null signer both end in the
        // same exception naming the account.
        PasscodeGenerator.Signer signer = secret == null ? null : AccountDb.getSigningOracle(secret);
        if (signer == null) {
            throw new OtpSourceException("No usable secret for " + username);
        }
        return new PasscodeGenerator(signer);
    }

    @Override
    public String getNextCode(String username) throws OtpSourceException {
        try {
            // Seconds come from the corrected clock, so time sync changes which step, and
            // therefore which code, is current.
            long seconds = Utilities.millisToSeconds(mTotpClock.currentTimeMillis());
            return generator(username).generateResponseCode(mTotpCounter.getValueAtTime(seconds));
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException(e.getMessage());
        }
    }

    /** The code over the challenge in place of the time step. */
    @Override
    public String respondToChallenge(String username, String challenge) throws OtpSourceException {
        try {
            return generator(username).generateResponseCode(challenge.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException(e.getMessage());
        }
    }
}
