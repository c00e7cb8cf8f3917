/*
 * Keeps one shared access point to the stored scan records: a lazily created singleton takes the
 * greenDAO DAO from DaoManager's session and exposes insert and queryHistory. Both methods are
 * synchronized on the instance, so an insert and a query never run against the DAO at the same
 * time. A query is built from an optional set of type codes, always ordered by time descending,
 * and each row is wrapped in a HistoryBean for the UI.
 */
package com.smart.qrcode.module.history.controller;

import com.smart.qrcode.module.db.DaoManager;
import com.smart.qrcode.module.db.DaoSession;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.db.QRCodeDbBeanDao;
import com.smart.qrcode.module.history.bean.HistoryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class HistoryRepository {
    /**
     * Volatile is what makes the double-checked locking in getInstance work: a thread outside the
     * lock either sees null or a fully constructed repository.
     */
    private static volatile HistoryRepository instance;
    QRCodeDbBeanDao qrCodeDao;
    DaoSession daoSession;

    private HistoryRepository() {
        qrCodeDao = DaoManager.getInstance().getDaoSession().getQRCodeDbBeanDao();
        daoSession = DaoManager.getInstance().getDaoSession();
    }

    public static HistoryRepository getInstance() {
        if (instance == null) {
            synchronized (HistoryRepository.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two instances.
                if (instance == null) {
                    instance = new HistoryRepository();
                }
            }
        }
        return instance;
    }

    synchronized public void insert(QRCodeDbBean model) {
        qrCodeDao.insert(model);
    }

    /**
     * Returns records whose qrType is in types, newest first. Null or no arguments returns
     * every record. Example: queryHistory(1, 0) returns rows of type 1 or 0. The result is never
     * null and is empty when nothing matches.
     */
    synchronized public List<HistoryBean> queryHistory(Integer... types) {
        List<HistoryBean> valuesList = new ArrayList<>();
        List<QRCodeDbBean> beans = null;
        QueryBuilder<QRCodeDbBean> qb = qrCodeDao.queryBuilder();
        if (types != null && types.length > 0) {
            // Arrays.asList turns the varargs into the collection that in() needs, giving an SQL
            // IN clause on qrType.
            beans = qb.where(QRCodeDbBeanDao.Properties.qrType.in(Arrays.asList(types)))
                    .orderDesc(QRCodeDbBeanDao.Properties.time)
                    .list();
        } else {
            beans = qb
                    .orderDesc(QRCodeDbBeanDao.Properties.time)
                    .list();
        }
        if (beans != null && beans.size() > 0) {
            for (QRCodeDbBean bean : beans) {
                valuesList.add(new HistoryBean(bean));
            }
        }
        return valuesList;
    }
}
