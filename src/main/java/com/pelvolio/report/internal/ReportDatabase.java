/*
 * Wraps the greenDAO session for the report database. It offers RxJava Singles that insert an
 * event's JSON, delete rows by key, and read up to ten rows for sending. openDatabase must run
 * before any Single is subscribed, because each one uses the session it creates.
 * ReportManager.init calls it after storing the context. Each Single does its work on the io
 * scheduler and delivers its result on the main thread.
 */
package com.pelvolio.report.internal;

import android.content.Context;

import com.pelvolio.report.ReportManager;
import com.pelvolio.report.database.ReportData;
import com.pelvolio.report.database.greendao.ReportDaoMaster;
import com.pelvolio.report.database.greendao.ReportDaoSession;
import com.pelvolio.report.model.ImmediateReportBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class ReportDatabase {
    /**
     * File name of the database opened through greenDAO's UpgradeOpenHelper.
     */
    private static final String DB_NAME = "reportData.db";

    private static ReportDatabase instance;

    private ReportDaoSession daoSession;

    private ReportDatabase() {
    }

    public static ReportDatabase getInstance() {
        if (instance == null) {
            synchronized (ReportDatabase.class) {
                if (instance == null) {
                    instance = new ReportDatabase();
                }
            }
        }
        return instance;
    }

    public void openDatabase() {
        Context context = ReportManager.getInstance().getContext();

        ReportDaoMaster.UpgradeOpenHelper upgradeOpenHelper = new ReportDaoMaster.UpgradeOpenHelper(context, DB_NAME);
        Database db = upgradeOpenHelper.getWritableDb();
        ReportDaoMaster daoMaster = new ReportDaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * The row object is built now but written only when the Single is subscribed, and each
     * subscription writes it again. The Single emits the total row count after the insert. For
     * example, 4 rows before the insert gives 5.
     */
    public Single<Long> insertRecord(String schedule) {
        final ReportData reportRecord = new ReportData();
        reportRecord.setJson(schedule);

        return Single.fromCallable(() -> {
            daoSession.insert(reportRecord);
            return daoSession.getReportDataDao().count();
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the given keys in one transaction and emits the number of rows left.
     */
    public Single<Long> deleteRecords(List<Long> keys) {
        return Single.fromCallable(() -> {
            daoSession.getReportDataDao().deleteByKeyInTx(keys);
            return daoSession.getReportDataDao().count();
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());
    }

    /**
     * Reads at most TEN rows, with no ordering set. Each id and JSON pair goes into one TYPE_END
     * bean, and an empty table gives a bean with no records. Rows stay in the table until
     * deleteRecords removes them.
     */
    public Single<ImmediateReportBean> queryRecords() {
        return Single.fromCallable(() -> {
            List<ReportData> endRecordList = daoSession.queryBuilder(ReportData.class).limit(ReportConstants.TEN).list();
            return endRecordList;
        }).map(value -> {
                    ImmediateReportBean scheduleData = new ImmediateReportBean();
                    scheduleData.setType(ReportConstants.TYPE_END);
                    for (int i = 0; i < value.size(); i++) {
                        scheduleData.addRecord(value.get(i).getId(), value.get(i).getJson());
                    }
                    return scheduleData;
                }
        ).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());
    }

}
