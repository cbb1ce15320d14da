/*
 * Wraps the ConfigDataDao of config.db in a lazily created singleton. Its init must run after
 * ReportHelper holds a context and before any read or write, since the DAO field is set only
 * there. ID_PLAY and ID_CAR are the two fixed keys that ReportParameterManager reads and writes.
 */
package com.pelvolio.report.util;

import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.database.ConfigDataDao;
import com.pelvolio.report.database.greendao.ReportDaoMaster;

import io.reactivex.Single;

/**
 * 配置库. id 为 1 的一行是当前播放信息, id 为 2 的一行是车机参数.
 * 读写都在调用线程上完成, 保证先后顺序
 */
public class ConfigDBHelper {

    private static final String DB_NAME = "config.db";
    public static final long ID_PLAY = 1L;
    public static final long ID_CAR = 2L;

    private static ConfigDBHelper configDBHelper;

    private ConfigDataDao mConfigDataDao;

    private ConfigDBHelper() {
    }

    public static ConfigDBHelper getInstance() {
        if (configDBHelper == null) {
            synchronized (ConfigDBHelper.class) {
                if (configDBHelper == null) {
                    configDBHelper = new ConfigDBHelper();
                }
            }
        }
        return configDBHelper;
    }

    public void init() {
        ReportDaoMaster.UpgradeOpenHelper helper = new ReportDaoMaster.UpgradeOpenHelper(ReportHelper.getInstance().getContext(), DB_NAME);
        mConfigDataDao = new ReportDaoMaster(helper.getWritableDb()).newSession().getConfigDataDao();
    }

    /**
     * 写入或覆盖同 id 的一行, 订阅时执行
     */
    public Single<Long> insertData(ConfigData configData) {
        // With no scheduler set, subscribing runs the insert on the subscriber's thread and emits
        // the row id. ReportParameterManager subscribes right away.
        return Single.fromCallable(() -> mConfigDataDao.insertOrReplace(configData));
    }

    public void deleteData(Long id) {
        // Runs immediately, unlike insertData.
        mConfigDataDao.deleteByKey(id);
    }

    /**
     * @return 该行, 没有时为 null
     */
    public ConfigData readData(Long id) {
        return mConfigDataDao.load(id);
    }
}
