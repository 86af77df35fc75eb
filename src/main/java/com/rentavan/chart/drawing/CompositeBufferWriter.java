/*
 * Lets an array of writers act as one writer, running each against the same buffer and reporting
 * the summed element count.
 */
package com.rentavan.chart.drawing;

import java.nio.Buffer;

public final class CompositeBufferWriter<T extends Buffer> implements BufferWriter<T> {
    public static <T extends Buffer>BufferWriter<T> combine(BufferWriter<T>[] values) {
        return new CompositeBufferWriter<T>(values);
    }

    final BufferWriter<T>[] writers;

    private CompositeBufferWriter(BufferWriter<T>[] values) {
        super();
        // The array is kept, not copied, so later changes to it change what is written.
        writers = values;
    }

    /**
     * {@inheritDoc}
     * @return The number of elements written to the buffer in total.
     */
    @Override
    public int write(T buffer) {
        int buffered = 0;
        for (int i = 0; i < writers.length; ++i) {
            // Writers run in array order; an empty array writes nothing and returns 0.
            buffered += writers[i].write(buffer);
        }
        return buffered;
    }
}
