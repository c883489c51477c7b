/*
 * Builds one DAO per table over a database connection and registers each under its entity class.
 * The constructor must finish before any getter is used, and the config map must hold an entry for
 * all three DAO classes, or the clone call fails on null.
 */
package com.dalverix.library.filemanager.gen;

import com.dalverix.library.filemanager.db.table.FileTable;
import com.dalverix.library.filemanager.db.table.abm.AnniversaryDraft;
import com.dalverix.library.filemanager.db.table.abm.MaterialDraft;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the three tables; each DAO gets its own copy of DaoMaster's config, with the
 * identity scope the session was opened with.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileTableDaoConfig;
    private final DaoConfig anniversaryDraftDaoConfig;
    private final DaoConfig materialDraftDaoConfig;

    private final FileTableDao fileTableDao;
    private final AnniversaryDraftDao anniversaryDraftDao;
    private final MaterialDraftDao materialDraftDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here out of the shared config; the type given, such
        // as Session or None, decides whether loads by the same key return one cached instance.
        fileTableDaoConfig = daoConfigMap.get(FileTableDao.class).clone();
        fileTableDaoConfig.initIdentityScope(type);

        anniversaryDraftDaoConfig = daoConfigMap.get(AnniversaryDraftDao.class).clone();
        anniversaryDraftDaoConfig.initIdentityScope(type);

        materialDraftDaoConfig = daoConfigMap.get(MaterialDraftDao.class).clone();
        materialDraftDaoConfig.initIdentityScope(type);

        // Each config gets its identity scope before its DAO is built from it.
        fileTableDao = new FileTableDao(fileTableDaoConfig, this);
        anniversaryDraftDao = new AnniversaryDraftDao(anniversaryDraftDaoConfig, this);
        materialDraftDao = new MaterialDraftDao(materialDraftDaoConfig, this);

        // registerDao lets the session's generic methods, such as insert(entity), find the DAO
        // from the entity's class.
        registerDao(FileTable.class, fileTableDao);
        registerDao(AnniversaryDraft.class, anniversaryDraftDao);
        registerDao(MaterialDraft.class, materialDraftDao);
    }

    public FileTableDao getFileTableDao() {
        return fileTableDao;
    }

    public AnniversaryDraftDao getAnniversaryDraftDao() {
        return anniversaryDraftDao;
    }

    public MaterialDraftDao getMaterialDraftDao() {
        return materialDraftDao;
    }

}
