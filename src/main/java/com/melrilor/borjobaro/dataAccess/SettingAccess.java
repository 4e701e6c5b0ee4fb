/*
 * Access to stored settings: a plain list and update, plus a call that writes the user name and
 * password into the first settings row.
 */
package com.melrilor.borjobaro.dataAccess;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.models.Setting;
import com.melrilor.borjobaro.models.SettingDao;

import java.util.List;

public class SettingAccess {

    public static List<Setting> getAll(){
        SettingDao settingDao = Application.getDaoSession().getSettingDao();
        return settingDao.queryBuilder().list();
    }

    public static void  update(Setting setting){
        SettingDao settingDao = Application.getDaoSession().getSettingDao();
        settingDao.update(setting);
    }

    /**
     * Edits only the first settings row. When the table is empty it creates nothing and returns
     * null, so callers must handle null.
     */
    public static Setting updateUserInfo(String userName,String password){
        SettingDao settingDao = Application.getDaoSession().getSettingDao();

        List<Setting> settings = settingDao.queryBuilder().list();
        Setting setting = null;
        if (settings.size()>0){
            setting = settings.get(0);
            setting.setUserName(userName);
            setting.setPassword(password);
            settingDao.update(setting);
        }

        return setting;
    }
}
