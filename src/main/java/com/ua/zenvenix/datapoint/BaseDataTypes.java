package com.ua.zenvenix.datapoint;

/**
 * The data types and fields the recorder knows, as shared constants.
 */
public final class BaseDataTypes {

    public static final DataType TYPE_RUN_CADENCE = new DataType("run_cadence");
    public static final DataType TYPE_RUN_CADENCE_SUMMARY = new DataType("run_cadence_summary");

    // Steps per minute.
    public static final DataField FIELD_RUN_CADENCE = new DataField("run_cadence");
    public static final DataField FIELD_RUN_CADENCE_MAX = new DataField("run_cadence_max");
    public static final DataField FIELD_RUN_CADENCE_MIN = new DataField("run_cadence_min");
    public static final DataField FIELD_RUN_CADENCE_AVG = new DataField("run_cadence_avg");

    private BaseDataTypes() {
    }

    /**
     * A data type; points and triggers refer to it through its ref.
     */
    public static final class DataType {

        private final DataTypeRef ref;

        private DataType(String id) {
            this.ref = new DataTypeRef(id);
        }

        public DataTypeRef getRef() {
            return ref;
        }
    }
}
