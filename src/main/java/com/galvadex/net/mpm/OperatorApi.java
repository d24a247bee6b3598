/*
 * Retrofit interface for the operator portal, with one GET call that sends the respondent id as a
 * query parameter.
 */
package com.galvadex.net.mpm;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OperatorApi {

    public static final String BASE_URL = "https://operator-portal.example/api/";

    @GET("user.php")
    Observable<ResponseEntities.OperatorLoginInfoResponse> operatorLoginInfo(@Query("respondent") String respondentId);
}
