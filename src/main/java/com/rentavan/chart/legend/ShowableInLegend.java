package com.rentavan.chart.legend;

/**
 * An interface which can be implemented by classes that wish to display information about themselves in the legend.
 */
public interface ShowableInLegend
{
    /**
     * Determines whether the object is reflected in the legend.
     * @return <code>true</code> if an item is to be shown in the legend.
     */
    boolean isShownInLegend();

    /**
     * The label within the legend associated with the object implementing {@link ShowableInLegend}.
     * @return a string representing the text which will be displayed in the legend.
     */
    String getLegendLabel();
}
