package document;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlanix.greendao.DraftEntityDao;
import com.ixlanix.writer.entity.DraftEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.data.FileStore;
import app.io.DocumentIo;
import app.log.Logger;
import component.AppComponents;

/**
 * Moves the drafts between the database and a document: a JSON array of the drafts' exposed
 * fields (id, text, creationDate, expanded, pinned). Failures are logged, not thrown.
 */
public class DraftsBackup {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Stores every draft the document holds; a draft with an id already stored replaces it.
     */
    public static void importFile(Context context, Uri uri) {
        try (Reader reader = new InputStreamReader(context.getContentResolver().openInputStream(uri), StandardCharsets.UTF_8)) {
            DraftEntity[] drafts = GSON.fromJson(reader, DraftEntity[].class);
            if (drafts != null) {
                for (DraftEntity draft : drafts) {
                    FileStore.persist(draft);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Writes all drafts, newest first, over the document's content.
     */
    public static void exportFile(Context context, Uri uri) {
        try {
            List<DraftEntity> drafts = AppComponents.queryBuilder(DraftEntity.class)
                    .orderDesc(DraftEntityDao.Properties.CreationDate)
                    .list();
            DocumentIo.write(context, uri, GSON.toJson(drafts));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
