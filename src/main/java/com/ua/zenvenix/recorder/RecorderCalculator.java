package com.ua.zenvenix.recorder;

import com.ua.zenvenix.datapoint.DataPoint;
import com.ua.zenvenix.datapoint.DataTypeRef;
import com.ua.zenvenix.datasourceidentifier.DataSourceIdentifier;

/**
 * Receives what the data sources produce; the recorder hands one to each source.
 */
public interface RecorderCalculator {

    void updateDataPoint(DataSourceIdentifier dataSourceIdentifier, DataPoint dataPoint, DataTypeRef dataTypeRef);
}
