package com.dortefen.authenticator.totp;

import java.util.Collection;

/**
 * Supplies one-time codes per account name. enumerateAccounts adds names to the caller's
 * collection instead of returning a new one, while getNextCode and respondToChallenge declare
 * OtpSourceException for failures.
 */
public interface OtpSource {
    
    /**
     * Determines how long a code is valid and how often the TOTP counter is
     * incremented.
     */
    public TotpClock getTotpClock();
    
    /**
     * Returns a sequence of HOTP counter values. These are used to access
     * HOTP accounts.
     */
    public TotpCounter getTotpCounter();

    /**
     * Computes an HOTP verification code for the specified account.
     * 
     * @param username which account to analyze
     * @return the verification code for the current time frame
     * @throws OtpSourceException
     */
    public String getNextCode(String username) throws OtpSourceException;
    
    
    /**
     * Get the list of user names for all the enabled accounts.
     */
    public int enumerateAccounts(Collection<String> output);

    /**
     * Response for the phone sign
     * @param username The user's email name
     * @param challenge The challenge of the api
     * @return The answer of the challenge
     * @throws OtpSourceException
     */
    public String respondToChallenge(String username, String challenge) throws OtpSourceException;
}
