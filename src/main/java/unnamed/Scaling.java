package unnamed;

/**
 * The time scaling a parent applies to its children (LinearMap.copyAt): whether its time runs and
 * at which rate.
 */
public class Scaling {
    public final Switch enabled = new Switch();

    public final Rate rate = new Rate();

    public static class Switch {
        public boolean value = true;

        public final boolean get() {
            return value;
        }
    }

    public static class Rate {
        public double value = 1.0;

        public final double get() {
            return value;
        }
    }
}
