package com.galvadex.net.mpm;

import d.a.a.b.j;

import g.b0.c_2;
import g.b0.e_2;
import g.b0.f_2;
import g.b0.o;
import g.b0.y;
import g.t;

import okhttp3.ResponseBody;

public interface MPMApi {
    public static final String BASE_URL = "http://audience-stats.example/";

    @f_2
    j<t<ResponseBody>> getRawResponse(@y() String fileUrl);

    @e_2
    @o("mpmauth.php?type=1")
    j<ResponseEntities.LoginResponse> mpmAuth(@c_2("id") long id, @c_2("hhcode") String hhcode, @c_2("code") String code);

    @e_2
    @o("mpmauth.php?type=1")
    j<ResponseEntities.LoginResponse> mpmAuthEnc(
            @c_2("key") String key,
            @c_2("id") long id,
            @c_2("credentials") String credentials,
            @c_2("package") String package_);

    @e_2
    @o("mpm_point_get.php")
    j<ResponseEntities.GetPointsResponse> getPoints
            (
                    @c_2("key") String key,
                    @c_2("id") long id,
                    @c_2("credentials") String credentials
            );
    @e_2
    @o("mpm_stat_get.php")
    j<ResponseEntities.GetStatsResponse> getStats
            (
                    @c_2("key") String key,
                    @c_2("id") long id,
                    @c_2("mode") int mode,
                    @c_2("year") int year,
                    @c_2("month") int month,
                    @c_2("credentials") String credentials
            );

    @e_2
    @o("mpm_operator_login_info.php")
    j<ResponseEntities.OperatorLoginInfo> getOperatorLoginInfo(@c_2("key") String key, @c_2("id") long id);

    @e_2
    @o("mpm_message_read.php")
    j<ResponseEntities.MessageReadResponse> setMessageRead(@c_2("key") String key, @c_2("id") long id, @c_2("message_id") String stampGuid);

    @e_2
    @o("mpm_vacation_set.php")
    j<ResponseEntities.SetVacationResponse> setVacation(
            @c_2("key") String key,
            @c_2("id") long id,
            @c_2("credentials") String credentials,
            @c_2("time_start") String time_start,
            @c_2("time_end") String time_end,
            @c_2("reason") int reason
    );

    @e_2
    @o("mpm_vacation_del.php")
    j<ResponseEntities.DeleteVacationResponse> deleteVacation(
            @c_2("key") String key,
            @c_2("id") long id,
            @c_2("credentials") String credentials,
            @c_2("entity_id") String entity_id
    );
    @e_2
    @o("mpm_vacation_get.php")
    j<ResponseEntities.GetVacationsResponse> getVacations
            (
                    @c_2("key") String key,
                    @c_2("id") long id,
                    @c_2("credentials") String credentials
            );
}
