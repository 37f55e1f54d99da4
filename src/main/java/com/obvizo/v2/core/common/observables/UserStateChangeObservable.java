/*
 * Forwards every user state event to the commerce module while that module is active, ignoring the
 * event type, so any user change triggers onUserStateChanged.
 */
package com.obvizo.v2.core.common.observables;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public class UserStateChangeObservable implements Observer<GBApiUserHelper.UserEventType> {

    @Override
    public void onChanged(GBApiUserHelper.UserEventType userEventType) {
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().onUserStateChanged();
        }
    }

}
