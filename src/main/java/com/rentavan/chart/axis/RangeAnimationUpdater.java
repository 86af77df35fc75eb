/*
 * Animator listeners that turn each animation frame into a change of a shared range. onUpdate
 * takes a value from getAnimatedValue, passes it to applyToRange and then calls notifyHasChanged
 * on the range. Edge updaters set or move one end of the range. Fling updaters turn the animator's
 * remaining distance into a per-frame step, which pan applies as a shift and scale applies as a
 * zoom about a focus point, each then clamped to an optional limit.
 */
package com.rentavan.chart.axis;

import com.rentavan.chart.drawing.animation.Animator;
import com.rentavan.chart.drawing.animation.ValueAnimator;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.Range;

abstract class RangeAnimationUpdater implements Animator.UpdateListener {

    abstract static class FlingRangeUpdater extends RangeAnimationUpdater {
        
        protected final Range limit;
        protected final AxisMetricsController.AxisMetrics metrics;
        
        /**
         * Elapsed time at the previous frame, used to get the time step between frames.
         */
        private long lastElapsed = 0;

        public FlingRangeUpdater(BaseRange range, AxisMetricsController.AxisMetrics metrics, Range limit) {
            super(range);
            this.metrics = metrics;
            this.limit = limit;
        }

        @Override
        public void applyToRange(BaseRange range, float value) {
            // Runs after the subclass has already moved or scaled the range, so the clamp acts on
            // that result; with a null limit the range is left unclamped.
            if (limit != null) {
                range.constrain(limit);
            }
        }

        @Override
        protected float getAnimatedValue(ValueAnimator valueAnimator) {
            // getDelta minus getValue is used as a per-second speed and scaled by the frame's time
            // step in seconds, e.g. delta 100, value 40 and 16 ms since the last frame give 60 *
            // 0.016 = 0.96.
            float velocity = valueAnimator.getDelta() - valueAnimator.getValue();
            long elapsed = valueAnimator.elapsed(); 
            // A smaller elapsed time than at the last frame means the animator's clock started
            // over, so the step is measured from zero and is never negative.
            if (lastElapsed > elapsed) {
                lastElapsed = 0;
            }
            long timeDelta = (elapsed - lastElapsed);
            lastElapsed = elapsed;
            return velocity * (timeDelta / 1000f);
        }
    }
    
    abstract static class SingleEdgeUpdater extends RangeAnimationUpdater {
        
        private final boolean adjustRange;
        
        public SingleEdgeUpdater(BaseRange range, boolean adjustRange) {
            super(range);
            this.adjustRange = adjustRange;
        }

        @Override
        protected void applyToRange(BaseRange range, float value) {
            // When adjustRange is true the value goes to setMax or setMin, otherwise to moveMax or
            // moveMin.
            if (adjustRange) {
                setEdge(range, value);
            } else {
                moveEdge(range, value);
            }
        }

        abstract void moveEdge(BaseRange range, float value);
        
        abstract void setEdge(BaseRange range, float value);
        
    }
    
    static class MaxEdgeUpdater extends SingleEdgeUpdater {
        
        public MaxEdgeUpdater(BaseRange range, boolean adjustRange) {
            super(range, adjustRange);
        }
        
        @Override
        void moveEdge(BaseRange range, float value) {
            range.moveMax(value);
        }
        
        @Override
        void setEdge(BaseRange range, float value) {
            range.setMax(value);
        }
        
    }
    
    static class MinEdgeUpdater extends SingleEdgeUpdater {
        
        public MinEdgeUpdater(BaseRange range, boolean adjustRange) {
            super(range, adjustRange);
        }
        
        @Override
        void moveEdge(BaseRange range, float value) {
            range.moveMin(value);
        }
        
        @Override
        void setEdge(BaseRange range, float value) {
            range.setMin(value);
        }
        
    }
    
    static class PanRangeUpdater extends FlingRangeUpdater {
        
        public PanRangeUpdater(BaseRange range, AxisMetricsController.AxisMetrics metrics, Range limit) {
            super(range, metrics, limit);
        }
        
        @Override
        public void applyToRange(BaseRange range, float value) {
            // The range is moved first and the range returned by move is passed up for clamping.
            super.applyToRange(range.move(value), value);
        }

        @Override
        protected float getAnimatedValue(ValueAnimator valueAnimator) {
            // The fling step is divided by the metrics scale, e.g. a step of 0.96 with scale 2
            // moves the range by 0.48.
            return super.getAnimatedValue(valueAnimator) / metrics.getScale();
        }
    }
    
    static class ScaleRangeUpdater extends FlingRangeUpdater {
        
        /**
         * Focus is the fixed point passed to the scale call; startDistance is the separation of
         * the start points.
         */
        protected float focus;
        protected float startDistance;
         
        
        public ScaleRangeUpdater(BaseRange range, AxisMetricsController.AxisMetrics metrics, Range limit, float focus, float distanceBetweenStartPoints) {
            super(range, metrics, limit);
            this.focus = focus;
            this.startDistance = distanceBetweenStartPoints;
        }
        
        @Override
        public void applyToRange(BaseRange range, float value) {
            super.applyToRange(AxisInteractions.scale(range, focus, value), value);
        }

        @Override
        protected float getAnimatedValue(ValueAnimator valueAnimator) {
            // Each frame's step is added to the starting separation rather than accumulated, and
            // calculateScaleFactor compares the two, e.g. a start of 200 and a step of 10 compare
            // 200 with 210.
            float distanceMoved = super.getAnimatedValue(valueAnimator);
            float distanceBetweenEndPoints = startDistance + distanceMoved;
            return AxisInteractions.calculateScaleFactor(startDistance, distanceBetweenEndPoints);
        }
    }
    
    private final BaseRange range;
    
    public RangeAnimationUpdater(BaseRange range) {
        this.range = range;
    }
    
    /**
     * Implementations change the given range in place; onUpdate sends the change notification
     * afterwards.
     */
    protected abstract void applyToRange(BaseRange range, float value);

    /**
     * The default uses the animator's current value as it is; fling updaters override this to
     * produce a per-frame step.
     */
    protected float getAnimatedValue(ValueAnimator valueAnimator) {
        return valueAnimator.getValue();
    }

    @Override
    public void onUpdate(ValueAnimator valueAnimator) {
        float value = getAnimatedValue(valueAnimator);
        
        applyToRange(range, value);
        
        // Sent after the change, so observers see the updated range once per frame.
        range.notifyHasChanged();
    }
    
}
