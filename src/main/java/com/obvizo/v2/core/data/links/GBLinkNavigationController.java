package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

/**
 * Follows the links the settings describe as {@link GBLinkNavigation} (menu elements, navbar and
 * toolbar buttons, navigation widgets): each is turned into a link scheme that
 * {@link GBLinksManager} interprets, or into an URL that it processes.
 */
public class GBLinkNavigationController {

    private static final String TAG = GBLinkNavigationController.class.getSimpleName();

    /**
     * A link of the root menu.
     */
    public static void openLinkNavigation(Context context, GBLinkNavigation link) {
        openLinkNavigation(context, link, true);
    }

    /**
     * @param fromBrowsingMode true when the link is a root menu element
     */
    public static void openLinkNavigation(Context context, GBLinkNavigation link, boolean fromBrowsingMode) {
        if (context == null || link == null || !link.isLinkValid()) {
            GBLog.w(TAG, "No link to open");
            return;
        }

        String sectionId = link.getSectionid();
        GBLinkScheme scheme = new GBLinkScheme();
        switch (link.getType()) {
            case GBLINK_TYPE_SECTION:
            case GBLINK_TYPE_SCREEN_CHATMESSAGES:
                scheme.generateSectionScheme(sectionId);
                break;
            case GBLINK_TYPE_CATEGORY:
                scheme.generateCategoryScheme(sectionId, link.getCategoryIndex());
                break;
            case GBLINK_TYPE_ITEM:
                if (Utils.isStringValid(link.getItemId())) {
                    scheme.generateItemScheme(sectionId, link.getItemId());
                } else {
                    scheme.generateItemUrlScheme(sectionId, link.getItemUrl());
                }
                break;
            case GBLINK_TYPE_HOME:
                scheme.generateHomeScheme();
                break;
            case GBLINK_TYPE_ACTION_LOGOUT:
                scheme.generateLogoutScheme();
                break;
            case GBLINK_TYPE_ACTION_SUBSCRIBE:
                scheme.generateSubscribeScheme();
                break;
            case GBLINK_TYPE_ACTION_RESTORE_PURCHASE:
                scheme.generateRestoreScheme();
                break;
            case GBLINK_TYPE_SCREEN_PUSHHISTORY:
                scheme.generatePushHistoryScreenScheme(sectionId);
                break;
            case GBLINK_TYPE_SCREEN_PUSHSETTINGS:
                scheme.generatePushSettingsScreenScheme(sectionId);
                break;
            case GBLINK_TYPE_SCREEN_SAVEDCOUPONS:
                scheme.generateCouponingSavedScreenScheme(sectionId);
                break;
            case GBLINK_TYPE_SCREEN_COUPONSHISTORY:
                scheme.generateCouponingHistoryScreenScheme(sectionId);
                break;
            case GBLINK_TYPE_SCREEN_CLUBCARD:
                scheme.generateClubCardScreenScheme(sectionId);
                break;
            case GBLINK_TYPE_SCREEN_MYGIFTS:
                scheme.generateSectionScheme(sectionId);
                scheme.setType(GBLinkScheme.GBLinkType.SCREEN_MYGIFTS);
                break;
            case GBLINK_TYPE_ACTION_CALLUS:
            case GBLINK_TYPE_ACTION_SMS:
            case GBLINK_TYPE_ACTION_MAIL:
                // tel:, sms: and mailto: URLs
                if (context instanceof Activity) {
                    GBLinksManager.instance().manageContactLink((Activity) context, getLinkUrl(link));
                }
                return;
            case GBLINK_TYPE_URL:
                openUrl(context, getLinkUrl(link), sectionId, fromBrowsingMode);
                return;
            default:
                GBLog.w(TAG, "No navigation for link type " + link.getType());
                return;
        }

        GBLinkContextBundle bundle = new GBLinkContextBundle.Builder(context, scheme.getScheme())
                .setSectionId(sectionId)
                .setFromBrowsingMode(fromBrowsingMode)
                .build();
        bundle.setGbLinkScheme(scheme);
        GBLinksManager.instance().interpretInternalLink(bundle);
    }

    public static void openSectionNavigation(Context context, String sectionId) {
        openLinkNavigation(context, generateSectionLinkNavigation(sectionId, null), false);
    }

    /**
     * Back to the first section: the root screen opens it itself, any other screen brings the root
     * screen back.
     */
    public static void openLinkFirstSection(Context context, boolean fromRootScreen) {
        if (fromRootScreen && context instanceof AbsRootBrowsingActivity) {
            ((AbsRootBrowsingActivity) context).openFirstSection(false);
        } else {
            GBLinksManager.instance().navigateToHome(context);
        }
    }

    /**
     * The link to a section of the settings (to one of its categories when categoryIndex is
     * given); null when the settings have no such section.
     */
    public static GBLinkNavigation generateSectionLinkNavigation(String sectionId, String categoryIndex) {
        if (!Utils.isStringValid(sectionId) || Settings.getGbsettingsSections(sectionId) == null) {
            return null;
        }
        GBLinkNavigation link = new GBLinkNavigation();
        link.setSectionid(sectionId);
        if (Utils.isStringValid(categoryIndex)) {
            link.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY);
            link.setCategoryIndex(categoryIndex);
        } else {
            link.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);
        }
        return link;
    }

    private static String getLinkUrl(GBLinkNavigation link) {
        return Utils.isStringValid(link.getUrlAndroid()) ? link.getUrlAndroid() : link.getUrl();
    }

    /**
     * An URL of the app is followed inside it; any other opens in the in-app browser (or outside
     * when the section or the link asks so).
     */
    private static void openUrl(Context context, String url, String sectionId, boolean fromBrowsingMode) {
        if (!Utils.isStringValid(url)) {
            return;
        }
        GBLinkContextBundle bundle = new GBLinkContextBundle.Builder(context, url)
                .setSectionId(sectionId)
                .setFromBrowsingMode(fromBrowsingMode)
                .build();
        if (!GBLinksManager.instance().processInternalLink(url, bundle) && context instanceof Activity) {
            GBLinksManager.instance().goToCustomOrExternalWeb((Activity) context, url, sectionId);
        }
    }
}
