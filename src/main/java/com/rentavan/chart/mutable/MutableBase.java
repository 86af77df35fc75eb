/*
 * Gives mutable objects change tracking and event plumbing: mutators call setChanged, and a later
 * notifyHasChanged fires the subclass's changing event and then its changed event if anything
 * changed. Handlers of both kinds share one HandlerManager, created on first use by either
 * registration or firing.
 */
package com.rentavan.chart.mutable;

import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.settings.BaseSettings;

/**
 * A base class implementing functionality for mutable classes.
 */
public abstract class MutableBase<TChangedHandler extends Mutable.ChangedEvent.Handler, TChangingHandler extends Mutable.ChangingEvent.Handler>
        implements Mutable<TChangedHandler, TChangingHandler>, Cloneable {

    private HandlerManager handlerManager;
    /**
     * Dirty flag raised by setChanged from subclass mutators and cleared only by notifyHasChanged,
     * so nothing fires at the moment a value changes.
     */
    private boolean changed = false;

    @Override
    public HandlerRegistration addChangedHandler(TChangedHandler handler) {
        return ensureHandlerManager().addHandler(Mutable.ChangedEvent.TYPE,
                handler);
    }

    @Override
    public HandlerRegistration addChangingHandler(TChangingHandler handler) {
        return ensureHandlerManager().addHandler(Mutable.ChangingEvent.TYPE,
                handler);
    }

    @Override
    public MutableBase<TChangedHandler, TChangingHandler> clone() {
        try {
            Object clone = super.clone();
            return clone instanceof BaseSettings ? (MutableBase<TChangedHandler, TChangingHandler>) clone
                    : null;
        } catch (CloneNotSupportedException ignoredByDesign) {
            return null;
        }
    }

    @Override
    public void notifyHasChanged() {
        // Changing handlers run before changed handlers; the flag is cleared even when nothing
        // fired, so a second call with no change in between fires nothing.
        if (hasChanged()) {
            fireChangingHandler();
            fireChangedHandler();
        }
        changed = false;
    }

    protected HandlerManager ensureHandlerManager() {
        if (null == handlerManager) {
            handlerManager = new HandlerManager();
        }
        return handlerManager;
    }

    protected abstract void fireChangedHandler();

    protected abstract void fireChangingHandler();

    protected boolean hasChanged() {
        return changed;
    }

    protected void setChanged() {
        changed = true;
    }
}
