/*
 * Maps User to the USER table for greenDAO. The column positions 0 to 5 in Properties match both
 * the bind indexes 1 to 6 and the cursor offsets used on read. Writes go through bindValues and
 * reads through readEntity, and after an insert the new row id is written back into the entity.
 * Null text columns are left unbound, and the int column is bound every time.
 */
package com.dortefen.authenticator.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO's DAO for {@link User}, written as its generator would; USER_NAME is unique. */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Each ordinal is a cursor offset from the entity's first column; the SQLite bind index is
     * that ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property SerialNum = new Property(2, String.class, "serialNum", false, "SERIAL_NUM");
        public final static Property SecretKey = new Property(3, String.class, "secretKey", false, "SECRET_KEY");
        public final static Property Salt = new Property(4, String.class, "salt", false, "SALT");
        public final static Property OffNetForOtp = new Property(5, int.class, "offNetForOtp", false, "OFF_NET_FOR_OTP");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because USER_NAME is UNIQUE, a plain insert of a second row with the same name is
        // rejected by the database, and an insert-or-replace replaces the old row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"USER_NAME\" TEXT UNIQUE ,\"SERIAL_NUM\" TEXT,\"SECRET_KEY\" TEXT,\"SALT\" TEXT,"
                + "\"OFF_NET_FOR_OTP\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears the previous entity's values first. Null strings and a null id are skipped rather
        // than bound, so a reused statement would otherwise keep the old values.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite's AUTOINCREMENT assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUserName());
        bindString(stmt, 3, entity.getSerialNum());
        bindString(stmt, 4, entity.getSecretKey());
        bindString(stmt, 5, entity.getSalt());
        stmt.bindLong(6, entity.getOffNetForOtp());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read as a Long, so null can be returned instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerialNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecretKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSalt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check here, as the column is declared NOT NULL.
        entity.setOffNetForOtp(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Gives the entity its new row id, so a later update or delete of the same object finds
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
