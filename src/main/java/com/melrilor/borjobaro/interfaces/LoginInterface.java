/*
 * Declares Retrofit calls for login, sign-out and password change. Login and password change carry
 * an encrypted request string.
 */
package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.responses.MainResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginInterface {
    /**
     * Wrapped in Response so the caller can read the HTTP status and headers as well as the body.
     */
    @GET( "login/Identification_user" )
    Observable<Response<MainResponse>> identification(@Query("receivedBytes") String encryptedRequest);
    @GET( "login/Singout" )
    Observable<MainResponse> singout();

    @POST("Person/changePassword")
    Observable<MainResponse> changePassword(@Body String encryptedRequest);
}
