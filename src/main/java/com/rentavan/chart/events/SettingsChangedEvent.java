/*
 * Changed event that carries no data; its typed firing calls onSettingsChanged on each handler.
 */
package com.rentavan.chart.events;

import com.rentavan.chart.mutable.Mutable;

public class SettingsChangedEvent extends Mutable.ChangedEvent<SettingsChangedEvent.Handler> {

    @Override
    protected void fireTypedHandler(Handler handler) {
        handler.onSettingsChanged();
    }

    public static interface Handler extends Mutable.ChangedEvent.Handler {
        public void onSettingsChanged();
    }

}
