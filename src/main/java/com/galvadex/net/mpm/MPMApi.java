/*
 * Declares the Retrofit endpoints of the statistics service; paths without a leading slash resolve
 * against the base URL that MPMApiModule chooses. Each subscription to a returned Observable sends
 * one request and emits one entity decoded by Gson. Every POST call sends its parameters as a
 * form-encoded body.
 */
package com.galvadex.net.mpm;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Response;

import okhttp3.ResponseBody;

public interface MPMApi {
    /**
     * Used when the mpm.server system property is unset; the trailing slash lets relative paths
     * append to it.
     */
    public static final String BASE_URL = "https://audience-stats.example/";

    @GET
    Observable<Response<ResponseBody>> getRawResponse(@Url() String fileUrl);

    /**
     * Both auth calls post to the same path and query string; this one sends id, hhcode and code.
     */
    @FormUrlEncoded
    @POST("mpmauth.php?type=1")
    Observable<ResponseEntities.LoginResponse> mpmAuth(@Field("id") long id, @Field("hhcode") String hhcode, @Field("code") String code);

    /**
     * Same endpoint as mpmAuth but with key and credentials fields; the parameter is named
     * package_ because package is a Java keyword, while the form field keeps the name package.
     */
    @FormUrlEncoded
    @POST("mpmauth.php?type=1")
    Observable<ResponseEntities.LoginResponse> mpmAuthEnc(
            @Field("key") String key,
            @Field("id") long id,
            @Field("credentials") String credentials,
            @Field("package") String package_);

    @FormUrlEncoded
    @POST("mpm_point_get.php")
    Observable<ResponseEntities.GetPointsResponse> getPoints
            (
                    @Field("key") String key,
                    @Field("id") long id,
                    @Field("credentials") String credentials
            );
    /**
     * mode, year and month are sent as decimal form values.
     */
    @FormUrlEncoded
    @POST("mpm_stat_get.php")
    Observable<ResponseEntities.GetStatsResponse> getStats
            (
                    @Field("key") String key,
                    @Field("id") long id,
                    @Field("mode") int mode,
                    @Field("year") int year,
                    @Field("month") int month,
                    @Field("credentials") String credentials
            );

    /**
     * Sends only key and id, with no credentials field.
     */
    @FormUrlEncoded
    @POST("mpm_operator_login_info.php")
    Observable<ResponseEntities.OperatorLoginInfo> getOperatorLoginInfo(@Field("key") String key, @Field("id") long id);

    @FormUrlEncoded
    @POST("mpm_message_read.php")
    Observable<ResponseEntities.MessageReadResponse> setMessageRead(@Field("key") String key, @Field("id") long id, @Field("message_id") String messageId);

    /**
     * time_start and time_end are passed on as strings without change, and reason is sent as an
     * int.
     */
    @FormUrlEncoded
    @POST("mpm_vacation_set.php")
    Observable<ResponseEntities.SetVacationResponse> setVacation(
            @Field("key") String key,
            @Field("id") long id,
            @Field("credentials") String credentials,
            @Field("time_start") String time_start,
            @Field("time_end") String time_end,
            @Field("reason") int reason
    );

    @FormUrlEncoded
    @POST("mpm_vacation_del.php")
    Observable<ResponseEntities.DeleteVacationResponse> deleteVacation(
            @Field("key") String key,
            @Field("id") long id,
            @Field("credentials") String credentials,
            @Field("entity_id") String entity_id
    );
    @FormUrlEncoded
    @POST("mpm_vacation_get.php")
    Observable<ResponseEntities.GetVacationsResponse> getVacations
            (
                    @Field("key") String key,
                    @Field("id") long id,
                    @Field("credentials") String credentials
            );
}
