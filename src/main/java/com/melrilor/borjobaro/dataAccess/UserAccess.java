/*
 * Stores users and picks insert or update from the entity's id.
 */
package com.melrilor.borjobaro.dataAccess;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.models.User;
import com.melrilor.borjobaro.models.UserDao;

import java.util.List;

public class UserAccess {

    public static List<User> getAll(){
        UserDao userDao = Application.getDaoSession().getUserDao();
        return userDao.queryBuilder().list();
    }

    public static void insert(User user){
        UserDao userDao = Application.getDaoSession().getUserDao();
        userDao.insert(user);
    }

    public static void update(User user){
        UserDao userDao = Application.getDaoSession().getUserDao();
        userDao.update(user);
    }

    /**
     * A null or non-positive id means the user is new. For example, id 7 is updated, while id 0 or
     * null is inserted.
     */
    public static void insertUpdate(User user){
        if (user.getId()!=null && user.getId() >0){
            update(user);
        }else {
            insert(user);
        }
    }
}
