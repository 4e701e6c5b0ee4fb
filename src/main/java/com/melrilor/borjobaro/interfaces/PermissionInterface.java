/*
 * Declares the call that fetches the user's app permission as a plain string.
 */
package com.melrilor.borjobaro.interfaces;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface PermissionInterface {
    @GET( "Permission/getUserAppPerm" )
    Observable<String> getUserAppPerm();
}
