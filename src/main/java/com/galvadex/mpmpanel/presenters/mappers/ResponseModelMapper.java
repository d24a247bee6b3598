/*
 * Converts network response entities into the app's model objects by copying fields, with each
 * call building a new model. Only the login mapping changes values: it derives a logged-in flag
 * from a numeric result, appends a suffix to the license address, puts defaults in place of
 * missing city values, and passes nested contacts and operator to the other mappers here. Callers
 * must pass non-null arguments, because every method dereferences its argument directly.
 */
package com.galvadex.mpmpanel.presenters.mappers;

import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.net.mpm.ResponseEntities;

import java.util.ArrayList;
import java.util.List;

public class ResponseModelMapper {

    public ContactModel toContactModel(ResponseEntities.ContactEntity entity) {

        ContactModel model = new ContactModel();

        model.phoneNumber = entity.tel;

        model.email = entity.email;

        return model;

    }

    public LoginDataModel toLoginDataModel(ResponseEntities.LoginResponse entity) {

        LoginDataModel model = new LoginDataModel();

        // Only a result code of 0 counts as logged in; any other value gives false.
        model.isLoggedIn = entity.result == 0;

        model.uploadUrl = entity.upload_url;

        model.licenseUrl = entity.license_url;
        // The suffix is always appended, and Java string concatenation turns a null license_url
        // into the text "null" before it, so licenseUrl is never null.
        model.licenseUrl += ".rmp";

        model.timeUrl = entity.time_url;

        // Missing city id and name become empty strings, so the model never holds null for these
        // two fields.
        if (entity.mpm_city_id != null)
            model.mpmCityId = entity.mpm_city_id;
        else
            model.mpmCityId = "";

        if (entity.city_name != null)
            model.cityName = entity.city_name;
        else
            model.cityName = "";

        // 0 is read as unset and replaced by 1; for example, a telefm_city_id of 0 gives
        // teleFmCityId 1, and 7 stays 7.
        if (entity.telefm_city_id != 0)
            model.teleFmCityId = entity.telefm_city_id;
        else
            model.teleFmCityId = 1;

        // Unlike the city fields, absent contacts and operator stay null in the model, so readers
        // must check them.
        if (entity.contacts != null) {

            model.contacts = toContactModels(entity.contacts);

        } else
            model.contacts = null;

        if (entity.operator != null)
            model.operator = toOperatorModel(entity.operator);
        else
            model.operator = null;

        return model;

    }

    public OperatorInfoModel toOperatorInfoModel(ResponseEntities.OperatorLoginInfo entity) {

        OperatorInfoModel model = new OperatorInfoModel();

        // Every field comes from the nested info object, which must be non-null as well as the
        // response itself.
        model.aboutProject = entity.info.about_project;

        model.hhHelp = entity.info.hh_help;

        model.loginHelp = entity.info.login_help;

        model.operatorAddress = entity.info.operator_address;

        model.operatorPhone = entity.info.operator_phone;

        model.operatorEmail = entity.info.operator_email;

        return model;

    }

    public OperatorLoginInfoModel toOperatorLoginInfoModel(ResponseEntities.OperatorLoginInfoResponse entity) {

        OperatorLoginInfoModel model = new OperatorLoginInfoModel();
        model.firstName = entity.first_name;
        model.middleName = entity.middle_name;
        model.cityName = entity.city_name;
        model.amount50 = entity.amount_50;
        model.amount100 = entity.amount_100;
        model.bonusQ1 = entity.bonus_q1;
        model.bonusQ2 = entity.bonus_q2;
        model.bonusQ3 = entity.bonus_q3;
        model.bonusQ4 = entity.bonus_q4;

        return model;

    }

    public OperatorModel toOperatorModel(ResponseEntities.OperatorEntity entity) {

        OperatorModel model = new OperatorModel();

        model.name = entity.name;

        model.address = entity.address;

        model.credentials = entity.credentials;

        model.site = entity.site;

        return model;

    }

    /**
     * Maps each entry in input order into a new list; an empty input gives an empty list.
     */
    public List<ContactModel> toContactModels(List<ResponseEntities.ContactEntity> entities) {

        List<ContactModel> models = new ArrayList<>();

        for (ResponseEntities.ContactEntity entity : entities) {

            models.add(toContactModel(entity));

        }

        return models;

    }

}
