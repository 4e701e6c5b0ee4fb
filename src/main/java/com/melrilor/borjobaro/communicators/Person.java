/*
 * Reads and updates the user's profile through PersonInterface. getUserInfo posts the
 * PersonResponse it receives, and updateUserInfo posts the MainResponse reply, both on the
 * BusProvider bus. Each call runs on the io scheduler, calls back on the main thread, and shows
 * ProgressBarView from subscription until completion or error. Errors only hide the progress bar.
 */
package com.melrilor.borjobaro.communicators;

import com.melrilor.borjobaro.interfaces.PersonInterface;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.responses.PersonResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class Person
{
    /**
     * The interface proxy is built from the shared Retrofit, so retrofit must be declared first.
     */
    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private PersonInterface personInterface = retrofit.create(PersonInterface.class);

    public void getUserInfo()
    {
        personInterface.getUserInfo()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<PersonResponse>()
                 {
                     @Override
                     public void onSubscribe(Disposable disposable)
                     {
                         ProgressBarView.show();
                     }

                     @Override
                     public void onNext(PersonResponse personResponse)
                     {
                         // A null profile posts nothing. onComplete still hides the progress bar.
                         if (personResponse == null)
                         {
                             return;
                         }

                         BusProvider.getInstance().post(personResponse);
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

    /**
     * Passes the given PersonResponse to PersonInterface.updateUserInfo and posts the server's
     * MainResponse reply.
     */
    public void updateUserInfo(PersonResponse personResponse)
    {
        personInterface.updateUserInfo(personResponse)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Observer<MainResponse>()
                       {
                           @Override
                           public void onSubscribe(Disposable disposable)
                           {
                               ProgressBarView.show();
                           }

                           @Override
                           public void onNext(MainResponse mainResponse)
                           {
                               if (mainResponse == null)
                               {
                                   return;
                               }

                               BusProvider.getInstance().post(mainResponse);
                           }

                           // No event is posted on failure, so subscribers waiting for the update
                           // reply receive nothing.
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
