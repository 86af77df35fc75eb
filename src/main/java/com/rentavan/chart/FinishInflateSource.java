/*
 * Declares one method for adding ActionEvent handlers, returning the implementer's
 * HandlerRegistration.
 */
package com.rentavan.chart;

import com.rentavan.chart.events.ActionEvent;
import com.rentavan.chart.events.HandlerRegistration;

public interface FinishInflateSource {

	public HandlerRegistration addFinishInflateHandler(ActionEvent.ActionHandler handler);
}
