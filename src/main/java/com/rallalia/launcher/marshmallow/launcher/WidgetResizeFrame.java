package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.Arrays;

/**
 * The frame around a widget being resized: a border with a handle on each side that can move. Dragging a handle
 * moves that side by whole cells, as far as the grid and the other items allow and not below the
 * widget's smallest size, in the directions its provider lets it be resized; on release the widget takes its new cells, they are saved, and the
 * widget is told its new size.
 */
final class WidgetResizeFrame extends View {
    private final DragLayer dragLayer;
    final View widget;
    private final CellLayout layout;
    private final int handleSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect widgetRect = new Rect();
    private int minSpanX = 1;
    private int minSpanY = 1;
    /** Built-in widgets are resized both ways. */
    private int resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
    private boolean left;
    private boolean right;
    private boolean top;
    private boolean bottom;
    private int deltaX;
    private int deltaY;

    WidgetResizeFrame(Context context, DragLayer dragLayer, View widget, CellLayout layout) {
        super(context);
        this.dragLayer = dragLayer;
        this.widget = widget;
        this.layout = layout;
        handleSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.resize_frame));
        paint.setStrokeWidth(handleSize / 8f);
        if (widget instanceof AppWidgetHostView && ((AppWidgetHostView) widget).getAppWidgetInfo() != null) {
            int[] min = ((Launcher) context).getMinSpanForWidget(((AppWidgetHostView) widget).getAppWidgetInfo());
            minSpanX = min[0];
            minSpanY = min[1];
            resizeMode = ((AppWidgetHostView) widget).getAppWidgetInfo().resizeMode;
        }
    }

    /**
     * Puts the frame around the widget, half a handle outside it.
     */
    final void snapToWidget() {
        dragLayer.getViewRect(widget, widgetRect);
        place(widgetRect.left, widgetRect.top, widgetRect.right, widgetRect.bottom);
    }

    private void place(int l, int t, int r, int b) {
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        lp.x = l - handleSize / 2;
        lp.y = t - handleSize / 2;
        lp.width = Math.max(handleSize, r - l + handleSize);
        lp.height = Math.max(handleSize, b - t + handleSize);
        requestLayout();
    }

    /**
     * True when the point (in the frame) is on a side's handle, which the finger then drags.
     */
    final boolean beginResizeIfPointInRegion(int x, int y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return false;
        }
        boolean horizontal = (resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0;
        boolean vertical = (resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) != 0;
        left = horizontal && x < handleSize;
        right = horizontal && x > getWidth() - handleSize;
        top = vertical && y < handleSize;
        bottom = vertical && y > getHeight() - handleSize;
        deltaX = 0;
        deltaY = 0;
        return left || right || top || bottom;
    }

    /**
     * The dragged sides follow the finger.
     */
    final void visualizeResizeForDelta(int dx, int dy) {
        deltaX = dx;
        deltaY = dy;
        int l = widgetRect.left + (left ? dx : 0);
        int r = widgetRect.right + (right ? dx : 0);
        int t = widgetRect.top + (top ? dy : 0);
        int b = widgetRect.bottom + (bottom ? dy : 0);
        place(Math.min(l, r), Math.min(t, b), Math.max(l, r), Math.max(t, b));
    }

    /**
     * The widget takes the cells the sides were dragged to, when they are free.
     */
    final void commitResize() {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
        int cellWidth = Math.max(1, widgetRect.width() / lp.cellHSpan);
        int cellHeight = Math.max(1, widgetRect.height() / lp.cellVSpan);
        int dx = Math.round(deltaX / (float) cellWidth);
        int dy = Math.round(deltaY / (float) cellHeight);
        int cellX = lp.cellX;
        int cellY = lp.cellY;
        int spanX = lp.cellHSpan;
        int spanY = lp.cellVSpan;
        if (left) {
            dx = Math.max(-cellX, Math.min(dx, spanX - minSpanX));
            cellX += dx;
            spanX -= dx;
        } else if (right) {
            spanX += Math.min(Math.max(minSpanX - spanX, dx), layout.getCountX() - cellX - spanX);
        }
        if (top) {
            dy = Math.max(-cellY, Math.min(dy, spanY - minSpanY));
            cellY += dy;
            spanY -= dy;
        } else if (bottom) {
            spanY += Math.min(Math.max(minSpanY - spanY, dy), layout.getCountY() - cellY - spanY);
        }
        if (!layout.isOccupied(cellX, cellY, spanX, spanY, widget)) {
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
            AppWidgetItem item = (AppWidgetItem) widget.getTag();
            item.spanX = spanX;
            item.spanY = spanY;
            Launcher launcher = (Launcher) getContext();
            LauncherModel.addOrMoveItemInDatabase(launcher, item, item.container, item.screenId, cellX, cellY);
            item.bind(launcher);
            widget.requestLayout();
        }
        post(new Runnable() {
            public void run() {
                snapToWidget();
            }
        });
    }

    /**
     * Gesture navigation (Android 10 on) takes a swipe in from the screen's edge as Back: the side
     * handles, at the edge for a widget in the first or last column, keep theirs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Build.VERSION.SDK_INT >= 29 && (resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0) {
            setSystemGestureExclusionRects(Arrays.asList(new Rect(0, 0, handleSize, h), new Rect(w - handleSize, 0, w, h)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = handleSize / 2f;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        paint.setStyle(Paint.Style.FILL);
        float radius = handleSize / 3f;
        // only the sides the provider lets move have a handle
        if ((resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0) {
            canvas.drawCircle(half, getHeight() / 2f, radius, paint);
            canvas.drawCircle(getWidth() - half, getHeight() / 2f, radius, paint);
        }
        if ((resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) != 0) {
            canvas.drawCircle(getWidth() / 2f, half, radius, paint);
            canvas.drawCircle(getWidth() / 2f, getHeight() - half, radius, paint);
        }
    }
}
