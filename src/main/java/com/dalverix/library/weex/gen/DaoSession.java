/*
 * A greenDAO session that sets up and registers the one DAO for the config entity. It takes the
 * shared per-DAO configuration from the master, gives this session its own copy with the requested
 * identity scope, and registers the DAO under the entity class so a generic lookup by class finds
 * it.
 */
package com.dalverix.library.weex.gen;

import com.dalverix.library.weex.entity.WXConfigEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session over wx-config.db. The DAO is registered by entity class, which is how WXDBManager
 * looks it up (getDao(WXConfigEntity.class)).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wXConfigEntityDaoConfig;

    private final WXConfigEntityDao wXConfigEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity cache is separate from other sessions.
        // The map must contain WXConfigEntityDao.class, or get returns null and the clone throws.
        wXConfigEntityDaoConfig = daoConfigMap.get(WXConfigEntityDao.class).clone();
        wXConfigEntityDaoConfig.initIdentityScope(type);

        wXConfigEntityDao = new WXConfigEntityDao(wXConfigEntityDaoConfig, this);

        registerDao(WXConfigEntity.class, wXConfigEntityDao);
    }

}
