package com.rentavan.chart.events;

import android.graphics.RectF;

import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.geometry.Velocity;

/**
 * The {@code TouchHandlers} class provides subscription access to the various touch events that the chart may fire.
 */
public class TouchHandlers extends GestureListener {

    /**
     * A {@code TouchStartHandler} may register for and will be notified when the chart
     * emits a {@link TouchStartEvent}.
     */
    public interface TouchStartHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when a touch starts on the chart.
         *
         * @param position The touch position.
         */
        void onTouchStart(Vector2 position);
    }

    /**
     * A {@code TouchEndHandler} may register for and will be notified when the chart
     * emits a {@link TouchEndEvent}.
     */
    public interface TouchEndHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when a pointer leaves the screen.
         *
         * @param position The touch position.
         */
        void onTouchEnd(Vector2 position);
    }

    /**
     * TYPE is one static instance per event class and is the key under which matching handlers are
     * registered.
     */
    public static class TouchStartEvent extends PositionedEvent<TouchStartHandler> {
        private static final Type TYPE = new Type();

        public TouchStartEvent(Vector2 position) {
            super(position);
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(TouchStartHandler handler) {
            handler.onTouchStart(position);
        }

        @Override
        protected PositionedEvent<TouchStartHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            // Converts the position into the handler's local coordinates before delivery to a
            // bounded handler.
            return new TouchStartEvent(handler.toLocal(position));
        }

        @Override
        protected void fireTypedHandler(TouchStartHandler handler) {
            fire(handler);
        }
    }

    /**
     * The recognizer queues this event when the touch starts and delivers it only on pointer up.
     */
    public static class TouchEndEvent extends PositionedEvent<TouchEndHandler> {
        private static final Type TYPE = new Type();

        public TouchEndEvent(Vector2 position) {
            super(position);
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(TouchEndHandler handler) {
            handler.onTouchEnd(position);
        }

        @Override
        protected PositionedEvent<TouchEndHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            return new TouchEndEvent(handler.toLocal(position));
        }

        @Override
        protected void fireTypedHandler(TouchEndHandler handler) {
            fire(handler);
        }
    }


    /**
     * A {@code MoveHandler} may register for and will be notified when the chart
     * emits a {@link MoveEvent}.
     */
    public interface MoveHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when a user has moved their first pointer by a distance that is considered
         * a drag. The function will be repeatedly called if the pointer continues to move.
         *
         * @param lastPosition The last position of the pointer
         *
         * @param displacement The displacement of the pointer since the previous move.
         */
        void onMove(Vector2 lastPosition, Displacement displacement);
    }

    public static class MoveEvent extends PositionedEvent<MoveHandler> {
        private static final Type TYPE = new Type();

        private final Displacement displacement;

        public MoveEvent(Vector2 position, Displacement displacement) {
            super(position);
            this.displacement = displacement;
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(MoveHandler handler) {
            handler.onMove(position, displacement);
        }

        @Override
        protected PositionedEvent<MoveHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            // Only the position is made local; the displacement is passed through unchanged.
            return new MoveEvent(handler.toLocal(position), displacement);
        }

        @Override
        protected void fireTypedHandler(MoveHandler handler) {
            fire(handler);
        }
    }

    /**
     * A {@code MoveEndHandler} may register for and will be notified when the chart
     * emits a {@link MoveEndEvent}.
     */
    public interface MoveEndHandler extends TypedEvent.TypedEventHandler {
        /**
         * Called when a user lifts a pointer that was dragging.
         *
         * @param totalDisplacement Displacement of the pointer since it went down.
         * @param flinging Whether the move end is a fling.
         */
        void onMoveEnd(Displacement totalDisplacement, boolean flinging);
    }

    /**
     * Not positioned, so it has no local form and its handlers are registered without bounds.
     */
    public static class MoveEndEvent extends TypedEvent<MoveEndHandler> {
        private static final Type TYPE = new Type();

        private final Displacement displacement;
        private final boolean flinging;

        public MoveEndEvent(Displacement displacement, boolean flinging) {
            this.displacement = displacement;
            this.flinging = flinging;
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(MoveEndHandler handler) {
            handler.onMoveEnd(displacement, flinging);
        }

        @Override
        protected void fireTypedHandler(MoveEndHandler handler) {
            fire(handler);
        }
    }

    /**
     * A {@code MoveFlingHandler} may register for and will be notified when the chart
     * emits a {@link MoveFlingEvent}.
     */
    public interface MoveFlingHandler extends TypedEvent.TypedEventHandler {
        /**
         * Called when a dragging pointer is lifted with a velocity above the fling tolerance.
         * This method is called immediately after {@link MoveEndHandler#onMoveEnd(Displacement, boolean)}.
         *
         * @param velocity Velocity of the pointer when it was lifted, in pixels per second.
         */
        void onMoveFling(Velocity velocity);
    }

    /**
     * Not positioned either; it is fired only after a MoveEndEvent with flinging set to true.
     */
    public static class MoveFlingEvent extends TypedEvent<MoveFlingHandler> {
        private static final Type TYPE = new Type();

        private final Velocity velocity;

        public MoveFlingEvent(Velocity velocity) {
            this.velocity = velocity;
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(MoveFlingHandler handler) {
            handler.onMoveFling(velocity);
        }

        @Override
        protected void fireTypedHandler(MoveFlingHandler handler) {
            fire(handler);
        }
    }

    /**
     * A {@code TapHandler} may register for and will be notified when the chart
     * emits a {@link TapEvent}.
     */
    public interface TapHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when the pointer is lifted after a double touch start.
         *
         * @param position position of the tap
         *
         */
        void onTap(Vector2 position);
    }

    /**
     * Queued by the recognizer when a DoubleTouchStartEvent fires, and delivered when the pointer
     * lifts.
     */
    public static class TapEvent extends PositionedEvent<TapHandler> {
        private static final Type TYPE = new Type();

        public TapEvent(Vector2 position) {
            super(position);
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(TapHandler handler) {
            handler.onTap(position);
        }

        @Override
        protected PositionedEvent<TapHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            return new TapEvent(handler.toLocal(position));
        }

        @Override
        protected void fireTypedHandler(TapHandler handler) {
            fire(handler);
        }
    }

    /**
     * A {@code DoubleTouchStartHandler} may register for and will be notified when the chart
     * emits a {@link DoubleTouchStartEvent}.
     */
    public interface DoubleTouchStartHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when a user quickly presses a pointer on the screen shortly after the
         * previous touch.
         *
         * @param position Position of the touch
         *
         */
        void onDoubleTouchStart(Vector2 position);
    }

    /**
     * Fired 150 ms after a press that comes less than 250 ms after the previous lift.
     */
    public static class DoubleTouchStartEvent extends PositionedEvent<DoubleTouchStartHandler> {
        private static final Type TYPE = new Type();

        public DoubleTouchStartEvent(Vector2 position) {
            super(position);
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(DoubleTouchStartHandler handler) {
            handler.onDoubleTouchStart(position);
        }

        @Override
        protected PositionedEvent<DoubleTouchStartHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            return new DoubleTouchStartEvent(handler.toLocal(position));
        }

        @Override
        protected void fireTypedHandler(DoubleTouchStartHandler handler) {
            fire(handler);
        }
    }

    /**
     * A {@code LongTouchStartHandler} may register for and will be notified when the chart
     * emits a {@link LongTouchStartEvent}.
     */
    public interface LongTouchStartHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when a user has long pressed a pointer on the screen without moving their first
         * pointer by a distance that is considered to qualify as a drag. This function
         * is being called whilst the user is still holding down the pointer and
         * {@link LongTouchEndHandler#onLongTouchEnd(Vector2)} will be
         * called upon release of the pointer.
         *
         * @param position Position of the long touch
         *
         */
        void onLongTouchStart(Vector2 position);
    }

    /**
     * Fired after 1000 ms of holding, unless a move of more than 5 px on either axis cancels it
     * first.
     */
    public static class LongTouchStartEvent extends PositionedEvent<LongTouchStartHandler> {
        private static final Type TYPE = new Type();

        public LongTouchStartEvent(Vector2 position) {
            super(position);
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(LongTouchStartHandler handler) {
            handler.onLongTouchStart(position);
        }

        @Override
        protected PositionedEvent<LongTouchStartHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            return new LongTouchStartEvent(handler.toLocal(position));
        }

        @Override
        protected void fireTypedHandler(LongTouchStartHandler handler) {
            fire(handler);
        }
    }

    /**
     * A {@code LongTouchEndHandler} may register for and will be notified when the chart
     * emits a {@link LongTouchEndEvent}.
     */
    public interface LongTouchEndHandler extends PositionedEvent.PositionedEventHandler {
        /**
         * Called when a user has long pressed a pointer on the screen without moving their first
         * pointer by a distance that is considered to qualify as a drag, and raises the
         * finger that initiated this long press.
         *
         * @param position Position of the long touch
         *
         */
        void onLongTouchEnd(Vector2 position);
    }

    /**
     * Queued when the long touch starts and delivered on pointer up.
     */
    public static class LongTouchEndEvent extends PositionedEvent<LongTouchEndHandler> {
        private static final Type TYPE = new Type();

        public LongTouchEndEvent(Vector2 position) {
            super(position);
        }

        @Override
        public Type getType() {
            return TYPE;
        }

        protected void fire(LongTouchEndHandler handler) {
            handler.onLongTouchEnd(position);
        }

        @Override
        protected PositionedEvent<LongTouchEndHandler> createLocalEvent(BoundedHandlerManager.BoundedHandler handler) {
            return new LongTouchEndEvent(handler.toLocal(position));
        }

        @Override
        protected void fireTypedHandler(LongTouchEndHandler handler) {
            fire(handler);
        }
    }

    protected TouchHandlers(BoundedHandlerManager handlerManager) {
        super(handlerManager);
    }

    /**
     * Adds a {@link TapHandler} to handle {@link TapEvent}s emitted by the chart.
     *
     * @param handler The {@link TapHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addTapHandler(TapHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(TapEvent.TYPE, handler, handlerBounds);
    }

    /**
     * Adds a {@link DoubleTouchStartHandler} to handle {@link DoubleTouchStartEvent}s emitted by the chart.
     *
     * @param handler The {@link DoubleTouchStartHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addDoubleTouchStartHandler(DoubleTouchStartHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(DoubleTouchStartEvent.TYPE, handler, handlerBounds);
    }

    /**
     * Adds a {@link LongTouchEndHandler} to handle {@link LongTouchEndEvent}s emitted by the chart.
     *
     * @param handler The {@link LongTouchEndHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addLongTouchEndHandler(LongTouchEndHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(LongTouchEndEvent.TYPE, handler, handlerBounds);
    }

    /**
     * Adds a {@link LongTouchStartHandler} to handle {@link LongTouchStartEvent}s emitted by the chart.
     *
     * @param handler The {@link LongTouchStartHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addLongTouchStartHandler(LongTouchStartHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(LongTouchStartEvent.TYPE, handler, handlerBounds);
    }

    /**
     * Adds a {@link MoveEndHandler} to handle {@link MoveEndEvent}s emitted by the chart.
     *
     * @param handler The {@link MoveEndHandler} to register.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addMoveEndHandler(MoveEndHandler handler) {
        // Registered without bounds, unlike the positioned events.
        return handlerManager.addHandler(MoveEndEvent.TYPE, handler);
    }

    /**
     * Adds a {@link MoveFlingHandler} to handle {@link MoveFlingEvent}s emitted by the chart.
     *
     * @param handler The {@link MoveFlingHandler} to register.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addMoveFlingHandler(MoveFlingHandler handler) {
        return handlerManager.addHandler(MoveFlingEvent.TYPE, handler);
    }

    /**
     * Adds a {@link MoveHandler} to handle {@link MoveEvent}s emitted by the chart.
     *
     * @param handler The {@link MoveHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addMoveHandler(MoveHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(MoveEvent.TYPE, handler, handlerBounds);
    }

    /**
     * Adds a {@link TouchEndHandler} to handle {@link TouchEndEvent}s emitted by the chart.
     *
     * @param handler The {@link TouchEndHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addTouchEndHandler(TouchEndHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(TouchEndEvent.TYPE, handler, handlerBounds);
    }

    /**
     * Adds a {@link TouchStartHandler} to handle {@link TouchStartEvent}s emitted by the chart.
     *
     * @param handler The {@link TouchStartHandler} to register.
     * @param handlerBounds The {@code RectF} in which this handler registration is active.
     *
     * @return The HandlerRegistration for the handler.
     */
    public HandlerRegistration addTouchStartHandler(TouchStartHandler handler, RectF handlerBounds) {
        return handlerManager.addBoundedHandler(TouchStartEvent.TYPE, handler, handlerBounds);
    }

    @Override
    protected void handleGesture(TypedEvent.TypedEventHandler listener,
                                 RectF listenerBounds,
                                 HandlerRegistrations handlerRegistrations) {

        // These are independent checks, not else-if. A listener implementing several handler
        // interfaces is registered once per interface, and each registration goes into
        // handlerRegistrations.
        if (listener instanceof TouchHandlers.TouchStartHandler) {
            handlerRegistrations.add(addTouchStartHandler((TouchHandlers.TouchStartHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.TouchEndHandler) {
            handlerRegistrations.add(addTouchEndHandler((TouchHandlers.TouchEndHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.LongTouchStartHandler) {
            handlerRegistrations.add(addLongTouchStartHandler((TouchHandlers.LongTouchStartHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.LongTouchEndHandler) {
            handlerRegistrations.add(addLongTouchEndHandler((TouchHandlers.LongTouchEndHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.DoubleTouchStartHandler) {
            handlerRegistrations.add(addDoubleTouchStartHandler((TouchHandlers.DoubleTouchStartHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.TapHandler) {
            handlerRegistrations.add(addTapHandler((TouchHandlers.TapHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.MoveHandler) {
            handlerRegistrations.add(addMoveHandler((TouchHandlers.MoveHandler) listener, listenerBounds));
        }
        if (listener instanceof TouchHandlers.MoveEndHandler) {
            // MoveEnd and MoveFling take no bounds, so listenerBounds is ignored for them.
            handlerRegistrations.add(addMoveEndHandler((TouchHandlers.MoveEndHandler) listener));
        }
        if (listener instanceof TouchHandlers.MoveFlingHandler) {
            handlerRegistrations.add(addMoveFlingHandler((TouchHandlers.MoveFlingHandler) listener));
        }
    }

    protected void fireTap(Vector2 position) {
        // Each call builds a new event. The handler manager decides when and on which thread
        // handlers run; a PostingHandlerManager defers them.
        handlerManager.fireHandlers(new TapEvent(position));
    }

    protected void fireDoubleTouchStart(Vector2 position) {
        handlerManager.fireHandlers(new DoubleTouchStartEvent(position));
    }

    protected void fireLongTouchEnd(Vector2 position) {
        handlerManager.fireHandlers(new LongTouchEndEvent(position));
    }

    protected void fireLongTouchStart(Vector2 position) {
        handlerManager.fireHandlers(new LongTouchStartEvent(position));
    }

    protected void fireMoveEnd(Displacement totalDisplacement, boolean flinging) {
        handlerManager.fireHandlers(new MoveEndEvent(totalDisplacement, flinging));
    }

    protected void fireMove(Vector2 lastPosition, Displacement displacement) {
        handlerManager.fireHandlers(new MoveEvent(lastPosition, displacement));
    }

    protected void fireMoveFling(Velocity velocity) {
        handlerManager.fireHandlers(new MoveFlingEvent(velocity));
    }

    protected void fireTouchEnd(Vector2 position) {
        handlerManager.fireHandlers(new TouchEndEvent(position));
    }

    protected void fireTouchStart(Vector2 position) {
        handlerManager.fireHandlers(new TouchStartEvent(position));
    }
}
