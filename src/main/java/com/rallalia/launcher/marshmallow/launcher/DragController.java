package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;

/**
 * Moves a DragView with the finger after a long press and hands the drop to the target under the
 * finger: a button of the drop target bar, or the desktop. The drag layer passes it its touch
 * events; a refused drop shows the dragged item again where it was. An item of the desktop let go
 * before the finger moved opens its menu instead.
 */
public class DragController {
    final Launcher launcher;
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private final Rect hitRect = new Rect();
    private DropEvent dropEvent;
    private View sourceView;
    private DropTarget lastTarget;
    private int motionDownX;
    private int motionDownY;
    boolean moved;
    private final int touchSlop;

    DragController(Launcher launcher) {
        this.launcher = launcher;
        touchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    public final void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public final void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public final boolean isDragging() {
        return dropEvent != null;
    }

    /**
     * Starts dragging the bitmap of sourceView, whose top left corner is at (left, top) in the
     * drag layer; the view is hidden while it is dragged.
     */
    final DragView startDrag(View sourceView, Bitmap bitmap, int left, int top, DropTarget source, Object dragInfo) {
        this.sourceView = sourceView;
        moved = false;
        DropEvent event = new DropEvent();
        event.dragSource = source;
        event.dragInfo = dragInfo;
        event.x = motionDownX;
        event.y = motionDownY;
        event.xOffset = motionDownX - left;
        event.yOffset = motionDownY - top;
        event.dragView = new DragView(launcher, bitmap, event.xOffset, event.yOffset, bitmap.getWidth(), bitmap.getHeight(), 1f);
        // the landing outline on the desktop, and the drop's flight to it, for drags from the drawer, a folder or edit mode too
        launcher.workspace.dragOutline = bitmap;
        event.dragView.show(motionDownX, motionDownY);
        dropEvent = event;
        // the sliding menu over the launcher does not take the drag (from the screen's edge)
        launcher.dragLayer.getParent().requestDisallowInterceptTouchEvent(true);
        for (DropTarget target : new ArrayList<DropTarget>(dropTargets)) {
            if (target instanceof ButtonDropTarget) {
                ((ButtonDropTarget) target).onDragStart(source, dragInfo);
            }
        }
        if (sourceView != null) {
            sourceView.setVisibility(View.INVISIBLE);
        }
        handleMoveEvent(motionDownX, motionDownY);
        return event.dragView;
    }

    /**
     * The enabled target showing under the point, the last added first.
     */
    private DropTarget findDropTarget(int x, int y) {
        // Over the edit panel, none: the page shows no landing there, and a drop there is called off.
        if (launcher.editModeTabHost.isShown() && isOver(launcher.editModeTabHost, x, y)) {
            return null;
        }
        // An app of a folder not moved yet goes back into it when let go: no landing shows for it.
        if (!moved && dropEvent.dragSource instanceof Folder) {
            return null;
        }
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            View view = (View) target;
            if (view.isShown() && target.isDropEnabled() && isOver(view, x, y)) {
                return target;
            }
        }
        return null;
    }

    private void handleMoveEvent(int x, int y) {
        moved |= Math.abs(x - motionDownX) > touchSlop || Math.abs(y - motionDownY) > touchSlop;
        dropEvent.x = x;
        dropEvent.y = y;
        dropEvent.dragView.updateTranslation(x, y);
        DropTarget target = findDropTarget(x, y);
        if (target != lastTarget) {
            exitTarget();
            lastTarget = target;
            if (target instanceof ButtonDropTarget) {
                ((ButtonDropTarget) target).onDragEnter(dropEvent);
            }
        }
        if (target instanceof Workspace) {
            ((Workspace) target).onDragOver(dropEvent);
        }
    }

    private void exitTarget() {
        if (lastTarget instanceof ButtonDropTarget) {
            ((ButtonDropTarget) lastTarget).onDragExit(dropEvent);
        } else if (lastTarget != null) {
            lastTarget.onDragExit();
        }
        lastTarget = null;
    }

