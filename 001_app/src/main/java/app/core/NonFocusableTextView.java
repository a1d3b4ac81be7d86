/*
 * A TextView that always reports itself as focused and passes only focus gains, for the view and
 * for its window, on to TextView. As a result, the base class never sees a loss of focus.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class NonFocusableTextView extends TextView {
 public NonFocusableTextView(Context context) {
  super(context);
 }
    
 public NonFocusableTextView(Context context, AttributeSet attrs) {
  super(context, attrs);
 }
    
 public NonFocusableTextView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }
 
 @Override
 protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
  if (focused) {
   super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }
 }
    
 @Override
 public void onWindowFocusChanged(boolean hasWindowFocus) {
  if (hasWindowFocus) {
   super.onWindowFocusChanged(hasWindowFocus);
  }
 }
    
 @Override
 public boolean isFocused() {
   return true;
 }
}
