package com.ixlanix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixlanix.writer.entity.FileEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_ENTITY", keyed by the file's identifier. Expanded, position and size are
 * not stored: they are list state or read from disk.
 */
public class FileEntityDao extends AbstractDao<FileEntity, String> {

    public static final String TABLENAME = "FILE_ENTITY";

    /**
     * Properties of entity FileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Path = new Property(0, String.class, "path", false, "PATH");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Identifier = new Property(2, String.class, "identifier", true, "IDENTIFIER");
        public final static Property CreationDate = new Property(3, long.class, "creationDate", false, "CREATION_DATE");
        public final static Property ModificationDate = new Property(4, long.class, "modificationDate", false, "MODIFICATION_DATE");
        public final static Property RemoveFromRecent = new Property(5, boolean.class, "removeFromRecent", false, "REMOVE_FROM_RECENT");
        public final static Property Archived = new Property(6, boolean.class, "archived", false, "ARCHIVED");
        public final static Property Trashed = new Property(7, boolean.class, "trashed", false, "TRASHED");
        public final static Property Deleted = new Property(8, boolean.class, "deleted", false, "DELETED");
    }

    public FileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_ENTITY\" (" + //
                "\"PATH\" TEXT," + // 0: path
                "\"TEXT\" TEXT," + // 1: text
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 2: identifier
                "\"CREATION_DATE\" INTEGER NOT NULL ," + // 3: creationDate
                "\"MODIFICATION_DATE\" INTEGER NOT NULL ," + // 4: modificationDate
                "\"REMOVE_FROM_RECENT\" INTEGER NOT NULL ," + // 5: removeFromRecent
                "\"ARCHIVED\" INTEGER NOT NULL ," + // 6: archived
                "\"TRASHED\" INTEGER NOT NULL ," + // 7: trashed
                "\"DELETED\" INTEGER NOT NULL );"); // 8: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileEntity entity) {
        stmt.clearBindings();

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
        stmt.bindLong(4, entity.getCreationDate());
        stmt.bindLong(5, entity.getModificationDate());
        stmt.bindLong(6, entity.getRemoveFromRecent() ? 1L : 0L);
        stmt.bindLong(7, entity.getArchived() ? 1L : 0L);
        stmt.bindLong(8, entity.getTrashed() ? 1L : 0L);
        stmt.bindLong(9, entity.getDeleted() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileEntity entity) {
        // The same bindings as for a DatabaseStatement, through greenDAO's wrapper of the statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public FileEntity readEntity(Cursor cursor, int offset) {
        FileEntity entity = new FileEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identifier
                cursor.getLong(offset + 3), // creationDate
                cursor.getLong(offset + 4), // modificationDate
                cursor.getShort(offset + 5) != 0, // removeFromRecent
                cursor.getShort(offset + 6) != 0, // archived
                cursor.getShort(offset + 7) != 0, // trashed
                cursor.getShort(offset + 8) != 0 // deleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileEntity entity, int offset) {
        entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreationDate(cursor.getLong(offset + 3));
        entity.setModificationDate(cursor.getLong(offset + 4));
        entity.setRemoveFromRecent(cursor.getShort(offset + 5) != 0);
        entity.setArchived(cursor.getShort(offset + 6) != 0);
        entity.setTrashed(cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(FileEntity entity, long rowId) {
        return entity.getIdentifier();
    }

    @Override
    public String getKey(FileEntity entity) {
        if (entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileEntity entity) {
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
