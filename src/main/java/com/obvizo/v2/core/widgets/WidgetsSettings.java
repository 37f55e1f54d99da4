/*
 * Reads the per-widget part of the app's settings JSON. Every public getter takes a widget key,
 * finds that key under the global "widgets" object, and reads one field from it or from a nested
 * object such as header, highlight, pager, campain or defaultMapArea. Strings that name a widget
 * type, template, ad format or alignment are turned into int codes, enum values, or Android
 * Gravity and View text-alignment flags. Other fields are wrapped in model objects such as
 * GBSettingsFont, GBSettingsButton or GBMargins. Nothing is cached, so each call walks down again
 * from Settings.getGbsettings() and sees whatever tree that returns at the time. Each read hands
 * Settings its own default, and some of those defaults come from global settings.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.GBMargins;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no fields, so any call can be made at any time in any
 * order. Each result depends only on the settings tree that Settings exposes when the call runs.
 */
public class WidgetsSettings {

    //Type de widget disponible
    private static int getWidgetType(JsonNode settingsNode, String key) {
        // Matches the type string against fixed names. The codes do not follow the order of the
        // checks: Live gives 3 and Map 4, Event gives 5 and Photo 6, Newsletter gives 10 and Ads
        // 11. Commercecollectionslist and Commercecategories both give 16, so a caller cannot tell
        // them apart by code. A missing or unknown name, or any exception while reading, falls
        // through to 0.
        try {
            // When the key is absent and Settings.getString returns the null default, each
            // literal.equals(null) is simply false, so every check fails quietly and the method
            // returns 0 without reaching the catch.
            String valeur = Settings.getString(settingsNode, key, null);

            if ("GBWidgetTypeArticle".equals(valeur)) {
                return 1;
            }
            if ("GBWidgetTypeVideo".equals(valeur)) {
                return 2;
            }
            if ("GBWidgetTypeMap".equals(valeur)) {
                return 4;
            }
            if ("GBWidgetTypeLive".equals(valeur)) {
                return 3;
            }
            if ("GBWidgetTypeEvent".equals(valeur)) {
                return 5;
            }
            if ("GBWidgetTypeSound".equals(valeur)) {
                return 7;
            }
            if ("GBWidgetTypePhoto".equals(valeur)) {
                return 6;
            }
            if ("GBWidgetTypeUsers".equals(valeur)) {
                return 8;
            }
            if ("GBWidgetTypeNavigation".equals(valeur)) {
                return 9;
            }
            if ("GBWidgetTypeAds".equals(valeur)) {
                return 11;
            }
            if ("GBWidgetTypeNewsletter".equals(valeur)) {
                return 10;
            }
            if ("GBWidgetTypeSearch".equals(valeur)) {
                return 17;
            }
            if ("GBWidgetTypeCommerceproducts".equals(valeur)) {
                return 14;
            }
            if ("GBWidgetTypeCommercelegal".equals(valeur)) {
                return 12;
            }
            if ("GBWidgetTypeCommercesearch".equals(valeur)) {
                return 13;
            }
            if ("GBWidgetTypeCommercepromo".equals(valeur)) {
                return 15;
            }
            if ("GBWidgetTypeCommercecollectionslist".equals(valeur) ||
                    "GBWidgetTypeCommercecategories".equals(valeur)) {
                return 16;
            }
            if ("GBWidgetTypeSocial".equals(valeur)) {
                return 19;
            }
            if ("GBWidgetTypeSeparator".equals(valeur)) {
                return 18;
            }
            if ("GBWidgetTypeCustom".equals(valeur)) {
                return 20;
            }
            if ("GBWidgetTypePromosubscription".equals(valeur)) {
                return 21;
            }

        } catch (Exception e) {

        }

        return 0;
    }

    //Type de template disponible
    private static int getWidgetTemplate(JsonNode settingsNode, String key) {
        // Content and navigation templates with matching suffixes share codes. ListVisual,
        // ListVisualIcon, ListGrid and ListGridIcon give 6, 7, 8 and 9 under either prefix, so the
        // code alone does not say which family a template came from. Matching is case sensitive,
        // and the two families differ in case: the content names end in Visualicon and Gridicon,
        // the navigation names in VisualIcon and GridIcon. Each spelling has its own branch.
        // Unknown or missing names give 0.
        try {
            String valeur = Settings.getString(settingsNode, key, null);

            if ("GBWidgetContentTemplateTypeListUneClassic".equals(valeur)) {
                return 1;
            }
            if ("GBWidgetContentTemplateTypeListSplit".equals(valeur)) {
                return 3;
            }
            if ("GBWidgetContentTemplateTypeListCard".equals(valeur)) {
                return 4;
            }
            if ("GBWidgetContentTemplateTypeListClassic".equals(valeur)) {
                return 2;
            }
            if ("GBWidgetContentTemplateTypeListEdgeToEdge".equals(valeur)) {
                return 5;
            }
            if ("GBWidgetContentTemplateTypeListVisual".equals(valeur)) {
                return 6;
            }
            if ("GBWidgetContentTemplateTypeListVisualicon".equals(valeur)) {
                return 7;
            }
            if ("GBWidgetContentTemplateTypeListGrid".equals(valeur)) {
                return 8;
            }
            if ("GBWidgetContentTemplateTypeListGridicon".equals(valeur)) {
                return 9;
            }
            if ("GBWidgetContentTemplateTypeBannerVisual".equals(valeur)) {
                return 10;
            }
            if ("GBWidgetContentTemplateTypeBannerClassic".equals(valeur)) {
                return 13;
            }
            if ("GBWidgetContentTemplateTypeBannerMinimal".equals(valeur)) {
                return 11;
            }
            if ("GBWidgetContentTemplateTypeBannerPolaroid".equals(valeur)) {
                return 12;
            }
            if ("GBWidgetContentTemplateTypeHighlightGrid".equals(valeur)) {
                return 19;
            }
            if ("GBWidgetContentTemplateTypeHighlightUneGrid".equals(valeur)) {
                return 18;
            }
            if ("GBWidgetContentTemplateTypeMapView".equals(valeur)) {
                return 21;
            }
            if ("GBWidgetNavigationTemplateTypeListVisual".equals(valeur)) {
                return 6;
            }
            if ("GBWidgetNavigationTemplateTypeListVisualIcon".equals(valeur)) {
                return 7;
            }
            if ("GBWidgetNavigationTemplateTypeListGrid".equals(valeur)) {
                return 8;
            }
            if ("GBWidgetNavigationTemplateTypeListGridIcon".equals(valeur)) {
                return 9;
            }
            if ("GBWidgetNavigationTemplateTypeBannerSmallCarousel".equals(valeur)) {
                return 16;
            }
            if ("GBWidgetNavigationTemplateTypeBannerBigCarousel".equals(valeur)) {
                return 17;
            }
            if ("GBWidgetNavigationTemplateTypeBannerSmallSlideshow".equals(valeur)) {
                return 14;
            }
            if ("GBWidgetNavigationTemplateTypeBannerBigSlideshow".equals(valeur)) {
                return 15;
            }
            if ("GBWidgetNavigationTemplateTypeRemoteGrid".equals(valeur)) {
                return 20;
            }
            if ("GBWidgetNewsletterTemplateTypeClassic".equals(valeur)) {
                return 22;
            }
            if ("GBWidgetContentTemplateTypeListGridBanner".equals(valeur)) {
                return 23;
            }
            if ("GBWidgetNavigationTemplateTypeShortcuts".equals(valeur)) {
                return 25;
            }
            if ("GBWidgetCustomTemplateTypeHTML".equals(valeur)) {
                return 26;
            }

        } catch (Exception e) {

        }

        return 0;
    }

