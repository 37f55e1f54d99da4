package com.obvizo.v2.modules;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.v2.commerce.module.GBCommerceModuleBridge;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E3: the commerce module counts as activated and the shop section is the screen it builds. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void shopSectionShowsTheCommerceModuleScreen() throws Exception {
        ContentApp.start();
        assertTrue(GBCommerceModuleManager.getInstance().isModuleActivated());

        Activity shop = ContentApp.openSection("140");
        assertTrue(RootApp.texts(shop.getWindow().getDecorView()).contains(GBCommerceModuleBridge.ShopUnavailableFragment.TEXT));
    }
}
