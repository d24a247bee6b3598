package com.galvadex.mpmpanel.models;

import org.joda.time.YearMonth;

/**
 * The month the statistics are asked for and shown.
 */
public class StatMonthModel {
    public YearMonth date;
}
