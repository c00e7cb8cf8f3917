/*
 * Resets the app's database wiring between Robolectric tests. forgetRepositories clears the static
 * instance field of the two repository classes by reflection, and reopen closes the current
 * session's database, runs DaoManager.init again and only then clears the repositories.
 */
package com.smart.qrcode.module.db;

import com.smart.qrcode.module.create.controller.CreateQrRepository;
import com.smart.qrcode.module.history.controller.HistoryRepository;

import java.lang.reflect.Field;

/**
 * Test helper. The repositories are process-wide singletons that keep the DAO of the database
 * they first saw, while every Robolectric test starts the app (and DaoManager.init()) afresh.
 */
public final class Databases {

    private Databases() {
    }

    /** Makes the repositories take the DAO of the app's current database on their next use. */
    public static void forgetRepositories() throws Exception {
        for (Class<?> repository : new Class<?>[]{HistoryRepository.class, CreateQrRepository.class}) {
            // The field must be static, since it is written with a null target; a class without a
            // field named instance makes this throw NoSuchFieldException.
            Field instance = repository.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Closes the app's database and opens it again from its file, as a restart of the app does. */
    public static void reopen() throws Exception {
        DaoManager.getInstance().getDaoSession().getDatabase().close();
        DaoManager.init();
        // Runs after init, so the next repository use binds to the reopened session and not the
        // closed one.
        forgetRepositories();
    }
}
