package com.rentavan.chart.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.rentavan.chart.FinishInflateSource;
import com.rentavan.chart.events.ActionEvent;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.SettingsChangingEvent;
import com.rentavan.chart.mutable.MutableBase;

/**
 * Base class for all types of settings objects.
 * Dispatches SettingsChangingEvents and SettingsChangedEvents.
 */
public abstract class BaseSettings
		extends MutableBase<SettingsChangedEvent.Handler, SettingsChangingEvent.Handler> {

    public BaseSettings(Context context, AttributeSet inAttrs) {
        this(context, inAttrs, null);
    }

    public BaseSettings(Context context, AttributeSet inAttrs, FinishInflateSource finishInflateSource) {
        // The style is applied only when all three are given. Without a FinishInflateSource there
        // is no point to restore the theme, so the style= resource is skipped entirely.
        if (context != null && inAttrs != null && finishInflateSource != null) {
	        // Zero means no style= attribute was set.
	        final int style = inAttrs.getStyleAttribute();
	        if (style != 0) {
		        final Resources.Theme currentTheme = context.getTheme();

	            // The style resource specified in the AttributeSet (style="...")
	            // takes precedence over any other styles.
		        // By applying it to the theme, it ought to have more precedence than any other styles.
		        // Unfortunately this style will also overwrite anything which has previously been applied to the theme.
		        // To undo this overwriting, we take a copy of the theme before the style has been applied, so we can later reset it.

		        // Obtain a copy of the current theme, considered to be the "original".
		        final Resources.Theme originalTheme = context.getResources().newTheme();
		        // The copy must be taken before applyStyle below, or the reset would restore the
		        // styled values.
		        originalTheme.setTo(currentTheme);

		        // Set the current theme back to this original - after we have finished inflating.
		        // This makes sure later inflation is not affected by this style resource.
	            finishInflateSource.addFinishInflateHandler(new ActionEvent.ActionHandler() {
		            // Holds the same Theme object as context.getTheme(), so the reset changes the
		            // context's theme in place.
		            @Override
		            public void onAction() {
			            // Reset the theme back to how it was
			            currentTheme.setTo(originalTheme);
		            }
	            });

	            // Apply the style resource, forcing it over existing theme values.
	            currentTheme.applyStyle(style, true);
	        }
        }
    }

	/**
	 * Entry point for firing SettingsChangedHandlers on any object listening to this one.
	 */
	@Override
    protected void fireChangedHandler() {
		// A fresh event is built on every fire. The changed event carries no source, unlike the
		// changing event.
		ensureHandlerManager().fireHandlers(new SettingsChangedEvent());
	}

	/**
	 * Entry point for firing SettingsChangingHandlers on any object listening to this one.
	 */
	@Override
    protected void fireChangingHandler() {
		// Passes this object as the event source.
		ensureHandlerManager().fireHandlers(new SettingsChangingEvent(this));
	}

	/**
	 * Entry point for outer Settings objects to tell this object that some change has
	 * been made.
	 */
	@Override
	protected void setChanged() {
		// Re-declared in this package so BaseChildSettings can call setChanged() on a parent
		// reference. Java only lets another package reach a protected member through the caller's
		// own type.
		super.setChanged();
	}
}
