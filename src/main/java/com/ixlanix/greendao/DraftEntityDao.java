/*
 * Maps DraftEntity objects to rows of a five-column SQLite table for greenDAO. The column order is
 * shared by Properties, the CREATE statement, bindValues and both readEntity methods, so a change
 * to one must be made in all. The two flags are kept as INTEGER 0 or 1 because SQLite has no
 * boolean type. The key is the draft's own text id, so an entity needs it set before insert.
 */
package com.ixlanix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixlanix.writer.entity.DraftEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DRAFT_ENTITY", keyed by the draft's random id.
 */
public class DraftEntityDao extends AbstractDao<DraftEntity, String> {

    public static final String TABLENAME = "DRAFT_ENTITY";

    /**
     * Properties of entity DraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property CreationDate = new Property(2, long.class, "creationDate", false, "CREATION_DATE");
        /**
         * Stored as INTEGER NOT NULL: bindValues writes 1 or 0, and readEntity turns any nonzero
         * value back into true.
         */
        public final static Property Expanded = new Property(3, boolean.class, "expanded", false, "EXPANDED");
        public final static Property Pinned = new Property(4, boolean.class, "pinned", false, "PINNED");
    }

    public DraftEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRAFT_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"CREATION_DATE\" INTEGER NOT NULL ," + // 2: creationDate
                "\"EXPANDED\" INTEGER NOT NULL ," + // 3: expanded
                "\"PINNED\" INTEGER NOT NULL );"); // 4: pinned
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAFT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DraftEntity entity) {
        // Clearing first makes a null text go in as NULL instead of the previous draft's text left
        // on the reused statement.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getCreationDate());
        // For example, a draft that is expanded but not pinned binds 1 at index 4 and 0 at index
        // 5.
        stmt.bindLong(4, entity.getExpanded() ? 1L : 0L);
        stmt.bindLong(5, entity.getPinned() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DraftEntity entity) {
        // The same bindings as for a DatabaseStatement, through greenDAO's wrapper of the statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DraftEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow DraftEntity's constructor order; a stored 2 in EXPANDED would also read
        // as true, since only 0 counts as false.
        DraftEntity entity = new DraftEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
                cursor.getLong(offset + 2), // creationDate
                cursor.getShort(offset + 3) != 0, // expanded
                cursor.getShort(offset + 4) != 0 // pinned
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DraftEntity entity, int offset) {
        // Refreshes an existing instance in place, column by column, with the same conversions as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreationDate(cursor.getLong(offset + 2));
        entity.setExpanded(cursor.getShort(offset + 3) != 0);
        entity.setPinned(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(DraftEntity entity, long rowId) {
        // The rowId is ignored because the table is keyed by the text id, which stays as the
        // entity set it.
        return entity.getId();
    }

    @Override
    public String getKey(DraftEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DraftEntity entity) {
        // Reads the id directly, so the entity must not be null; a null id means the draft has no
        // key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity has a setter for each column, so greenDAO may change it in place.
        return true;
    }

}
