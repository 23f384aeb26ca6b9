package com.rallalia.launcher.marshmallow.launcher;

/**
 * One drag in progress, as the drop targets see it: where the finger is in the drag layer, where
 * it holds the dragged view, what is dragged and from where.
 */
public final class DropEvent {
    public int x;
    public int y;
    /**
     * Where the finger holds the drag view, from its top left corner.
     */
    public int xOffset;
    public int yOffset;
    public boolean dragComplete;
    public boolean cancelled;
    /**
     * Set by a target that animates the drag view away itself; else the view goes at once.
     */
    public boolean deferDragViewCleanup;
    public DragView dragView;
    public Object dragInfo;
    public DropTarget dragSource;
    /**
     * Runs once a drop's animation has ended.
     */
    public Runnable onComplete;
}
