/*
 * Fetches charge bills from the server through ChgBillInterface and passes the results to the rest
 * of the app by posting them on the BusProvider bus instead of returning them. Each public method
 * starts one request on the io scheduler and delivers its callbacks on the Android main thread.
 * ProgressBarView is shown when the request is subscribed and hidden on completion or on error.
 * The paid and unpaid lists have the same element type, so each is wrapped in a HashMap under its
 * own key constant, which lets subscribers tell them apart. Failures are posted on the same bus as
 * the Throwable itself.
 */
package com.melrilor.borjobaro.communicators;

import com.melrilor.borjobaro.interfaces.ChgBillInterface;
import com.melrilor.borjobaro.responses.ChgBillDetailResponse;
import com.melrilor.borjobaro.responses.ChgBillResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Retrofit;

public class ChgBill
{
    /**
     * Each instance builds its own ChgBillInterface proxy from the shared Retrofit returned by
     * MainRetrofit.getRetrofit(). Field initializers run in order, so retrofit must stay above
     * chgBillInterface, which is built from it.
     */
    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private ChgBillInterface chgBillInterface = retrofit.create(ChgBillInterface.class);
    /**
     * Keys for the posted HashMap results. A subscriber that receives a HashMap checks for
     * Not_Paid_Chg_Bills or Paid_Chg_Bills to learn which of the two lists it holds.
     */
    public static final String Not_Paid_Chg_Bills = "NotPaidChgBills";
    public static final String Paid_Chg_Bills = "PaidChgBills";


    /**
     * Requests unpaid bills. skip and take are passed unchanged to
     * ChgBillInterface.getListBillsNotPaid.
     */
    public void getListBillsNotPaid(int skip , int take)
    {
        // subscribeOn moves the network call off the calling thread. observeOn brings every
        // callback below back to the main thread, where ProgressBarView is touched and the bus
        // post is made.
        chgBillInterface.getListBillsNotPaid(skip, take)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ChgBillResponse>>()
                {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {
                        ProgressBarView.show();
                    }

                    @Override
                    public void onNext(ArrayList<ChgBillResponse> chgBillResponses)
                    {
                        ArrayList<ChgBillResponse> response = chgBillResponses;

                        // A null list becomes an empty one, so subscribers always find an
                        // ArrayList under the key and never need a null check.
                        if (response == null)
                        {
                            response = new ArrayList<>();
                        }

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put(Not_Paid_Chg_Bills, response);
                        BusProvider.getInstance().post(hashMap);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ProgressBarView.hide();
                        // The RetrofitException goes to the subscribers like a result
                        BusProvider.getInstance().post(e);
                    }

                    @Override
                    public void onComplete()
                    {
                        ProgressBarView.hide();
                    }
                });
    }

    /**
     * Same flow as getListBillsNotPaid, except that the list is posted under Paid_Chg_Bills.
     */
    public void getListBillsPaid(int skip , int take)
    {
        chgBillInterface.getListBillsPaid(skip, take)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ArrayList<ChgBillResponse>>()
                        {
                            @Override
                            public void onSubscribe(Disposable disposable)
                            {
                                ProgressBarView.show();
                            }

                            @Override
                            public void onNext(ArrayList<ChgBillResponse> chgBillResponses)
                            {
                                ArrayList<ChgBillResponse> response = chgBillResponses;

                                if (response == null)
                                {
                                    response = new ArrayList<>();
                                }

                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put(Paid_Chg_Bills, response);
                                BusProvider.getInstance().post(hashMap);
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                ProgressBarView.hide();
                                BusProvider.getInstance().post(e);
                            }

                            @Override
                            public void onComplete()
                            {
                                ProgressBarView.hide();
                            }
                        });
    }

    /**
     * Loads the details of one bill by id. The ChgBillDetailResponse is posted directly, not
     * inside a map, because its type alone identifies it.
     */
    public void getBillDetail(int billId)
    {
        chgBillInterface.getBillInfoById(billId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ChgBillDetailResponse>()
                        {
                            @Override
                            public void onSubscribe(Disposable disposable)
                            {
                                ProgressBarView.show();
                            }

                            @Override
                            public void onNext(ChgBillDetailResponse chgBillDetailResponse)
                            {
                                // A null detail posts nothing. The progress bar is still hidden by
                                // onComplete.
                                if (chgBillDetailResponse == null)
                                {
                                    return;
                                }

                                BusProvider.getInstance().post(chgBillDetailResponse);
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                ProgressBarView.hide();
                                BusProvider.getInstance().post(e);
                            }

                            @Override
                            public void onComplete()
                            {
                                ProgressBarView.hide();
                            }
                        });
    }
}
