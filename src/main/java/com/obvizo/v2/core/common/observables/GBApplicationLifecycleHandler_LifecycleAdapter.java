/*
 * Routes process lifecycle events to the handler: ON_START calls onEnterForeground, ON_RESUME
 * calls onResume, and ON_PAUSE calls onEnterBackground. Every other event, and the onAny pass,
 * does nothing. When a MethodCallsLogger is supplied, each method runs only if approveCall allows
 * it, so one method is not called twice for the same event.
 */
package com.obvizo.v2.core.common.observables;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GBApplicationLifecycleHandler_LifecycleAdapter implements GeneratedAdapter {

    final GBApplicationLifecycleHandler mReceiver;

    GBApplicationLifecycleHandler_LifecycleAdapter(GBApplicationLifecycleHandler receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The handler has no any-event methods, so the onAny pass returns early.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the method is called directly; otherwise approveCall with call type 1
            // controls the call.
            if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                mReceiver.onEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                mReceiver.onEnterBackground();
            }
            return;
        }
    }
}
