/*
 * Turns statistic entries from the network into models by parsing each date string with the
 * yyyy-MM-dd pattern and copying the percent; the list method maps entries in order into a new
 * list.
 */
package com.galvadex.mpmpanel.presenters.mappers;

import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.net.mpm.ResponseEntities;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class StatEntryMapper {

    private final String tag = StatEntryMapper.class.getSimpleName();

    public StatEntryModel toStatEntryModel(ResponseEntities.StatEntryEntity entity) {

        StatEntryModel model = new StatEntryModel();

        // DateTime.parse throws if the text does not match the pattern, so one malformed entry
        // stops the whole list mapping.
        model.date = DateTime.parse(entity.date, DateTimeFormat.forPattern("yyyy-MM-dd"));

        model.percent = entity.percent;

        return model;

    }

    public List<StatEntryModel> toStatEntryModels(List<ResponseEntities.StatEntryEntity> entities) {

        List<StatEntryModel> models = new ArrayList<>();

        for (ResponseEntities.StatEntryEntity entity : entities) {

            models.add(toStatEntryModel(entity));

        }

        return models;

    }

}
