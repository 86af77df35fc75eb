package com.rentavan.chart.selection;

/**
 * Anything whose selected state can be read and flipped in place.
 */
public interface Selectable {
    boolean isSelected();

    /**
     * if {@link Selectable#isSelected()} returns true, then this will set it to false, and vice-versa
     */
    void toggleSelected();
}
