package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.models.ServiceOption;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;

/**
 * This Class Represent ServiceOptionsInterface.
 * <p>
 * This Class is Used to Get Borjobaro Options Menu from Server.
 */

public interface ServiceOptionsInterface {
    /**
     * This method returns the services menu.
     *
     * @return services menu.
     */
    @GET("Services/getListMenu")
    Observable<ArrayList<ServiceOption>> getServiceOptions();
}
