/*
 * Keeps the background tint state for one view and applies it to the view's current background.
 * There are two tint records. One is set directly through setBackgroundTintList or
 * setBackgroundTintMode. The other is a default derived from a background resource through the
 * BackgroundResolver. The direct record wins whenever it exists. loadFromAttributes reads the
 * starting values from XML attributes, and every setter ends by applying the tint again so the
 * change shows at once.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

class BackgroundTintHelper {
   private DrawableTint backgroundTintInfo;
   private DrawableTint defaultBackgroundTintInfo;
   private final BackgroundResolver tintManager;
   private final View view;

   BackgroundTintHelper(View view, BackgroundResolver tintManager) {
      this.view = view;
      this.tintManager = tintManager;
   }

   /**
    * Does nothing while the view has no background. Otherwise the direct record is used, and the
    * default record only when no direct record exists.
    */
   void applySupportBackgroundTint() {
      if(this.view.getBackground() != null) {
         if(this.backgroundTintInfo != null) {
            BackgroundResolver.tintViewBackground(this.view, this.backgroundTintInfo);
         } else if(this.defaultBackgroundTintInfo != null) {
            BackgroundResolver.tintViewBackground(this.view, this.defaultBackgroundTintInfo);
         }
      }

   }

   /**
    * Attributes are read against the ViewBackgroundHelper styleable with defStyleAttr and no
    * default style resource. The finally block recycles the TypedArray even if a lookup throws.
    */
   void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      TypedArray array = this.view.getContext().obtainStyledAttributes(attrs, android.support.v7.appcompat.R.styleable.ViewBackgroundHelper, defStyleAttr, 0);

      try {
         if(array.hasValue(android.support.v7.appcompat.R.styleable.ViewBackgroundHelper_android_background)) {
            // A background given without a resource id is passed to the resolver as -1. A null
            // tint leaves the default record as it was.
            ColorStateList tint = this.tintManager.getTintList(array.getResourceId(android.support.v7.appcompat.R.styleable.ViewBackgroundHelper_android_background, -1));
            if(tint != null) {
               this.setInternalBackgroundTint(tint);
            }
         }

         if(array.hasValue(android.support.v7.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint)) {
            ViewCompat.setBackgroundTintList(this.view, array.getColorStateList(android.support.v7.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint));
         }

         if(array.hasValue(android.support.v7.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
            int mode = array.getInt(android.support.v7.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode, -1);
            ViewCompat.setBackgroundTintMode(this.view, PorterDuffCompat.getPorterDuffMode(mode, null));
         }
      } finally {
         array.recycle();
      }

   }

   /**
    * Setting a drawable directly drops the default tint record and applies the tint again, so only
    * a direct tint stays in effect.
    */
   void setBackgroundDrawable(Drawable drawable) {
      this.setInternalBackgroundTint((ColorStateList)null);
   }

   void setBackgroundResource(int resId) {
      ColorStateList tint;
      // Without a resolver the tint is null, which clears the default record instead of keeping
      // one from an earlier background.
      if(this.tintManager != null) {
         tint = this.tintManager.getTintList(resId);
      } else {
         tint = null;
      }

      this.setInternalBackgroundTint(tint);
   }

   void setBackgroundTintList(ColorStateList tint) {
      if(this.backgroundTintInfo == null) {
         this.backgroundTintInfo = new DrawableTint();
      }

      this.backgroundTintInfo.tintList = tint;
      this.backgroundTintInfo.mirrored = true;
      this.applySupportBackgroundTint();
   }

   void setBackgroundTintMode(PorterDuff.Mode tintMode) {
      if(this.backgroundTintInfo == null) {
         this.backgroundTintInfo = new DrawableTint();
      }

      this.backgroundTintInfo.tintMode = tintMode;
      this.backgroundTintInfo.hasTint = true;
      this.applySupportBackgroundTint();
   }

   /**
    * Null discards the default record entirely. A non-null list reuses the existing record if
    * there is one and marks it, then the tint is applied again.
    */
   void setInternalBackgroundTint(ColorStateList tint) {
      if(tint != null) {
         if(this.defaultBackgroundTintInfo == null) {
            this.defaultBackgroundTintInfo = new DrawableTint();
         }

         this.defaultBackgroundTintInfo.tintList = tint;
         this.defaultBackgroundTintInfo.mirrored = true;
      } else {
         this.defaultBackgroundTintInfo = null;
      }

      this.applySupportBackgroundTint();
   }
}
