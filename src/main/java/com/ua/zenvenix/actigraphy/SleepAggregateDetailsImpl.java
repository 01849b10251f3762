package com.ua.zenvenix.actigraphy;

/**
 * The breakdown of a sleep sum. Every value is a duration except times awaken, which is a count.
 */
public class SleepAggregateDetailsImpl {

	private int deepSleep;
	private int lightSleep;
	private int awake;
	private int timeToSleep;
	private int timesAwaken;

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getLightSleep() {
		return lightSleep;
	}

	public void setLightSleep(int lightSleep) {
		this.lightSleep = lightSleep;
	}

	public int getAwake() {
		return awake;
	}

	public void setAwake(int awake) {
		this.awake = awake;
	}

	public int getTimeToSleep() {
		return timeToSleep;
	}

	public void setTimeToSleep(int timeToSleep) {
		this.timeToSleep = timeToSleep;
	}

	public int getTimesAwaken() {
		return timesAwaken;
	}

	public void setTimesAwaken(int timesAwaken) {
		this.timesAwaken = timesAwaken;
	}
}
