package com.obvizo.v2.ads.module;

import android.app.Activity;

import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager;
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager;

/**
 * The ads module's access to the TCF v2 consent popup.
 */
public class Tcfv2ModuleManager implements ITcfv2PopupManager {

    @Override
    public void initTcfv2Popup(Activity activity, boolean show) {
        Tcfv2PopupManager.INSTANCE.initTcfv2Popup(activity, show);
    }
}
