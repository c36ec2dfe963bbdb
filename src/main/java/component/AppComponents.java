package component;

import android.content.Context;

import com.ixlanix.greendao.DaoMaster;
import com.ixlanix.greendao.DaoSession;
import com.ixlanix.writer.entity.FileEntity;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The app's database facade: init opens "writer.db" through greenDAO (creating the tables on first
 * run) and keeps the one DaoSession that file, draft and account records go through.
 */
public class AppComponents {

    private static final AppComponents INSTANCE = new AppComponents();

    private DaoSession session;

    public static AppComponents get() {
        return INSTANCE;
    }

    public void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "writer.db");
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Null until init has run.
     */
    public static DaoSession getSession() {
        return INSTANCE.session;
    }

    /**
     * Inserts the file record, or replaces the one with the same identifier.
     */
    public static void addFile(FileEntity entity) {
        getSession().insertOrReplace(entity);
    }

    public static <T> QueryBuilder<T> queryBuilder(Class<T> entityClass) {
        return getSession().queryBuilder(entityClass);
    }
}
