/*
 * Extends IAdsHandler with abstract banner and widget refresh operations and stop operations that
 * concrete handlers implement.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

public abstract class AbstractAdHandler implements IAdsHandler{

        public abstract void refreshAdViewBanner(Activity activity);

        public abstract void stopAutoRefresh();

        public abstract void stop();

        public abstract void refreshAdWidget(Activity activity, String type);
}
