package com.rentavan.chart.data.collection;

import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.UpdateEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A List-like mutable collection of items that provides an update notification when
 * its contents are changed.
 * @param <T> The type of item contained in the collection.
 */
public class ObservableDataList<T> implements Iterable<T> {
    /**
     * Backing storage; every mutating method changes it only under the list's own lock.
     */
    private final ArrayList<T> items;
    /**
     * Created on first use by ensureHandlerManager.
     */
    private HandlerManager handlerManager;
    /**
     * Bumped on every change that fires an update; iterators compare against it to detect changes.
     */
    private volatile int version = 0;

    /**
     * An Iterator implementation that walks through the elements of
     * an {@link ObservableDataList}.
     */
    public class ItemIterator implements Iterator<T> {
        /**
         * Always one past the last fetched item, so after next() it points just beyond the
         * returned item.
         */
        private int index = 0;
        /**
         * Item fetched ahead by peek(); null means nothing is buffered.
         */
        private T nextItem;

        /**
         * Version this iterator accepts; a list change after it was captured ends the iteration.
         */
        private int expectedVersion;

        /**
         * Captures the version on creation, so only changes made after this point stop the
         * iteration.
         */
        public ItemIterator() {
            captureVersion();
        }

        /**
         * @see java.util.Iterator#hasNext()
         */
        @Override
        public boolean hasNext() {
            /*
             * Just check if there's a next item.
             */
            return peek() != null;
        }

        /**
         * @see java.util.Iterator#next()
         */
        @Override
        public T next() {
            /*
             * Retrieve the item and prepare for the next iteration.
             */
            T item = peek();
            // Clears the buffer so the next peek() fetches the following index.
            nextItem = null;
            return item;
        }

        /**
         * @see java.util.Iterator#remove()
         */
        @Override
        public void remove() {
            /*
             * Remove the item next() returned; a hasNext() since then has moved the index past
             * the item it buffered.
             */
            index -= (nextItem == null) ? 1 : 2;
            tryRemove(index);

            /*
             * Clear the current peek.
             */
            nextItem = null;

            // Removing through the list bumps the version; re-capturing it lets this iterator
            // carry on after its own removal.
            captureVersion();
        }

        /*
         * Fetches the next item, but only while the list has not changed since
         * the version was last captured.
         */
        private T peek() {
            // A null result stands for "no more items", so a stored null item also ends iteration
            // early.
            if (nextItem == null && expectedVersion == getVersion()) {
                // Past the end, getItem returns null and hasNext() reports false without throwing.
                nextItem = getItem(index++);
            }

            // Once the version has moved on, this is null unless an item was already buffered.
            return nextItem;
        }

        /**
         * Called on creation and after each removal through this iterator.
         */
        private void captureVersion() {
            this.expectedVersion = getVersion();
        }
    }

    /**
     * Constructs an empty {@link ObservableDataList}.
     */
    public ObservableDataList() {
        // Starts empty, with no handler manager until one is needed.
        items = new ArrayList<T>();
    }

    /**
     * Add an item to the list.
     * @param item The item to add.
     */
    public synchronized void add(T item) {
        // Fires even when a null item is added.
        items.add(item);
        fireUpdateHandler();
    }

    /**
     * Add multiple items to the list.
     * @param items The items to add.
     */
    public synchronized void addAll(Collection<? extends T> items) {
        // Fires once for the whole batch, even when the collection is empty.
        this.items.addAll(items);
        fireUpdateHandler();
    }

    /**
     * Adds an {@link UpdateEvent.Handler} to the list.
     * It will be called whenever the list is modified.
     * @param handler The handler to add.
     * @return The registration of the handler.
     */
    public HandlerRegistration addUpdateHandler(UpdateEvent.Handler handler) {
        // Handlers may be added before or after any change; the manager is created on demand.
        return ensureHandlerManager().addHandler(UpdateEvent.TYPE, handler);
    }

    /**
     * Clear all the items from the list.
     */
    public synchronized void clear() {
        // Fires even if the list was already empty.
        items.clear();
        fireUpdateHandler();
    }

    /**
     * Bumps the version, which ends running iterations, and notifies the update handlers.
     */
    public void fireUpdateHandler() {
        // Bumped before handlers run, so iterators live during a handler already see the list as
        // changed.
        version += 1;

        // One new event per change; handlers are not told what changed.
        ensureHandlerManager().fireHandlers(new UpdateEvent());
    }

    /**
     * Retrieve the item at the specified index.
     * @param index - the position in the list
     * @return The item at the specified index.
     */
    public T get(int index) {
        return this.items.get(index);
    }

    /**
     * Checks whether the list is empty.
     * @return true if empty.
     */
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**Return an iterator over the items.
     * @return The iterator.
     */
    @Override
    public Iterator<T> iterator() {
        return new ItemIterator();
    }

    /**
     * Removes an item from the list.
     * @param index The index of the item in the list.
     * @return The item that has been removed.
     */
    public synchronized T remove(int index) {
        // Out-of-range indices throw from ArrayList before any update is fired.
        T result = items.remove(index);

        // Fires only after the item is gone, so handlers see the new contents.
        fireUpdateHandler();

        return result;
    }

    /**
     * Removes an item from the list.
     * @param item The item to remove
     * @return true if the item was found and removed.
     */
    public synchronized boolean remove(T item) {
        // Removes only the first equal element.
        boolean result = this.items.remove(item);
        // No update is fired when nothing was removed.
        if (result) {
            fireUpdateHandler();
        }

        return result;
    }


    /**
     * The number of items in the list.
     * @return The number of items
     */
    public int size() {
        return items.size();
    }

    /**
     * Removes the item at the specified index, as long as it's valid.
     * @param index - the index to remove.
     * @return the removed item if it was removed, else null.
     */
    public synchronized T tryRemove(int index) {
        T result = null;

        // Out-of-range indices return null and fire no update, unlike remove(int).
        if (index >= 0 && index < size()) {
            // Runs while still holding the lock, so size() and the removal see the same contents.
            result = remove(index);
        }

        return result;
    }

    private int getVersion() {
        return version;
    }

    /**
     * Gives null past either end rather than throwing; iterators use this to detect the end.
     */
    private synchronized T getItem(int index) {
        T result = null;

        // The bounds check and the read run under one lock, so no change can happen between them.
        if (index >= 0 && index < size()) {
            result = get(index);
        }

        return result;
    }

    /**
     * Ensure that the handler manager is instantiated.
     * @return The manager.
     */
    protected synchronized HandlerManager ensureHandlerManager() {

        // Lazy creation; a list that nobody observes never allocates a manager.
        if (handlerManager == null) {
            handlerManager = new HandlerManager();
        }

        return handlerManager;
    }
}
