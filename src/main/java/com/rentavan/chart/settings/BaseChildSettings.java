package com.rentavan.chart.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.chart.FinishInflateSource;

/**
 * Base class for settings that form a child of some parent settings object.
 * On notifying that this settings has altered, the parent is also notified.
 */
public abstract class BaseChildSettings<TParentSettings extends BaseSettings> extends BaseSettings {

	/**
	 * Must not be null: notifyHasChanged and setChanged call into the parent without a check.
	 */
	protected final TParentSettings parentSettings;

    public BaseChildSettings(TParentSettings parentSettings, Context context,
            AttributeSet inAttrs) {
        this(parentSettings, context, inAttrs, null);
    }

    public BaseChildSettings(TParentSettings parentSettings, Context context,
            AttributeSet inAttrs, FinishInflateSource finishInflateSource) {
        super(context, inAttrs, finishInflateSource);

        this.parentSettings = parentSettings;
    }

	/**
	 * Retrieves this object's parent settings.
	 */
	public TParentSettings getParentSettings() {
		return parentSettings;
	}

	/**
	 * When notifying that this object has changed.
	 * The parent object should be notified too.
	 */
    @Override
    public void notifyHasChanged() {
    	super.notifyHasChanged();
    	// Parent handlers fire after this object's own. When the parent is itself a child, the
    	// call carries on up to the root settings.
    	parentSettings.notifyHasChanged();
    }

    /**
     * Marks this object and its parent as changed.
     */
    @Override
	protected void setChanged() {
		super.setChanged();
		
		// Propagates the mark upward so every ancestor is flagged as changed too.
		parentSettings.setChanged();
	}
}
