/*
 * Holds this schema's DAOs for one session. Each DAO gets its own copy of the master's config,
 * with an identity scope of the requested type.
 */
package com.smart.qrcode.module.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of this schema, written by hand in the form greenDAO 3.2.2 generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig qRCodeDbBeanDaoConfig;
    private final DaoConfig createQrDbBeanDaoConfig;

    private final QRCodeDbBeanDao qRCodeDbBeanDao;
    private final CreateQrDbBeanDao createQrDbBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions made by the same
        // DaoMaster.
        qRCodeDbBeanDaoConfig = daoConfigMap.get(QRCodeDbBeanDao.class).clone();
        qRCodeDbBeanDaoConfig.initIdentityScope(type);

        createQrDbBeanDaoConfig = daoConfigMap.get(CreateQrDbBeanDao.class).clone();
        createQrDbBeanDaoConfig.initIdentityScope(type);

        qRCodeDbBeanDao = new QRCodeDbBeanDao(qRCodeDbBeanDaoConfig, this);
        createQrDbBeanDao = new CreateQrDbBeanDao(createQrDbBeanDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic insert, load and delete
        // calls find the right one.
        registerDao(QRCodeDbBean.class, qRCodeDbBeanDao);
        registerDao(CreateQrDbBean.class, createQrDbBeanDao);
    }

    public QRCodeDbBeanDao getQRCodeDbBeanDao() {
        return qRCodeDbBeanDao;
    }

    public CreateQrDbBeanDao getCreateQrDbBeanDao() {
        return createQrDbBeanDao;
    }
}
