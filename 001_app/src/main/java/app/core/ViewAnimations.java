/*
 * Provides two view animations: a 400 ms ARGB colour change driven by ObjectAnimator, and a 400 ms
 * cross fade. The cross fade shows one view while fading another out, then hides the faded view
 * through HideOnAnimationEnd. The animated colour property's name is rebuilt at run time by decode
 * from ENCODED_STRINGS.
 */
package app.core;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.view.View;

public final class ViewAnimations {
 private static final byte[] ENCODED_STRINGS = {15, -125, 109, 15, -6, -3, 3, -9, 6, -8, 1, -12, -15, -38, 39, -8, -2,
   -2};
 private static int decodeSeed = 152;
	
 @TargetApi(11)
 public static void animateColor(View view, int startColor, int endColor) {
		final int offset = ENCODED_STRINGS[10] - 1;
		final Object target = view;
		final String propertyName = decode(offset, offset, offset).intern();
		final TypeEvaluator evaluator = new ArgbEvaluator();
		final Object initialValue = startColor;
		final Object targetValue = endColor;
		ObjectAnimator objectAnim = ObjectAnimator.ofObject(target, propertyName, evaluator, initialValue, targetValue);
		objectAnim.setDuration(400);
		objectAnim.start();
	}
	
 public static void crossFade(final View toAppear, View toDissapear) {
		// Alpha is set to 0 before the view becomes visible, so it never appears at full opacity
		// before the fade starts.
		toAppear.setAlpha(0f);
		toAppear.setVisibility(View.VISIBLE);
		
		// Animate the content view to 100% opacity, and clear any animation listener set on the view.
		toAppear.animate().alpha(1f).setDuration(400).setListener(null);
		
		// The GONE listener fires only when the animation ends, so the fading view keeps its space
		// for the full 400 ms.
		toDissapear.animate().alpha(0f).setDuration(400).setListener(new HideOnAnimationEnd(toDissapear));
	}

 /**
  * Works like DisplayUtils.decode, except that each following byte adds the next table entry plus
  * 5.
  */
 private static String decode(int first, int second, int third) {
  int value = 98 - first * 4;
  int index = -1;
  int length = 15 - second * 2;
  int position = 3 - third * 3;
  byte[] data = ENCODED_STRINGS;
  byte[] result = new byte[length];
  int last = length - 1;
  if (data == null) {
   value = position + value + 5;
  }
  while (true) {
   index++;
   position++;
   result[index] = (byte) value;
   if (index == last) {
    return new String(result, 0);
   }
   value = value + data[position] + 5;
  }
 }
}
