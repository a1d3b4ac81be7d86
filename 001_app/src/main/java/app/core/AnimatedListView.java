package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows open below their headers as sections. expandSection locks the list and selects
 * the section the subclass names through onBindState; the selection scrolls it into view and
 * unlocks the list. collapseSection closes the sections the subclass reports open. While locked,
 * drawHighlight frames the moving section.
 */
public abstract class AnimatedListView extends ListView {
    /** The moving section: its list position, the position kept for later, and whether it opens. */
    public static class ListState {
        public int position;
        public int savedPosition;
        public boolean active;
    }

    private final Paint highlightPaint = new Paint();
    private boolean locked;

    public AnimatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setStyle(Paint.Style.STROKE);
    }

    protected abstract boolean isSectionOpen(int position);

    protected abstract void onSectionClosed(int position);

    protected abstract void onBindState(ListState state);

    public boolean isLocked() {
        return locked;
    }

    protected void expandSection() {
        ListState state = new ListState();
        onBindState(state);
        locked = true;
        selectPosition(state.position, true);
    }

    protected void collapseSection() {
        ListState state = new ListState();
        onBindState(state);
        for (int position = 0; position < getCount(); position++) {
            if (isSectionOpen(position)) {
                onSectionClosed(position);
            }
        }
        selectPosition(state.savedPosition - 1, false);
    }

    /** Brings the row at index into view (smoothly when smooth is set) and unlocks the list. */
    public void selectPosition(int index, boolean smooth) {
        locked = false;
        if (smooth) {
            smoothScrollToPosition(index);
        } else {
            setSelection(index);
        }
    }

    protected void drawHighlight(Canvas canvas) {
        ListState state = new ListState();
        onBindState(state);
        View row = getChildAt(state.position - getFirstVisiblePosition());
        if (row != null) {
            canvas.drawRect(row.getLeft(), row.getTop(), row.getRight() - 1, row.getBottom() - 1, highlightPaint);
        }
    }
}
