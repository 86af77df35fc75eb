/*
 * Keeps items that cast converts to T and pushes the current state to each through apply, once on
 * add and to every item on refresh. Objects for which cast returns null are ignored by add and
 * remove.
 */
package com.rentavan.chart.drawing.transform;

import java.util.ArrayList;

public abstract class ItemRegistry<T> {
    private final ArrayList<T> items;

    public ItemRegistry() {
        items = new ArrayList<T>();
    }
    
    public void add(Object item) {
        T casted = cast(item);
        if(casted != null) {
            insert(casted);
        }
    }
    
    public void clear() { items.clear(); }
    
    public void remove(Object item) {
        T casted = cast(item);
        if(casted != null) {
            items.remove(item);
        }
    }
    
    private void insert(T item) {
        items.add(item);
        apply(item);
    }
    
    protected abstract T cast(Object s);
    
    protected void refresh() { 
        for(T item : items) {
            apply(item);
        }   
    }
    
    protected abstract void apply(T applyTo);
}
