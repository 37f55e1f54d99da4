/*
 * Counter label that stays hidden until a positive number is set. The BADGE type adds a badge
 * background and caps the text at "+99"; SIMPLE caps it at "+999". initButtonUI picks the type and
 * colour; setNumber applies size, padding and text each time it shows a number.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.blockislandx.R;

public class NumericBadge extends TextView {

   /**
    * Package-private and SIMPLE by default, so setNumber before initButtonUI uses the 999 cap.
    */
   NumToolbarType mType = NumToolbarType.SIMPLE;

   public static enum NumToolbarType {
      SIMPLE, BADGE
   }

   public NumericBadge(Context context) {
      super(context);

      setVisibility(GONE);
   }

   public NumericBadge(Context context, AttributeSet attrs) {
      super(context, attrs);

      setVisibility(GONE);
   }

   public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      setVisibility(GONE);
   }

   @SuppressWarnings("deprecation")
   public void initButtonUI(NumToolbarType type, int firstColor) {
      this.mType = type;

      setTextColor(firstColor);

      switch (type) {
      case BADGE:
         setBackgroundResource(R.drawable.badge_shape);
         break;
      // SIMPLE keeps whatever background the view already has.
      default:
         break;
      }
   }

   public void setNumber(int number) {
      if (number > 0) {
         // Size and padding are reapplied on every positive number, replacing values set earlier.
         setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.badge_text_size));
         int padding = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
         setPadding(padding, 0, padding, 0);

         if (mType == NumToolbarType.BADGE) {
            // Example: 150 shows "+99" as a BADGE and "150" as SIMPLE; 1000 as SIMPLE shows
            // "+999".
            setText(number > 99 ? "+99" : String.valueOf(number));
         } else {
            setText(number > 999 ? "+999" : String.valueOf(number));
         }
         setVisibility(VISIBLE);
      } else {
         // Zero or negative hides the view.
         setVisibility(GONE);
      }
   }
}
