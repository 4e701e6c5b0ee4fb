/*
 * Requests the account balance and its detailed breakdown through PaymentInterface and posts each
 * non-null response on the BusProvider bus. Subscribers tell the two apart by type:
 * AccountBalanceResponse or PersonAccountInfoResponse. Each call runs on the io scheduler, calls
 * back on the main thread, and shows ProgressBarView from subscription until completion or error.
 * Errors only hide the progress bar; nothing is posted for them.
 */
package com.melrilor.borjobaro.communicators;

import com.melrilor.borjobaro.interfaces.PaymentInterface;
import com.melrilor.borjobaro.responses.AccountBalanceResponse;
import com.melrilor.borjobaro.responses.PersonAccountInfoResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class Payment
{
    /**
     * The interface proxy is built per instance from the shared Retrofit, so retrofit must be
     * initialized first.
     */
    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private PaymentInterface paymentInterface = retrofit.create(PaymentInterface.class);

    /**
     * Posts an AccountBalanceResponse. A null response is dropped without any event.
     */
    public void getAccountBalance()
    {
        paymentInterface.getAccountBalance()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AccountBalanceResponse>()
                        {
                            @Override
                            public void onSubscribe(Disposable disposable)
                            {
                                ProgressBarView.show();
                            }

                            @Override
                            public void onNext(AccountBalanceResponse response)
                            {
                                if (response == null)
                                {
                                    return;
                                }

                                BusProvider.getInstance().post(response);
                            }

                            // No error event is posted, so a subscriber waiting for the balance
                            // gets nothing after a failure.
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
     * Same flow as getAccountBalance, but for PersonAccountInfoResponse.
     */
    public void getAccountBalanceDetail()
    {
        paymentInterface.getAccountBalanceDetail()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<PersonAccountInfoResponse>()
                        {
                            @Override
                            public void onSubscribe(Disposable disposable)
                            {
                                ProgressBarView.show();
                            }

                            @Override
                            public void onNext(PersonAccountInfoResponse response)
                            {
                                // A null response posts nothing. onComplete still hides the
                                // progress bar.
                                if (response == null)
                                {
                                    return;
                                }

                                BusProvider.getInstance().post(response);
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
