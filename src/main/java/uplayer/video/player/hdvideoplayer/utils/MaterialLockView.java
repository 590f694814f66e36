/*
 * Draws a 3 x 3 grid of dots and turns one touch drag into an ordered list of distinct cells.
 * ACTION_DOWN clears the last pattern, resets the mode to Correct and tells the listener a pattern
 * started. Each down and move point that lands near a dot adds that cell once, and ACTION_UP hands
 * the listener a copy of the cells with their digit string. A caller that checks the pattern can
 * call setDisplayMode(Wrong) to redraw it red, which lasts until the next touch down.
 */
package uplayer.video.player.hdvideoplayer.utils;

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
 * A 3 x 3 grid of dots; a drag joins dots into a pattern whose text is each cell's
 * index (row * 3 + column + 1) in the order drawn, e.g. "1235".
 */
public class MaterialLockView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * A class rather than an interface, so a listener overrides only the callbacks it needs; both
     * do nothing by default.
     */
    public static class OnPatternListener {
        public void onPatternStart() {
        }

        public void onPatternDetected(List<Cell> pattern, String simplePattern) {
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Empties the pattern; the display mode shows until the next drag begins. */
    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    private float centerX(int column) {
        // Column centres sit in the middle of each third: column 1 on a 300 pixel wide view gives
        // 300 * 1.5 / 3 = 150.
        return getWidth() * (column + 0.5f) / 3;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / 3;
    }

    // The cell whose centre is within a third of a cell's size of (x, y), or null.
    private Cell cellAt(float x, float y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Each cell is a third of the view, and the hit box reaches a ninth to each side
                // of the centre. On a view 300 wide, column 0 is hit only for x between about 16.7
                // and 83.3, so points between dots add nothing.
                if (Math.abs(x - centerX(column)) < getWidth() / 9f
                        && Math.abs(y - centerY(row)) < getHeight() / 9f) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell == null) {
            return;
        }
        // A cell already in the pattern is ignored, so a pattern visits each of the nine cells at
        // most once and its text has at most nine digits.
        for (Cell chosen : pattern) {
            if (chosen.row == cell.row && chosen.column == cell.column) {
                return;
            }
        }
        pattern.add(cell);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A drag that never reached a dot reports nothing. The listener gets a copy, so a
                // later clearPattern does not empty the list it was given.
                if (listener != null && !pattern.isEmpty()) {
                    StringBuilder text = new StringBuilder();
                    for (Cell cell : pattern) {
                        // Row 1, column 2 becomes 1 * 3 + 2 + 1 = 6.
                        text.append(cell.row * 3 + cell.column + 1);
                    }
                    listener.onPatternDetected(new ArrayList<>(pattern), text.toString());
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, go to the default View handling, so a cancelled
        // drag keeps its cells on screen but is never reported.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Line width and dot radius come from a third of the shorter side, so dots stay round and
        // fit their cell on a view that is not square.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        paint.setColor(displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0, 150, 136));
        paint.setStrokeWidth(size / 12);
        // Lines join consecutive cells in the order drawn. The dots are painted afterwards in the
        // same colour, on top of the line ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle(centerX(column), centerY(row), size / 10, paint);
            }
        }
    }
}
