/*
 * Queues events in report.db, one row per json, behind a lazily created singleton whose init opens
 * the DAO using ReportHelper's context. Each of the three data methods returns a Single that
 * touches the table only when subscribed. readData leaves rows in place, so a batch stays queued
 * until its ids go to deleteData, and a batch that is never deleted is read again next time.
 */
package com.pelvolio.report.util;

import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.database.ReportData;
import com.pelvolio.report.database.ReportDataDao;
import com.pelvolio.report.database.greendao.ReportDaoMaster;
import com.pelvolio.report.model.ReportBean;

import java.util.List;

import io.reactivex.Single;

/**
 * 待上报事件库. 各方法返回的 Single 在订阅时才读写, 由 ReportTaskHelper 依次执行
 */
public class ReportDBHelper {

    private static final String DB_NAME = "report.db";

    private static ReportDBHelper reportDBHelper;

    private ReportDataDao mReportDataDao;

    private ReportDBHelper() {
    }

    public static ReportDBHelper getInstance() {
        if (reportDBHelper == null) {
            synchronized (ReportDBHelper.class) {
                if (reportDBHelper == null) {
                    reportDBHelper = new ReportDBHelper();
                }
            }
        }
        return reportDBHelper;
    }

    public void init() {
        ReportDaoMaster.UpgradeOpenHelper helper = new ReportDaoMaster.UpgradeOpenHelper(ReportHelper.getInstance().getContext(), DB_NAME);
        mReportDataDao = new ReportDaoMaster(helper.getWritableDb()).newSession().getReportDataDao();
    }

    /**
     * 存入一条事件, 结果为存入后的待上报条数
     */
    public Single<Long> insertData(String json) {
        return Single.fromCallable(() -> {
            // A null id lets SQLite assign a key above every existing one, so ascending ids follow
            // insert order.
            mReportDataDao.insert(new ReportData(null, json));
            // The count is taken after the insert, so the first event into an empty table yields
            // 1.
            return mReportDataDao.count();
        });
    }

    /**
     * 按存入顺序读出最多 READ_DATA_BASE_MAX_COUNT 条, 不删除
     */
    public Single<ReportBean> readData() {
        return Single.fromCallable(() -> {
            // Oldest rows come first by id. With fewer rows than the limit all are returned, and
            // an empty table gives an empty ReportBean.
            List<ReportData> list = mReportDataDao.queryBuilder()
                    .orderAsc(ReportDataDao.Properties.Id)
                    .limit(ReportConstants.READ_DATA_BASE_MAX_COUNT)
                    .list();
            ReportBean reportBean = new ReportBean();
            reportBean.setType(ReportConstants.UPLOAD_TASK_TYPE_BY_DATA_BASE);
            for (ReportData reportData : list) {
                reportBean.addData(reportData.getId(), reportData.getJson());
            }
            return reportBean;
        });
    }

    /**
     * 删除已上报的行, 结果为剩余条数
     */
    public Single<Long> deleteData(List<Long> ids) {
        return Single.fromCallable(() -> {
            // All ids are removed in one transaction, and ids with no row are skipped. The count
            // afterwards is what is still queued.
            mReportDataDao.deleteByKeyInTx(ids);
            return mReportDataDao.count();
        });
    }
}
