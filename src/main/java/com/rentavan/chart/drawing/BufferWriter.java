package com.rentavan.chart.drawing;

import java.nio.Buffer;

/**
 * Fills a buffer and reports how many elements it added.
 */
public interface BufferWriter<T extends Buffer> {
    /**
     * @return The number of elements written to the buffer.
     */
    public int write(T buffer);
}
