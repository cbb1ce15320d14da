/*
 * Holds one DAO per report entity for a single session. The constructor copies each DAO's config
 * from the master's map and gives the copy this session's identity scope. It then builds the DAO
 * and registers it by entity class so the generic session methods can find it.
 */
package com.pelvolio.report.database.greendao;

import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.database.ConfigDataDao;
import com.pelvolio.report.database.ReportData;
import com.pelvolio.report.database.ReportDataDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class ReportDaoSession extends AbstractDaoSession {

    private final DaoConfig configDataDaoConfig;
    private final DaoConfig reportDataDaoConfig;

    private final ConfigDataDao configDataDao;
    private final ReportDataDao reportDataDao;

    public ReportDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that setting the identity scope here leaves the master's shared config
        // untouched. get() returns null and this line throws if the DAO class was not registered
        // in ReportDaoMaster.
        configDataDaoConfig = daoConfigMap.get(ConfigDataDao.class).clone();
        configDataDaoConfig.initIdentityScope(type);

        reportDataDaoConfig = daoConfigMap.get(ReportDataDao.class).clone();
        reportDataDaoConfig.initIdentityScope(type);

        configDataDao = new ConfigDataDao(configDataDaoConfig, this);
        reportDataDao = new ReportDataDao(reportDataDaoConfig, this);

        registerDao(ConfigData.class, configDataDao);
        registerDao(ReportData.class, reportDataDao);
    }

    public ConfigDataDao getConfigDataDao() {
        return configDataDao;
    }

    public ReportDataDao getReportDataDao() {
        return reportDataDao;
    }

}
