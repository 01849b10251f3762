/*
 * Holds the six aggregate values of one day or one workout, each fixed at construction;
 * ActigraphyImpl and WorkoutSummaryImpl each point to one of these through their aggregates field.
 */
package com.ua.zenvenix.actigraphy;

/**
 * The sums of one day or one workout. A value a source does not carry is null.
 */
public class ActigraphyAggregatesImpl {

	private final AggregateValueImpl distance;
	private final AggregateValueImpl bodyMass;
	private final AggregateValueImpl activeTime;
	private final AggregateValueImpl energyBurned;
	private final AggregateValueImpl sleep;
	private final AggregateValueImpl steps;

	/**
	 * All six parameters have the same type and are matched only by position, so swapping two
	 * arguments, say sleep and steps, still compiles and quietly files each value under the
	 * other's getter.
	 */
	public ActigraphyAggregatesImpl(AggregateValueImpl distance, AggregateValueImpl bodyMass,
			AggregateValueImpl activeTime, AggregateValueImpl energyBurned, AggregateValueImpl sleep,
			AggregateValueImpl steps) {
		this.distance = distance;
		this.bodyMass = bodyMass;
		this.activeTime = activeTime;
		this.energyBurned = energyBurned;
		this.sleep = sleep;
		this.steps = steps;
	}

	public AggregateValueImpl getDistance() {
		return distance;
	}

	public AggregateValueImpl getBodyMass() {
		return bodyMass;
	}

	public AggregateValueImpl getActiveTime() {
		return activeTime;
	}

	public AggregateValueImpl getEnergyBurned() {
		return energyBurned;
	}

	public AggregateValueImpl getSleep() {
		return sleep;
	}

	public AggregateValueImpl getSteps() {
		return steps;
	}
}
