/*
 * Keeps the permission table down to a single effective row, which the upsert overwrites.
 */
package com.melrilor.borjobaro.dataAccess;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.models.Permission;
import com.melrilor.borjobaro.models.PermissionDao;

import java.util.List;

public class PermissionAccess {

    public static List<Permission> getAll(){
        PermissionDao permissionDao = Application.getDaoSession().getPermissionDao();
        return permissionDao.queryBuilder().list();
    }

    /**
     * When any row exists, the first row's id is copied onto the argument so `update` overwrites
     * that row instead of adding another. Otherwise the argument is inserted. The same object is
     * returned either way.
     */
    public static Permission updateInsert(Permission permission){
        List<Permission> permissions = PermissionAccess.getAll();
        PermissionDao permissionDao = Application.getDaoSession().getPermissionDao();
        if (permissions.size() > 0){
            permission.setId(permissions.get(0).getId());
            permissionDao.update(permission);
        }else{
            permissionDao.insert(permission);
        }

        return permission;
    }
}
