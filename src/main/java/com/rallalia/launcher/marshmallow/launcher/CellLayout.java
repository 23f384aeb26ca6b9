package com.rallalia.launcher.marshmallow.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the grid: a ShortcutContainer whose children sit in cells given by their
 * LayoutParams. Cell sizes follow from the page size and the grid size. While an item is dragged
 * over it, it shows where the item would land (a fading outline), moves items aside to make room,
 * and shows the ring of a folder about to take the item.
 */
public class CellLayout extends ViewGroup {
    static final int MODE_ON_DROP = 1;
    private static final int REORDER_ANIMATION_DURATION = 150;
    private int countX = 4;
    private int countY = 4;
    int cellWidth;
    int cellHeight;
    private final ShortcutContainer children;
    /**
     * The running moves of items pushed aside, by their layout parameters.
     */
    final HashMap<LayoutParams, Animator> pendingAnimators = new HashMap<LayoutParams, Animator>();
    /**
     * Drag outlines: the current one fades in while the ones before it fade out.
     */
    final Rect[] outlineRects = new Rect[4];
    final float[] outlineAlphas = new float[4];
    private final TimedAnimation[] outlineAnimations = new TimedAnimation[4];
    private int currentOutline;
    private final int[] dragCell = {-1, -1};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How strongly the page shows it is the drop target; it fades out after the drag leaves.
     */
    float fadeAmount;
    final Runnable fadeOut = new FadeRunnable(this);
    /**
     * The page's pale backdrop while the desktop is shrunk (Workspace.setState).
     */
    float backgroundAlpha;
    private final ArrayList<FolderDropHandler> folderAccepts = new ArrayList<FolderDropHandler>();
    private final int[] folderHighlightCell = {-1, -1};

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        children = new ShortcutContainer(context);
        addView(children);
        setWillNotDraw(false);
        for (int i = 0; i < outlineAnimations.length; i++) {
            outlineRects[i] = new Rect(-1, -1, -1, -1);
            TimedAnimation animation = new TimedAnimation(900, 0.5f);
            animation.getAnimator().setInterpolator(new DecelerateInterpolator(2.5f));
            animation.getAnimator().addUpdateListener(new CellAnimationUpdateListener(this, animation, i));
            animation.getAnimator().addListener(new CellAnimationEndListener(this, animation));
            outlineAnimations[i] = animation;
        }
    }

    public final void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        requestLayout();
    }

    public final int getCountX() {
        return countX;
    }

    public final int getCountY() {
        return countY;
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    /** A page scroll calls off the long press of the item under the finger too. */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        getChildrenLayout().cancelLongPress();
    }

    public final ShortcutContainer getChildrenLayout() {
        return children;
    }

    /**
     * Adds the child at its cell; false when the cell lies outside the grid.
     */
    public final boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > countX
                || params.cellY + params.cellVSpan > countY) {
            return false;
        }
        if (childId != -1) {
            child.setId(childId);
        }
        children.addView(child, index, params);
        return true;
    }

    /**
     * The child in the given cell, or null.
     */
    public final View getChildAt(int x, int y) {
        for (int i = 0; i < children.getChildCount(); i++) {
            View child = children.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public void removeAllItems() {
        children.removeAllViews();
    }

    /**
     * Item views live in the ShortcutContainer: they are removed from there.
     */
    @Override
    public void removeView(View view) {
        if (view.getParent() == children) {
            children.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    /**
     * The rect of a cell area in this layout's coordinates.
     */
    final void cellToRect(int cellX, int cellY, int spanX, int spanY, Rect rect) {
        int left = getPaddingLeft() + cellX * cellWidth;
        int top = getPaddingTop() + cellY * cellHeight;
        rect.set(left, top, left + spanX * cellWidth, top + spanY * cellHeight);
    }

    final float getDistanceFromCell(float x, float y, int[] cell) {
        Rect rect = new Rect();
        cellToRect(cell[0], cell[1], 1, 1, rect);
        return (float) Math.hypot(x - rect.exactCenterX(), y - rect.exactCenterY());
    }

    /**
     * The area of the span whose center is nearest the point, occupied or not.
     */
    final int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, null, false, result);
    }

    /**
     * The nearest area of the span no item but ignore covers, or {-1, -1}.
     */
    final int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, View ignore, int[] result) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, ignore, true, result);
    }

    private int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, View ignore, boolean vacant, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        result[0] = -1;
        result[1] = -1;
        double best = Double.MAX_VALUE;
        Rect rect = new Rect();
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (vacant && isOccupied(x, y, spanX, spanY, ignore)) {
                    continue;
                }
                cellToRect(x, y, spanX, spanY, rect);
                double distance = Math.hypot(pixelX - rect.exactCenterX(), pixelY - rect.exactCenterY());
                if (distance < best) {
                    best = distance;
                    result[0] = x;
                    result[1] = y;
                }
            }
        }
        return result;
    }

    /**
     * True when an item other than ignore covers part of the area, in its own cells (not where a
     * reorder preview moved it aside: the room made there stays while the finger rests on it).
     */
    final boolean isOccupied(int cellX, int cellY, int spanX, int spanY, View ignore) {
        for (int i = 0; i < children.getChildCount(); i++) {
            View child = children.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int x = lp.cellX;
            int y = lp.cellY;
            if (child != ignore && x < cellX + spanX && cellX < x + lp.cellHSpan && y < cellY + spanY && cellY < y + lp.cellVSpan) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds where a dragged item of the span lands near the point: the nearest area, with the
     * items on it moved aside to the nearest free cells when they all find one, else the nearest
     * free area ({-1, -1} when there is none). On drop the moves are kept.
     */
    final int[] performReorder(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, View dragView,
                               int[] result, int[] resultSpan, int mode) {
        result = findNearestArea(pixelX, pixelY, spanX, spanY, result);
        boolean[][] occupied = new boolean[countX][countY];
        ArrayList<View> inTheWay = new ArrayList<View>();
        for (int i = 0; i < children.getChildCount(); i++) {
            View child = children.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child == dragView) {
                continue;
            }
            if (lp.cellX < result[0] + spanX && result[0] < lp.cellX + lp.cellHSpan
                    && lp.cellY < result[1] + spanY && result[1] < lp.cellY + lp.cellVSpan) {
                inTheWay.add(child);
            } else {
                markCells(occupied, lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan);
            }
        }
        markCells(occupied, result[0], result[1], spanX, spanY);
        HashMap<View, int[]> moves = new HashMap<View, int[]>();
        for (View child : inTheWay) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int[] cell = findFreeCell(occupied, lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan);
            // The hotseat's all-apps button keeps its cell.
            if (cell == null || !(child.getTag() instanceof ItemInfo)) {
                moves = null;
                break;
            }
            markCells(occupied, cell[0], cell[1], lp.cellHSpan, lp.cellVSpan);
            moves.put(child, cell);
        }
        if (moves == null) {
            revertTempState();
            findNearestVacantArea(pixelX, pixelY, spanX, spanY, dragView, result);
        } else {
            for (int i = 0; i < children.getChildCount(); i++) {
                View child = children.getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int[] cell = moves.get(child);
                if (cell != null) {
                    lp.useTmpCoords = true;
                    animateChildToPosition(child, cell[0], cell[1]);
                } else if (lp.useTmpCoords && child != dragView) {
                    lp.useTmpCoords = false;
                    animateChildToPosition(child, lp.cellX, lp.cellY);
                }
            }
        }
        boolean found = result[0] >= 0;
        resultSpan[0] = found ? spanX : 0;
        resultSpan[1] = found ? spanY : 0;
        if (mode == MODE_ON_DROP && found) {
            commitTempState();
        }
        return result;
    }

    private void markCells(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = Math.max(0, cellX); x < Math.min(countX, cellX + spanX); x++) {
            for (int y = Math.max(0, cellY); y < Math.min(countY, cellY + spanY); y++) {
                occupied[x][y] = true;
            }
        }
    }

    /**
     * The free area of the span nearest the given cell, or null.
     */
    private int[] findFreeCell(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        int[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !occupied[i][j];
                    }
                }
                double distance = Math.hypot(x - cellX, y - cellY);
                if (free && distance < bestDistance) {
                    bestDistance = distance;
                    best = new int[]{x, y};
                }
            }
        }
        return best;
    }

    /**
     * Items moved aside during the drag go back to their cells.
     */
    final void revertTempState() {
        for (int i = 0; i < children.getChildCount(); i++) {
            View child = children.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.useTmpCoords) {
                lp.useTmpCoords = false;
                animateChildToPosition(child, lp.cellX, lp.cellY);
            }
        }
    }

    /**
     * Items moved aside keep their new cells.
     */
    private void commitTempState() {
        for (int i = 0; i < children.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) children.getChildAt(i).getLayoutParams();
            if (lp.useTmpCoords) {
                lp.cellX = lp.tmpCellX;
                lp.cellY = lp.tmpCellY;
                lp.useTmpCoords = false;
            }
        }
    }

    /**
     * Slides the child to the cell (its temporary cell while useTmpCoords is set).
     */
    private void animateChildToPosition(View child, int cellX, int cellY) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (pendingAnimators.containsKey(lp)) {
            pendingAnimators.remove(lp).cancel();
        }
        int oldX = lp.x;
        int oldY = lp.y;
        if (lp.useTmpCoords) {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        }
        lp.animationFinished = true;
        lp.setup(cellWidth, cellHeight);
        int newX = lp.x;
        int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        if (oldX == newX && oldY == newY) {
            lp.x = newX;
            return;
        }
        lp.animationFinished = false;
        ValueAnimator animator = AnimatorFactory.ofFloat(0f, 1f);
        animator.setDuration(REORDER_ANIMATION_DURATION);
        animator.addUpdateListener(new CellLayoutParamsAnimator(this, lp, oldX, newX, oldY, newY, child));
        animator.addListener(new CellAnimationListener(this, lp, child));
        pendingAnimators.put(lp, animator);
        animator.start();
    }

    /**
     * Shows the drag outline of v at the cell area, fading in while the last one fades out.
     */
    final void visualizeDropLocation(View v, Bitmap dragOutline, int cellX, int cellY, int spanX, int spanY,
                                     boolean resize, Point dragOffset, Rect dragRegion) {
        if (dragOutline == null || (cellX == dragCell[0] && cellY == dragCell[1])) {
            return;
        }
        dragCell[0] = cellX;
        dragCell[1] = cellY;
        Rect cell = new Rect();
        cellToRect(cellX, cellY, spanX, spanY, cell);
        int left = cell.left + (cell.width() - dragOutline.getWidth()) / 2;
        int top = cell.top + (cell.height() - dragOutline.getHeight()) / 2;
        if (dragOffset != null && dragRegion != null) {
            left += dragOffset.x;
            top += dragOffset.y;
        }
        outlineAnimations[currentOutline].animateOut();
        currentOutline = (currentOutline + 1) % outlineAnimations.length;
        Rect rect = outlineRects[currentOutline];
        if (resize) {
            rect.set(cell);
        } else {
            rect.set(left, top, left + dragOutline.getWidth(), top + dragOutline.getHeight());
        }
        outlineAnimations[currentOutline].setTag(dragOutline);
        outlineAnimations[currentOutline].animateIn();
    }

    final Rect getDragOutlineRect() {
        return outlineRects[currentOutline];
    }

    final void clearDragOutlines() {
        outlineAnimations[currentOutline].animateOut();
        dragCell[0] = -1;
        dragCell[1] = -1;
    }

    /**
     * Shows the ring of a folder that would take the dragged item.
     */
    final void showFolderAccept(FolderDropHandler handler) {
        if (!folderAccepts.contains(handler)) {
            folderAccepts.add(handler);
        }
        invalidate();
    }

    final void hideFolderAccept(FolderDropHandler handler) {
        folderAccepts.remove(handler);
        invalidate();
    }

    /**
     * Marks the cell of the folder whose contents are open.
     */
    final void setFolderHighlight(int cellX, int cellY) {
        folderHighlightCell[0] = cellX;
        folderHighlightCell[1] = cellY;
        invalidate();
    }

    final void clearFolderHighlight() {
        setFolderHighlight(-1, -1);
    }

    final void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fadeAmount > 0) {
            canvas.drawColor(((int) (fadeAmount * 0x30) << 24) | 0xffffff);
        }
        if (backgroundAlpha > 0) {
            canvas.drawColor(((int) (backgroundAlpha * 0x20) << 24) | 0xffffff);
        }
        for (int i = 0; i < outlineAnimations.length; i++) {
            Bitmap outline = (Bitmap) outlineAnimations[i].getTag();
            if (outline != null && outlineAlphas[i] > 0) {
                paint.setAlpha((int) (outlineAlphas[i] * 255));
                canvas.drawBitmap(outline, null, outlineRects[i], paint);
            }
        }
        paint.setAlpha(255);
        for (FolderDropHandler handler : folderAccepts) {
            handler.draw(canvas);
        }
        if (folderHighlightCell[0] >= 0) {
            Rect rect = new Rect();
            cellToRect(folderHighlightCell[0], folderHighlightCell[1], 1, 1, rect);
            paint.setColor(0x40ffffff);
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), Math.min(rect.width(), rect.height()) / 2f, paint);
            paint.setColor(0xff000000);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        cellWidth = innerWidth / Math.max(1, countX);
        cellHeight = innerHeight / Math.max(1, countY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /**
     * Lays out the items of a CellLayout in their cells.
     */
    public final class ShortcutContainer extends ViewGroup {
        ShortcutContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                lp.setup(cellWidth, cellHeight);
                child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(lp.cellVSpan * cellHeight, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }

        @Override
        public void cancelLongPress() {
            super.cancelLongPress();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).cancelLongPress();
            }
        }
    }

    /**
     * A child's cell and its span in cells; while it is pushed aside during a drag, its temporary
     * cell. x and y are where it is laid out; they follow the cell once a move has finished.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;
        int tmpCellX;
        int tmpCellY;
        boolean useTmpCoords;
        int x;
        int y;
        boolean animationFinished = true;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        final void setup(int cellWidth, int cellHeight) {
            if (animationFinished) {
                x = (useTmpCoords ? tmpCellX : cellX) * cellWidth;
                y = (useTmpCoords ? tmpCellY : cellY) * cellHeight;
            }
        }
    }
}
