/*
 * Maps AccountEntity objects to rows of one SQLite table for greenDAO. The Properties list, the
 * CREATE statement, bindValues and both readEntity methods all use the same column order, id first
 * and creationDate last, so a column that is added or moved must change in all of them at once.
 * greenDAO calls bindValues to write an entity into a prepared insert or update, and readEntity to
 * build one from a query cursor. The key is the entity's own text id, which SQLite never assigns.
 * DaoSession registers this DAO and DaoMaster creates its table.
 */
package com.ixlanix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixlanix.writer.entity.AccountEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_ENTITY", keyed by the account's random id.
 */
public class AccountEntityDao extends AbstractDao<AccountEntity, String> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "ACCOUNT_ENTITY";

    /**
     * Properties of entity AccountEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, 0 to 9, which is also its cursor offset in
         * readEntity and one less than its bind index in bindValues; true marks Id as the primary
         * key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AccountName = new Property(1, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property AccessToken = new Property(6, String.class, "accessToken", false, "ACCESS_TOKEN");
        /**
         * Holds one of the CloudService TYPE_ constants, so AccountFragmentFactory can pick the
         * storage.
         */
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Ordered = new Property(8, int.class, "ordered", false, "ORDERED");
        public final static Property CreationDate = new Property(9, long.class, "creationDate", false, "CREATION_DATE");
    }

    public AccountEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, as DaoMaster's OpenHelper passes it, running this on a database
        // that already has the table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ACCOUNT_NAME\" TEXT," + // 1: accountName
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"PASSWORD\" TEXT," + // 3: password
                "\"URL\" TEXT," + // 4: url
                "\"EMAIL\" TEXT," + // 5: email
                "\"ACCESS_TOKEN\" TEXT," + // 6: accessToken
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"ORDERED\" INTEGER NOT NULL ," + // 8: ordered
                "\"CREATION_DATE\" INTEGER NOT NULL );"); // 9: creationDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "ACCOUNT_ENTITY", which does
        // nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountEntity entity) {
        // greenDAO reuses prepared statements, and a binding stays until cleared; clearing first
        // makes every null field below go in as NULL instead of the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        // ID is PRIMARY KEY NOT NULL, so an entity needs its id set before insert; a null id is
        // left unbound and the insert fails the constraint.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(2, accountName);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(7, accessToken);
        }
        // The three primitive fields are always bound, matching their NOT NULL columns; the int
        // values widen to long.
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getOrdered());
        stmt.bindLong(10, entity.getCreationDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountEntity entity) {
        // The same bindings as for a DatabaseStatement, through greenDAO's wrapper of the statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity from the ten columns starting at offset, which lets the columns sit
     * inside a wider cursor; the argument order must follow AccountEntity's constructor.
     */
    @Override
    public AccountEntity readEntity(Cursor cursor, int offset) {
        AccountEntity entity = new AccountEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // accessToken
                cursor.getInt(offset + 7), // type
                cursor.getInt(offset + 8), // ordered
                cursor.getLong(offset + 9) // creationDate
        );
        return entity;
    }

    /**
     * Fills an existing instance instead of making a new one, so references to it held elsewhere
     * see the stored values.
     */
    @Override
    public void readEntity(Cursor cursor, AccountEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccountName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccessToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setOrdered(cursor.getInt(offset + 8));
        entity.setCreationDate(cursor.getLong(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(AccountEntity entity, long rowId) {
        // The rowId SQLite returns is ignored, because the key is the text id the entity already
        // carries.
        return entity.getId();
    }

    @Override
    public String getKey(AccountEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountEntity entity) {
        // An entity without an id has no key yet; this reads the id directly, so the entity must
        // not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Every column has a setter, as the three-argument readEntity shows, so the entity can be
        // changed in place.
        return true;
    }

}
