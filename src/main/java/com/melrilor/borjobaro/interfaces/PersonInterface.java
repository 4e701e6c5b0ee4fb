package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.responses.PersonResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * This Class Represent PersonInterface.
 * <p>
 * This Class is Used to Get and Set User information to Server.
 */

public interface PersonInterface {
    /**
     * This method set updated information of user in server.
     *
     * @param personResponse user information.
     * @return server response.
     */
    @POST( "Person/updateUserInfo" )
    Observable<MainResponse> updateUserInfo(@Body PersonResponse personResponse);

    /**
     * This method get User information from server.
     *
     * @return user information.
     */
    @GET( "Person/getUserInfo" )
    Observable<PersonResponse> getUserInfo();
}
