package com.melrilor.borjobaro;

import com.google.firebase.FirebaseApp;
import com.melrilor.borjobaro.dataAccess.SettingAccess;
import com.melrilor.borjobaro.models.DaoMaster;
import com.melrilor.borjobaro.models.DaoSession;
import com.melrilor.borjobaro.models.Setting;

/**
 * Opens the local database and keeps its session, keeps the one setting row and starts Firebase.
 */
public class Application extends android.app.Application {

    private static Application instance;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "TimeTraceDB");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();

        // SettingAccess only reads and updates, so the row it works on is made here
        if (SettingAccess.getAll().size() == 0) {
            daoSession.getSettingDao().insert(new Setting());
        }

        FirebaseApp.initializeApp(this);
    }

    public static Application getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
