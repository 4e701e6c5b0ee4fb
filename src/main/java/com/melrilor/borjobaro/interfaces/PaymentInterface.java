package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.responses.AccountBalanceResponse;
import com.melrilor.borjobaro.responses.PersonAccountInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * This Class Represent PaymentInterface.
 * <p>
 * This Class is Used to Get Borjobaro Account balance and Balance information from Server.
 */

public interface PaymentInterface {
    /**
     * This method returns Borjobaro account balance.
     *
     * @return account balance info.
     */
    @GET( "Payment/getAccountBalance" )
    Observable<AccountBalanceResponse> getAccountBalance();

    /**
     * This method returns Borjobaro account balance information details.
     *
     * @return account balance details.
     */
    @GET( "Payment/getAccountBalanceDetail" )
    Observable<PersonAccountInfoResponse> getAccountBalanceDetail();
}
