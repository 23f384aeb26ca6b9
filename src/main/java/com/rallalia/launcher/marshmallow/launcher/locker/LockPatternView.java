/*
 * Touch points go to detectAndAddHit, which maps them to a cell through hitIndex, adds the cell
 * and any cell jumped over, and marks it in drawn. addCell then starts animators on the cell's
 * CellState, whose fields onDraw reads for each dot and for the path's ends. onDraw strokes the
 * path through the chosen cells, and out to the finger while a drawing is in progress, then draws
 * all nine dots in the mode's colour. pattern and drawn must change together, and clearPattern
 * resets both. Saved state is the digit string from ChooseLockPattern.patternToString and is
 * rebuilt from it.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 grid of dots on which an unlock pattern is drawn by dragging from dot to dot. The listener
 * hears when a drawing starts, is cleared and is finished; a dot jumped over on a straight line is
 * taken in between.
 */
public class LockPatternView extends View {

    /** One dot of the grid. The nine cells are shared, so patterns compare cell by cell. */
    public static final class Cell {
        /**
         * Built once in the static block and handed out by Cell.of, so two patterns can compare
         * cells with ==. A row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** Drawn pattern, display mode and input state; rebuilt by SavedStateCreator. */
    static class SavedState extends BaseSavedState {
        /**
         * The framework finds this field by name to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        final String pattern;
        final int displayMode;
        final boolean inputEnabled;

        SavedState(Parcelable superState, String pattern, int displayMode, boolean inputEnabled) {
            super(superState);
            this.pattern = pattern;
            this.displayMode = displayMode;
            this.inputEnabled = inputEnabled;
        }

        SavedState(Parcel in, byte unused) {
            super(in);
            // Reads the fields in the order writeToParcel writes them (string, mode int, flag
            // int); changing one order without the other garbles a restore.
            pattern = in.readString();
            displayMode = in.readInt();
            inputEnabled = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pattern);
            dest.writeInt(displayMode);
            // The boolean goes out as 1 or 0 and is read back as != 0.
            dest.writeInt(inputEnabled ? 1 : 0);
        }
    }

    /** A cell is hit within this share of the cell's width from its centre. */
    private static final float HIT_FACTOR = 0.35F;

    /**
     * One per cell, holding the animated values onDraw uses for each dot's radius, alpha and
     * vertical offset, and for the moving line end.
     */
    final CellState[][] cellStates = new CellState[3][3];
    /**
     * The cells in drawing order. While drawing, a cell enters only if drawn does not yet mark it,
     * which is why nine slots are enough.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Mirrors membership in pattern, so a hit test needs no list search.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inProgress;
    /**
     * The last touch point, -1 before any touch. addCell uses it as the start of the line's
     * animation, and onDraw draws the path's tail to it.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;
    private float cellWidth;
    private float cellHeight;
    private float dotRadius;

    /** Radius range and duration of the settle animation that follows a dot's activation. */
    float animationFrom;
    float animationTo;
    long animationDuration = 192L;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cellStates[row][column] = new CellState();
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setColor(0xFFFFFFFF);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Correct and Animate draw the path blue, Wrong draws it red. */
    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        drawn[0] = new boolean[3];
        drawn[1] = new boolean[3];
        drawn[2] = new boolean[3];
        // Clearing also drops the red of a refused drawing.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        // Changes only whether touches are taken; any drawing on the grid stays.
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: 330 px wide with 15 px padding on each side gives 300 / 3 = 100 px per cell. If
        // the height is not smaller, dotRadius is 10, a new dot grows to 20, and the path is 10 px
        // wide.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0F;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0F;
        dotRadius = Math.min(cellWidth, cellHeight) * 0.1F;
        animationFrom = dotRadius * 2;
        animationTo = dotRadius;
        pathPaint.setStrokeWidth(dotRadius);
        // Every dot's radius is reset to match the new size.
        for (CellState[] row : cellStates) {
            for (CellState state : row) {
                state.circleScale = dotRadius;
            }
        }
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth + cellWidth / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2;
    }

