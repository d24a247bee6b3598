package com.galvadex.net.mpm;

import d.a.a.b.j;

import g.b0.f_2;
import g.b0.t;

public interface OperatorApi {

    public static final String BASE_URL = "https://operator-portal.example/api/";

    @f_2("user.php")
    j<ResponseEntities.OperatorLoginInfoResponse> operatorLoginInfo(@t("respondent") String respondentId);
}
