package com.ua.zenvenix.actigraphy;

/**
 * The time series of one day, each kind as an array of series. A kind with no series is null.
 */
public class ActigraphyMetricsImpl {

	private final MetricImpl[] distance;
	private final MetricImpl[] energyBurned;
	private final MetricImpl[] steps;
	private final MetricImpl[] sleep;
	private final MetricImpl[] bodyMass;

	public ActigraphyMetricsImpl(MetricImpl[] distance, MetricImpl[] energyBurned, MetricImpl[] steps,
			MetricImpl[] sleep, MetricImpl[] bodyMass) {
		this.distance = distance;
		this.energyBurned = energyBurned;
		this.steps = steps;
		this.sleep = sleep;
		this.bodyMass = bodyMass;
	}

	public MetricImpl[] getDistance() {
		return distance;
	}

	public MetricImpl[] getEnergyBurned() {
		return energyBurned;
	}

	public MetricImpl[] getSteps() {
		return steps;
	}

	public MetricImpl[] getSleep() {
		return sleep;
	}

	public MetricImpl[] getBodyMass() {
		return bodyMass;
	}
}
