/*
 * Static wrappers around the notification DAO. Listing returns the newest notifications first, and
 * deletion goes by primary key, so callers only need the id.
 */
package com.melrilor.borjobaro.dataAccess;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.models.Notification;
import com.melrilor.borjobaro.models.NotificationDao;

import java.util.List;

public class NotificationAccess {

    public static List<Notification> GetAll(){
        NotificationDao notificationDao = Application.getDaoSession().getNotificationDao();
        // Sorts on `CreateAt` descending, so the latest notification comes first.
        return notificationDao.queryBuilder().orderDesc(NotificationDao.Properties.CreateAt).list();
    }

    public static void Insert(Notification notification){
        NotificationDao notificationDao = Application.getDaoSession().getNotificationDao();
        notificationDao.insert(notification);
    }

    public static void Delete(long id){
        NotificationDao notificationDao = Application.getDaoSession().getNotificationDao();
        // Deletes by key alone, so the caller does not need a loaded entity.
        notificationDao.deleteByKey(id);
    }

    public static void Update(Notification notification){
        NotificationDao notificationDao = Application.getDaoSession().getNotificationDao();
        notificationDao.update(notification);
    }
}
