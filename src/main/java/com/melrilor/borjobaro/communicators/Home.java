/*
 * Loads the list of home images through HomeInterface and posts it on the BusProvider bus. The
 * request runs on the io scheduler and the callbacks run on the main thread. ProgressBarView is
 * shown on subscribe and hidden on either completion or error.
 */
package com.melrilor.borjobaro.communicators;

import com.melrilor.borjobaro.interfaces.HomeInterface;
import com.melrilor.borjobaro.models.Image;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class Home
{
    /**
     * The interface proxy is created per instance from the shared Retrofit, so retrofit must be
     * declared first.
     */
    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private HomeInterface homeInterface = retrofit.create(HomeInterface.class);

    public void getHomeImage()
    {
        homeInterface.getHomeImage()
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(new Observer<ArrayList<Image>>()
                         {
                             @Override
                             public void onSubscribe(Disposable disposable)
                             {
                                 ProgressBarView.show();
                             }

                             @Override
                             public void onNext(ArrayList<Image> images)
                             {
                                 // A null list posts nothing, so subscribers get no event for that
                                 // response.
                                 if (images == null)
                                 {
                                     return;
                                 }

                                 BusProvider.getInstance().post(images);
                             }

                             // Errors only hide the progress bar. Nothing is posted, so
                             // subscribers get no event for a failed load.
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
