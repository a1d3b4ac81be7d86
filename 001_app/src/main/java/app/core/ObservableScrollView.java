/*
 * A ScrollView that reports each scroll position change, with both the new and the old offsets, to
 * a single optional listener after ScrollView has handled the change itself.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int currentLeft, int currentTop, int oldLeft, int oldTop) {
        super.onScrollChanged(currentLeft, currentTop, oldLeft, oldTop);
        // With no listener set it behaves like a plain ScrollView. The listener runs after super,
        // so the view's own scroll state is already updated when it is called.
        if (listener != null) {
            listener.onScrollChange(this, currentLeft, currentTop, oldLeft, oldTop);
        }
    }

    /**
     * Only one listener is held. Setting another replaces it, and passing null stops
     * notifications.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public static interface OnScrollChangeListener {
        public void onScrollChange(View view, int currentLeft, int currentTop, int oldLeft, int oldTop);
    }

    private OnScrollChangeListener listener;
}
