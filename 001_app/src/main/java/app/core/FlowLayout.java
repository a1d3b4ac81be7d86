package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays visible children left to right and starts a new row when the next child would pass the
 * layout width. When the styleable value at index 3 is 1, each row is shifted right by an offset
 * that onMeasure computes.
 */
public class FlowLayout extends ViewGroup {
 protected int lineHeight;
 protected int จำนวนเส้นที่ได้;
 private ArrayList<Integer> rowOffsets;
    
    
 public FlowLayout(Context context) {
  super(context);
 }
    
 public FlowLayout(Context context, AttributeSet attrs) {
  super(context, attrs);
        
  TypedArray a = context.obtainStyledAttributes(attrs, com.evvania.R.styleable.FlowLayout);
  // Only the value 1 creates rowOffsets. Any other value, or a missing attribute (default 0),
  // leaves it null and rows start at the left padding.
  จำนวนเส้นที่ได้ = a.getInt(3, 0);
  a.recycle();
        
  //Initialize row offsets if in square mode
  if (จำนวนเส้นที่ได้ == 1) {
      
   rowOffsets = new ArrayList<Integer>();
  }
 }
    
 /* (non-Javadoc)
  * @see android.view.View#onLayout(boolean, int, int, int, int)
  */
 @Override
 protected void onLayout(boolean changed, int l, int t, int r, int b) {
  final int count = getChildCount();
  int row = 0;
  int xpos = getPaddingLeft();
  int ypos = getPaddingTop();
    
  int childWidth = 0;
  int childHeight = 0;
    
  // get width
  final int width = r - l;
    
  // adjust if square layout
  if (rowOffsets != null) {
      
   // onLayout uses the offsets filled by the last onMeasure, one entry per row, so measure must
   // run before layout.
   xpos += rowOffsets.get(row);
  }
    
  // loop through each child
  for (int i = 0; i < count; i = i + 1) {
   View child = this.getChildAt(i);
   if (child.getVisibility() != GONE) {
       
    // get the measured widht/height of the child
    childWidth = child.getMeasuredWidth();
    childHeight = child.getMeasuredHeight();
        
    // check if we need to wrap the current row
    if (xpos + childWidth > width) {
     //Rebuild padding
     xpos = getPaddingLeft();
        
     //Adjust if square layout
     if (rowOffsets != null) {
         
      // Each wrap uses the next row's entry, so the wraps here must line up with the rows counted
      // during measure.
      xpos += rowOffsets.get(++row);
     }
     // lineHeight is the tallest visible child from the last measure, so every row has the same
     // height whatever its own children are.
     ypos += lineHeight;
    }
        
    // set the child's position
    child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
        
    // update xpos
    xpos += childWidth;
   }
  }
 }
    
 /* (non-Javadoc)
  * @see android.view.View#onMeasure(int, int)
  */
 @Override
 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
  int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
  int heightMode = MeasureSpec.getMode(heightMeasureSpec);
  int count = this.getChildCount();
    
  int childWidthMeasureSpec;
  // Stays 0 (UNSPECIFIED, size 0) unless the parent is AT_MOST; EXACTLY also takes the default
  // branch.
  int childHeightMeasureSpec = 0;
    
  int padding = getPaddingLeft() + getPaddingRight();
  int paddingTop = getPaddingTop();
  layoutWidth -= padding;
  layoutHeight -= paddingTop + getPaddingBottom();
    
  // update measure specs
  childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
    
  switch (heightMode) {
   case MeasureSpec.UNSPECIFIED:
   default:
    break;
   case MeasureSpec.AT_MOST:
    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST);
    break;
  }
    
  //Init position in the current row
  int colHeight = getPaddingLeft();
  //Init row dimensions
  int rowHeight = 0;
  int rowWidth = 0;
    
  //Reset rowOffsets if in square layout
  if (rowOffsets != null) {
      
   rowOffsets.clear();
  }
    
  // get the desired dimentions for each child
  for (int i = 0; i < count; i++) {
   final View child = getChildAt(i);
   if (child.getVisibility() != GONE) {
    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        
    // get the dimensions of the child
    int childHeight = child.getMeasuredHeight();
    int childWidth = child.getMeasuredWidth();
        
    // advance the position in the current row
    colHeight += childWidth;
        
    // keep the height of the tallest child so far
    rowHeight = (rowHeight <= childHeight ? childHeight : rowHeight);
        
    // check for new wrap
    if (colHeight > layoutWidth) {
     // add row width if in square mode
     if (rowOffsets != null) {
      // Centres the finished row. With layoutWidth 300 and row children totalling 240, the offset
      // is 30. The child that caused the wrap is counted in the next row at the line below.
      rowOffsets.add((layoutWidth - rowWidth) / 2);
      rowWidth = 0;
     }
        
     // start the new row with this child
     colHeight = getPaddingLeft() + childWidth;
        
     // update row counters
     paddingTop += rowHeight;
    }
    rowWidth += childWidth;
   }
  }
    
  //Attach for last line
  if (rowOffsets != null) {
   // The last row never triggers a wrap, so its offset is added here. With no visible children the
   // list still gets one entry, layoutWidth / 2.
   rowOffsets.add(((layoutWidth - rowWidth) / 2));
  }
    
  // set the measured dimensions
  switch (heightMode) {
   case MeasureSpec.AT_MOST:
    // AT_MOST caps the content height at the space available. EXACTLY keeps the spec size minus
    // vertical padding.
    paddingTop += rowHeight;
    layoutHeight = paddingTop < layoutHeight ? paddingTop : layoutHeight;
    break;
   case MeasureSpec.UNSPECIFIED:
    layoutHeight = paddingTop + rowHeight;
   	break;
  }
    
  lineHeight = rowHeight;
  // Width is always the spec size minus horizontal padding, never the widest row.
  this.setMeasuredDimension(layoutWidth, (layoutHeight));
 }
}
