/*
 * Groups registrations so that one removeHandler call removes them all. The set is then cleared,
 * so a later add starts a fresh group.
 */
package com.rentavan.chart.events;

import java.util.HashSet;

public class HandlerRegistrations implements HandlerRegistration {

    private final HashSet<HandlerRegistration> registrations = new HashSet<HandlerRegistration>();

    public void add(HandlerRegistration handlerRegistration) {
        registrations.add(handlerRegistration);
    }

    @Override
    public void removeHandler() {
        for (HandlerRegistration handlerRegistration : registrations) {
            handlerRegistration.removeHandler();
        }
        registrations.clear();
    }

}
