package com.ua.zenvenix.actigraphy;

/**
 * One aggregated value. Sum and latest stay null until set, so a reader can tell an unset value
 * from a zero.
 */
public class AggregateValueImpl {

	private Double sum;
	private Double latest;
	private SleepAggregateDetailsImpl aggregateDetails;

	public Double getSum() {
		return sum;
	}

	// A primitive parameter, so whole-number sums read with getInt are accepted too.
	public void setSum(double sum) {
		this.sum = sum;
	}

	public Double getLatest() {
		return latest;
	}

	// Boxed, because a value with no latest reading is set to null.
	public void setLatest(Double latest) {
		this.latest = latest;
	}

	public SleepAggregateDetailsImpl getAggregateDetails() {
		return aggregateDetails;
	}

	public void setAggregateDetails(SleepAggregateDetailsImpl aggregateDetails) {
		this.aggregateDetails = aggregateDetails;
	}
}
