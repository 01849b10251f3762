package com.ua.zenvenix.recorder.datasource.derived;

import com.ua.zenvenix.datapoint.DataPoint;
import com.ua.zenvenix.datapoint.DataTypeRef;
import com.ua.zenvenix.datasourceidentifier.DataSourceIdentifier;
import com.ua.zenvenix.recorder.RecorderCalculator;

import java.util.List;

/**
 * A data source that computes its points from other sources' points instead of reading a sensor.
 */
public abstract class DerivedDataSource {

    // Subclasses pass this on with every point they produce.
    protected DataSourceIdentifier dataSourceIdentifier;
    // The types this source is computed from.
    protected List<DataTypeRef> dependencies;

    protected DerivedDataSource(DataSourceIdentifier dataSourceIdentifier, List<DataTypeRef> dependencies) {
        this.dataSourceIdentifier = dataSourceIdentifier;
        this.dependencies = dependencies;
    }

    // Called for every incoming point; the subclass decides from the type whether it is used.
    public abstract void deriveDataPoint(RecorderCalculator calculator, DataSourceIdentifier dataSourceIdentifier,
                                         DataTypeRef dataTypeRef, DataPoint dataPoint);

    public abstract List<DataTypeRef> getDataTypeRefTriggers();

    public abstract void connectDataSource();

    public abstract void disconnectDataSource();

    public abstract void startSegment();

    public abstract void stopSegment();
}
