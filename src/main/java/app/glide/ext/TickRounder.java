/*
 * Turns a long into the next larger round number. nextNiceValue chooses a coarse step from the
 * value's magnitude, and nextNiceStep uses steps one tenth as large in each tier. Both methods
 * share the same thresholds. In both, a value that is already an exact multiple of its step moves
 * up by one full step.
 */
package app.glide.ext;

/**
 * Rounds a value up to the next multiple of a step that depends on its magnitude;
 * a value already on such a multiple moves up by one step.
 */
public final class TickRounder {

    /**
     * Example: 2345 falls in the above-1000 tier, and ceil(2.345) is 3, giving 3000. 3000 itself
     * rounds to 3000 and so becomes 4000. 5000 still uses the 1000 step and gives 6000, while 5001
     * switches to the 10000 step and gives 10000. Zero gives 100. -150 gives -100, because
     * Math.ceil rounds toward positive infinity.
     */
    public static final long nextNiceValue(long value) {
        long rounded;
        if (value > 10000000) {
            // The division is done in double. For longs beyond about 2^53 precision is lost, and
            // the cast back to long clamps anything above Long.MAX_VALUE.
            rounded = (long) (Math.ceil(value / 1E07) * 10000000);
            if (rounded != value) {
                return rounded;
            }
            return value + 10000000;
        } else if (value > 1000000) {
            rounded = (long) (Math.ceil(value / 1E06) * 1000000);
            if (rounded != value) {
                return rounded;
            }
            return value + 1000000;
        } else if (value > 100000) {
            rounded = (long) (Math.ceil(value / 100000.0) * 100000);
            if (rounded != value) {
                return rounded;
            }
            return value + 100000;
        } else if (value > 5000) {
            rounded = (long) (Math.ceil(value / 10000.0) * 10000);
            if (rounded != value) {
                return rounded;
            }
            return value + 10000;
        } else if (value > 1000) {
            rounded = (long) (Math.ceil(value / 1000.0) * 1000);
            if (rounded != value) {
                return rounded;
            }
            return value + 1000;
        } else {
            rounded = (long) (Math.ceil(value / 100.0) * 100);
            if (rounded != value) {
                return rounded;
            }
            return value + 100;
        }
    }

    /**
     * Uses the same tiers as nextNiceValue with steps ten times smaller. For example, 2345 gives
     * ceil(23.45) = 24 and so 2400, 12345678 gives 13000000, and 500 is already a multiple of 10
     * and so gives 510.
     */
    public static final long nextNiceStep(long value) {
        long rounded;
        if (value > 10000000) {
            rounded = (long) (Math.ceil(value / 1E06) * 1000000);
            if (rounded != value) {
                return rounded;
            }
            return value + 1000000;
        } else if (value > 1000000) {
            rounded = (long) (Math.ceil(value / 100000.0) * 100000);
            if (rounded != value) {
                return rounded;
            }
            return value + 100000;
        } else if (value > 100000) {
            rounded = (long) (Math.ceil(value / 10000.0) * 10000);
            if (rounded != value) {
                return rounded;
            }
            return value + 10000;
        } else if (value > 5000) {
            rounded = (long) (Math.ceil(value / 1000.0) * 1000);
            if (rounded != value) {
                return rounded;
            }
            return value + 1000;
        } else if (value > 1000) {
            rounded = (long) (Math.ceil(value / 100.0) * 100);
            if (rounded != value) {
                return rounded;
            }
            return value + 100;
        } else {
            rounded = (long) (Math.ceil(value / 10.0) * 10);
            if (rounded != value) {
                return rounded;
            }
            return value + 10;
        }
    }
}
