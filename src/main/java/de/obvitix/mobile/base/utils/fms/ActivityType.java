package de.obvitix.mobile.base.utils.fms;

/**
 * Driver activity as reported by the tachograph (FMS "driver working state").
 */
public enum ActivityType {
    BreakRest(0),
    Availablility(1),
    Work(2),
    Driving(3),
    Undefined(-1);

    private final int value;

    ActivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps the raw working state: 0 rest, 1 availability, 2 work, 3 driving. Every other value
     * (6 error, 7 not available, null ...) gives Undefined.
     */
    public static ActivityType parse(Integer rawValue) {
        if (rawValue != null) {
            for (ActivityType type : values()) {
                if (type.value == rawValue) {
                    return type;
                }
            }
        }
        return Undefined;
    }
}
