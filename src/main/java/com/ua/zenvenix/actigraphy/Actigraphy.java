package com.ua.zenvenix.actigraphy;

import com.ua.zenvenix.LocalDate;

import java.util.Date;
import java.util.TimeZone;

/**
 * One day of activity and sleep, as a caller reads it.
 */
public interface Actigraphy {

	LocalDate getDate();

	ActigraphyAggregatesImpl getAggregates();

	WorkoutSummaryImpl[] getWorkoutSummaries();

	ActigraphyMetricsImpl getMetrics();

	Date getStartDateTime();

	Date getEndDateTime();

	TimeZone getTimeZone();
}
