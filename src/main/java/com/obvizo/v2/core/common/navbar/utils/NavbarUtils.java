/*
 * Builds navbar views and works out navbar height and transparency from per-section settings.
 * generateNavbar asks NavbarSettings for a template number, which depends on whether the section
 * is on root navigation. It maps that number to a concrete CommonNavbar subclass, initialises it
 * and can attach it to a parent. Heights come from the module type first: types in the collapsed
 * list get the small dimension. Other types are sized by template, either as a fraction of screen
 * height or from a dimension resource. The transparency checks combine the section's effect,
 * colour, image URL and gradient settings.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.util.ArrayList;
import java.util.List;

public class NavbarUtils {

    /**
     * Fractions of screen height used by templates 1, 2 and 3 in getNavbarHeight(int).
     */
    private static float NAVBAR_MEDIUM_PERCENTAGE = 0.19f;
    private static float NAVBAR_BIG_PERCENTAGE = 0.38f;
    private static float NAVBAR_HUGE_PERCENTAGE = 0.77f;

    /**
     * Module types listed here get the small height from getNavbarHeight whatever template their
     * settings give.
     */
    private static List<SettingsConstants.ModuleType> mCollapsedModuletypeList = new ArrayList<SettingsConstants.ModuleType>() {{
        add(SettingsConstants.ModuleType.MAPS_DISTANT);
    }};

    public static CommonNavbar generateNavbar(Context context, String sectionId, int sectionPosition, boolean showAsDrawerIcon, boolean canGoHome, ViewGroup parent, boolean forceRootNavigationDisplay) {

        // The root-navigation flag is true when the caller forces it or when
        // isSectionOnRootNavigation holds, and the template rules receive it.
        int navbarTemplate = NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId, forceRootNavigationDisplay || NavbarUtils.isSectionOnRootNavigation(sectionId));

        CommonNavbar navbar = null;

        // showAsDrawerIcon turns templates 1 and 2 into the collapsed navbar, template 4 is always
        // collapsed, and any other value gives the classic navbar.
        switch (navbarTemplate) {
            case 2:
                if (showAsDrawerIcon) {
                    navbar = new NavbarCollapsed(context);
                } else {
                    navbar = new NavbarBig(context);
                }
                break;
            case 1:
                if (showAsDrawerIcon) {
                    navbar = new NavbarCollapsed(context);
                } else {
                    navbar = new NavbarMedium(context);
                }
                break;
            case 4:
                navbar = new NavbarCollapsed(context);
                break;
            default:
                //the default behaviour is the classic template
                navbar = new NavbarClassic(context);
                break;
        }

        // Initialised before being added to the parent; with a null parent the caller must attach
        // the returned view itself.
        navbar.initUI(sectionId, sectionPosition, canGoHome);

        if (parent != null) {
            parent.addView(navbar);
        }
        return navbar;
    }

    public static CommonNavbar generateNavbar(Context context, String sectionId, int sectionPosition, boolean showAsDrawerIcon, boolean canGoHome, ViewGroup parent) {
        return generateNavbar(context, sectionId, sectionPosition, showAsDrawerIcon, canGoHome, parent, false);
    }

    public static int getNavbarHeight(String moduleId) {
        return getNavbarHeight(moduleId, false);
    }

    public static int getNavbarHeight(String moduleId, boolean forceRootNavigationDisplay) {
        // The module-type check runs first, so a listed type never reaches the template lookup.
        if (mCollapsedModuletypeList.contains(Settings.getGbsettingsSectionsType(moduleId))) {
            return getCollapsedNavbarHeight(moduleId);
        } else {
            return getNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(moduleId, forceRootNavigationDisplay || isSectionOnRootNavigation(moduleId)));
        }
    }

    public static int getNavbarHeight(int template) {
        int height;
        Context context = GBApplication.getAppContext();
        switch (template) {
            case 2:
                // Truncated toward zero: on a 1920 px screen, 0.38 * 1920 = 729.6 gives 729.
                height = (int) (NAVBAR_BIG_PERCENTAGE * UiUtils.getScreenHeight(context));
                break;
            case 3:
                height = (int) (NAVBAR_HUGE_PERCENTAGE * UiUtils.getScreenHeight(context));
                break;
            case 1:
                //1st we calculate the percentage of the screen that this navbar will occupy
                //but the height never goes below the medium template dimension
                height = (int) (NAVBAR_MEDIUM_PERCENTAGE * UiUtils.getScreenHeight(context));
                if (height < context.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height)) {
                    height = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height);
                }
                break;
            default:
                //if nothing match, we set this default height
                height = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
                break;
        }
        return height;
    }

    public static int getCollapsedNavbarHeight(String moduleId) {
        return getCollapsedNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(moduleId));
    }

    /**
     * Returns the small dimension whatever template is passed.
     */
    public static int getCollapsedNavbarHeight(int collapsedTemplate) {
        Context context = GBApplication.getAppContext();
        return context.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
    }

    public static boolean isNavbarTransparent(String moduleId) {
        int backgroundEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(moduleId);
        int backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(moduleId);
        String imageUrl = NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(moduleId);
        // Transparent when the effect setting is 2, or when the colour is 0 and the image URL
        // fails Utils.isStringNonNull.
        return (backgroundEffect == 2 ||
                (backgroundColor == 0 && !Utils.isStringNonNull(imageUrl)));
    }

    public static boolean isNavbarTransparentOrHasHideEffect(String moduleId) {
        // Effect 1 makes this true on its own; otherwise the navbar must be transparent and have
        // its gradient disabled.
        return (isNavbarTransparent(moduleId) && !NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(moduleId).isEnabled()) || NavbarSettings.getGbsettingsSectionsNavbarEffect(moduleId) == 1;
    }

    public static boolean isNavbarBackgroundTransparent(String moduleId) {
        return isNavbarTransparent(moduleId) && !NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(moduleId).isEnabled();
    }

    public static boolean isSectionOnRootNavigation(String moduleId) {
        // moduleId is passed to getGbsettingsSectionsType before the null check, so that call also
        // receives null; a null id then counts as root navigation.
        return Settings.getGbsettingsSectionsType(moduleId) == SettingsConstants.ModuleType.HOME || moduleId == null || BrowsingUtils.hasSectionOnNavigationElements(moduleId);
    }
}
