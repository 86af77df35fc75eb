/*
 * Runs a group of parallel animations on one scheduler thread: start queues a first tick after 40
 * ms, and each tick advances the group while holding the render lock and, when the group reports
 * more work, queues the next tick 100 ms later. requestFrame adds an immediate tick. Each tick
 * first cancels the pending scheduled one.
 */
package com.rentavan.chart.renderer;

import com.rentavan.chart.drawing.animation.ParallelAnimator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledAnimator extends ParallelAnimator {

    private static final int START_DELAY_MS = 40;

    private static final int RENDER_INTERVAL_MS = 100;

    private final Object renderLock;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Runnable renderTask = new Runnable() {

        @Override
        public void run() {
            ScheduledAnimator.this.run();
        }
    };

    private ScheduledFuture<?> scheduledTick;

    public ScheduledAnimator(Object renderLock) {
        super();

        this.renderLock = renderLock;
    }

    @Override
    public boolean run() {
        cancelScheduled();

        synchronized (renderLock) {
            if (super.run()) {
                scheduledTick = scheduler.schedule(renderTask, RENDER_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        }

        return true;
    }

    public void requestFrame() {
        scheduler.submit(renderTask);
    }

    @Override
    public synchronized void start() {
        super.start();

        cancelScheduled();
        scheduledTick = scheduler.schedule(renderTask, START_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void cancelScheduled() {
        if (scheduledTick != null) {
            // Passing true interrupts the tick if it is already running.
            scheduledTick.cancel(true);
        }
    }
}
