/*
 * Handle returned on registration; its removeHandler unregisters what was added.
 */
package com.rentavan.chart.events;

public interface HandlerRegistration {

    void removeHandler();

}
