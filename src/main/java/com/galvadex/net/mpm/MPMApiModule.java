package com.galvadex.net.mpm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import d.a.a.j.a_2;

import g.u;
import g.z.a.h;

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
            String bodyString = response.body().string();
            response.body().close();
            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), bodyString))
                    .build();
        });
        httpClient
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);
        u retrofit = new u.b_2()
                .c(MPMApi.BASE_URL)
                .b(g.a0.a.a_2.f(gson))
                .a(h.d(a_2.b()))
                .g(httpClient.build())
                .e();
        return retrofit.b(MPMApi.class);
    }
}
