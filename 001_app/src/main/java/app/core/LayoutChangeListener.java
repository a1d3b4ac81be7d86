/*
 * Keeps two views in step with scrolling: each scroll change passes the scrolled view and the two
 * stored views to AlertController.syncViews.
 */
package app.core;

import android.view.View;

class LayoutChangeListener implements ObservableScrollView.OnScrollChangeListener {
    final AlertController host;
    final View firstView;
    final View secondView;

    LayoutChangeListener(AlertController host, View firstView, View secondView) {
        this.host = host; //Outer clas
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        AlertController.syncViews(v, firstView, secondView);
    }
}
