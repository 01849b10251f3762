package com.ua.zenvenix.datapoint;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A data point that is filled in place, so a summary can be updated and handed on again.
 */
public class DataPointImpl implements DataPoint {

    private Date datetime;
    private Date startDatetime;
    private final Map<DataField, Double> values = new HashMap<>();

    @Override
    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    @Override
    public Date getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    @Override
    public Double getValueDouble(DataField field) {
        return values.get(field);
    }

    public void setValue(DataField field, Double value) {
        values.put(field, value);
    }
}
