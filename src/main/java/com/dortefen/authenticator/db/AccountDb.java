package com.dortefen.authenticator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dortefen.authenticator.algorithm.Base32String;
import com.dortefen.authenticator.algorithm.PasscodeGenerator;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SQLite store of OTP accounts keyed by the email column. Each lookup opens and closes its own
 * cursor.
 */
public class AccountDb {

    private static final String LOCAL_TAG = "GoogleAuthenticator.AccountDb";

    private static final String ID_COLUMN = "_id";
    private static final String EMAIL_COLUMN = "email"; // identifier displayed to the user
    private static final String SECRET_COLUMN = "secret";
    private static final String COUNTER_COLUMN = "counter"; // only applies to hotp
    private static final String TYPE_COLUMN = "type"; // one of the OtpType enum values
    static final String PROVIDER_COLUMN = "provider"; // one of the PROVIDER_ values

    private static final String TABLE_INFO_COLUMN_NAME_COLUMN = "name";

    SQLiteDatabase mDatabase;

    static final String PATH = "accountdb";
    static final String TABLE_NAME = "accounts";

    /**
     * Stored in the provider column. New rows and upgraded old tables both default to
     * PROVIDER_UNKNOWN.
     */
    private static final int PROVIDER_UNKNOWN = 0;
    private static final int PROVIDER_GOOGLE = 1;

    public static final String GOOGLE_CORP_ACCOUNT_NAME = "Google Internal 2Factor";

    public static final Integer DEFAULT_HOTP_COUNTER = 0;

