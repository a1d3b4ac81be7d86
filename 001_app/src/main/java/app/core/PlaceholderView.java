package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows nothing, its sole goal is to take up some room in a layout as requested.
 */
public final class PlaceholderView extends View {
 public PlaceholderView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  // A view inflated as VISIBLE becomes INVISIBLE, so it keeps its space in layout. GONE from XML
  // stays GONE.
  if (getVisibility() == VISIBLE) {
   setVisibility(INVISIBLE);
  }
 }
    
 public PlaceholderView(Context context, AttributeSet attrs) {
  this(context, attrs, 0);
 }
    
 public PlaceholderView(Context context) {
  this(context, null);
 }    
    
 @Override
 public void draw(Canvas canvas) {
  // Do nothing, this way the view will be invisible to the user.
 }
    
 /**
  * UNSPECIFIED takes the suggested size, AT_MOST the smaller of the two, EXACTLY the spec size.
  * For example, suggested 40 with AT_MOST 30 gives 30.
  */
 private static int resolveMeasuredSize(int suggestedSize, int measureSpec) {
  int result = suggestedSize;
  int specMode = MeasureSpec.getMode(measureSpec);
  int specSize = MeasureSpec.getSize(measureSpec);
  switch (specMode) {
  case MeasureSpec.UNSPECIFIED:
   /* Parent says we can be as big as we want. Just don't be larger
       * than max size imposed on ourselves.
       */
   result = suggestedSize;
   break;
        
  case MeasureSpec.AT_MOST:
   /* Parent says we can be as big as we want, up to specSize.
       * Don't be larger than specSize, and don't be larger than
       * the max size imposed on ourselves.
       */
   result = Math.min(suggestedSize, specSize);
   break;
        
  case MeasureSpec.EXACTLY:
   // No choice. Do what we are told.
   result = specSize;
   break;
  }
  return result;
 }
    
 @Override
 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  // The suggested minimums come from minWidth/minHeight and the background.
  setMeasuredDimension(resolveMeasuredSize(getSuggestedMinimumWidth(), widthMeasureSpec),
    resolveMeasuredSize(getSuggestedMinimumHeight(), heightMeasureSpec));
 }
}
