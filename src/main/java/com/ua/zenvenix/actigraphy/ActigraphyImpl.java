/*
 * Implements Actigraphy as a mutable holder in which each getter returns whatever its setter last
 * stored, or null before that. Nothing is checked or copied, so the workout summaries array and
 * the Date objects a caller passes in stay shared with every later reader.
 */
package com.ua.zenvenix.actigraphy;

import com.ua.zenvenix.LocalDate;

import java.util.Date;
import java.util.TimeZone;

/**
 * Filled field by field while a day is built, so every value has a setter.
 */
public class ActigraphyImpl implements Actigraphy {

	private LocalDate date;
	private ActigraphyAggregatesImpl aggregates;
	/**
	 * Null until set, which a reader has to tell apart from an empty array that means a day with
	 * no workouts.
	 */
	private WorkoutSummaryImpl[] workoutSummaries;
	private ActigraphyMetricsImpl metrics;
	private Date startDateTime;
	private Date endDateTime;
	/**
	 * The start and end Dates are instants with no zone of their own, so this field is the only
	 * zone information the entry carries.
	 */
	private TimeZone timeZone;

	@Override
	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	@Override
	public ActigraphyAggregatesImpl getAggregates() {
		return aggregates;
	}

	public void setAggregates(ActigraphyAggregatesImpl aggregates) {
		this.aggregates = aggregates;
	}

	@Override
	public WorkoutSummaryImpl[] getWorkoutSummaries() {
		return workoutSummaries;
	}

	public void setWorkoutSummaries(WorkoutSummaryImpl[] workoutSummaries) {
		this.workoutSummaries = workoutSummaries;
	}

	@Override
	public ActigraphyMetricsImpl getMetrics() {
		return metrics;
	}

	public void setMetrics(ActigraphyMetricsImpl metrics) {
		this.metrics = metrics;
	}

	@Override
	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	@Override
	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	@Override
	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
