package app.core;

import android.view.View;

/**
 * The action bar whose container ViewInvalidateCallback redraws on each animation frame.
 */
class ViewHost {
    View contentView;
}
