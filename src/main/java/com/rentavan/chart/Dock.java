package com.rentavan.chart;

import com.rentavan.chart.util.XmlEnum;
import com.rentavan.logging.Logger;

/**
 * Positions at which an element can be docked on the chart.
 */
public enum Dock implements XmlEnum {

	/**
	 * Docked at the bottom of the chart
	 */
	BOTTOM(2),

	/**
	 * Docked at the left-hand side of the chart
	 */
	LEFT(3),

	/**
	 * No dock has been specified
	 */
	NONE(0),

	/**
	 * Docked at the right-hand side of the chart
	 */
	RIGHT(4),

	/**
	 * Docked at the top of the chart
	 */
	TOP(1),
	;

	/**
	 * Returns the first non-null value found in the order the positions are given. Returns null if
	 * none is found or no positions are passed.
	 */
	public static <T> T getByPositions(T[] values, Dock... positions) {
		for (Dock d : positions) {
			T t = d.get(values);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private final int xmlValue;

	private Dock(int xmlValue) {
		this.xmlValue = xmlValue;
	}

	/**
	 * Indexed by ordinal, not XML value, so arrays must follow declaration order: BOTTOM, LEFT,
	 * NONE, RIGHT, TOP. A length mismatch is only logged; a shorter array throws.
	 */
	public <T> T get(T[] values) {
		if (values.length != values().length) {
			Logger.debug(getClass(), "Wrong number of values");
		}
		return values[ordinal()];
	}

	/* (non-Javadoc)
	 * @see com.rentavan.chart.util.XmlEnum#getXmlValue()
	 */
	@Override
	public int getXmlValue() {
		return xmlValue;
	}

	public boolean isHorizontal() {
		return (this == TOP || this == BOTTOM);
	}

	public boolean isVertical() {
		return (this == LEFT || this == RIGHT);
	}

	public <T> void set(T[] values, T value) {
		if (values.length != values().length) {
			Logger.debug(getClass(), "Wrong number of values");
		}
		values[ordinal()] = value;
	}
}
