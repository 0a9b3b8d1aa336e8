/*
 * String constants naming the GATT service and its characteristics, all in lowercase so they match
 * the lowercased UUID text that BleAdapterService compares and switches on. SERVICE is parsed with
 * java.util.UUID.fromString to find the service, and the others to find characteristics inside it.
 */
package com.taltania.mote200.bluetooth;

/**
 * This name hides java.util.UUID inside this package, so code here writes java.util.UUID in full
 * to parse these strings.
 */
public class UUID {

    public static final String COMET_TIME              = "47e9ee01-47e9-11e4-8939-164230d1df67";
    public static final String SERVICE                 = "47e9ee00-47e9-11e4-8939-164230d1df67";

    public static final String COMET_BATTERY           = "47e9ee2c-47e9-11e4-8939-164230d1df67";

    /**
     * The fall-through writers use these seven constants as case labels in Monday-to-Sunday order.
     */
    public static final String COMET_SWITCH_POINT_MONDAY    = "47e9ee10-47e9-11e4-8939-164230d1df67";
    public static final String COMET_SWITCH_POINT_TUESDAY   = "47e9ee11-47e9-11e4-8939-164230d1df67";
    public static final String COMET_SWITCH_POINT_WEDNESDAY = "47e9ee12-47e9-11e4-8939-164230d1df67";
    public static final String COMET_SWITCH_POINT_THURSDAY  = "47e9ee13-47e9-11e4-8939-164230d1df67";
    public static final String COMET_SWITCH_POINT_FRIDAY    = "47e9ee14-47e9-11e4-8939-164230d1df67";
    public static final String COMET_SWITCH_POINT_SATURDAY  = "47e9ee15-47e9-11e4-8939-164230d1df67";
    public static final String COMET_SWITCH_POINT_SUNDAY    = "47e9ee16-47e9-11e4-8939-164230d1df67";

    public static final String COMET_FLAGS             = "47e9ee2a-47e9-11e4-8939-164230d1df67";
    public static final String COMET_TEMPERATURE       = "47e9ee2b-47e9-11e4-8939-164230d1df67";
    public static final String COMET_HOLIDAY_1         = "47e9ee20-47e9-11e4-8939-164230d1df67";
    public static final String COMET_PIN = "47e9ee30-47e9-11e4-8939-164230d1df67";
}
