package com.melrilor.borjobaro.interfaces;

import com.melrilor.borjobaro.models.Image;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;

/**
 * This Class Represent HomeInterface.
 * <p>
 * This Class is Used to Get Home Header Images from Server.
 */

public interface HomeInterface {
    /**
     * This method returns home all images used in header.
     *
     * @return images.
     */
    @GET( "Home/getHomeImage" )
    Observable<ArrayList<Image>> getHomeImage();


}
