/*
 * Builds the per-session DAO from the master's config map and registers it against the entity
 * class, so that generic session calls for PolyvDownloadInfo are routed to it.
 */
package com.mitevex.app_flutter.greendao;

import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the schema, in the form greenDAO generates it: holds the DAO of each entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig polyvDownloadInfoDaoConfig;
    private final PolyvDownloadInfoDao polyvDownloadInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so that this session's identity scope stays separate from
        // other sessions built from the same map.
        polyvDownloadInfoDaoConfig = daoConfigMap.get(PolyvDownloadInfoDao.class).clone();
        polyvDownloadInfoDaoConfig.initIdentityScope(type);

        polyvDownloadInfoDao = new PolyvDownloadInfoDao(polyvDownloadInfoDaoConfig, this);

        registerDao(PolyvDownloadInfo.class, polyvDownloadInfoDao);
    }

    public void clear() {
        // Drops the cached entities, so later reads come from the database again.
        polyvDownloadInfoDaoConfig.clearIdentityScope();
    }

    public PolyvDownloadInfoDao getPolyvDownloadInfoDao() {
        return polyvDownloadInfoDao;
    }
}
