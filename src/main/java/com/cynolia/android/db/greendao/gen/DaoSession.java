/*
 * Builds the per-session set of six DAOs from a shared map of DAO configurations and registers
 * each DAO under its entity class. Each configuration is cloned before use, so this session's
 * identity scope, its cache of loaded entities, is its own rather than shared with other sessions
 * built from the same map. Configs are cloned and scoped first because each DAO is built from its
 * config and this session. clear empties every scope, and the getters hand out the same DAO
 * instances for the session's lifetime.
 */
package com.cynolia.android.db.greendao.gen;

import com.cynolia.android.db.dbbean.CollegeTabEntity;
import com.cynolia.android.db.dbbean.DownloadEntity;
import com.cynolia.android.db.dbbean.DownloadFileEntity;
import com.cynolia.android.db.dbbean.NewsTabEntity;
import com.cynolia.android.db.dbbean.SearchHistoryEntity;
import com.cynolia.android.db.dbbean.TenderSearchHistoryEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are kept as fields so clear can reach each DAO's identity scope after construction.
     */
    private final DaoConfig collegeTabEntityDaoConfig;
    private final DaoConfig downloadEntityDaoConfig;
    private final DaoConfig downloadFileEntityDaoConfig;
    private final DaoConfig newsTabEntityDaoConfig;
    private final DaoConfig searchHistoryEntityDaoConfig;
    private final DaoConfig tenderSearchHistoryEntityDaoConfig;

    private final CollegeTabEntityDao collegeTabEntityDao;
    private final DownloadEntityDao downloadEntityDao;
    private final DownloadFileEntityDao downloadFileEntityDao;
    private final NewsTabEntityDao newsTabEntityDao;
    private final SearchHistoryEntityDao searchHistoryEntityDao;
    private final TenderSearchHistoryEntityDao tenderSearchHistoryEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class; a missing entry makes get return null,
        // and the clone call then throws.
        collegeTabEntityDaoConfig = daoConfigMap.get(CollegeTabEntityDao.class).clone();
        // The scope type passed in decides how loaded entities are cached, for every DAO in this
        // session.
        collegeTabEntityDaoConfig.initIdentityScope(type);

        downloadEntityDaoConfig = daoConfigMap.get(DownloadEntityDao.class).clone();
        downloadEntityDaoConfig.initIdentityScope(type);

        downloadFileEntityDaoConfig = daoConfigMap.get(DownloadFileEntityDao.class).clone();
        downloadFileEntityDaoConfig.initIdentityScope(type);

        newsTabEntityDaoConfig = daoConfigMap.get(NewsTabEntityDao.class).clone();
        newsTabEntityDaoConfig.initIdentityScope(type);

        searchHistoryEntityDaoConfig = daoConfigMap.get(SearchHistoryEntityDao.class).clone();
        searchHistoryEntityDaoConfig.initIdentityScope(type);

        tenderSearchHistoryEntityDaoConfig = daoConfigMap.get(TenderSearchHistoryEntityDao.class).clone();
        tenderSearchHistoryEntityDaoConfig.initIdentityScope(type);

        // Each DAO gets its cloned config and this session, which ties it to the session's
        // database and identity scope.
        collegeTabEntityDao = new CollegeTabEntityDao(collegeTabEntityDaoConfig, this);
        downloadEntityDao = new DownloadEntityDao(downloadEntityDaoConfig, this);
        downloadFileEntityDao = new DownloadFileEntityDao(downloadFileEntityDaoConfig, this);
        newsTabEntityDao = new NewsTabEntityDao(newsTabEntityDaoConfig, this);
        searchHistoryEntityDao = new SearchHistoryEntityDao(searchHistoryEntityDaoConfig, this);
        tenderSearchHistoryEntityDao = new TenderSearchHistoryEntityDao(tenderSearchHistoryEntityDaoConfig, this);

        // Registration maps entity classes to DAOs, so the session's generic entity methods can
        // find the right DAO from an object's class.
        registerDao(CollegeTabEntity.class, collegeTabEntityDao);
        registerDao(DownloadEntity.class, downloadEntityDao);
        registerDao(DownloadFileEntity.class, downloadFileEntityDao);
        registerDao(NewsTabEntity.class, newsTabEntityDao);
        registerDao(SearchHistoryEntity.class, searchHistoryEntityDao);
        registerDao(TenderSearchHistoryEntity.class, tenderSearchHistoryEntityDao);
    }
    
    public void clear() {
        // Clearing drops cached entities only. Table data is untouched, and later loads read from
        // the database again.
        collegeTabEntityDaoConfig.clearIdentityScope();
        downloadEntityDaoConfig.clearIdentityScope();
        downloadFileEntityDaoConfig.clearIdentityScope();
        newsTabEntityDaoConfig.clearIdentityScope();
        searchHistoryEntityDaoConfig.clearIdentityScope();
        tenderSearchHistoryEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance created in the constructor and never creates a new one.
     */
    public CollegeTabEntityDao getCollegeTabEntityDao() {
        return collegeTabEntityDao;
    }

    public DownloadEntityDao getDownloadEntityDao() {
        return downloadEntityDao;
    }

    public DownloadFileEntityDao getDownloadFileEntityDao() {
        return downloadFileEntityDao;
    }

    public NewsTabEntityDao getNewsTabEntityDao() {
        return newsTabEntityDao;
    }

    public SearchHistoryEntityDao getSearchHistoryEntityDao() {
        return searchHistoryEntityDao;
    }

    public TenderSearchHistoryEntityDao getTenderSearchHistoryEntityDao() {
        return tenderSearchHistoryEntityDao;
    }

}
