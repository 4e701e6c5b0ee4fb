/*
 * Builds one Retrofit the first time getRetrofit is called and returns that same instance
 * afterwards. Its OkHttp client reads TOKEN each time a request goes out, so setTOKEN also applies
 * to calls made after the client exists. Each call type that RxJava2CallAdapterFactory can adapt
 * goes through ErrorHandlingCallAdapterFactory, which replaces the Observable's error with a
 * RetrofitException chosen by the error's cause. The base URL comes from the server_url string
 * resource.
 */
package com.melrilor.borjobaro.retrofit;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app, pointed at the web service address of the server_url setting. It
 * sends the token that sign-in received and hands every failure on as a RetrofitException.
 */
public class MainRetrofit {

    /**
     * Starts empty, so requests made before sign-in send an empty AuthenticationToken header.
     */
    private static String TOKEN = "";
    private static Retrofit retrofit;

    public static String getServerUrl() {
        return Application.getInstance().getString(R.string.server_url);
    }

    public static void setTOKEN(String token) {
        TOKEN = token;
    }

    /**
     * The base URL and client are fixed on this first build; later calls return the cached
     * instance unchanged.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // header() replaces any AuthenticationToken the request already has, so each request
            // carries exactly the current TOKEN.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("AuthenticationToken", TOKEN)
                            .build()))
                    .build();
            // Scalars first: a String answer (the permission list) is taken as plain text
            retrofit = new Retrofit.Builder()
                    .baseUrl(getServerUrl())
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new ErrorHandlingCallAdapterFactory())
                    .build();
        }
        return retrofit;
    }

    /**
     * Wraps RxJava2CallAdapterFactory so that each error of a call's Observable becomes a
     * RetrofitException.
     */
    private static class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

        private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // A null from the RxJava2 factory means it cannot adapt this return type; returning
            // null passes the type on to Retrofit's other factories.
            final CallAdapter<Object, Object> wrapped = (CallAdapter<Object, Object>) original.get(returnType, annotations, retrofit);
            if (wrapped == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return wrapped.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // Items and completion pass through unchanged. Only the error is swapped, so
                    // subscribers' onError always receives a RetrofitException.
                    return ((Observable<Object>) wrapped.adapt(call)).onErrorResumeNext(
                            (Function<Throwable, ObservableSource<Object>>) throwable -> Observable.error(asRetrofitException(throwable, retrofit)));
                }
            };
        }

        /**
         * An HttpException (a non-2xx answer) becomes HTTP with the status, message and request
         * URL. An IOException becomes NETWORK, and anything else becomes UNEXPECTED. For example,
         * a refused connection gives NETWORK and a 503 gives HTTP, as CommunicatorsTest checks.
         */
        private static RetrofitException asRetrofitException(Throwable throwable, Retrofit retrofit) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                return RetrofitException.httpError(httpException.response().raw().request().url().toString(),
                        httpException.response(), retrofit);
            }
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
