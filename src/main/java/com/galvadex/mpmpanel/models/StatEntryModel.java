package com.galvadex.mpmpanel.models;

import org.joda.time.DateTime;

/**
 * One day of the monthly statistics: the day and its measured percent.
 */
public class StatEntryModel {
    public DateTime date;
    public int percent;
}
