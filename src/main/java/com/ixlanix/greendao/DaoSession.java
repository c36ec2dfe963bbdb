/*
 * Opens one greenDAO session over a database and gives it its own DAO for each of the three entity
 * classes, with identity scopes of the chosen type.
 */
package com.ixlanix.greendao;

import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.entity.DraftEntity;
import com.ixlanix.writer.entity.FileEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the database: registers the file, draft and account DAOs, so the session's
 * insertOrReplace, delete, load and queryBuilder work with those entity classes.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session clones the master's config, so its identity scope, a cache of loaded
        // entities, belongs to this session alone and is not shared with other sessions.
        DaoConfig fileEntityDaoConfig = daoConfigMap.get(FileEntityDao.class).clone();
        fileEntityDaoConfig.initIdentityScope(type);

        DaoConfig draftEntityDaoConfig = daoConfigMap.get(DraftEntityDao.class).clone();
        draftEntityDaoConfig.initIdentityScope(type);

        DaoConfig accountEntityDaoConfig = daoConfigMap.get(AccountEntityDao.class).clone();
        accountEntityDaoConfig.initIdentityScope(type);

        registerDao(FileEntity.class, new FileEntityDao(fileEntityDaoConfig, this));
        registerDao(DraftEntity.class, new DraftEntityDao(draftEntityDaoConfig, this));
        registerDao(AccountEntity.class, new AccountEntityDao(accountEntityDaoConfig, this));
    }

}
