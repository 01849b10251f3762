/*
 * Checks that ActigraphyManagerDummy.fetchActigraphy returns one entry per day from 30 May to 24
 * June 2014, walking a Calendar beside the list to match each date. It then reads the fixed sample
 * values back from the last day: aggregates, its first workout, metrics, start and end times and
 * time zone.
 */
package com.ua.zenvenix.actigraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.LocalDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActigraphyManagerDummyTest {

	@Test
	public void fetchActigraphyReturnsTheSampleOncePerDayFrom30MayTo24June() throws Exception {
		EntityList<Actigraphy> days = new ActigraphyManagerDummy().fetchActigraphy(new ActigraphyListRef());

		// Both ends are included, across the month change; months stay zero-based as Calendar gives them.
		assertEquals(26, days.size());
		// 26 days: 30 and 31 May, then 1 to 24 June.
		Calendar expected = new GregorianCalendar(2014, Calendar.MAY, 30);
		for (int i = 0; i < days.size(); i++) {
			LocalDate date = days.get(i).getDate();
			assertEquals(2014, date.getYear());
			assertEquals(expected.get(Calendar.MONTH), date.getMonth());
			assertEquals(expected.get(Calendar.DATE), date.getDayOfMonth());
			// Calendar.add rolls over the month, so 31 May plus one day gives 1 June.
			expected.add(Calendar.DATE, 1);
		}

		Actigraphy day = days.get(25);
		// A delta of 0 requires the sum to match exactly.
		assertEquals(24240, day.getAggregates().getSteps().getSum(), 0);
		assertEquals(24324, day.getAggregates().getDistance().getSum(), 0);
		// The sample has no body mass reading, so the latest value is null.
		assertNull(day.getAggregates().getBodyMass().getLatest());
		WorkoutSummaryImpl workout = day.getWorkoutSummaries()[0];
		assertEquals(200026, workout.getActivityTypeId());
		assertEquals(1325.9389922059, workout.getAggregates().getDistance().getSum(), 1e-9);
		assertEquals(496, workout.getAggregates().getEnergyBurned().getSum(), 0);
		assertEquals("4IEVfGpdtlf5spuzPfvzNVYq4", workout.getName());
		// The sample's UTC times: 1 Apr 2014 15:00 to 16:00
		assertEquals(new Date(1396364400000L), workout.getStartDateTime());
		assertEquals(new Date(1396368000000L), workout.getEndDateTime());
		MetricImpl steps = day.getMetrics().getSteps()[0];
		assertEquals(96, steps.getCount());
		// Reads the times awoken from the first sleep metric's aggregate details.
		assertEquals(3, day.getMetrics().getSleep()[0].getAggregateValue().getAggregateDetails().getTimesAwaken());
		// Start is the first sleep sample (the same on every day), end the steps series' end,
		// 2 Apr 2014 05:00 UTC.
		assertEquals(new Date(1396314960000L), day.getStartDateTime());
		assertEquals(new Date(1396414800000L), day.getEndDateTime());
		// The day's zone is a fixed zone ID rather than the device's default.
		assertEquals("US/Central", day.getTimeZone().getID());
	}
}
