/*
 * Drives chart drawing on a GL surface: when the surface is created it asks each renderer provider
 * for a series renderer, gives it the shared animator and the ranges, and registers touch handlers
 * for those that take events. Each frame clears the colour buffer, updates every renderer's
 * programs, then asks the animator for a tick. The providers, ranges and touch source must be set
 * before the surface is created. The renderController object is the shared lock: drawing, surface
 * setup, release, animation ticks and forwarded render requests all synchronise on it.
 */
package com.rentavan.chart.renderer;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.events.HandlerRegistrations;
import com.rentavan.chart.events.TouchEventSource;
import com.rentavan.chart.events.TypedEvent.TypedEventHandler;
import com.rentavan.chart.range.RangeMetrics;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChartRenderer implements GLSurfaceView.Renderer, RenderController {

    /**
     * Built with renderController as its lock, so the part of each tick that advances animations
     * waits while a frame, surface setup or release holds that monitor.
     */
    protected final ScheduledAnimator animator;

    private final RenderController renderController;

    /**
     * Single thread that forwards render requests; renderFuture is the last submission, used to
     * drop requests while one is still pending.
     */
    private final ExecutorService renderExecutor = Executors.newSingleThreadExecutor();
    private Future<?> renderFuture;

    private FloatColor backgroundColour;
    private Renderer2[] seriesRenderers;

    private TouchEventSource touchEventsSource;
    /**
     * Collects every touch registration made in onSurfaceCreated so release can remove them
     * together.
     */
    HandlerRegistrations touchHandlerRegistrations = new HandlerRegistrations();
    private final RectF touchEventBounds;

    /**
     * True from surface creation until release; setBackgroundColour only issues GL calls while it
     * is set.
     */
    private boolean surfaceReady;

    private RangeMetrics horizontalRange;
    private RangeMetrics verticalRange;
    private List<? extends RendererProvider<? extends Renderer2>> rendererProviders;

    public ChartRenderer(RenderController renderController, FloatColor backgroundColour, RectF touchEventBounds) {
        super();

        this.renderController = renderController;
        this.backgroundColour = backgroundColour;
        this.touchEventBounds = touchEventBounds;

        this.animator = new ScheduledAnimator(renderController);
    }

    public AnimatorGroup getAnimator() {
        return animator;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (renderController) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            for (int i = 0; i < seriesRenderers.length; i++) {
                seriesRenderers[i].updatePrograms();
            }
        }

        // Called outside the lock, because the tick it submits takes the same monitor on the
        // scheduler thread.
        animator.requestFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        applyBackgroundColour();

        for (int i = 0; i < seriesRenderers.length; i++) {
            seriesRenderers[i].resize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (renderController) {
            int size = rendererProviders.size();
            seriesRenderers = new SeriesRenderer[size];

            for (int i = 0; i < size; i++) {
                seriesRenderers[i] = rendererProviders.get(i).getRenderer(this);
                seriesRenderers[i].setAnimator(animator);
                seriesRenderers[i].setRanges(horizontalRange, verticalRange);

                // Only renderers that implement TypedEventHandler receive touches, and only if a
                // touch source was set beforehand; each is limited to touchEventBounds.
                if (this.touchEventsSource != null && seriesRenderers[i] instanceof TypedEventHandler) {
                    TypedEventHandler touchEventHandler = (TypedEventHandler) seriesRenderers[i];
                    touchHandlerRegistrations.add(touchEventsSource.addHandler(touchEventHandler, this.touchEventBounds));
                }
            }

            this.surfaceReady = true;
        }
    }

    public void release() {
        synchronized (renderController) {
            touchHandlerRegistrations.removeHandler();

            for (int i = 0; i < seriesRenderers.length; i++) {
                seriesRenderers[i].release();
            }
            // After this, onDrawFrame and onSurfaceChanged need onSurfaceCreated to rebuild the
            // array first.
            seriesRenderers = null;

            surfaceReady = false;
        }
    }

    @Override
    public void queueEvent(Runnable runnable) {
        renderController.queueEvent(runnable);
    }

    @Override
    public synchronized void requestRender() {
        // Coalesces bursts: while a previous submission has not finished, further calls are
        // dropped, so at most one forwarded request is pending.
        if (renderFuture == null || renderFuture.isDone()) {
            renderFuture = renderExecutor.submit(new Runnable() {

                @Override
                public void run() {
                    // The forwarded request takes the renderController monitor, so it waits for
                    // any frame or setup in progress.
                    synchronized (renderController) {
                        renderController.requestRender();
                    }
                }
            });
        }
    }

    public synchronized void setBackgroundColour(FloatColor backgroundColour) {
        this.backgroundColour = backgroundColour;

        // Before the surface is ready the colour is only stored; onSurfaceChanged applies it
        // later.
        if (surfaceReady) {
            applyBackgroundColour();
        }
    }

    public void setRanges(RangeMetrics horizontalRangeMetrics, RangeMetrics verticalRangeMetrics) {
        this.horizontalRange = horizontalRangeMetrics;
        this.verticalRange = verticalRangeMetrics;
    }

    public void setRendererProviders(List<? extends RendererProvider<? extends Renderer2>> seriesRenderersProviders) {
        this.rendererProviders = seriesRenderersProviders;
    }

    public void setTouchEventsSource(TouchEventSource touchEventsSource) {
        this.touchEventsSource = touchEventsSource;
    }

    private void applyBackgroundColour() {
        GLES20.glClearColor(backgroundColour.red, backgroundColour.green, backgroundColour.blue, backgroundColour.alpha);
    }
}
