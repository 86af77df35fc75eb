/*
 * Exposes a screen-space rectangle for touch handling; the helper fills a given rectangle with a
 * view's on-screen position and size.
 */
package com.rentavan.chart.events;

import android.graphics.RectF;
import android.view.View;

public interface HasTouchEventBounds {
    RectF getTouchEventBounds();

    class TouchBoundsHelper {
        public static void fillTouchBounds(View view, RectF touchEventBounds) {
            int[] screenLocation = new int[2];
            view.getLocationOnScreen(screenLocation);
            // Left and top come from the screen location; right and bottom add the view's width
            // and height.
            touchEventBounds.set(
                    screenLocation[0],
                    screenLocation[1],
                    screenLocation[0] + view.getWidth(),
                    screenLocation[1] + view.getHeight());
        }
    }
}
