/*
 * Builds the Retrofit client for MPMApi from a Gson converter, an OkHttp client with fixed
 * timeouts and an interceptor that buffers every response body, and an RxJava 3 adapter that runs
 * calls on the io scheduler. Each call creates a new OkHttpClient and Retrofit instance.
 */
package com.galvadex.net.mpm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MPMApiModule {
    private static final String TAG = MPMApiModule.class.getName();

    public MPMApi provideMPMApiClient() {
        Gson gson = new GsonBuilder()
                .create();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // reads the whole body into a string and rebuilds the response around it
        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // string() loads the whole body into memory, so very large responses are held in full.
            String bodyString = response.body().string();
            response.body().close();
            // The rebuilt body replaces the consumed stream so the Gson converter can still read
            // it.
            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), bodyString))
                    .build();
        });
        httpClient
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);
        // The mpm.server system property overrides BASE_URL, and Retrofit rejects a base URL that
        // does not end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mpm.server", MPMApi.BASE_URL))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(httpClient.build())
                .build();
        return retrofit.create(MPMApi.class);
    }
}
