/*
 * Tests RunCadenceSummaryDerivedDataSource by feeding it run cadence points through
 * deriveDataPoint and recording every summary point it publishes through a RecorderCalculator
 * lambda. That lambda also fails the test if an update comes under any identifier but the source's
 * own, or under any type but the cadence summary. Each test drives segment start, stop or
 * disconnect and then reads the maximum, minimum, average and time span back from the recorded
 * points.
 */
package com.ua.zenvenix.recorder.datasource.derived;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ua.zenvenix.datapoint.BaseDataTypes;
import com.ua.zenvenix.datapoint.DataPoint;
import com.ua.zenvenix.datapoint.DataPointImpl;
import com.ua.zenvenix.datapoint.DataTypeRef;
import com.ua.zenvenix.datasourceidentifier.DataSourceIdentifier;
import com.ua.zenvenix.recorder.RecorderCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunCadenceSummaryDerivedDataSourceTest {

    private static final DataTypeRef CADENCE = BaseDataTypes.TYPE_RUN_CADENCE.getRef();

    private final DataSourceIdentifier id = new DataSourceIdentifier();
    /**
     * The source is built around the shared id the calculator expects, with an empty list as its
     * second argument.
     */
    private final RunCadenceSummaryDerivedDataSource source =
            new RunCadenceSummaryDerivedDataSource(id, new ArrayList<>());
    private final List<DataPoint> updates = new ArrayList<>();
    /**
     * Asserts inside the callback, so a wrong id or type fails the test at the deriveDataPoint
     * call that produced it.
     */
    private final RecorderCalculator calculator = (sourceId, point, type) -> {
        assertSame(id, sourceId);
        assertEquals(BaseDataTypes.TYPE_RUN_CADENCE_SUMMARY.getRef(), type);
        updates.add(point);
    };

    private void feed(DataTypeRef type, double cadence, long time) {
        DataPointImpl point = new DataPointImpl();
        point.setDatetime(new Date(time));
        point.setValue(BaseDataTypes.FIELD_RUN_CADENCE, cadence);
        // Each incoming point comes with a fresh identifier, so the id check in the calculator
        // shows the summary goes out under the source's own id.
        source.deriveDataPoint(calculator, new DataSourceIdentifier(), type, point);
    }

    private static void assertSummary(DataPoint summary, double max, double min, double avg, long start, long end) {
        assertEquals(max, summary.getValueDouble(BaseDataTypes.FIELD_RUN_CADENCE_MAX), 0);
        assertEquals(min, summary.getValueDouble(BaseDataTypes.FIELD_RUN_CADENCE_MIN), 0);
        // The average gets a small tolerance because values such as 520 / 3 are not exact in a
        // double.
        assertEquals(avg, summary.getValueDouble(BaseDataTypes.FIELD_RUN_CADENCE_AVG), 1e-9);
        assertEquals(new Date(start), summary.getStartDatetime());
        assertEquals(new Date(end), summary.getDatetime());
    }

    @Test
    public void eachCadencePointInASegmentUpdatesTheSummary() {
        source.startSegment();
        feed(CADENCE, 160, 1000);
        feed(CADENCE, 190, 2000);
        feed(CADENCE, 170, 3000);

        assertEquals(3, updates.size());
        // (160 + 190 + 170) / 3 = 520 / 3, about 173.33; the start comes from the first point
        // (1000) and the end from the last (3000).
        assertSummary(updates.get(2), 190, 160, 520 / 3.0, 1000, 3000);
    }

    @Test
    public void pointsOutsideASegmentOrOfAnotherTypeChangeNothing() {
        // Arrives before startSegment, so it is not counted.
        feed(CADENCE, 100, 1000);
        source.startSegment();
        feed(new DataTypeRef("heart_rate"), 100, 2000);
        feed(CADENCE, 150, 3000);
        source.stopSegment();
        feed(CADENCE, 200, 4000);

        // The one summary instance would show any later change.
        assertEquals(1, updates.size());
        // Only the 150 point fed inside the segment counts, so max, min and average all equal 150.
        assertSummary(updates.get(0), 150, 150, 150, 3000, 3000);
    }

    @Test
    public void disconnectStartsANewSummary() {
        source.startSegment();
        feed(CADENCE, 160, 1000);
        feed(CADENCE, 180, 2000);
        // Disconnect drops the running totals but keeps the segment open, so the next point is
        // accepted without a new startSegment.
        source.disconnectDataSource();
        feed(CADENCE, 100, 3000);

        // The third update reflects only the point after the disconnect, not 160 or 180.
        assertSummary(updates.get(2), 100, 100, 100, 3000, 3000);
    }
}
