/*
 * Styles text from font settings: a colour or a checked/selected colour state list, a size and a
 * typeface looked up by URL. It can also paint the text with a linear gradient shader. The shader
 * is built in onSizeChanged and spans the text's horizontal extent, worked out from gravity and
 * alignment. Optional behaviours shrink the measured width to the widest line and cap maxLines at
 * what the laid-out height can hold. Set the font before the gradient, because the gradient call
 * rewrites transparent font colours.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.gbuikit.utils.GBUIDimension;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends AppCompatTextView {

   private static final String TAG = GBTextView.class.getSimpleName();

   /**
    * Read in onMeasure to replace the measured width with the widest line's width.
    */
   private boolean isWidthToFit = false;
   private GBSettingsFont      mGBSettingsFont;
   private GBSettingsGradient  mGBSettingsGradient;
   /**
    * Holds the gravity last passed to setGravity. It is compared by exact equality, so combined
    * values such as CENTER_VERTICAL | RIGHT match none of the centre or right branches.
    */
   private int                 mGravity;
   /**
    * Painted text bounds, refreshed only in onSizeChanged and only when a gradient is set.
    */
   private int                 mTextWidth;
   private int                 mTextHeight;

   public GBTextView(Context context) {
      super(context);
   }

   public GBTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public GBTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public void setWidthToFit(boolean widthToFit) {
      isWidthToFit = widthToFit;
   }

   /**
    * A selected colour of 0 (transparent) falls back to the normal colour; does nothing if no font
    * was set.
    */
   public void useSelectedColor(boolean useSelectedFont) {
      if (mGBSettingsFont != null) {
         if (useSelectedFont && mGBSettingsFont.getSelectedColor() != 0) {
            setTextColor(mGBSettingsFont.getSelectedColor());
         } else {
            setTextColor(mGBSettingsFont.getColor());
         }
      }
   }

   public void setGBSettingsFont(GBSettingsFont settingsFont) {
      if (settingsFont != null) {
         mGBSettingsFont = settingsFont;
         // ColorStateList takes the first matching state set; checked and selected come first, so
         // they show the selected colour even when the view is enabled.
         if (settingsFont.getSelectedColor() != Color.TRANSPARENT) {
            // Build Android color dynamic selector
            int[][] states = new int[][]{new int[]{android.R.attr.state_checked},  // checked
                  new int[]{android.R.attr.state_selected},
                  new int[]{android.R.attr.state_enabled}, // enabled
                  new int[]{-android.R.attr.state_enabled}, // disabled
                  new int[]{-android.R.attr.state_checked} // unchecked
            };

            // Lines up index by index with states: checked and selected get the selected colour,
            // every other state gets the normal colour.
            int[] colors = new int[]{
                  settingsFont.getSelectedColor(),
                  settingsFont.getSelectedColor(),
                  settingsFont.getColor(),
                  settingsFont.getColor(),
                  settingsFont.getColor()
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            setTextColor(colorStateList);
         } else {
            setTextColor(settingsFont.getColor());
         }


         // A size of zero or less keeps the current size; the one-argument setTextSize reads the
         // value in sp.
         if (settingsFont.getSize() > 0) {
            setTextSize(settingsFont.getSize());
         }

         if (Utils.isStringValid(settingsFont.getUrlFont())) {
            // The typeface is fetched from DataManager by the font URL.
            setTypeface(DataManager.instance().getTypeface(settingsFont.getUrlFont()));
         }
      }
   }

   /**
    * Changes colours only if a font was already set. It writes black over a transparent normal or
    * selected colour on the stored font object itself. It reapplies the font only when one of them
    * was transparent. For example, a transparent normal colour with a red selected colour becomes
    * a state list of red and black.
    */
   public void setGBSettingsGradient(GBSettingsGradient settingsGradient) {
      mGBSettingsGradient = settingsGradient;
      if (mGBSettingsGradient != null && mGBSettingsFont != null) {
         boolean hasNoColors = mGBSettingsFont.getColor() == Color.TRANSPARENT || mGBSettingsFont.getSelectedColor() == Color.TRANSPARENT;
         if (mGBSettingsFont.getColor() == Color.TRANSPARENT) {
            mGBSettingsFont.setColor(Color.BLACK);
         }

         if (mGBSettingsFont.getSelectedColor() == Color.TRANSPARENT) {
            mGBSettingsFont.setSelectedColor(Color.BLACK);
         }

         if (hasNoColors) {
            setGBSettingsFont(mGBSettingsFont);
         }

      }
   }

   public void setSelectedColor() {
      // Needs setGBSettingsFont to have been called first, because the stored font is read without
      // a null check.
      setTextColor(mGBSettingsFont.getSelectedColor());
   }

   public void setNormalColor() {
      setTextColor(mGBSettingsFont.getColor());
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int measuredWidth, measuredHeight;
      // Keeps the height from the base measure and ignores the width spec. Lines of 120.3 and 80
      // px with compound paddings 8 + 8 give ceil(120.3) + 16 = 137.
      if (isWidthToFit) {
         Layout textViewLayout = getLayout();
         if (textViewLayout != null) {
            measuredWidth = (int) Math.ceil(getMaxLineWidth(textViewLayout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            measuredHeight = getMeasuredHeight();
            setMeasuredDimension(measuredWidth, measuredHeight);
         }
      }
   }

   /**
    * Returns 0 for a layout with no lines.
    */
   private float getMaxLineWidth(Layout textViewLayout) {
      float maxWidth = 0.0f;
      int nbLines = textViewLayout.getLineCount();
      for (int i = 0; i < nbLines; i++) {
         if (textViewLayout.getLineWidth(i) > maxWidth) {
            maxWidth = textViewLayout.getLineWidth(i);
         }
      }
      return maxWidth;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // The shader is rebuilt only on a size change, so new text at the same size keeps the old
      // gradient span.
      if (mGBSettingsGradient != null) {
         Rect result = calculateTextSize();
         mTextWidth = result.width();
         mTextHeight = result.height();

         // Centred example: measured width 300 and text 100 give start 150 - 50 = 100 and end 300
         // - 100 = 200. Right-aligned gives 200 to 300; left gives 0 to 200.
         int startCoordinateX = getTextPaddingX(true);
         int endCoordinateX = w - getTextPaddingX(false);
         getPaint().setShader(mGBSettingsGradient.getLinearGradientForCoordinates(startCoordinateX, 0, endCoordinateX, h));
      }
   }

   /**
    * return the padding for x coordinate start or end
    *
    * @param isStart true , coordinate start
    *                false , coordinate end
    * @return the correct padding for the lenear gradient
    */
   private int getTextPaddingX(boolean isStart) {
      // Expects layout params to be set. With WRAP_CONTENT the gradient spans the whole view, from
      // 0 to w.
      if (getLayoutParams().width == FrameLayout.LayoutParams.WRAP_CONTENT) {
         return 0;
      }
      if (isStart) {
         if ((mGravity == Gravity.CENTER) || (mGravity == Gravity.CENTER_HORIZONTAL) || (getTextAlignment() == View.TEXT_ALIGNMENT_CENTER)) {
            return getMeasuredWidth() / 2 - mTextWidth / 2;
         } else if (mGravity == Gravity.RIGHT || (getTextAlignment() == View.TEXT_ALIGNMENT_VIEW_END) || (getTextAlignment() == View.TEXT_ALIGNMENT_TEXT_END)) {
            return getMeasuredWidth() - mTextWidth;
         } else {
            return 0;
         }
      } else {
         if ((mGravity == Gravity.CENTER) || (mGravity == Gravity.CENTER_HORIZONTAL) || (getTextAlignment() == View.TEXT_ALIGNMENT_CENTER)) {
            return getMeasuredWidth() / 2 - mTextWidth / 2;
         } else if (mGravity == Gravity.RIGHT || (getTextAlignment() == View.TEXT_ALIGNMENT_VIEW_END) || (getTextAlignment() == View.TEXT_ALIGNMENT_TEXT_END)) {
            return 0;
         } else {
            return getMeasuredWidth() - mTextWidth;
         }
      }
   }

   @Override
   public void setGravity(int gravity) {
      super.setGravity(gravity);
      this.mGravity = gravity;
   }

   /**
    * Null or empty text is shown without capping its lines.
    */
   public void setTextWithMaxAvailableLines(CharSequence text) {
      setText(text);
      if (text != null && Utils.isStringValid(text.toString())) {
         setMaxLinesAvailable();
      }
   }

   public void setTextWithMaxAvailableLines(String text) {
      setText(text);
      if (Utils.isStringValid(text)) {
         setMaxLinesAvailable();
      }
   }

   /**
    * Runs at pre-draw because height and line layout are only known after layout. It retries on
    * each frame until the height is positive, then removes itself. Example: height 100, line
    * height 30 and 5 lines give 150 > 100, so maxLines becomes 100 / 30 = 3. The value is only
    * ever lowered, with a minimum of 1.
    */
   private void setMaxLinesAvailable() {
      getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
         @Override
         public boolean onPreDraw() {
            if (getMeasuredHeight() > 0 && getLayout() != null) {
               // if there are more lines than measuredHeight allows, resize
               if ((getLineHeight() * getLayout().getLineCount()) > getMeasuredHeight()) {
                  int numMaxLines = getMeasuredHeight() / getLineHeight();
                  if (numMaxLines == 0) {
                     numMaxLines = 1;
                  }

                  if (getMaxLines() > numMaxLines) {
                     setMaxLines(numMaxLines);
                  }
               }
               getViewTreeObserver().removeOnPreDrawListener(this);
            }

            // The frame is not cancelled: a view detached before this pass removes the listener
            // through another observer than the window's, where it stays.
            return true;
         }
      });
   }

   /**
    * Return the view bounds that is necessary to paint the current text
    *
    * @return a rect
    */
   private Rect calculateTextSize() {
      // getTextBounds measures the whole text as one unwrapped run, so for text that wraps the
      // width is that of the full string.
      Rect rect = new Rect();
      TextPaint paint = getPaint();
      paint.getTextBounds(getText().toString(), 0, getText().length(), rect);
      return rect;
   }

   public GBUIDimension getTextViewDimension() {
      // Measures against the screen width as an upper limit with unbounded height; this replaces
      // the view's measured size.
      this.measure(View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      return new GBUIDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
   }


}
