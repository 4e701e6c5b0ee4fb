/*
 * Declares Retrofit calls for charge bills: paged lists of unpaid and paid bills, plus the detail
 * of a single bill by id.
 */
package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.responses.ChgBillDetailResponse;
import com.melrilor.borjobaro.responses.ChgBillResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChgBillInterface {
    /**
     * Paging is offset based. For page 3 with 10 bills per page, pass SkipCount 20 and TakeCount
     * 10.
     */
    @GET( "ChgBill/GetListBillsNotPaid" )
    Observable<ArrayList<ChgBillResponse>> getListBillsNotPaid(@Query( "SkipCount" ) int skipCount, @Query( "TakeCount" ) int takeCount);
    @GET( "ChgBill/GetListBillsPaid" )
    Observable<ArrayList<ChgBillResponse>> getListBillsPaid(@Query( "SkipCount" ) int skipCount, @Query( "TakeCount" ) int takeCount);
    @GET("ChgBill/getBillInfoById")
    Observable<ChgBillDetailResponse> getBillInfoById(@Query("chgBillId") int chgBillId);
}
