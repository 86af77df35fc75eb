package com.rentavan.chart.data.item;

/**
 * An item that supplies its own colour.
 */
public interface HasColour {

    /**
     * @return The colour.
     */
    int getColour();
}