    private void drop(int x, int y) {

        handleMoveEvent(x, y);
        // An app of a folder let go where it was held stays in the folder.
        if (!moved && dropEvent.dragSource instanceof Folder) {
            cancelDrag();
            return;
        }
        if (!moved && dropEvent.dragSource instanceof Workspace && dropEvent.dragInfo instanceof ItemInfo) {
            View view = sourceView;
            DropEvent event = dropEvent;
            cancelDrag();
            launcher.showItemMenu(view, event);
            return;
        }
        DropTarget target = lastTarget;
        // a locked desktop keeps its pages as they are: what is let go on it or on Remove goes back
        if (!(target instanceof InfoDropTarget) && SettingsPrefs.isDesktopLocked(launcher)) {
            target = null;
        }
        dropEvent.dragComplete = true;
        exitTarget();
        if (target != null) {
            boolean overHotseat = launcher.hotseat.isShown() && isOver(launcher.hotseat, x, y);
            target.onDrop(sourceView, dropEvent, dropEvent.dragInfo instanceof FolderInfo, overHotseat);
        } else {
            dropEvent.cancelled = true;
        }
        endDrag();
    }

    /**
     * Center or Enter let go after its long press started the drag, which no key moves (or an
     * accessibility service's long press done): a desktop item is let go where it was, as by a
     * finger held still (its menu).
     */
    final void onKeyUp() {
        if (isDragging() && !moved && dropEvent.dragSource instanceof Workspace && dropEvent.dragInfo instanceof ItemInfo) {
            drop(motionDownX, motionDownY);
        }
    }

    /**
     * True when the point is in the view's place in the drag layer, at its unscaled size (a
     * shrunk desktop takes drops all over) whatever it scrolled to.
     */
    private boolean isOver(View view, int x, int y) {
        hitRect.set(view.getScrollX(), view.getScrollY(), view.getScrollX() + view.getWidth(), view.getScrollY() + view.getHeight());
        launcher.dragLayer.offsetDescendantRectToMyCoords(view, hitRect);
        return hitRect.contains(x, y);
    }

    /**
     * Ends the drag without a drop: the item stays where it was.
     */
    public final void cancelDrag() {
        if (dropEvent != null) {
            exitTarget();
            dropEvent.cancelled = true;
            dropEvent.deferDragViewCleanup = false;
            endDrag();
        }
    }

    private void endDrag() {
        DropEvent event = dropEvent;
        dropEvent = null;
        if (event.cancelled && sourceView != null) {
            sourceView.setVisibility(View.VISIBLE);
        }
        if (!event.deferDragViewCleanup) {
            event.dragView.removeFromLayer();
        }
        for (DropTarget target : new ArrayList<DropTarget>(dropTargets)) {
            if (target instanceof ButtonDropTarget) {
                ((ButtonDropTarget) target).onDragEnd();
            }
        }
        if (event.dragSource instanceof Folder) {
            ((Folder) event.dragSource).onDragEnd();
        } else if (event.dragSource instanceof EditModePagedView) {
            ((EditModePagedView) event.dragSource).onDragEnd(event);
        } else if (event.dragSource instanceof Workspace && !event.deferDragViewCleanup) {
            // ended off the desktop (held still, cancelled, removed): the next drag's cells are free of it
            ((Workspace) event.dragSource).resetDragState();
        }
        sourceView = null;
    }

    /**
     * The drag layer faded the dropped view out: it leaves the layer.
     */
    final void onDropViewFadedOut(DragView dropView) {
        dropView.removeFromLayer();
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            motionDownX = (int) ev.getX();
            motionDownY = (int) ev.getY();
        } else if (isDragging() && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            // An event taken here never reaches onTouchEvent (a finger let go without moving).
            onTouchEvent(ev);
            return true;
        }
        return isDragging();
    }

    public final boolean onTouchEvent(MotionEvent ev) {

        if (!isDragging()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger holding the item let go: it drops there, not under a finger left down
                if (ev.getActionIndex() == 0) {
                    drop(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }
}
