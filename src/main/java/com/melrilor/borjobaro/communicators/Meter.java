/*
 * Fetches meter types and uploads meter readings through MeterInterface, posting the results on
 * the BusProvider bus. Before sending, readings are serialized to JSON with Gson and encrypted
 * with General.encryptRSA. Both methods turn failures into a MainResponse with Status.Error, whose
 * title comes from the Context passed to the constructor. Subscribers therefore receive errors and
 * server replies as the same type. Requests run on the io scheduler and call back on the main
 * thread.
 */
package com.melrilor.borjobaro.communicators;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.enums.Status;
import com.melrilor.borjobaro.interfaces.MeterInterface;
import com.melrilor.borjobaro.models.MeterInfo;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.responses.MeterTypeResponse;
import com.melrilor.borjobaro.retrofit.MainRetrofit;
import com.melrilor.borjobaro.retrofit.RetrofitException;
import com.melrilor.borjobaro.utils.BusProvider;
import com.melrilor.borjobaro.utils.General;
import com.melrilor.borjobaro.utils.ProgressBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;

/**
 * Loads meter types and sends meter readings. It holds a Context for the error strings that its
 * failures post.
 */
public class Meter
{
    /**
     * The interface proxy is built from the shared Retrofit, so retrofit must come first among the
     * field initializers.
     */
    private Retrofit retrofit = MainRetrofit.getRetrofit();
    private MeterInterface meterInterface = retrofit.create(MeterInterface.class);
    private Context context = null;

    /**
     * context must be non-null whenever a call can fail, because onError reads string resources
     * from it.
     */
    public Meter(Context context)
    {
        this.context = context;
    }

    public void getListMeterType()
    {
        meterInterface.getListMeterType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MeterTypeResponse>>()
                {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {
                        ProgressBarView.show();
                    }

                    @Override
                    public void onNext(List<MeterTypeResponse> meterTypeResponses)
                    {
                        // A null list posts nothing. The progress bar is still hidden by
                        // onComplete.
                        if (meterTypeResponses == null)
                        {
                            return;
                        }

                        BusProvider.getInstance().post(meterTypeResponses);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ProgressBarView.hide();

                        // Posted as saveMeterList posts its failures: a MainResponse with status 0
                        MainResponse mainResponse = new MainResponse();
                        mainResponse.setStatus(Status.Error);
                        mainResponse.setTitle(context.getString(R.string.error_happened));
                        // The text is the throwable's own message, which can be null.
                        mainResponse.setText(e.getMessage());
                        BusProvider.getInstance().post(mainResponse);
                    }

                    @Override
                    public void onComplete()
                    {
                        ProgressBarView.hide();
                    }
                });
    }

    public void saveMeterList(List<MeterInfo> meterList)
    {
        // The TypeToken gives Gson the full List<MeterInfo> type, so each element is serialized as
        // MeterInfo. An empty list serializes to [] and a null list to null; both are still sent.
        String meterListJson = new Gson().toJson(meterList,new TypeToken<List<MeterInfo>>(){}.getType());
        // The encrypted string, not the plain JSON, is what saveMeter sends.
        String encryptedData = General.encryptRSA(meterListJson);

        meterInterface.saveMeter(encryptedData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MainResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable disposable)
                    {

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

                    @Override
                    public void onError(Throwable e)
                    {
                        // The cast requires the error to be a RetrofitException, because getKind
                        // is read from it.
                        RetrofitException retrofitException = (RetrofitException) e;
                        // Because || binds more tightly than ?:, the whole OR is the condition.
                        // NETWORK and UNEXPECTED failures get the localized sending-error text;
                        // any other kind keeps the exception's own message.
                        String message = (retrofitException.getKind().equals(RetrofitException.Kind.NETWORK)
                                || retrofitException.getKind().equals(RetrofitException.Kind.UNEXPECTED)
                                ? context.getString(R.string.error_on_counter_info_sending)
                                : retrofitException.getMessage());

                        // The failure is wrapped in a MainResponse like a server reply, so
                        // subscribers handle it through the same onNext path as a successful save.
                        MainResponse mainResponse = new MainResponse();
                        mainResponse.setStatus(Status.Error);
                        mainResponse.setTitle(context.getString(R.string.error_sending));
                        mainResponse.setText(message);

                        BusProvider.getInstance().post(mainResponse);
                    }

                    @Override
                    public void onComplete()
                    {
                        ProgressBarView.hide();
                    }
                });
    }
}
