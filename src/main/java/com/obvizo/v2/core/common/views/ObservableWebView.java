/*
 * Web view that turns off universal access from file URLs and accepts third-party cookies for
 * itself. It passes each vertical scroll change to registered callbacks. After any scroll that
 * ends below the top, it posts a 500 ms check that notifies the callbacks again if the page has
 * reached the top with no newer scroll reported.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ObservableWebView extends WebView {
   /**
    * Last clamped y reported; a delayed check compares its own y with this to see whether a newer
    * scroll came in.
    */
   protected int tmpY;
   private List<OnScrollChangedCallback> mOnScrollChangedCallbackList = new ArrayList<>();

   public ObservableWebView(Context context) {
      super(context);
      init();
   }

   public ObservableWebView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   /**
    * Called from every constructor, so each instance gets the same settings.
    */
   private void init() {
      getSettings().setAllowUniversalAccessFromFileURLs(false);
      CookieManager instance = CookieManager.getInstance();
      instance.setAcceptThirdPartyCookies(this, true);
   }

   @Override
   protected void onScrollChanged(int l, final int t, int oldl, final int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);
      if (!mOnScrollChangedCallbackList.isEmpty()) {
         final int y = t < 0 ? 0 : t;
         for (OnScrollChangedCallback onScrollChangedCallback : mOnScrollChangedCallbackList) {
            if (onScrollChangedCallback != null) {
               onScrollChangedCallback.onScroll(oldt, y);
            }
         }
         // Stored after dispatch so that delayed checks from earlier scrolls see the newest value.
         this.tmpY = y;

         // If no further scroll happened and the view is back at the top, notify the callbacks again
         if (y > 0) {
            final int scrollY = y;
            // Each scroll with y > 0 posts its own task on the current thread's looper, so fast
            // scrolling queues many tasks; only a task whose y still equals tmpY goes on.
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  // Example: after y = 40 is reported, a later reported move to 0 sets tmpY to 0
                  // and the task stops. A re-notify happens only when getScrollY() is 0 while tmpY
                  // is still 40, that is, when the view reached the top without a matching scroll
                  // report.
                  if (scrollY == tmpY) {
                     if (getScrollY() == 0 && scrollY > 0) {
                        for (OnScrollChangedCallback onScrollChangedCallback : mOnScrollChangedCallbackList) {
                           if (onScrollChangedCallback != null) {
                              // Passes the earlier unclamped t as oldY and the current offset, 0,
                              // as y.
                              onScrollChangedCallback.onScroll(t, getScrollY());
                           }
                        }
                     }
                  }
               }
            }, 500);
         }
      }
   }

   public void addOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
      mOnScrollChangedCallbackList.add(onScrollChangedCallback);
   }

   public int getScrollMax() {
      // Negative when the content is shorter than the view.
      return computeVerticalScrollRange() - getHeight();
   }

   public interface OnScrollChangedCallback {
      /**
       * oldY is the previous offset as reported by the view; y is clamped to at least 0.
       */
      void onScroll(int oldY, int y);
   }

}
