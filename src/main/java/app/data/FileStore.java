package app.data;

import com.ixlanix.greendao.DraftEntityDao;
import com.ixlanix.greendao.FileEntityDao;
import com.ixlanix.writer.entity.DraftEntity;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.widget.BaseModel;
import component.AppComponents;

/**
 * The file and draft records in the database (through the AppComponents session), and the list
 * items built from files on disk. A file record is keyed by BaseModel.obtainId of its path; a list
 * item's identifier is the file's absolute path.
 */
public class FileStore {

    /**
     * A record for the file as it is on disk now, not read from the database.
     */
    public static FileEntity buildEntity(File file) {
        return FileEntity.build(file.getAbsolutePath(), file.lastModified());
    }

    public static FileItem<FileEntity> toItemFromFile(File file) {
        return toItem(buildEntity(file));
    }

    /**
     * A list item for the record's file; name, size, date and kind are read from disk, and the
     * record is kept as the item's resource.
     */
    public static FileItem<FileEntity> toItem(FileEntity entity) {
        File file = entity.obtainFile();
        FileItem<FileEntity> item = new FileItem<>();
        item.setIdentifier(file.getAbsolutePath());
        item.setParent(file.getParent());
        item.setName(file.getName());
        item.setFolder(file.isDirectory());
        item.setSize(file.length());
        item.setModificationDate(file.lastModified());
        item.setResource(entity);
        return item;
    }

    /**
     * The item a storage listing gave (identifier = path), as an item backed by a file record.
     */
    public static FileItem<FileEntity> toEntityItem(FileItem item) {
        FileItem<FileEntity> entityItem = toItemFromFile(new File(item.getIdentifier()));
        entityItem.setMimeType(item.getMimeType());
        return entityItem;
    }

    /**
     * Points the item at the record's current file, after a rename or an update elsewhere.
     */
    public static void refreshItem(FileItem<FileEntity> item, FileEntity entity) {
        File file = entity.obtainFile();
        item.setIdentifier(file.getAbsolutePath());
        item.setParent(file.getParent());
        item.setName(file.getName());
        item.setSize(file.length());
        item.setModificationDate(file.lastModified());
        item.setResource(entity);
    }

    public static File[] obtainFiles(FileItem<FileEntity>... items) {
        File[] files = new File[items.length];
        for (int i = 0; i < items.length; i++) {
            files[i] = items[i].getResource().obtainFile();
        }
        return files;
    }

    /**
     * Inserts the record (a FileEntity or a DraftEntity), or replaces the one with the same key.
     */
    public static <T extends BaseModel> T persist(T entity) {
        AppComponents.getSession().insertOrReplace(entity);
        return entity;
    }

    /**
     * Deletes the record (a FileEntity or a DraftEntity) with the entity's key, if there is one.
     */
    public static <T extends BaseModel> void delete(T entity) {
        AppComponents.getSession().delete(entity);
    }

    /**
     * The record of the file at the path, or null when it has none.
     */
    public static FileEntity findRecord(String path) {
        return AppComponents.getSession().load(FileEntity.class, BaseModel.obtainId(path));
    }

    /**
     * Puts the opened file at the top of the recent list: its record (indexed text kept), or the
     * given one when it has none, is stored with the time of opening.
     */
    public static FileEntity markOpened(FileEntity entity) {
        FileEntity record = findRecord(entity.getPath());
        if (record == null) {
            record = entity;
        }
        record.setRemoveFromRecent(false);
        record.setModificationDate(System.currentTimeMillis());
        return persist(record);
    }

    /**
     * Records not removed from the recent list and recorded in the last given days, newest first.
     */
    public static List<FileEntity> loadRecentFiles(int days) {
        long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        return AppComponents.queryBuilder(FileEntity.class)
                .where(FileEntityDao.Properties.RemoveFromRecent.eq(false),
                        FileEntityDao.Properties.ModificationDate.ge(since))
                .orderDesc(FileEntityDao.Properties.ModificationDate)
                .list();
    }

    public static void removeFromRecent(FileEntity entity) {
        entity.setRemoveFromRecent(true);
        persist(entity);
    }

    /**
     * Removes every record from the recent list; the records themselves stay.
     */
    public static void clearRecentFlags() {
        List<FileEntity> entities = AppComponents.queryBuilder(FileEntity.class)
                .where(FileEntityDao.Properties.RemoveFromRecent.eq(false))
                .list();
        for (FileEntity entity : entities) {
            entity.setRemoveFromRecent(true);
        }
        ((FileEntityDao) AppComponents.getSession().getDao(FileEntity.class)).updateInTx(entities);
    }

    /**
     * Page number page (from 0) of the drafts, pageSize to a page, newest first.
     */
    public static List<DraftEntity> loadDraftPage(int page, int pageSize) {
        return AppComponents.queryBuilder(DraftEntity.class)
                .orderDesc(DraftEntityDao.Properties.CreationDate)
                .offset(page * pageSize)
                .limit(pageSize)
                .list();
    }

    /**
     * Deletes the records whose file is no longer on disk.
     */
    public static void purgeMissingFiles() {
        for (FileEntity entity : AppComponents.queryBuilder(FileEntity.class).list()) {
            if (entity.getPath() == null || !entity.obtainFile().exists()) {
                delete(entity);
            }
        }
    }
}
