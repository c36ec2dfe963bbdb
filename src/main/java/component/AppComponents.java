package component;

import android.content.Context;

import com.ixlanix.greendao.DaoMaster;
import com.ixlanix.greendao.DaoSession;
import com.ixlanix.writer.application.BaseApplication;
import com.ixlanix.writer.entity.FileEntity;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The app's database facade: init opens "writer.db" through greenDAO (creating the tables on first
 * run) and keeps the one DaoSession that file, draft and account records go through. The
 * application starts init on a background thread; a caller that comes first opens the database
 * itself, or waits while init is opening it.
 */
public class AppComponents {

    private static final AppComponents INSTANCE = new AppComponents();

    private DaoSession session;

    private Context owner;

    public static AppComponents get() {
        return INSTANCE;
    }

    /**
     * Opens the database once per application; later calls with the same application do nothing.
     */
    public synchronized void init(Context context) {
        if (session == null || owner != context) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "writer.db");
            session = new DaoMaster(helper.getWritableDb()).newSession();
            owner = context;
        }
    }

    public static DaoSession getSession() {
        INSTANCE.init(BaseApplication.getInstance());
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
