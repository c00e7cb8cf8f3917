/*
 * Gives the whole process one access point to the stored created-QR records, wrapping the
 * CreateQrDbBeanDao from DaoManager's session. The instance is built lazily with double-checked
 * locking. insert, update and loadAll are synchronized on it, so calls from different threads run
 * one at a time. loadAll returns the records newest first, ordered by the time property.
 */
package com.smart.qrcode.module.create.controller;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.db.CreateQrDbBeanDao;
import com.smart.qrcode.module.db.DaoManager;
import com.smart.qrcode.module.db.DaoSession;

import java.util.List;

public class CreateQrRepository {

    CreateQrDbBeanDao dao;
    DaoSession daoSession;
    private static CreateQrRepository instance;

    private CreateQrRepository() {
        dao = DaoManager.getInstance().getDaoSession().getCreateQrDbBeanDao();
        daoSession = DaoManager.getInstance().getDaoSession();
    }

    public static CreateQrRepository getInstance() {
        if (instance == null) {
            synchronized (CreateQrRepository.class) {
                if (instance == null) {
                    instance = new CreateQrRepository();
                }
            }
        }
        return instance;
    }

    public synchronized void insert(CreateQrDbBean qr) {
        dao.insert(qr);
    }

    public synchronized void update(CreateQrDbBean qr) {
        dao.update(qr);
    }

    public synchronized List<CreateQrDbBean> loadAll() {
        return dao.queryBuilder().orderDesc(CreateQrDbBeanDao.Properties.time).list();
    }

}
