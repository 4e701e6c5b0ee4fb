/*
 * Declares Retrofit calls that list meter types and save a meter. The save call sends its
 * encrypted request as a query parameter.
 */
package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.responses.MeterTypeResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MeterInterface {
    @GET( "Meter/GetListMeterType" )
    Observable<List<MeterTypeResponse>> getListMeterType();

    @GET( "Meter/SaveMeter" )
    Observable<MainResponse> saveMeter(@Query("receivedBytes") String encryptedRequest);
}