    /**
     * Finds the cell whose centre lies within size * 0.35 of pos. For size 100 and start 0, the
     * centres are 50, 150 and 250, so the hits are 15 to 85, 115 to 185 and 215 to 285. The gaps
     * between them return -1, so a finger can cross between dots without hitting one.
     */
    private int hitIndex(float pos, float start, float size) {
        for (int i = 0; i < 3; i++) {
            float center = start + i * size + size / 2;
            if (Math.abs(pos - center) <= size * HIT_FACTOR) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the cell under the point unless it is drawn already, and the cell jumped over first. */
    private Cell detectAndAddHit(float x, float y) {
        int row = hitIndex(y, getPaddingTop(), cellHeight);
        int column = hitIndex(x, getPaddingLeft(), cellWidth);
        if (row < 0 || column < 0 || drawn[row][column]) {
            return null;
        }
        // A skipped middle cell is one two steps away on a straight line or diagonal. From (0,0)
        // to (2,2), rows = columns = 2, so (1,1) is added first unless it is already drawn. From
        // (0,0) to (0,2), (0,1) is added. From (0,0) to (2,1), the odd column step adds nothing.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rows = row - last.row;
            int columns = column - last.column;
            if ((Math.abs(rows) == 2 || Math.abs(columns) == 2) && rows % 2 == 0 && columns % 2 == 0
                    && !drawn[last.row + rows / 2][last.column + columns / 2]) {
                addCell(Cell.of(last.row + rows / 2, last.column + columns / 2));
            }
        }
        Cell cell = Cell.of(row, column);
        addCell(cell);
        return cell;
    }

    /**
     * Marks and appends the cell, grows its dot from dotRadius to animationFrom over 96 ms, and
     * hands a PatternDrawRunnable to the grow animator's end listener. From the second cell on, a
     * 100 ms animator is stored in state.animator; while it is set, onDraw takes this cell's path
     * point from offsetX and offsetY, not from the centre.
     */
    private void addCell(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        CellState state = cellStates[cell.row][cell.column];
        ValueAnimator grow = startCellAnimation(this, dotRadius, animationFrom, 96L, state);
        grow.addListener(new RunnableEndListener(this, new PatternDrawRunnable(this, state)));
        if (pattern.size() > 1) {
            ValueAnimator line = ValueAnimator.ofFloat(0.0F, 1.0F);
            line.addUpdateListener(new CellAnimatorUpdater(this, state, inProgressX, centerX(cell.column), inProgressY, centerY(cell.row)));
            line.addListener(new CellAnimatorEndListener(this, state));
            line.setDuration(100L);
            state.animator = line;
            line.start();
        }
    }

    /** Animates the cell's dot radius from one value to another. */
    static ValueAnimator startCellAnimation(LockPatternView view, float from, float to, long duration, CellState state) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new CellScaleUpdater(view, state));
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returns false, so the event goes elsewhere and neither the drawing nor the last
            // touch point changes.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a stroke down the grid draws and does not scroll the page around it
                getParent().requestDisallowInterceptTouchEvent(true);
                // Each new touch starts a fresh drawing.
                clearPattern();
                if (detectAndAddHit(x, y) != null) {
                    inProgress = true;
                    listener.onPatternStarted();
                } else if (inProgress) {
                    inProgress = false;
                    listener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are tested too, so a fast swipe does not
                // skip a dot.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(x, y);
                // A drawing that began off a dot starts when the finger first reaches one.
                if (!inProgress && !pattern.isEmpty()) {
                    inProgress = true;
                    listener.onPatternStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    // Hands over the live list itself, so a later clearPattern empties what the
                    // listener holds. Lifting the finger with no dots drawn reports nothing.
                    listener.onPatternDetected(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    clearPattern();
                    listener.onPatternCleared();
                }
                break;
        }
        // Stored only after the switch, so an addCell during this event starts its line animation
        // from the previous touch point.
        inProgressX = x;
        inProgressY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pathPaint.setColor(displayMode == DisplayMode.Wrong ? 0xFFF44336 : 0xFF2196F3);
        path.rewind();
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            CellState state = cellStates[cell.row][cell.column];
            // While a cell's line animator is set, its path point follows the animated end and not
            // the dot's centre.
            float x = state.animator != null ? state.offsetX : centerX(cell.column);
            float y = state.animator != null ? state.offsetY : centerY(cell.row);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (inProgress && !pattern.isEmpty()) {
            path.lineTo(inProgressX, inProgressY);
        }
        canvas.drawPath(path, pathPaint);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                CellState state = cellStates[row][column];
                // Drawn dots take the path's colour, red or blue. The alpha comes from innerScale
                // and the radius from circleScale times outerScale.
                dotPaint.setColor(drawn[row][column] ? pathPaint.getColor() : 0xFFFFFFFF);
                dotPaint.setAlpha((int) (255 * state.innerScale));
                canvas.drawCircle(centerX(column), centerY(row) + state.innerOffset, state.circleScale * state.outerScale, dotPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), ChooseLockPattern.patternToString(pattern),
                displayMode.ordinal(), inputEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Clears first and then rebuilds from the digits. For example, '5' gives index 4, which is
        // row 1, column 1. inProgress is not restored, so no tail to the finger is drawn.
        clearPattern();
        for (char c : saved.pattern.toCharArray()) {
            int index = c - '1';
            drawn[index / 3][index % 3] = true;
            pattern.add(Cell.of(index / 3, index % 3));
        }
        // The mode is stored by ordinal, so reordering DisplayMode's values changes what a saved
        // state means.
        displayMode = DisplayMode.values()[saved.displayMode];
        inputEnabled = saved.inputEnabled;
    }
}
