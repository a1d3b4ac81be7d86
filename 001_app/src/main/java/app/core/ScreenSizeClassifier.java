/*
 * Portrait gives 0 up to width 599, else 2; square or landscape gives 1 up to width 1023, else 3.
 */
package app.core;

public final class ScreenSizeClassifier {
 public static int classifyScreen(int screenWidth, int screenHeight) {
  // For portrait mode.
  if (screenWidth < screenHeight) {
   if (screenWidth <= 599) {
    return 0;
   } else {
    return 2;
   }
  } else {
   if (screenWidth <= 1023) {
    return 1;
   } else {
    return 3;
   }
  }
 }
}
