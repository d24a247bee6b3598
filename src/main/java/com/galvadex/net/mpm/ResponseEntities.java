package com.galvadex.net.mpm;

import java.util.List;

/**
 * Response bodies of MPMApi and OperatorApi, read by Gson. Field names are the JSON keys.
 */
public class ResponseEntities {

    /**
     * Answer to mpmauth.php. A result of 0 means the login was accepted.
     */
    public static class LoginResponse {
        public int result;
        public String upload_url;
        public String license_url;
        public String time_url;
        public String mpm_city_id;
        public String city_name;
        public int telefm_city_id;
        public List<ContactEntity> contacts;
        public OperatorEntity operator;
    }

    public static class ContactEntity {
        public String tel;
        public String email;
    }

    public static class OperatorEntity {
        public String name;
        public String address;
        public String credentials;
        public String site;
    }

    /**
     * Answer to mpm_operator_login_info.php; the texts sit under "info".
     */
    public static class OperatorLoginInfo {
        public OperatorInfoEntity info;
    }

    public static class OperatorInfoEntity {
        public String about_project;
        public String hh_help;
        public String login_help;
        public String operator_address;
        public String operator_phone;
        public String operator_email;
    }

    /**
     * Answer to the operator portal's user.php.
     */
    public static class OperatorLoginInfoResponse {
        public String first_name;
        public String middle_name;
        public String city_name;
        public int amount_50;
        public int amount_100;
        public int bonus_q1;
        public int bonus_q2;
        public int bonus_q3;
        public int bonus_q4;
    }

    /**
     * Answer to mpm_stat_get.php: one entry a day.
     */
    public static class GetStatsResponse {
        public List<StatEntryEntity> stat;
    }

    /**
     * date is "yyyy-MM-dd".
     */
    public static class StatEntryEntity {
        public String date;
        public int percent;
    }

    /**
     * Answer to mpm_message_read.php; id is present when the message was marked read.
     */
    public static class MessageReadResponse {
        public String id;
    }

    public static class GetPointsResponse {
    }

    public static class GetVacationsResponse {
    }

    public static class SetVacationResponse {
    }

    public static class DeleteVacationResponse {
    }
}
