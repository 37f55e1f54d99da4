/*
 * Map view that controls whether its parents may intercept a touch gesture. By default it lets
 * parents intercept while the finger is down. After disableParentTouch it blocks them, so dragging
 * the map does not scroll an enclosing container.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class GBMapView extends MapView {

   private boolean mEnableParentTouch = true;

   public GBMapView(Context context) {
      super(context);
   }

   public GBMapView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public GBMapView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   /**
    * One-way switch; no method sets the flag back to true.
    */
   public void disableParentTouch() {
      mEnableParentTouch = false;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // Only the unmasked ACTION_DOWN and ACTION_UP values are matched, so other actions
            // leave the parent's intercept state as it was.
            getParent().requestDisallowInterceptTouchEvent(!mEnableParentTouch);
            break;
         case MotionEvent.ACTION_UP:
            getParent().requestDisallowInterceptTouchEvent(mEnableParentTouch);
            break;
      }
      return super.dispatchTouchEvent(event);
   }

}
