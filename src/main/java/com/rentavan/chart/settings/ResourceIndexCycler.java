package com.rentavan.chart.settings;

import android.util.SparseIntArray;

/**
 * Keeps a map of (xml) resourceIds to a counter, cycling from 1 through to limit.
 */
public final class ResourceIndexCycler {

	/**
	 * Static, so counts are shared by every caller until clear() is called.
	 */
	private static final SparseIntArray indexes = new SparseIntArray();

	/**
	 * Returns the next index, in the range (1 <= x <= limit)
	 */
	public static int nextIndex(int resourceId, int limit) {
		// Get the current index, or -1 if there is none (thus ensuring we return 1).
		int index = indexes.get(resourceId, -1);

		index++;
		// limit must be positive, or this throws ArithmeticException. With limit 3 the stored
		// value goes 0, 1, 2, 0, so calls return 1, 2, 3, 1.
		index = index % limit;

		// Replace the index.
		indexes.put(resourceId, index);
		
		return index + 1;
	}

	public static void clear() {
		indexes.clear();
	}
	
}
