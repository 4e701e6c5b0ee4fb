/*
 * Downloads the user's application permission list as a string, stores it through
 * PermissionAccess.updateInsert, and posts the stored model on the BusProvider bus. The request
 * runs on the io scheduler, while storing and posting happen on the main thread.
 */
package com.melrilor.borjobaro.communicators;

import android.text.TextUtils;

import com.melrilor.borjobaro.dataAccess.PermissionAccess;
import com.melrilor.borjobaro.interfaces.PermissionInterface;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class Permission
{
    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private PermissionInterface permissionInterface = retrofit.create(PermissionInterface.class);

    public void getUserAppPerm()
    {
        permissionInterface.getUserAppPerm()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>()
                {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {
                        ProgressBarView.show();
                    }

                    @Override
                    public void onNext(String accessList)
                    {
                        // A null or empty string becomes an empty string, so the stored record
                        // always holds a non-null list.
                        accessList = TextUtils.isEmpty(accessList) ? "" : accessList;

                        // The model is named with its full package because this class is also
                        // named Permission, which would otherwise hide the model type.
                        com.melrilor.borjobaro.models.Permission permission = new com.melrilor.borjobaro.models.Permission();
                        permission.setAccesList(accessList);

                        // The object returned by updateInsert, not the one built above, is what
                        // gets posted.
                        permission = PermissionAccess.updateInsert(permission);

                        BusProvider.getInstance().post(permission);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ProgressBarView.hide();
                    }

                    @Override
                    public void onComplete()
                    {
                        ProgressBarView.hide();
                    }
                });

    }
}
