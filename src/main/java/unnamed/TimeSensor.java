/*
 * Drives a TimeSensor from scene time. Each render with the TIMED bit calls update with the
 * traversal time and then visits the node. update decides whether the sensor runs and computes the
 * elapsed time and the fraction of the current cycle. It sends fraction_changed and time while
 * running and on the step that stops it, cycleTime at each new cycle, and isActive on each change.
 * lastCycle holds the last cycle sent.
 */
package unnamed;

/**
 * TimeSensor: from startTime, sends the fraction of its cycle (fraction_changed) and the time,
 * once or in a loop, until stopTime. It runs on the scene time of the traversals that move
 * the time-dependent nodes (SceneNode.TIMED).
 */
public final class TimeSensor extends SimpleNode implements EventHandler, SceneObject {
    public final TimeAttribute cycleInterval = new TimeAttribute(this, 0, 0, 0, null, 1.0d);
    public final BooleanAttribute enabled = new BooleanAttribute(this, 1, 1, 1, null, true);
    public final BooleanAttribute loop = new BooleanAttribute(this, 2, 2, 2, null);
    public final TimeAttribute startTime = new TimeAttribute(this, 3, 3, 3, null);
    public final TimeAttribute stopTime = new TimeAttribute(this, 4, 4, 4, null);
    public final TimeAttribute cycleTime = new TimeAttribute(this, -1, -1, 5, null);
    public final FloatAttribute fraction_changed = new FloatAttribute(this, -1, -1, 6, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 7, null);
    public final TimeAttribute time = new TimeAttribute(this, -1, -1, 8, null);
    private long lastCycle = -1;

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    /** Advances the sensor to a scene time in ms. */
    public final void update(long now) {
        double t = now / 1000.0;
        double start = this.startTime.getValue();
        double stop = this.stopTime.getValue();
        double interval = this.cycleInterval.getValue();
        // The sensor runs only if it is enabled, the interval is positive, isRunning passes, and
        // it either loops or is still in its first cycle. For example, with start 0, interval 2
        // and no loop, t 1.5 runs and t 2.0 does not.
        boolean run = this.enabled.getValue() && interval > 0 && isRunning(now, start, stop)
                && (this.loop.getValue() || t < start + interval);
        if (run || this.isActive.getValue()) {
            // On the stopping step, elapsed is clamped to stopTime, or to the end of the first
            // cycle when stop is not after start.
            double elapsed = run ? t - start : Math.min(t, stop > start ? stop : start + interval) - start;
            long cycle = (long) Math.floor(elapsed / interval);
            float f = (float) ((elapsed - cycle * interval) / interval);
            // An exact cycle boundary on stopping reports 1, not 0. With start 0, interval 2 and t
            // 2.0, elapsed is 2, so cycle is 1 and f is 0, and f becomes 1.
            if (!run && f == 0 && elapsed > 0) {
                f = 1f;
            }
            // cycleTime is sent once per cycle; with start 0, interval 2 and t 5, cycle is 2 and
            // cycleTime is 4.
            if (run && cycle != this.lastCycle) {
                this.lastCycle = cycle;
                this.cycleTime.setValue(start + cycle * interval);
                this.cycleTime.notifyChanged();
            }
            this.fraction_changed.setValue(f);
            this.fraction_changed.notifyChanged();
            this.time.setValue(t);
            this.time.notifyChanged();
        }
        if (run != this.isActive.getValue()) {
            this.isActive.setValue(run);
            this.isActive.notifyChanged();
            // Clearing lastCycle makes a restart send cycleTime again, even for cycle 0.
            if (!run) {
                this.lastCycle = -1;
            }
        }
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        if ((mask & TIMED) != 0) {
            update(time);
            visitor.visit(this, TIMED, level, context, timeMap, option, target, targetContext);
        }
    }
}
