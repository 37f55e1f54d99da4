/*
 * Spinner that puts a default padding, taken from the common_padding dimension, on every side the
 * layout leaves unset. It also reports each setSelection call to an optional listener. Both
 * single-argument and two-argument selection calls end in the two-argument override, so the
 * listener fires once per call.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;

public class GBSpinner extends Spinner {

   private OnSpinnerEventsListener mListener;

   public interface OnSpinnerEventsListener {
      void onSpinnerItemSelected(int position);
   }

   public GBSpinner(Context context) {
      super(context);
      initDefaultParams();
   }

   public GBSpinner(Context context, AttributeSet attrs) {
      super(context, attrs);
      initDefaultParams(context, attrs);
   }

   public GBSpinner(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initDefaultParams(context, attrs);
   }

   public void initDefaultParams() {
      // Used by the code-only constructor; all four sides get the same value, read through the
      // application context's resources.
      int defaultPadding = (int) GBApplication.getAppContext().getResources().getDimension(R.dimen.common_padding);
      setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
   }

   public void initDefaultParams(Context context, AttributeSet attrs) {

      // The array order fixes the indices 0 to 3 read below: left, top, right, bottom.
      int[] ps = new int[] { android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
            android.R.attr.paddingBottom };
      TypedArray paddingArray = context.obtainStyledAttributes(attrs, ps);

      int defaultPadding = (int) GBApplication.getAppContext().getResources().getDimension(R.dimen.common_padding);

      // A missing attribute falls back to the default. The shorthand android:padding is not among
      // the attributes read, so each side is still reset to the default.
      int paddingLeft = paddingArray.getDimensionPixelOffset(0, defaultPadding);

      int paddingTop = paddingArray.getDimensionPixelOffset(1, defaultPadding);

      int paddingRight = paddingArray.getDimensionPixelOffset(2, defaultPadding);

      int paddingBottom = paddingArray.getDimensionPixelOffset(3, defaultPadding);

      setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      // Recycled only after all four values have been read.
      paddingArray.recycle();
   }

   public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
      this.mListener = listener;
   }

   @Override
   public void setSelection(int position) {
      // Forwards with animate set to true, so the listener is called through the override below.
      setSelection(position, true);
   }

   @Override
   public void setSelection(int position, boolean animate) {
      // The listener runs after the base selection on every call, including repeat calls with the
      // same position.
      super.setSelection(position, animate);
      if (mListener != null) {
         mListener.onSpinnerItemSelected(position);
      }
   }


}
