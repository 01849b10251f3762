package com.ua.zenvenix.datapoint;

import java.util.Date;

/**
 * One reading, or a summary of readings, as a data source hands it on.
 */
public interface DataPoint {

    // When the point was taken; for a summary, its latest point.
    Date getDatetime();

    // Only set on a summary: when its first point was taken.
    Date getStartDatetime();

    // Null when the field has no value yet.
    Double getValueDouble(DataField field);
}
