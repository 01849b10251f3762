/*
 * Holds one workout's activity type id, name, aggregates, start time and end time, all fixed at
 * construction. The final fields only stop reassignment, so the Dates and aggregates passed in
 * stay shared with the caller.
 */
package com.ua.zenvenix.actigraphy;

import java.util.Date;

/**
 * One workout within a day. Built in one go, so it has no setters.
 */
public class WorkoutSummaryImpl {

	private final int activityTypeId;
	private final String name;
	private final ActigraphyAggregatesImpl aggregates;
	private final Date startDateTime;
	private final Date endDateTime;

	/**
	 * No argument is checked, so a null name, aggregates or time is stored as given.
	 */
	public WorkoutSummaryImpl(int activityTypeId, String name, ActigraphyAggregatesImpl aggregates,
			Date startDateTime, Date endDateTime) {
		this.activityTypeId = activityTypeId;
		this.name = name;
		this.aggregates = aggregates;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	public int getActivityTypeId() {
		return activityTypeId;
	}

	public String getName() {
		return name;
	}

	public ActigraphyAggregatesImpl getAggregates() {
		return aggregates;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}
}
