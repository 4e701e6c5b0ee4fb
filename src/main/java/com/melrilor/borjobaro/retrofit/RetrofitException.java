package com.melrilor.borjobaro.retrofit;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every failure of a web service call, as MainRetrofit hands it to onError: the network could not
 * be reached, the server answered with an HTTP error, or something else went wrong.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final Kind kind;

    private RetrofitException(String message, Throwable exception, Kind kind) {
        super(message, exception);
        this.kind = kind;
    }

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        return new RetrofitException(response.code() + " " + response.message() + " " + url, null, Kind.HTTP);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), exception, Kind.NETWORK);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), exception, Kind.UNEXPECTED);
    }

    public Kind getKind() {
        return kind;
    }
}
