package app.core;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Source of the click signals an ad click URL carries: takes the touches and the view's measures,
 * and gives the signal label put into the URL.
 */
public interface InputHandler {
    String getLabel(Context context);

    String getLabelOrDefault(Context context, String queryValue);

    void handleTouch(MotionEvent motionEvent);

    void decodeText(int x, int y, int action);
}