    //Slider image height
    private static int getWidgetSlideshowBannerheight(JsonNode settingsNode, String key) {
        // Only the exact string "small" gives 1. Any other value, a missing key, or a failed read
        // gives 0.
        try {
            String valeur = Settings.getString(settingsNode, key, null);

            if ("small".equals(valeur)) {
                return 1;
            }

        } catch (Exception e) {

        }

        return 0;
    }

    //AdsNetwork Type
    private static int getWidgetAdNetwork(String key) {
        // Takes the raw campaign id string rather than a settings node and compares it whole. Only
        // an id exactly equal to "admob" gives 2, and only "dfp" gives 3. Every other id,
        // including an empty or null one, gives 0, because equals on a literal never throws.
        try {
            if ("admob".equals(key)) {
                return 2;
            }

            if ("dfp".equals(key)) {
                return 3;
            }

        } catch (Exception e) {

        }

        return 0;
    }

    //AdsFormat Type
    private static int getWidgetAdsFormat(JsonNode settingsNode, String key) {
        // Unlike the type and template methods, the checks here call contentEquals on the literal.
        // That throws NullPointerException when valeur is null, and the empty catch turns it into
        // the 0 result, so a missing format still ends as 0.
        try {
            String valeur = Settings.getString(settingsNode, key, null);

            // Worked values: "rectangle" gives 2, "banner" gives 1, and anything else gives 0.
            if ("rectangle".contentEquals(valeur)) {
                return 2;
            }
            if ("banner".contentEquals(valeur)) {
                return 1;
            }

        } catch (Exception e) {

        }

        return 0;
    }

    //AdsType Type
    private static int getWidgetAdsType(JsonNode settingsNode, String key) {
        // Same pattern as the format lookup: "external" gives 2 and "internal" gives 1. A null
        // value throws inside contentEquals and is caught, which yields 0.
        try {
            String valeur = Settings.getString(settingsNode, key, null);

            if ("external".contentEquals(valeur)) {
                return 2;
            }
            if ("internal".contentEquals(valeur)) {
                return 1;
            }

        } catch (Exception e) {

        }

        return 0;
    }

