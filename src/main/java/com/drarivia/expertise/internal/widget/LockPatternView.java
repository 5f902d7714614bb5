package com.drarivia.expertise.internal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the user draws a pattern by touching the dots one after the other.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. There is one instance per dot, so cells compare by identity.
     */
    public static final class Cell {
        private static final Cell[][] cells = new Cell[3][3];
        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cells[i][j] = new Cell(i, j);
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
            return cells[row][column];
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternViewListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean stealthMode;
    private boolean inputEnabled = true;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8f);
    }

    public void setOnPatternListener(PatternViewListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * In stealth mode the drawn dots and line are not shown, unless the pattern is shown wrong.
     */
    public void setInStealthMode(boolean stealth) {
        stealthMode = stealth;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float centerX(int column) {
        return getWidth() * (column + 0.5f) / 3;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / 3;
    }

    /**
     * Adds the dot under the point, if it is not in the pattern yet; true when one was added.
     */
    private boolean addHit(float x, float y) {
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]
                || Math.abs(x - centerX(column)) > getWidth() * 0.1f
                || Math.abs(y - centerY(row)) > getHeight() * 0.1f) {
            return false;
        }
        drawn[row][column] = true;
        pattern.add(Cell.of(row, column));
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            clearPattern();
            if (listener != null) {
                listener.onPatternCleared();
            }
            // falls through: the first dot may be under the finger
        case MotionEvent.ACTION_MOVE:
            if (addHit(touchX, touchY) && listener != null) {
                if (!inProgress) {
                    listener.onPatternStart();
                }
                listener.onPatternCellAdded(pattern);
            }
            inProgress = !pattern.isEmpty();
            break;
        case MotionEvent.ACTION_UP:
            if (inProgress && listener != null) {
                listener.onPatternDetected(pattern);
            }
            inProgress = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            inProgress = false;
            clearPattern();
            if (listener != null) {
                listener.onPatternCleared();
            }
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean show = !stealthMode || displayMode == DisplayMode.Wrong;
        int lit = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
        float radius = Math.min(getWidth(), getHeight()) / 15f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(show && drawn[row][column] ? lit : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
        if (!show) {
            return;
        }
        paint.setColor(lit);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
