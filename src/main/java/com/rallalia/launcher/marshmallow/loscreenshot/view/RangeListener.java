package com.rallalia.launcher.marshmallow.loscreenshot.view;

/**
 * Told after every stroke, undo and redo of PaintSurfaceView: index strokes of drawCount are
 * shown; the rest can be redone.
 */
public interface RangeListener {
    void onRangeChanged(int index, int drawCount);
}
