package com.ua.zenvenix.actigraphy;

import java.util.Date;

/**
 * One time series with its aggregate. Epoch times and values are parallel arrays: sample i is
 * epoch time i with value i.
 */
public class MetricImpl {

	private AggregateValueImpl aggregateValue;
	private Date startDateTime;
	private Date endDateTime;
	private long[] epochTimes;
	private double[] values;

	public AggregateValueImpl getAggregateValue() {
		return aggregateValue;
	}

	public void setAggregateValue(AggregateValueImpl aggregateValue) {
		this.aggregateValue = aggregateValue;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public void setEpochTimes(long[] epochTimes) {
		this.epochTimes = epochTimes;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public int getCount() {
		return epochTimes.length;
	}

	// In seconds, as the series gives it.
	public long getEpochTime(int index) {
		return epochTimes[index];
	}

	public double getValue(int index) {
		return values[index];
	}
}