    public AccountDb(Context context) {
        mDatabase = openDatabase(context);

        // create table if it doesn't exist
        String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (" +
        "%s INTEGER PRIMARY KEY, " +
        "%s TEXT NOT NULL, " + 
        "%s TEXT NOT NULL, " + 
        " %s INTEGER DEFAULT %s, " + 
        "%s INTEGER, " + 
        "%s INTEGER DEFAULT %s" + ")",
                                              TABLE_NAME,
                                              ID_COLUMN,
                                              EMAIL_COLUMN,
                                              SECRET_COLUMN,
                                              COUNTER_COLUMN,
                                              DEFAULT_HOTP_COUNTER,
                                              TYPE_COLUMN,
                                              PROVIDER_COLUMN,
                                              PROVIDER_UNKNOWN);
        // IF NOT EXISTS leaves an existing table untouched, so columns added later must be handled
        // by the check below.
        mDatabase.execSQL(createTableSql);

        // Names are compared lowercased with Locale.US so the check does not depend on the device
        // locale.
        Collection<String> columnNames = listTableColumnNamesLowerCase();
        // upgrade table if it was missing new column

        // create google account column:

        if (!columnNames.contains(PROVIDER_COLUMN.toLowerCase(Locale.US))) {
            // Tables created before the provider column existed lack it. ALTER TABLE adds it with
            // the same default a fresh table gets.
            String addGoogleColumnSql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s",
            TABLE_NAME,
            PROVIDER_COLUMN,
            PROVIDER_UNKNOWN);
            mDatabase.execSQL(addGoogleColumnSql);
        }

    }

    /**
     * Tries three times in total (the first attempt plus two retries) with no pause, then throws
     * the unchecked AccountDbOpenException.
     */
    private SQLiteDatabase openDatabase(Context context) {
        // attempt to open db several times before failing
        int tryNumber = 0;
        while (true) {
            try {
                return context.openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
            } catch (SQLiteException e) {
                if (tryNumber < 2) {
                    ++tryNumber;
                } else {
                    throw new AccountDbOpenException(
                                                     "Failed to open AccountDb database in three tries.\n",
                                                     e);
                }
            }
        }
    }

    public static enum OtpType {
        TOTP(0), HOTP(1);

        public final Integer value;

        OtpType(Integer value) {
            this.value = value;
        }

        /**
         * Returns null for a value that matches no constant.
         */
        public static OtpType getEnum(Integer value) {
            for (OtpType v : values()) {
                if (v.value.equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }

    private static class AccountDbOpenException extends RuntimeException {
        public AccountDbOpenException(String msg, Exception e) {
            super(msg, e);
        }
    }

    public void close() {
        mDatabase.close();
    }

    /**
     * Returns the column names in the {@link #TABLE_NAME} table.
     * 
     * @return the column names, lower-cased according to the {@code Locale.US}
     */
    static Collection<String> listTableColumnNamesLowerCase(SQLiteDatabase database,
            String tableName) {

        String tableInfoSql = String.format("PRAGMA table_info(%s)", tableName);
        Cursor c = database.rawQuery(tableInfoSql, new String[] {});
        Collection<String> result = new ArrayList<String>();
        try {
            if (c != null) {
                int columnNameIndex = c.getColumnIndexOrThrow(TABLE_INFO_COLUMN_NAME_COLUMN);
                while (c.moveToNext()) {
                    String columnName = c.getString(columnNameIndex);
                    result.add(columnName.toLowerCase(Locale.US));
                }
            }

        } finally {
            tryCloseCursor(c);
        }

        return result;
    }

    private Collection<String> listTableColumnNamesLowerCase() {
        return listTableColumnNamesLowerCase(mDatabase, TABLE_NAME);
    }

    /**
     * Deletes everything in the database table.
     * 
     * @return true when successful.
     */
    public boolean deleteAllData() {
        // Returns true regardless of how many rows were removed.
        mDatabase.delete(TABLE_NAME, null, null);
        return true;
    }

    public boolean nameExists(String username) {
        Cursor c = getAccount(username);
        try {
            return !cursorIsEmpty(c);
        } finally {
            tryCloseCursor(c);
        }
    }

    public String getSecret(String user) {
        Cursor c = getAccount(user);
        try {
            if (cursorIsEmpty(c)) {
                return null;
            }
            c.moveToFirst();

            return c.getString(c.getColumnIndex(SECRET_COLUMN));
        } finally {
            tryCloseCursor(c);
        }
    }

    /**
     * Returns null when HMACSHA1 is unavailable or the secret is not valid base-32 or not a usable
     * key, so callers must check. The signer reuses one Mac; doFinal resets it between calls, but
     * a Mac must not be used from several threads at once.
     */
    public static PasscodeGenerator.Signer getSigningOracle(String secret) {
        try {
            byte[] keyBytes = decodeKey(secret);
            final Mac mac = Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(keyBytes, ""));

            return new PasscodeGenerator.Signer() {
                @Override
                public byte[] sign(byte[] data) {
                    return mac.doFinal(data);
                }
            };
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOCAL_TAG, e.getMessage());
        } catch (InvalidKeyException e) {
            Log.e(LOCAL_TAG, e.getMessage());
        } catch (Base32String.DecodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the secret key from a base-32 byte string to the raw byte string format.
     * 
     * @param secret The secret key as presented to the user.
     * @return the secret key as a byte string.
     * @throws Base32String.DecodingException if the secret key could not be decoded.
     */
    private static byte[] decodeKey(String secret) throws Base32String.DecodingException {
        return Base32String.decode(secret);
    }

    /**
     * Returns null for an unknown user.
     */
    public Integer getCounter(String user) {
        Cursor c = getAccount(user);
        try {
            if (cursorIsEmpty(c)) {
                return null;
            }
            c.moveToFirst();

            return c.getInt(c.getColumnIndex(COUNTER_COLUMN));
        } finally {
            tryCloseCursor(c);
        }
    }

    /**
     * The user must exist; otherwise getCounter returns null and unboxing it throws
     * NullPointerException.
     */
    public void incrementCounter(String user) {
        ContentValues values = new ContentValues();
        values.put(EMAIL_COLUMN, user);
        values.put(COUNTER_COLUMN, getCounter(user) + 1);
        mDatabase.update(TABLE_NAME, values, whereClause(user), null);
    }

    public OtpType getType(String user) {
        Cursor c = getAccount(user);
        try {
            if (cursorIsEmpty(c)) {
                return null;
            }
            c.moveToFirst();

            Integer i = c.getInt(c.getColumnIndex(TYPE_COLUMN));
            return OtpType.getEnum(i);
        } finally {
            tryCloseCursor(c);
        }
    }

    void setType(String user, OtpType type) {
        ContentValues values = new ContentValues();
        values.put(EMAIL_COLUMN, user);
        values.put(TYPE_COLUMN, type.value);
        mDatabase.update(TABLE_NAME, values, whereClause(user), null);
    }

    /**
     * Returns true if the given username is a google/gmail account or if it is in the list of known google corp account
     * names. These special accounts are used to provision a user's secret to a phone. This method however does not know
     * or care about whether this user's phone has already been provisioned.
     * 
     */
    public boolean isGoogleAccount(String user) {
        Cursor c = getAccount(user);
        try {
            if (cursorIsEmpty(c)) {
                // An account that is not stored is never treated as a Google account, whatever its
                // name.
                return false;
            }
            c.moveToFirst();

            int columnIndex = c.getColumnIndex(PROVIDER_COLUMN);
            int provider = c.getInt(columnIndex);
            if (provider == PROVIDER_GOOGLE) {
                return true;
            }

            // check for special account names
            String account = user.toLowerCase(Locale.US);
            if (account.endsWith("@gmail.com") || account.endsWith("@google.com") ||
            // note that the string name here is not lower case but
                    // that should be ok
                    user.equals(GOOGLE_CORP_ACCOUNT_NAME)) {
                return true;
            }

            return false;
        } finally {
            tryCloseCursor(c);
        }
    }

    public String findGoogleCorpAccount() {
        boolean result = nameExists(GOOGLE_CORP_ACCOUNT_NAME);
        return result ? GOOGLE_CORP_ACCOUNT_NAME : null;
    }

    /**
     * Produces a where clause that returns account entries based on their username.
     * 
     * @param user The username selected by the user.
     */
    private static String whereClause(String user) {

        Log.d("liunz", "clasue = email = " + DatabaseUtils.sqlEscapeString(user));
        // sqlEscapeString wraps the name in single quotes and doubles any embedded ones, so the
        // whole name compares as one literal.
        return EMAIL_COLUMN + " = " + DatabaseUtils.sqlEscapeString(user);
    }

    /**
     * Deletes the specified account.
     */
    public void delete(String user) {

        mDatabase.delete(TABLE_NAME, whereClause(user), null);
    }

    /**
     * Changes the details of an account or adds a new account if not already existing.
     * 
     * @param user The username is displayed to the user to identify the account.
     * @param secret The secret encoded using base-32.
     * @param originalUser The original user name before editing.
     */
    public void update(String user, String secret, String originalUser, OtpType type,
            Integer counter) {
        update(user, secret, originalUser, type, counter, null);
    }

    /**
     * Updates the row matching originalUser and inserts one if none matched. A null googleAccount leaves
     * provider unchanged on update and lets the column default apply on insert.
     */
    public void update(String user, String secret, String originalUser, OtpType type,
            Integer counter, Boolean googleAccount) {
        ContentValues values = new ContentValues();
        values.put(EMAIL_COLUMN, user);
        values.put(SECRET_COLUMN, secret);
        // ordinal() equals OtpType.value for both constants (TOTP 0, HOTP 1), which getType reads
        // back through getEnum, so the constant order must stay as it is.
        values.put(TYPE_COLUMN, type.ordinal());
        values.put(COUNTER_COLUMN, counter);
        if (googleAccount != null) {
            values.put(PROVIDER_COLUMN, googleAccount ? PROVIDER_GOOGLE : PROVIDER_UNKNOWN);
        }
        int rowsUpdated = mDatabase.update(TABLE_NAME, values, whereClause(originalUser), null);
        if (rowsUpdated == 0) {
            mDatabase.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Gets a cursor with all data in the database. When finished with this cursor, call
     * {@link #tryCloseCursor(Cursor)}.
     * 
     * @return the cursor
     */
    private Cursor getNames() {
        return mDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
    }

    private Cursor getAccount(String user) {
        String[] whereArgs = {user};
        // The name is bound as a query argument rather than built into the SQL text.
        return mDatabase.query(TABLE_NAME, null, EMAIL_COLUMN + "= ?", whereArgs, null, null, null);
    }

    private static boolean cursorIsEmpty(Cursor c) {
        return c == null || c.getCount() == 0;
    }

    private static void tryCloseCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Appends to result without clearing it and returns how many names were added, which is 0 for
     * an empty table.
     */
    public int getNames(Collection<String> result) {
        Cursor c = getNames();
        try {
            if (cursorIsEmpty(c)) {
                return 0;
            }
            int numEntries = c.getCount();
            int emailCol = c.getColumnIndex(EMAIL_COLUMN);
            for (int i = 0; i < numEntries; i++) {
                c.moveToPosition(i);
                String username = c.getString(emailCol);
                result.add(username);
            }
            return numEntries;
        } finally {
            tryCloseCursor(c);
        }
    }
}
