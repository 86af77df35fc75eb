/*
 * Changing event that carries the new settings object and passes it to onSettingsChanging of each
 * handler.
 */
package com.rentavan.chart.events;

import com.rentavan.chart.mutable.Mutable;
import com.rentavan.chart.settings.BaseSettings;

public class SettingsChangingEvent extends Mutable.ChangingEvent<SettingsChangingEvent.Handler> {

    /**
     * The new settings are handed to each handler exactly as given.
     */
    private final BaseSettings settings;

    public SettingsChangingEvent(BaseSettings newSettings) {
        settings = newSettings;
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        handler.onSettingsChanging(settings);
    }

    public static interface Handler extends Mutable.ChangingEvent.Handler {
        public void onSettingsChanging(BaseSettings settings);
    }

}
