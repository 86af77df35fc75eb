/*
 * Pairs a RangeApplier and a SizeApplier; add and remove offer an item to both, and each keeps it
 * only if it implements that applier's listener.
 */
package com.rentavan.chart.drawing.transform;

public class TransformGroup {
    private final RangeApplier ranges;
    private final SizeApplier sizes;
    
    public TransformGroup() {
        ranges = new RangeApplier();
        sizes = new SizeApplier();
    }
    
    public void addAll(TransformGroup item) {
        // Nests the other group's appliers under this group's, which at once pushes this group's
        // ranges and size into them.
        ranges.add(item.ranges);
        sizes.add(item.sizes);
    }
    
    public void add(Object item) {
        ranges.add(item);
        sizes.add(item);
    }
    
    public void clear() {
        ranges.clear();
        sizes.clear();
    }
    
    public RangeApplier getRanges() { return ranges; }
    public SizeApplier getSizes() { return sizes; }
    
    public void removeAll(TransformGroup item) {
        ranges.remove(item.ranges);
        sizes.remove(item.sizes);
    }
    
    public void remove(Object item) {
        ranges.remove(item);
        sizes.remove(item);
    }
}
