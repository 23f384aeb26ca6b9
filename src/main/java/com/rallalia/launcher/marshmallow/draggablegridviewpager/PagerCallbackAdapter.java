/*
 * Holds a reference to the order editor and adds no behaviour beyond implementing the empty
 * GridMarker interface.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

final class PagerCallbackAdapter implements com.rallalia.launcher.marshmallow.draggablegridviewpager.GridMarker {
    final DraggableGridViewPagerTestActivity activity;

    PagerCallbackAdapter(DraggableGridViewPagerTestActivity activity) {
        this.activity = activity;
    }
}
