/*
 * Forwards lifecycle events to a GBAdBannerContainerView: only ON_RESUME reaches it, as a call to
 * its onResume, and every other event, including the any-event pass, is ignored.
 */
package com.obvizo.v2.core.common.views;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GBAdBannerContainerView_LifecycleAdapter implements GeneratedAdapter {

    final GBAdBannerContainerView mReceiver;

    GBAdBannerContainerView_LifecycleAdapter(GBAdBannerContainerView receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Without a logger the call always goes through; with one, onResume runs only if the
            // logger approves the "onResume" name with type 1.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
    }
}