    //Horizontal alignment
    private static WidgetsSettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode settingsNode, String key) {
        // Returns WidgetsSettingsConstants.HorizontalAlign, a different enum from the
        // SettingsConstants.HorizontalAlign returned by getGbsettingsWidgetsHorizontalalign.
        // "right" and "center" map to RIGHT and CENTER. Any other string, a missing key, or an
        // exception gives LEFT.
        try {
            String value = Settings.getString(settingsNode, key, null);
            if ("right".equals(value)) {
                return WidgetsSettingsConstants.HorizontalAlign.RIGHT;
            }
            if ("center".equals(value)) {
                return WidgetsSettingsConstants.HorizontalAlign.CENTER;
            }

        } catch (Exception e) {

        }
        return WidgetsSettingsConstants.HorizontalAlign.LEFT;
    }

    /**
     * Root of every lookup in this class: the "widgets" object of the global settings, fetched
     * again on every call rather than stored.
     */
    private static JsonNode getGbsettingsWidgets() {
        return Settings.getObject(Settings.getGbsettings(), "widgets");
    }

    /**
     * Resolves one widget's node by its key. Nearly every other getter starts from this node, so
     * all fields of a widget are read relative to this single key.
     */
    public static JsonNode getGbsettingsWidgets(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getObject(WidgetsSettings.getGbsettingsWidgets(), gbsettingsSectionsWidgetsKeys);
    }

    /**
     * Reads "type" and converts it through the fixed name table. For example, a widget whose type
     * is GBWidgetTypeSearch gives 17, and one with no type gives 0.
     */
    public static int getGbsettingsWidgetsType(String gbsettingsSectionsWidgetsKeys) {
        return WidgetsSettings.getWidgetType(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "type");
    }

    /**
     * Reads "template" and converts it through the template table. For example,
     * GBWidgetContentTemplateTypeMapView gives 21, and an absent template gives 0.
     */
    public static int getGbsettingsWidgetsTemplate(String gbsettingsSectionsWidgetsKeys) {
        return WidgetsSettings.getWidgetTemplate(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "template");
    }

    /**
     * Reads "bannerHeight": "small" gives 1 and anything else gives 0.
     */
    public static int getGbsettingsWidgetsBannerheight(String gbsettingsSectionsWidgetsKeys) {
        return WidgetsSettings.getWidgetSlideshowBannerheight(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "bannerHeight");
    }

    public static String getGbsettingsWidgetsPromotitle(String gbsettingsSectionsWidgetsKeys) {
        // Defaults to an empty string rather than null, so the result can be used without a null
        // check.
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "promoTitle", "");
    }

    public static String getGbsettingsWidgetsPromobannerSubtitle(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "promoSubtitle", "");
    }

    public static boolean getGbsettingsWidgetsDistancedisabled(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "distanceDisabled", false);
    }

    public static String getGbsettingsWidgetsSectionid(String gbsettingsSectionsWidgetsKeys) {
        // The default here is null, unlike most string getters in this class, which default to an
        // empty string. A widget with no sectionId therefore yields null.
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "sectionId", null);
    }

    /**
     * The widget font getters that use the builder share the same defaults, black 0xff000000 and
     * size 0. These are handed to GBSettingsFont.Builder for whatever the font object does not
     * set.
     */
    public static GBSettingsFont getGbsettingsWidgetsTitlefont(String gbsettingsSectionsWidgetsKeys) {
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "titleFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String gbsettingsSectionsWidgetsKeys) {
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "subtitleFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsTextfont(String gbsettingsSectionsWidgetsKeys) {
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "textFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String gbsettingsSectionsWidgetsKeys) {
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "uneTitleFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String gbsettingsSectionsWidgetsKeys) {
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "uneSubtitleFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnedistancefont(String gbsettingsSectionsWidgetsKeys) {
        // Same black, size-0 defaults as the other widget fonts. Only the distance font at the
        // widget level, getGbsettingsWidgetsDistancefont, uses white instead.
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "uneDistanceFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String gbsettingsSectionsWidgetsKeys) {
        return GBSettingsFont.Builder(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "uneTextFont"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static boolean getGbsettingsWidgetsShowthumb(String gbsettingsSectionsWidgetsKeys) {
        // Thumbnails, infos and text all default to shown (true) when the widget does not mention
        // them.
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "showThumb", true);
    }

    public static boolean getGbsettingsWidgetsShowinfos(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "showInfos", true);
    }

    public static int getGbsettingsWidgetsEffectimage(String gbsettingsSectionsWidgetsKeys) {
        // The image effect is read through Settings.getImageEffect with no default passed here, so
        // the value for a missing key is whatever that method chooses.
        return Settings.getImageEffect(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "effectImage");
    }

    public static boolean getGbsettingsWidgetsShowtext(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "showText", true);
    }

    public static float getGbsettingsWidgetsEffectimageopacity(String gbsettingsSectionsWidgetsKeys) {
        // When the key is absent the opacity is 0.4.
        return Settings.getFloat(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "effectImageOpacity", 0.4f);
    }

    public static int getGbsettingsWidgetsCesuresummary(String gbsettingsSectionsWidgetsKeys) {
        // The summary cut length defaults to 100 when the widget has no cesureSummary.
        return Settings.getInt(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "cesureSummary", 100);
    }

    public static int getGbsettingsWidgetsWidgetbackgroundcolor(String gbsettingsSectionsWidgetsKeys) {
        // Colors defaulting to 0 give an ARGB int of 0, which is fully transparent in Android. A
        // widget without this key therefore gets no visible background color.
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "widgetBackgroundColor", 0);
    }

    public static float getGbsettingsWidgetsWidgetbackgroundopacity(String gbsettingsSectionsWidgetsKeys) {
        // Opacity defaults to 1, so a color that is set is drawn at full opacity unless the widget
        // lowers it.
        return Settings.getFloat(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "widgetBackgroundOpacity", 1f);
    }

    public static int getGbsettingsWidgetsCellbackgroundcolor(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "cellBackgroundColor", 0);
    }

    public static float getGbsettingsWidgetsCellbackgroundopacity(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getFloat(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "cellBackgroundOpacity", 1f);
    }

    public static boolean getGbsettingsWidgetsActionbuttonDisplay(String gbsettingsSectionsWidgetsKeys) {
        // Reads "display" from the nested actionButton object and treats a missing flag as true.
        // getGbsettingsWidgetsActionbutton wraps the same actionButton node.
        return Settings.getBool(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "actionButton"), "display", true);
    }

    public static String getGbsettingsWidgetsActionbuttonTitle(String gbsettingsSectionsWidgetsKeys) {
        // The default is the string "-1", not an empty string. A caller testing for emptiness will
        // therefore not see a missing title as empty.
        return Settings.getString(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "actionButton"), "title", "-1");
    }

    public static String getGbsettingsWidgetsActionbuttontext(String gbsettingsSectionsWidgetsKeys) {
        // The default comes from Languages.getRegister(). Java evaluates it on every call, even
        // when the widget defines actionButtonText.
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "actionButtonText", Languages.getRegister());
    }

    public static GBSettingsGradient getGbsettingsWidgetsWidgetBackgroundcolorgradient(String gbsettingsSectionsWidgetsKeys) {
        JsonNode gradientNode = Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "widgetBackgroundColorGradient");
        // The gradient object is built from whatever getObject returns, so this method returns a
        // GBSettingsGradient even when the widget has no gradient member.
        return new GBSettingsGradient(gradientNode);
    }

    public static int getGbsettingsWidgetsBordercolor(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "borderColor", 0);
    }

    public static int getGbsettingsWidgetsSeparatorcolor(String gbsettingsSectionsWidgetsKeys) {
        // Falls back to the global separator color, which is fetched on every call whether or not
        // the widget sets its own.
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "separatorColor", Settings.getGbsettingsSeparatorcolor());
    }

    public static int getGbsettingsWidgetsSeparatorHeight(String gbSettingsWidgetsKey) {
        // The separator is 1 unit high unless the widget sets separatorHeight.
        return Settings.getInt(WidgetsSettings.getGbsettingsWidgets(gbSettingsWidgetsKey), "separatorHeight", 1);
    }

    public static SettingsConstants.SeparatorType getGbsettingsWidgetsSeparatortype(String gbsettingsSectionsWidgetsKeys) {
        // Like the color above, the separator type falls back to the global setting rather than a
        // fixed constant. The header separator type below uses PLAIN instead.
        return Settings.getSeparatorType(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "separatorType", Settings.getGbsettingsSeparatortype());
    }

    public static String getGbsettingsWidgetsInfoContentType(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "infosContentType", "");
    }

    public static String getGbsettingsWidgetsTextcontenttype(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "textContentType", "");
    }

    public static JsonNode getGbsettingsWidgetsDefaultthumb(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getObject(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "defaultThumb");
    }

    public static String getGbsettingsWidgetsDefaultthumbImageurl(String gbsettingsSectionsWidgetsKeys) {
        // Resolves the defaultThumb object and asks Settings.getImage3x for its URL.
        // getGbsettingsWidgetsLivedefaultthumbImageurl reads the same member.
        return Settings.getImage3x(WidgetsSettings.getGbsettingsWidgetsDefaultthumb(gbsettingsSectionsWidgetsKeys));
    }

    public static int getGbsettingsWidgetsDefaultThumbColor(String gbsettingsSectionsWidgetsKeys) {
        // The fallback color is parsed with Color.parseColor from a fixed string on every call.
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "defaultThumbColor", Color.parseColor("#F1F1F1"));
    }

    public static SettingsConstants.ThumbFormat getGbsettingsWidgetsThumbformat(String gbsettingsSectionsWidgetsKeys) {
        // A widget without thumbFormat gets ThumbFormat.WIDE.
        return Settings.getThumbFormat(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static int getGbsettingsWidgetsNbitems(String gbsettingsSectionsWidgetsKeys) {
        // Returns 0 when nbItems is missing; any handling of that value is left to callers.
        return Settings.getInt(WidgetsSettings.getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "nbItems", 0);
    }

    public static JsonNode getGbsettingsWidgetsContentSource(String gbsettingsSectionsWidgetsKeys) {
        return Settings.getObject(getGbsettingsWidgets(gbsettingsSectionsWidgetsKeys), "contentSource");
    }

    /**
     * Takes two separate keys: the first selects the widget node, the second the section. The
     * section's content source is resolved first and given to the widget's GBContentSource next to
     * the widget's own contentSource node, so GBContentSource sees both.
     */
    public static GBContentSource getGbsettingsWidgetsContentSourceObject(String gbsettingsWidgetsKey, String gbsettingsSectionsWidgetsKey) {
        GBContentSource sectionContentSource = Settings.getGbsettingsSectionsContentsourceObject(gbsettingsSectionsWidgetsKey);
        return new GBContentSource(Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "contentSource"), sectionContentSource);
    }

    public static JsonNode getGbsettingsWidgetsContentSourceParams(String widgetsSettingsKey) {
        // Returns the params object nested inside the widget's contentSource.
        return Settings.getObject(getGbsettingsWidgetsContentSource(widgetsSettingsKey), "params");
    }

    public static String getGbsettingsWidgetsContentSourceParamsCategoryindex(String widgetsSettingsKey) {
        // category_index is read as a string, and "-1" is returned when it or the params object is
        // absent.
        return Settings.getString(
                WidgetsSettings.getGbsettingsWidgetsContentSourceParams(widgetsSettingsKey),
                "category_index", "-1");
    }

    /**
     * Raw margin object of one widget. It is combined with the global mobile margins in
     * getGbsettingsWidgetsMargin.
     */
    private static JsonNode getGbsettingsWidgetsMargin(String settingsWidgetsKey) {
        return Settings.getObject(getGbsettingsWidgets(settingsWidgetsKey), "margin");
    }

    /**
     * Global marginsWidget object, read from the settings root rather than from a widget.
     */
    private static JsonNode getGbsettingsMarginsWidget() {
        return Settings.getObject(Settings.getGbsettings(), "marginsWidget");
    }

    /**
     * Mobile entry of the global widget margins. This is the only sub-object of marginsWidget that
     * this class reads.
     */
    private static JsonNode getGbsettingsMarginsWidgetMobile() {
        return Settings.getObject(getGbsettingsMarginsWidget(), "mobile");
    }

    public static int getGbsettingsWidgetsPlayColor(String widgetsSettingsKey) {
        // Play and date colors default to opaque black, and their backgrounds to opaque white
        // 0xFFFFFFFF.
        return Settings.getColor(getGbsettingsWidgets(widgetsSettingsKey), "playColor", 0xFF000000);
    }

    public static int getGbsettingsWidgetsDateColor(String widgetsSettingsKey) {
        return Settings.getColor(getGbsettingsWidgets(widgetsSettingsKey), "dateColor", 0xFF000000);
    }

    public static int getGbsettingsWidgetsDateBackgroundColor(String widgetsSettingsKey) {
        return Settings.getColor(getGbsettingsWidgets(widgetsSettingsKey), "dateBackgroundColor", 0xFFFFFFFF);
    }

    public static int getGbsettingsWidgetsUneDateColor(String widgetsSettingsKey) {
        return Settings.getColor(getGbsettingsWidgets(widgetsSettingsKey), "uneDateColor", 0xFF000000);
    }

    public static int getGbsettingsWidgetsUneDateBackgroundColor(String widgetsSettingsKey) {
        return Settings.getColor(getGbsettingsWidgets(widgetsSettingsKey), "uneDateBackgroundColor", 0xFFFFFFFF);
    }

    public static int getGbsettingsWidgetsOverlayColor(String widgetsSettingsKey) {
        // The overlay default is parsed from a fixed color string on each call.
        return Settings.getColor(getGbsettingsWidgets(widgetsSettingsKey), "overlayColor", Color.parseColor("#99000000"));
    }

    public static GBSettingsFont getGbsettingsWidgetsDistancefont(String widgetsSettingsKey) {
        // The distance font defaults to white 0xffffffff. This differs from the black default of
        // the uneDistanceFont builder above.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetsSettingsKey), "distanceFont"))
                .setDefaultColor(0xffffffff)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String widgetsSettingsKey) {
        return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgets(widgetsSettingsKey), "effectImageBackgroundColorGradient"));
    }

    public static JsonNode getGbsettingsWidgetsPagerObject(String widgetSettingsKey) {
        // Pager settings sit in a nested "pager" object, and the three getters below read from it.
        return Settings.getObject(getGbsettingsWidgets(widgetSettingsKey), "pager");
    }

    public static int getGbsettingsWidgetsPagerOnColor(String widgetSettingsKey) {
        // The active pager color defaults to opaque white, and the pager background to 0, which is
        // transparent.
        return Settings.getColor(getGbsettingsWidgetsPagerObject(widgetSettingsKey), "onColor", 0xFFFFFFFF);
    }

    public static int getGbsettingsWidgetsPagerBackgroundColor(String widgetSettingsKey) {
        return Settings.getColor(getGbsettingsWidgetsPagerObject(widgetSettingsKey), "backgroundColor", 0);
    }

    public static float getGbsettingsWidgetsPagerBackgroundOpacity(String widgetSettingsKey) {
        return Settings.getFloat(getGbsettingsWidgetsPagerObject(widgetSettingsKey), "backgroundOpacity", 1f);
    }

    public static String getGbsettingsWidgetsContentAlign(String gbSettingsWidgetKey) {
        // The raw contentAlign string, null when absent. Both alignment methods below return their
        // caller's default in that case.
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(gbSettingsWidgetKey), "contentAlign", null);
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String gbsettingsWidgetsKey) {
        // Returns the SettingsConstants enum for horizontalAlign, with LEFT when missing.
        return Settings.getHorizontalAlign(getGbsettingsWidgets(gbsettingsWidgetsKey), "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT);
    }

    /**
     * Maps horizontalAlign to View text-alignment constants: LEFT to VIEW_START, RIGHT to
     * VIEW_END, CENTER to CENTER.
     */
    public static int getGbsettingsWidgetsTextHorizontalalign(String gbsettingsWidgetsKey, int defHorizontalAlign) {
        int res = 0;
        // Because LEFT is passed as the default, a missing key gives VIEW_START rather than
        // defHorizontalAlign. defHorizontalAlign is returned only from the default branch, for an
        // enum value other than these three.
        SettingsConstants.HorizontalAlign alignment =
                Settings.getHorizontalAlign(getGbsettingsWidgets(gbsettingsWidgetsKey), "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT);
        switch (alignment) {
            case LEFT:
                res = View.TEXT_ALIGNMENT_VIEW_START;
                break;
            case RIGHT:
                res = View.TEXT_ALIGNMENT_VIEW_END;
                break;
            case CENTER:
                res = View.TEXT_ALIGNMENT_CENTER;
                break;
            default: //Rien HORIZONTALALIGN invalide
                res = defHorizontalAlign;
                break;
        }
        return res;
    }

    /**
     * Turns contentAlign, written as vertical_horizontal such as "bottom_right", into a Gravity
     * bit mask. When Utils.isStringNonNull rejects the string, the caller's default is returned
     * untouched.
     */
    public static int getGbsettingsWidgetsContentAlignGravity(String gbsettingsWidgetsKey, int defaultGravityContentAlign) {
        int res = 0;
        String align;
        String valign;

        String contentAlignString = getGbsettingsWidgetsContentAlign(gbsettingsWidgetsKey);
        //Si NULL on applique pas
        if (!Utils.isStringNonNull(contentAlignString)) {
            return defaultGravityContentAlign;
        }

        //Translation des alignement
        if (contentAlignString.contains("_")) { //top_left
            // Splits at the first underscore. For example, "bottom_center" gives valign "bottom"
            // and align "center", which ends as BOTTOM | CENTER_HORIZONTAL. Everything after the
            // first underscore is kept, so "top_left_x" gives align "left_x", and that falls to
            // the default START.
            valign = contentAlignString.substring(0, contentAlignString.indexOf("_"));
            align = contentAlignString.substring(contentAlignString.indexOf("_") + 1);
        } else { //top
            // A value without an underscore is not parsed: "bottom" or "center" alone still end as
            // TOP | START.
            valign = "top";
            align = "left";
        }

        //Horizontal
        switch (align) {
            // END and START are used instead of RIGHT and LEFT, so the sides follow the layout
            // direction and swap in right-to-left layouts.
            case "right":
                res |= Gravity.END;
                break;
            case "center":
                res |= Gravity.CENTER_HORIZONTAL;
                break;
            case "left":
            default:
                res |= Gravity.START;
                break;
        }

        //Vertical
        switch (valign) {
            // The vertical flag is OR-ed into the same mask. Each switch has a default branch, so
            // the result always holds exactly one horizontal and one vertical gravity.
            case "bottom":
                res |= Gravity.BOTTOM;
                break;
            case "center":
                res |= Gravity.CENTER_VERTICAL;
                break;
            case "top":
            default:
                res |= Gravity.TOP;
                break;
        }

        return res;
    }

    /**
     * Reads the same contentAlign string as the gravity method but keeps only the part after the
     * first underscore. For example, "center_right" gives TEXT_ALIGNMENT_VIEW_END. A value with no
     * underscore keeps align "left" and gives VIEW_START.
     */
    public static int getGbsettingsWidgetsTextAlign(String gbsettingsWidgetsKey, int defaultGravityTextAlign) {
        int res = 0;
        String align = "left";

        String contentAlignString = getGbsettingsWidgetsContentAlign(gbsettingsWidgetsKey);
        //Si NULL on applique pas
        if (!Utils.isStringNonNull(contentAlignString)) {
            // A rejected or absent contentAlign returns the caller's default, so that case is kept
            // apart from an explicit "left".
            return defaultGravityTextAlign;
        }

        //Translation des alignement
        if (contentAlignString.contains("_")) { //top_left
            align = contentAlignString.substring(contentAlignString.indexOf("_") + 1);
        }

        //Horizontal
        switch (align) {
            // res starts at 0 and exactly one case runs, so the |= here works as a plain
            // assignment.
            case "right":
                res |= View.TEXT_ALIGNMENT_VIEW_END;
                break;
            case "center":
                res |= View.TEXT_ALIGNMENT_CENTER;
                break;
            case "left":
            default:
                res |= View.TEXT_ALIGNMENT_VIEW_START;
                break;
        }

        return res;
    }

    private static JsonNode getGbsettingsWidgetsHighlight(String gbsettingsWidgetsKey) {
        // Nested "highlight" object. The title, description, fonts and cell background image below
        // are read from it.
        return Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "highlight");
    }

    public static String getGbsettingsWidgetsHighlightTitle(String gbsWidgetsKey) {
        return Settings.getString(getGbsettingsWidgetsHighlight(gbsWidgetsKey), "title", "");
    }

    public static String getGbsettingsWidgetsHighlightDescription(String gbsWidgetsKey) {
        return Settings.getString(getGbsettingsWidgetsHighlight(gbsWidgetsKey), "description", "");
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightUnetitlefont(String gbsettingsWidgetsKey) {
        // Highlight fonts use the plain GBSettingsFont constructor, without the black, size-0
        // defaults that the builder-based getters supply.
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(gbsettingsWidgetsKey), "uneTitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightUnesubtitlefont(String gbsettingsWidgetsKey) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(gbsettingsWidgetsKey), "uneSubtitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightTitlefont(String gbsettingsWidgetsKey) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(gbsettingsWidgetsKey), "titleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightSubtitlefont(String gbsettingsWidgetsKey) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(gbsettingsWidgetsKey), "subtitleFont"));
    }

    private static JsonNode getGbsettingsWidgetsBannerminimal(String gbsettingsWidgetsKey) {
        return Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "bannerMinimal");
    }

    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetitlefont(String gbsettingsWidgetsKey) {
        // Like the highlight fonts, bannerMinimal fonts are built with the plain constructor and
        // no explicit defaults.
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(gbsettingsWidgetsKey), "uneTitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnesubtitlefont(String gbsettingsWidgetsKey) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(gbsettingsWidgetsKey), "uneSubtitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetextfont(String gbsettingsWidgetsKey) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(gbsettingsWidgetsKey), "uneTextFont"));
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String gbsettingsWidgetsKey) {
        // Bullet display is delegated to Settings.getEventBulletDisplay with no default given
        // here.
        return Settings.getEventBulletDisplay(WidgetsSettings.getGbsettingsWidgets(gbsettingsWidgetsKey), "bulletDisplay");
    }

    public static GBMargins getGbsettingsWidgetsMargin(String widgetKeySettings, boolean isTablet) {
        // Combines the widget's own margin node with the global marginsWidget.mobile node and the
        // isTablet flag. The mobile node is passed whatever isTablet says, and GBMargins decides
        // how the three are used.
        return new GBMargins(WidgetsSettings.getGbsettingsWidgetsMargin(widgetKeySettings), getGbsettingsMarginsWidgetMobile(), isTablet);
    }

    public static int getGbsettingsWidgetsPlayertintcolor(String widgetKeySettings) {
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(widgetKeySettings), "playerTintColor", 0);
    }

    private static JsonNode getGbsettingsWidgetsLivedefaultthumb(String widgetKeySettings) {
        // Reads the same defaultThumb member as getGbsettingsWidgetsDefaultthumb, so the live and
        // the regular default thumbnail URLs come from one node.
        return Settings.getObject(WidgetsSettings.getGbsettingsWidgets(widgetKeySettings), "defaultThumb");
    }

    public static String getGbsettingsWidgetsLivedefaultthumbImageurl(String widgetKeySettings) {
        return Settings.getImage3x(WidgetsSettings.getGbsettingsWidgetsLivedefaultthumb(widgetKeySettings));
    }

    public static String getGbsettingsWidgetsLiveoffdescription(String widgetKeySettings) {
        // Text for when a live stream is off, an empty string when absent.
        return Settings.getString(WidgetsSettings.getGbsettingsWidgets(widgetKeySettings), "liveOffDescription", "");
    }

    private static JsonNode getGbsettingsWidgetsLiveoff(String widgetKeySettings) {
        return Settings.getObject(WidgetsSettings.getGbsettingsWidgets(widgetKeySettings), "liveOff");
    }

    private static JsonNode getGbsettingsWidgetsLiveoffBackgroundimage(String widgetKeySettings) {
        // The off-state background image is two levels down, at liveOff then backgroundImage, and
        // getImage3x turns it into a URL.
        return Settings.getObject(WidgetsSettings.getGbsettingsWidgetsLiveoff(widgetKeySettings), "backgroundImage");
    }

    public static String getGbsettingsWidgetsLiveoffBackgroundImageurl(String widgetKeySettings) {
        return Settings.getImage3x(WidgetsSettings.getGbsettingsWidgetsLiveoffBackgroundimage(widgetKeySettings));
    }

    public static JsonNode getGbsettingsWidgetsHighlightCellBackgroundImage(String widgetKeySettings) {
        return Settings.getObject(getGbsettingsWidgetsHighlight(widgetKeySettings), "cellBackgroundImage");
    }

    public static String getGbsettingsWidgetsHighlightCellBackgroundImageUrl(String widgetKeySettings) {
        // The highlight cell image comes from highlight.cellBackgroundImage. The top-level
        // cellBackgroundImage is read separately, by getGbsettingsWidgetsCellBackgroundImageUrl.
        return Settings.getImage3x(getGbsettingsWidgetsHighlightCellBackgroundImage(widgetKeySettings));
    }

    public static String getGbsettingsWidgetsCellBackgroundImageUrl(String widgetKeySettings) {
        return Settings.getImage3x(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(widgetKeySettings), "cellBackgroundImage"));
    }

    /**
     * Builds navigation elements in the order given by elementsOrder. Each name is looked up in
     * the elements object and wrapped, so the list has one entry per name, repeats included. A
     * name without a matching member still adds an element, built from whatever getObject returns.
     */
    public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String widgetKeySettings) {
        String[] elementsName = getGbsettingsWidgetListNavigationElements(widgetKeySettings);
        JsonNode elements = Settings.getObject(getGbsettingsWidgets(widgetKeySettings), "elements");
        List<GBLinkNavigationElement> res = new ArrayList<>();
        // When the widget has no elements object, the list is returned empty and the order array
        // fetched above goes unused.
        if (elements != null) {
            for (String name : elementsName) {
                JsonNode navElementNode = Settings.getObject(elements, name);
                res.add(new GBLinkNavigationElement(navElementNode));
            }
        }

        return res;
    }

    private static String[] getGbsettingsWidgetListNavigationElements(String widgetsSettingsKeys) {
        // The element names come from the elementsOrder string array of the widget.
        return Settings.getStringArray(getGbsettingsWidgets(widgetsSettingsKeys), "elementsOrder");
    }

    @Deprecated
    public static int getGbsettingsWidgetsActionButtonColor(String widgetsSettingsKeys) {
        // Reads a flat actionButtonColor field with an opaque black default.
        // getGbsettingsWidgetsActionbutton instead wraps the whole actionButton object.
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "actionButtonColor", 0xFF000000);
    }

    public static GBSettingsButton getGbsettingsWidgetsActionbutton(String widgetsSettingsKeys) {
        // Wraps the same actionButton node whose display and title fields are also read one by one
        // above.
        return new GBSettingsButton(
                Settings.getObject(getGbsettingsWidgets(widgetsSettingsKeys), "actionButton"));
    }

    public static GBSettingsButton getGbsettingsWidgetsSubscribebutton(String widgetsSettingsKeys) {
        return new GBSettingsButton(
                Settings.getObject(getGbsettingsWidgets(widgetsSettingsKeys), "subscribeButton"));
    }

    public static int getGbsettingsWidgetsIconColor(String widgetsSettingsKeys) {
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "iconColor", 0xFFFFFFFF);
    }

    public static boolean getGbsettingsWidgetsNotvalid(String widgetsSettingsKeys) {
        // notValid and notAggregate both default to false when absent.
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "notValid", false);
    }

    public static boolean getGbsettingsWidgetsNotaggregate(String widgetsSettingsKeys) {
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "notAggregate", false);
    }

    public static int getGbsettingsWidgetsLinkColor(String widgetsSettingsKeys) {
        // The fallback is the title font's color, so the title font is built on every call, even
        // when linkColor is set. With no title font color set, that fallback is black.
        return Settings.getColor(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "linkColor", WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetsSettingsKeys).getColor());
    }

    public static JsonNode getGbsettingsWidgetsTerms(String widgetsSettingsKeys) {
        return Settings.getObject(getGbsettingsWidgets(widgetsSettingsKeys), "terms");
    }

    public static boolean getGbsettingsWidgetsTermsLinkEnabled(String widgetsSettingsKeys) {
        // Terms links stay disabled unless the terms object sets linkEnabled to true.
        return Settings.getBool(getGbsettingsWidgetsTerms(widgetsSettingsKeys), "linkEnabled", false);
    }

    public static GBLinkNavigation getGbsettingsWidgetsTermsNavigationLink(String widgetsSettingsKeys) {
        // The link is built from terms.link whatever getObject returns there.
        return new GBLinkNavigation(Settings.getObject(getGbsettingsWidgetsTerms(widgetsSettingsKeys), "link"));
    }

    public static JsonNode getGbsettingsWidgetsHeader(String widgetsSettingsKeys) {
        return Settings.getObject(getGbsettingsWidgets(widgetsSettingsKeys), "header");
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetsSettingsKeys) {
        // The header is off by default, but once enabled it is clickable unless clickEnabled is
        // set to false.
        return Settings.getBool(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "enabled", false);
    }

    public static boolean getGbsettingsWidgetsHeaderClickenabled(String widgetsSettingsKeys) {
        return Settings.getBool(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "clickEnabled", true);
    }

    public static String getGbsettingsWidgetsHeaderTitle(String widgetsSettingsKeys) {
        // The header title defaults to an empty string.
        return Settings.getString(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "title", "");
    }

    public static GBSettingsFont getGbsettingsWidgetsHeaderFont(String widgetsSettingsKeys) {
        // The header font sits at header.font and uses the same black, size-0 defaults as the
        // widget fonts.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "font"))
                .setDefaultColor(0xff000000)
                .setDefaultSize(0)
                .build();
    }

    public static WidgetsSettingsConstants.HorizontalAlign getGbsettingsWidgetsHeaderAlign(String widgetsSettingsKeys) {
        // Uses the private string mapper on header.align, so only "right" and "center" change the
        // result and everything else is LEFT.
        return getHorizontalAlign(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "align");
    }

    public static int getGbsettingsWidgetsHeaderBackgroundcolor(String widgetsSettingsKeys) {
        // Header background and separator colors default to 0, which is transparent.
        return Settings.getColor(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "backgroundColor", 0);
    }

    public static int getGbsettingsWidgetsHeaderSeparatorcolor(String widgetsSettingsKeys) {
        return Settings.getColor(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "separatorColor", 0);
    }

    public static SettingsConstants.SeparatorType getGbsettingsWidgetsHeaderSeparatortype(String widgetsSettingsKeys) {
        // Unlike the widget-level separator type, the header falls back to PLAIN rather than the
        // global separator type.
        return Settings.getSeparatorType(getGbsettingsWidgetsHeader(widgetsSettingsKeys), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    public static boolean getGbsettingsWidgetsEnableauthoravatar(String widgetsSettingsKeys) {
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "enableAuthorAvatar", false);
    }

    public static boolean getGbsettingsWidgetsSpacingenabled(String widgetsSettingsKeys) {
        // Spacing is on unless the widget sets spacingEnabled to false.
        return Settings.getBool(WidgetsSettings.getGbsettingsWidgets(widgetsSettingsKeys), "spacingEnabled", true);
    }

    private static JsonNode getGbsettingsWidgetsCampain(String gbsettingsSectionsWidgetsKey) {
        // Ad settings are nested as campain then android, and the three public campaign getters
        // below read through this path.
        return Settings.getObject(getGbsettingsWidgets(gbsettingsSectionsWidgetsKey), "campain");
    }

    private static JsonNode getGbsettingsWidgetsCampainAndroid(String gbsettingsSectionsWidgetsKey) {
        return Settings.getObject(getGbsettingsWidgetsCampain(gbsettingsSectionsWidgetsKey), "android");
    }

    public static int getGbsettingsWidgetsCampainAndroidFormat(String gbsettingsSectionsWidgetsKey) {
        // Converts campain.android.format. For example, "banner" gives 1, and a missing format
        // gives 0 through the caught exception.
        return WidgetsSettings.getWidgetAdsFormat(getGbsettingsWidgetsCampainAndroid(gbsettingsSectionsWidgetsKey), "format");
    }

    public static int getGbsettingsWidgetsCampainIdasexternalAdnetwork(String gbsettingsSectionsWidgetsKey) {
        // The network code is derived from the campaign id itself: an id of "admob" gives 2, "dfp"
        // gives 3, and any other id gives 0.
        return getWidgetAdNetwork(getGbsettingsWidgetsCampainAndroidId(gbsettingsSectionsWidgetsKey));
    }

    public static String getGbsettingsWidgetsCampainAndroidId(String gbsettingsSectionsWidgetsKey) {
        // The id defaults to an empty string, which the network lookup maps to 0.
        return Settings.getString(getGbsettingsWidgetsCampainAndroid(gbsettingsSectionsWidgetsKey), "id", "");
    }

    public static int getGbsettingsWidgetsCampainAndroidType(String gbsettingsSectionsWidgetsKey) {
        // Converts campain.android.type: "internal" gives 1, "external" gives 2, and anything else
        // gives 0.
        return getWidgetAdsType(getGbsettingsWidgetsCampainAndroid(gbsettingsSectionsWidgetsKey), "type");
    }

    private static JsonNode getGbsettingsWidgetsDefaultmaparea(String gbsettingsWidgetsKey) {
        return Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "defaultMapArea");
    }

    public static float getGbsettingsWidgetsDefaultmapareaLat(String gbsettingsWidgetsKey) {
        // Both latitude and longitude default to -180 when defaultMapArea or the field is missing.
        return Settings.getFloat(getGbsettingsWidgetsDefaultmaparea(gbsettingsWidgetsKey), "lat", -180f);
    }

    public static float getGbsettingsWidgetsDefaultmapareaLon(String gbsettingsWidgetsKey) {
        return Settings.getFloat(getGbsettingsWidgetsDefaultmaparea(gbsettingsWidgetsKey), "lon", -180f);
    }

    public static int getGbsettingsWidgetsDefaultmapareaZoom(String gbsettingsWidgetsKey) {
        // The map zoom defaults to 17.
        return Settings.getInt(getGbsettingsWidgetsDefaultmaparea(gbsettingsWidgetsKey), "zoom", 17);
    }

    public static int getGbsettingsWidgetsFieldbordercolor(String gbsettingsWidgetsKey) {
        // The field border color default is parsed from a fixed string on each call.
        return Settings.getColor(getGbsettingsWidgets(gbsettingsWidgetsKey), "fieldBorderColor", Color.parseColor("#a2a2a2"));
    }

    public static String getGbsettingsSectionsSectionurl(String gbsettingsWidgetsKey) {
        // Despite the Sections name, this reads sectionUrl from the widget node. It returns null
        // when absent.
        return Settings.getString(getGbsettingsWidgets(gbsettingsWidgetsKey), "sectionUrl", null);
    }

    public static int getGbsettingsWidgetsHeight(String gbsettingsWidgetsKey) {
        // The height defaults to 120 when the widget does not set one.
        return Settings.getInt(getGbsettingsWidgets(gbsettingsWidgetsKey), "height", 120);
    }

    public static boolean getGbsettingsWidgetsheightBasedOnImage(String gbsettingsWidgetsKey) {
        // heightBasedOnImage, iframeDisabled, scriptDisabled and scrollEnabled all default to
        // false.
        return Settings.getBool(getGbsettingsWidgets(gbsettingsWidgetsKey), "heightBasedOnImage", false);
    }

    public static boolean getGbsettingsWidgetsiframeDisabled(String gbsettingsWidgetsKey) {
        return Settings.getBool(getGbsettingsWidgets(gbsettingsWidgetsKey), "iframeDisabled", false);
    }

    public static boolean getGbsettingsWidgetsScriptDisabled(String gbsettingsWidgetsKey) {
        return Settings.getBool(getGbsettingsWidgets(gbsettingsWidgetsKey), "scriptDisabled", false);
    }

    public static boolean getGbsettingsWidgetsScrollEnabled(String gbsettingsWidgetsKey) {
        return Settings.getBool(getGbsettingsWidgets(gbsettingsWidgetsKey), "scrollEnabled", false);
    }

    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel1button(String gbsettingsWidgetsKey) {
        // The level 1 and level 2 action buttons are wrapped from their own members, independent
        // of actionButton.
        return new GBSettingsButton(
                Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "widgetsActionLevel1Button"));
    }

    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel2button(String gbsettingsWidgetsKey) {
        return new GBSettingsButton(
                Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "widgetsActionLevel2Button"));
    }

    public static GBSettingsImage getGbsettingsWidgetsWidgetbackgroundimage(String gbsettingsWidgetsKey) {
        return new GBSettingsImage(
                Settings.getObject(getGbsettingsWidgets(gbsettingsWidgetsKey), "widgetBackgroundImage"));
    }

    public static boolean getGbsettingsWidgetsOpenExternal(String gbsettingsWidgetsKey) {
        // Opening externally is the default; only an explicit false turns it off.
        return Settings.getBool(getGbsettingsWidgets(gbsettingsWidgetsKey), "openExternal", true);
    }

    public static boolean getGbsettingsWidgetsIsrtl(String gbsettingsWidgetsKey) {
        // Per-widget right-to-left setting, falling back to the global isRTL value read on each
        // call.
        return Settings.getBool(getGbsettingsWidgets(gbsettingsWidgetsKey), "isRTL", Settings.getGbsettingsIsrtl());
    }

    public static JsonNode getGbsettingsWidgetsFieldNode(String widgetSettingsKey) {
        return Settings.getObject(WidgetsSettings.getGbsettingsWidgets(widgetSettingsKey), "field");
    }

    public static GBSettingsField getGbsettingsWidgetsField(String widgetSettingsKey) {
        // Only a null field node triggers the fallback to the design-components text field. A
        // field object that is present but empty is used as it is.
        JsonNode textFieldNode = WidgetsSettings.getGbsettingsWidgetsFieldNode(widgetSettingsKey);
        if (textFieldNode == null) {
            textFieldNode = Settings.getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(textFieldNode);
    }

    public static JsonNode getGbsettingsWidgetsShapeNode(String widgetSettingsKey) {
        // The widget's shape node, or the global shape when getObject gives null for "shape".
        JsonNode textShapeNode = Settings.getObject(WidgetsSettings.getGbsettingsWidgets(widgetSettingsKey), "shape");
        if (textShapeNode == null) {
            textShapeNode = Settings.getGbsettingsShape();
        }

        return textShapeNode;
    }

    public static GBSettingsShape getGbsettingsWidgetsShape(String widgetSettingsKey) {
        // Wraps the resolved shape node, passing ShapeType.SHARP to GBSettingsShape as its
        // shape-type argument.
        return new GBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShapeNode(widgetSettingsKey), GBUIShape.ShapeType.SHARP);
    }
}
