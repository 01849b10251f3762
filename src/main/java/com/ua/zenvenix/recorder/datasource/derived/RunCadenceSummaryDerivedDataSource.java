/*
 * Keeps a running maximum, minimum and average of run cadence while a segment is recording, and
 * republishes that summary to the calculator after every accepted sample. deriveDataPoint acts
 * only on run-cadence points between startSegment and stopSegment. disconnectDataSource clears the
 * accumulated state. The summary point is created on the first accepted sample, so its start time
 * is that sample's time.
 */
package com.ua.zenvenix.recorder.datasource.derived;

import com.ua.zenvenix.datapoint.BaseDataTypes;
import com.ua.zenvenix.datapoint.DataField;
import com.ua.zenvenix.datapoint.DataPoint;
import com.ua.zenvenix.datapoint.DataPointImpl;
import com.ua.zenvenix.datapoint.DataTypeRef;
import com.ua.zenvenix.datasourceidentifier.DataSourceIdentifier;
import com.ua.zenvenix.recorder.RecorderCalculator;
import com.ua.zenvenix.recorder.datasource.Average;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunCadenceSummaryDerivedDataSource extends DerivedDataSource {

    /**
     * getDataTypeRefTriggers returns this same list, so only run-cadence points reach the summary
     * logic.
     */
    private List<DataTypeRef> dataTypeRefTriggers = new ArrayList<>(Arrays.asList(
            BaseDataTypes.TYPE_RUN_CADENCE.getRef()
    ));
    /**
     * This is a running mean over every accepted sample since the last disconnect; stopSegment
     * leaves it alone, so a later segment keeps averaging into it.
     */
    private Average<Double> average = new Average<>();
    private DataPointImpl summaryDataPoint;
    /**
     * Starts false, so points that arrive before startSegment are dropped.
     */
    private boolean recordData = false;

    protected RunCadenceSummaryDerivedDataSource(DataSourceIdentifier dataSourceIdentifier, List<DataTypeRef> dependencies) {
        super(dataSourceIdentifier, dependencies);
    }

    @Override
    public void deriveDataPoint(RecorderCalculator calculator, DataSourceIdentifier dataSourceIdentifier,
                                DataTypeRef dataTypeRef,
                                DataPoint dataPoint) {
        if(!dataTypeRefTriggers.contains(dataTypeRef) || !recordData) {
            return;
        }

        // The first sample fixes the start time; later samples only move the end time.
        if(summaryDataPoint == null) {
            summaryDataPoint = new DataPointImpl();
            summaryDataPoint.setStartDatetime(dataPoint.getDatetime());
        }
        summaryDataPoint.setDatetime(dataPoint.getDatetime());

        DataField runCadenceMaxField = BaseDataTypes.FIELD_RUN_CADENCE_MAX;
        DataField runCadenceMinField = BaseDataTypes.FIELD_RUN_CADENCE_MIN;
        DataField runCadenceAvgField = BaseDataTypes.FIELD_RUN_CADENCE_AVG;
        Double runCadenceValue = dataPoint.getValueDouble(BaseDataTypes.FIELD_RUN_CADENCE);
        Double maxRunCadenceValue = summaryDataPoint.getValueDouble(runCadenceMaxField);
        Double minRunCadenceValue = summaryDataPoint.getValueDouble(runCadenceMinField);
        // A null max or min means no earlier sample; for samples 160, 172 and 168 the result is
        // max 172, min 160 and average about 166.7.
        if (maxRunCadenceValue == null || runCadenceValue > maxRunCadenceValue) {
            summaryDataPoint.setValue(runCadenceMaxField, runCadenceValue);
        }
        if (minRunCadenceValue == null || runCadenceValue < minRunCadenceValue) {
            summaryDataPoint.setValue(runCadenceMinField, runCadenceValue);
        }

        average.addValue(runCadenceValue);
        summaryDataPoint.setValue(runCadenceAvgField, average.getAverage());

        // The same object is updated and published on every call, under the summary type and this
        // source's identifier.
        calculator.updateDataPoint(this.dataSourceIdentifier, summaryDataPoint, BaseDataTypes.TYPE_RUN_CADENCE_SUMMARY.getRef());
    }

    @Override
    public List<DataTypeRef> getDataTypeRefTriggers() {
        return dataTypeRefTriggers;
    }

    @Override
    public void connectDataSource() {

    }

    @Override
    public void disconnectDataSource() {
        // The next recorded point starts a new summary, with its own max, min, average and start.
        average.reset();
        summaryDataPoint = null;
    }

    @Override
    public void startSegment() {
        // Starting and stopping only gate recording, so the summary spans all segments until the
        // next disconnect.
        recordData = true;
    }

    @Override
    public void stopSegment() {
        recordData = false;
    }
}
