/*
 * Starts the app and checks that the commerce module is activated. It then opens section "140" and
 * takes the first SimpleNavbarFragment of that activity. The test checks that this screen comes
 * from the module's package, received the section id and shows the section's title.
 */
package com.obvizo.v2.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop section is routed to the commerce module, whose screen for it shows in the section's navbar. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void shopSectionOpensTheCommerceModuleScreen() throws Exception {
        ContentApp.start();
        // The routing checked below is expected only while the commerce module is activated.
        assertTrue(GBCommerceModuleManager.getInstance().isModuleActivated());

        FragmentActivity shop = (FragmentActivity) ContentApp.openSection("140");
        Fragment screen = shop.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimpleNavbarFragment).findFirst().get();
        // Comparing packages ties the screen to the commerce bridge's code without naming a screen
        // class.
        assertEquals(GBCommerceModuleManager.getInstance().getBridgeImplementation().getClass().getPackage(), screen.getClass().getPackage());
        // The screen's arguments hold the section id under "sectionId".
        assertEquals("140", screen.getArguments().getString("sectionId"));
        // The section title from the settings must appear among the texts of the window's views.
        assertTrue(RootApp.texts(shop.getWindow().getDecorView()).contains(Settings.getGbsettingsSectionsTitle("140")));
    }
}
