/*
 * Wraps the ConfigDataDao of reportConfig.db in a lazily created singleton. init must run before
 * any other method, because the DAO field is set only there and each other method calls through
 * it. saveRecord defers its write into a Single, while deleteRecord and readRecord act at once.
 */
package com.pelvolio.report.internal;

import com.pelvolio.report.ReportManager;
import com.pelvolio.report.database.ConfigData;
import com.pelvolio.report.database.ConfigDataDao;
import com.pelvolio.report.database.greendao.ReportDaoMaster;

import io.reactivex.Single;

/**
 * 配置库. id 为 1 的一行是当前收听记录, id 为 2 的一行是车机参数.
 * 读写都在调用线程上完成, 保证先后顺序. init 要在 ReportManager 保存 context 之后执行
 */
public class PlayRecordStore {

    private static final String DB_NAME = "reportConfig.db";

    private static PlayRecordStore instance;

    private ConfigDataDao configDataDao;

    private PlayRecordStore() {
    }

    public static PlayRecordStore getInstance() {
        if (instance == null) {
            synchronized (PlayRecordStore.class) {
                if (instance == null) {
                    instance = new PlayRecordStore();
                }
            }
        }
        return instance;
    }

    public void init() {
        ReportDaoMaster.UpgradeOpenHelper helper = new ReportDaoMaster.UpgradeOpenHelper(ReportManager.getInstance().getContext(), DB_NAME);
        // getWritableDb opens the database file on the calling thread, so init does disk work
        // wherever it is called.
        configDataDao = new ReportDaoMaster(helper.getWritableDb()).newSession().getConfigDataDao();
    }

    /**
     * 写入或覆盖同 id 的一行, 订阅时执行
     */
    public Single<Long> saveRecord(ConfigData configData) {
        // Nothing is written until the Single is subscribed; with no scheduler set, the insert
        // runs on the subscribing thread and the Single emits the row id from insertOrReplace.
        return Single.fromCallable(() -> configDataDao.insertOrReplace(configData));
    }

    public void deleteRecord(Long id) {
        // An id with no row deletes nothing.
        configDataDao.deleteByKey(id);
    }

    /**
     * @return 该行, 没有时为 null
     */
    public ConfigData readRecord(Long id) {
        return configDataDao.load(id);
    }
}
