/*
 * Turns a configured widget id into the loader object that will build and fill that widget. The
 * widget's stored type picks a per-category helper, and its stored template picks the concrete
 * loader class inside that category. When no loader is chosen, up to three optional modules
 * (commerce, ads, classic V3) are asked in a fixed order, and the first non-null answer wins.
 * Nothing is cached, so each call builds a new loader. A caller must handle a null result for type
 * and template pairs that no branch or module covers.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisual;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListCard;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListSplit;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.BaseWidgetLoaderEvent;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerMinimal;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerPolaroid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListSplit;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListUneClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerPolaroid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListClassic;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListSplit;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapView;
import com.obvizo.v2.core.widgets.content.newsletter.loaders.WidgetLoaderNewsletterClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerMinimal;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerPolaroid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListEdgeToEdge;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerMinimal;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerPolaroid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerVisual;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCard;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCardSplit;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListClassic;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListUneClassic;
import com.obvizo.v2.core.widgets.content.separator.loaders.WidgetLoaderSeparator;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUserBannerClassicRounded;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUsersListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerMinimal;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerPolaroid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerVisual;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListCard;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListSplit;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneClassic;
import com.obvizo.v2.core.widgets.custom.loaders.WidgetLoaderHtmlClassic;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationBigCarousel;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationBigSlideshow;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationSmallCarousel;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderBannerNavigationSmallSlideshow;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationGrid;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationGridIcon;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationShortcuts;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisual;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderListNavigationVisualIcon;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderRemoteNavigationGrid;
import com.obvizo.v2.core.widgets.search.loaders.WidgetLoaderSearchClassic;
import com.obvizo.v2.core.widgets.social.loaders.WidgetLoaderSocial;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Has only static methods and no state, so the same widget id always gives the same choice while
 * the widget settings and module activation stay the same.
 */
public class WidgetsFactory {

    /**
     * Returns a new loader for widgetId, or null when neither the built-in table nor any active
     * module supports the widget's type and template. For example, type 1 with template 12 yields
     * WidgetLoaderArticleBannerPolaroid, while type 9 with template 3 falls through every
     * navigation case and leaves the module fallbacks to decide.
     */
    public static WidgetLoader createWidgetLoader(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list) {
        // Stays null for any type outside the switch, so unknown types go straight to the module
        // fallbacks.
        WidgetLoader loader = null;

        // Both numbers come from the widget's stored settings, keyed by widgetId, and are read
        // once here so that each helper gets the same template value.
        int type = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
        int template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

        // There is no default branch, so types such as 11 to 16 or 21 and above add no built-in
        // loader here and can only be served by a module.
        switch(type) {

            case 1 :
                loader = createArticleWidget(ctx, widgetId, list, template);
                break;

            case 2 :
                loader = createVideoWidget(ctx, widgetId, list, template);
                break;

            case 3 :
                loader = createLiveWidget(ctx, widgetId, list, template);
                break;

            case 4 :
                loader = createMapWidget(ctx, widgetId, list, template);
                break;

            case 5 :
                loader = createEventWidget(ctx, widgetId, list, template);
                break;

            case 6 :
                loader = createPhotoWidget(ctx, widgetId, list, template);
                break;

            case 7 :
                loader = createSoundWidget(ctx, widgetId, list, template);
                break;

            case 8 :
                loader = createUserWidget(ctx, widgetId, list, template);
                break;

            case 9 :
                loader = createNavigationWidget(ctx, widgetId, list, template);
                break;

            case 10 :
                loader = createNewsletterWidget(ctx, widgetId, list, template);
                break;

            // Case order does not matter in this switch; 18 and 19 come before 17, but each int
            // matches exactly one label.
            case 18 :
                loader = createSeparatorWidget(ctx, widgetId, list, template);
                break;

            case 19 :
                loader = createSocialWidget(ctx, widgetId, list, template);
                break;

            case 17 :
                loader = createSearchWidget(ctx, widgetId, list, template);
                break;

            case 20:
                loader = createHtmlWidget(ctx, widgetId, list, template);
                break;
        }

        // Runs only while nothing has been chosen. Categories whose helper always builds a loader
        // (articles, videos, events, maps, photos, users, HTML) never reach a module, so a module
        // cannot override those types.
        if (loader == null && GBCommerceModuleManager.getInstance().isModuleActivated()) {
            loader = GBCommerceModuleManager.getInstance().getBridgeImplementation().getWidgetsFactoryModule().createWidgetLoader(ctx, widgetId, list);
        }
        // Checked after commerce, so if both modules could serve the same widget, the commerce
        // loader is the one kept.
        if (loader == null && AdsModuleManager.getInstance().isModuleActivated()) {
            loader = AdsModuleManager.getInstance().getBridgeImplementation().getWidgetFactory().createWidgetLoader(ctx, widgetId, list);
        }
        // Last fallback. Unlike the two checks above, it tests the user helper's classic V3 flag
        // and not a module activation call before using the classic V3 bridge.
        if (loader == null && GBApiUserHelper.INSTANCE.isClassicV3()) {
            loader = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3WidgetsModule().createWidgetLoader(ctx, widgetId, list);
        }

        // May still be null here if every fallback was inactive or also returned null.
        return loader;
    }

    /**
     * Only template 2 gives a social loader; any other template returns null and leaves the
     * decision to the module fallbacks.
     */
    private static WidgetLoader createSocialWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderSocial(ctx, widgetId, list);
        }

        return null;
    }

    /**
     * Templates 2 and 22 give the same classic newsletter loader; every other template returns
     * null.
     */
    private static WidgetLoader createNewsletterWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        switch (template) {
            case 2:
            case 22:
                return new WidgetLoaderNewsletterClassic(ctx, widgetId, list);
        }

        return null;
    }

    /**
     * Only template 2 is recognised; other templates give null and go on to the fallbacks.
     */
    private static WidgetLoader createSeparatorWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderSeparator(ctx, widgetId, list);
        }

        return null;
    }

    /**
     * Maps the navigation template to one of ten banner or list loaders. The default keeps null,
     * so templates such as 1 to 5 or 10 to 13 are passed on to the module fallbacks and not given
     * a built-in loader.
     */
    private static WidgetLoader createNavigationWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        WidgetLoader loader = null;

        switch (template) {
            // Templates 14 to 17 are the banner forms: slideshow or carousel, each in a small and
            // a big size.
            case 14:
                loader = new WidgetLoaderBannerNavigationSmallSlideshow(ctx, widgetId, list);
                break;

            case 15:
                loader = new WidgetLoaderBannerNavigationBigSlideshow(ctx, widgetId, list);
                break;

            case 16:
                loader = new WidgetLoaderBannerNavigationSmallCarousel(ctx, widgetId, list);
                break;

            case 17:
                loader = new WidgetLoaderBannerNavigationBigCarousel(ctx, widgetId, list);
                break;

            // Templates 6 to 9 are the list forms, visual or grid, each with an icon variant.
            case 6:
                loader = new WidgetLoaderListNavigationVisual(ctx, widgetId, list);
                break;

            case 7:
                loader = new WidgetLoaderListNavigationVisualIcon(ctx, widgetId, list);
                break;

            case 8:
                loader = new WidgetLoaderListNavigationGrid(ctx, widgetId, list);
                break;

            case 9:
                loader = new WidgetLoaderListNavigationGridIcon(ctx, widgetId, list);
                break;

            case 20:
                loader = new WidgetLoaderRemoteNavigationGrid(ctx, widgetId, list);
                break;

            case 25:
                loader = new WidgetLoaderListNavigationShortcuts(ctx, widgetId, list);
                break;

            default:
                break;
        }

        return loader;
    }

    /**
     * Always returns an article loader, because the default case picks the classic list. For
     * example, template 5 or 99 both give WidgetLoaderArticleListClassic, the same as template 2,
     * so an unknown template never reaches the module fallbacks.
     */
    private static WidgetLoader createArticleWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        // Typed as WidgetLoaderContent, so each assigned article loader must be a subtype of it;
        // the method still returns it as a plain WidgetLoader.
        WidgetLoaderContent loader = null;

        switch (template) {
            case 1:
                loader = new WidgetLoaderArticleListUneClassic(ctx, widgetId, list);
                break;

            case 2:
                loader = new WidgetLoaderArticleListClassic(ctx, widgetId, list);
                break;

            case 3:
                loader = new WidgetLoaderArticleListSplit(ctx, widgetId, list);
                break;

            case 4:
                loader = new WidgetLoaderArticleListCard(ctx, widgetId, list);
                break;

            // Template 19 is the plain highlight grid and 18 the "Une" grid; the numbers are not
            // in name order, so match them by value.
            case 19:
                loader = new WidgetLoaderArticleHighlightGrid(ctx, widgetId, list);
                break;

            case 18:
                loader = new WidgetLoaderArticleHighlightUneGrid(ctx, widgetId, list);
                break;

            case 10:
                loader = new WidgetLoaderArticleBannerVisual(ctx, widgetId, list);
                break;

            case 11:
                loader = new WidgetLoaderArticleBannerMinimal(ctx, widgetId, list);
                break;

            case 12:
                loader = new WidgetLoaderArticleBannerPolaroid(ctx, widgetId, list);
                break;

            case 13:
                loader = new WidgetLoaderArticleBannerClassic(ctx, widgetId, list);
                break;

            default:
                loader = new WidgetLoaderArticleListClassic(ctx, widgetId, list);
                break;
        }

        return loader;
    }

    /**
     * Follows the same template-to-layout numbering as the article helper (1 to 4, 10 to 13, 18,
     * 19) and falls back to the classic video list, so it never returns null.
     */
    private static WidgetLoader createVideoWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        WidgetLoaderContent loader = null;

        switch (template) {
            case 1:
                loader = new WidgetLoaderVideoListUneClassic(ctx, widgetId, list);
                break;

            case 2:
                loader = new WidgetLoaderVideoListClassic(ctx, widgetId, list);
                break;

            case 3:
                loader = new WidgetLoaderVideoListSplit(ctx, widgetId, list);
                break;

            case 4:
                loader = new WidgetLoaderVideoListCard(ctx, widgetId, list);
                break;

            case 19:
                loader = new WidgetLoaderVideoHighlightGrid(ctx, widgetId, list);
                break;

            case 18:
                loader = new WidgetLoaderVideoHighlightUneGrid(ctx, widgetId, list);
                break;

            case 10:
                loader = new WidgetLoaderVideoBannerVisual(ctx, widgetId, list);
                break;

            case 11:
                loader = new WidgetLoaderVideoBannerMinimal(ctx, widgetId, list);
                break;

            case 12:
                loader = new WidgetLoaderVideoBannerPolaroid(ctx, widgetId, list);
                break;

            case 13:
                loader = new WidgetLoaderVideoBannerClassic(ctx, widgetId, list);
                break;

            default:
                loader = new WidgetLoaderVideoListClassic(ctx, widgetId, list);
                break;
        }

        return loader;
    }

    /**
     * Uses BaseWidgetLoaderEvent as the local type, so all event loaders below share that base.
     * Template 13 has no event case, and it and every other unlisted template fall to the default,
     * which is the minimal banner and not the classic list used by the other content helpers. So
     * template 13 gives WidgetLoaderEventBannerMinimal, the same as template 11.
     */
    private static WidgetLoader createEventWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        BaseWidgetLoaderEvent loader = null;

        switch (template) {
            case 1:
                loader = new WidgetLoaderEventListUneClassic(ctx, widgetId, list);
                break;

            case 2:
                loader = new WidgetLoaderEventListClassic(ctx, widgetId, list);
                break;

            case 3:
                loader = new WidgetLoaderEventListSplit(ctx, widgetId, list);
                break;

            case 4:
                loader = new WidgetLoaderEventListCard(ctx, widgetId, list);
                break;

            case 19:
                loader = new WidgetLoaderEventHighlightGrid(ctx, widgetId, list);
                break;

            case 18:
                loader = new WidgetLoaderEventHighlightUneGrid(ctx, widgetId, list);
                break;

            case 10:
                loader = new WidgetLoaderEventBannerVisual(ctx, widgetId, list);
                break;

            case 11:
                loader = new WidgetLoaderEventBannerMinimal(ctx, widgetId, list);
                break;

            case 12:
                loader = new WidgetLoaderEventBannerPolaroid(ctx, widgetId, list);
                break;

            default:
                loader = new WidgetLoaderEventBannerMinimal(ctx, widgetId, list);
                break;
        }

        return loader;
    }

    /**
     * Builds a live loader only when the widget's section uses the LIVEPLUS service; for any other
     * service it returns null and the module fallbacks are consulted.
     */
    private static WidgetLoader createLiveWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        WidgetLoaderContent loader = null;

        // Resolves the service in two steps: the widget's section id from widget settings, then
        // that section's service from the global settings.
        if (Settings.getGbsettingsSectionsService(WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId)) == SettingsConstants.Service.LIVEPLUS) {
            switch (template) {
                // Template 11 is the only one that gives the minimal banner; template 13 and all
                // others share the classic banner branch.
                case 11:
                    loader = new WidgetLoaderLiveBannerMinimal(ctx, widgetId, list);
                    break;

                case 13:
                default:
                    loader = new WidgetLoaderLiveBannerClassic(ctx, widgetId, list);
                    break;
            }
        }

        return loader;
    }

    /**
     * Covers list, highlight, banner and map-view templates, with template 21 being the only one
     * that gives WidgetLoaderMapView. Templates 1 and 13, which other content helpers handle, have
     * no map case and fall to the default classic list, so this helper never returns null.
     */
    private static WidgetLoader createMapWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        WidgetLoaderContent loader = null;

        switch (template) {
            case 2:
                loader = new WidgetLoaderMapListClassic(ctx, widgetId, list);
                break;

            case 3:
                loader = new WidgetLoaderMapListSplit(ctx, widgetId, list);
                break;

            case 4:
                loader = new WidgetLoaderMapListCard(ctx, widgetId, list);
                break;

            case 19:
                loader = new WidgetLoaderMapHighlightGrid(ctx, widgetId, list);
                break;

            case 18:
                loader = new WidgetLoaderMapHighlightUneGrid(ctx, widgetId, list);
                break;

            case 10:
                loader = new WidgetLoaderMapBannerVisual(ctx, widgetId, list);
                break;

            case 11:
                loader = new WidgetLoaderMapBannerMinimal(ctx, widgetId, list);
                break;

            case 12:
                loader = new WidgetLoaderMapBannerPolaroid(ctx, widgetId, list);
                break;

            // Template 6 gives a visual list. Among the content helpers shown here, only maps use
            // it; photos, for instance, would send 6 to their default.
            case 6:
                loader = new WidgetLoaderMapListVisual(ctx, widgetId, list);
                break;

            case 21:
                loader = new WidgetLoaderMapView(ctx, widgetId, list);
                break;

            default:
                loader = new WidgetLoaderMapListClassic(ctx, widgetId, list);
                break;
        }

        return loader;
    }

    /**
     * Photo templates use their own numbering for lists: 8 is the grid and 5 is edge to edge, in
     * place of the 1 to 4 list templates. The default is the grid, so template 2 gives
     * WidgetLoaderPhotosListGrid just like template 8, and the result is never null.
     */
    private static WidgetLoader createPhotoWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        WidgetLoaderContent loader = null;

        switch (template) {
            case 8:
                loader = new WidgetLoaderPhotosListGrid(ctx, widgetId, list);
                break;

            case 5:
                loader = new WidgetLoaderPhotosListEdgeToEdge(ctx, widgetId, list);
                break;

            case 19:
                loader = new WidgetLoaderPhotosHighlightGrid(ctx, widgetId, list);
                break;

            case 18:
                loader = new WidgetLoaderPhotosHighlightUneGrid(ctx, widgetId, list);
                break;

            case 10:
                loader = new WidgetLoaderPhotosBannerVisual(ctx, widgetId, list);
                break;

            case 11:
                loader = new WidgetLoaderPhotosBannerMinimal(ctx, widgetId, list);
                break;

            case 12:
                loader = new WidgetLoaderPhotosBannerPolaroid(ctx, widgetId, list);
                break;

            case 13:
                loader = new WidgetLoaderPhotosBannerClassic(ctx, widgetId, list);
                break;

            default:
                loader = new WidgetLoaderPhotosListGrid(ctx, widgetId, list);
                break;
        }

        return loader;
    }

    /**
     * Builds a podcast-style loader for sound widgets unless the widget's section is served by
     * SoundCloud, in which case it returns null and the module fallbacks take over.
     */
    private static WidgetLoader createSoundWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        WidgetLoaderContent loader = null;

        // SoundCloud sections get no sound widget
        if (Settings.getGbsettingsSectionsService(WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId)) != SettingsConstants.Service.SOUNDCLOUD)
            switch (template) {
                // The if above has no braces, so it guards only this switch statement; the return
                // below still runs in every case and hands back null whenever the switch was
                // skipped.
                case 1:
                    loader = new WidgetLoaderPodcastListUneClassic(ctx, widgetId, list);
                    break;

                case 2:
                    loader = new WidgetLoaderPodcastListClassic(ctx, widgetId, list);
                    break;

                // Template 3 gives the card-split loader here, while articles, videos and events
                // give a split list for the same number.
                case 3:
                    loader = new WidgetLoaderPodcastListCardSplit(ctx, widgetId, list);
                    break;

                case 4:
                    loader = new WidgetLoaderPodcastListCard(ctx, widgetId, list);
                    break;

                case 19:
                    loader = new WidgetLoaderPodcastHighlightGrid(ctx, widgetId, list);
                    break;

                case 18:
                    loader = new WidgetLoaderPodcastHighlightUneGrid(ctx, widgetId, list);
                    break;

                case 10:
                    loader = new WidgetLoaderPodcastBannerVisual(ctx, widgetId, list);
                    break;

                case 11:
                    loader = new WidgetLoaderPodcastBannerMinimal(ctx, widgetId, list);
                    break;

                case 12:
                    loader = new WidgetLoaderPodcastBannerPolaroid(ctx, widgetId, list);
                    break;

                // Any other template falls back to the classic podcast list, so a non-SoundCloud
                // sound widget always gets a loader.
                default:
                    loader = new WidgetLoaderPodcastListClassic(ctx, widgetId, list);
                    break;
            }

        return loader;
    }

    /**
     * Only template 13 gives the rounded banner. Template 2 and every other template give the
     * classic users list, so this helper never returns null and users never reach the module
     * fallbacks.
     */
    private static WidgetLoader createUserWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderUsersListClassic(ctx, widgetId, list);

            case 13:
                return new WidgetLoaderUserBannerClassicRounded(ctx, widgetId, list);
        }

        return new WidgetLoaderUsersListClassic(ctx, widgetId, list);
    }

    /**
     * Only template 2 gives a search loader; any other template returns null and goes on to the
     * module fallbacks.
     */
    private static WidgetLoader createSearchWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        switch (template) {
            case 2:
                return new WidgetLoaderSearchClassic(ctx, widgetId, list);
        }

        return null;
    }

    /**
     * Template 26 and every other template give the same classic HTML loader, so HTML widgets
     * always get a built-in loader and never reach a module.
     */
    private static WidgetLoader createHtmlWidget(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener list, int template) {
        switch (template) {
            case 26:
            default:
                return new WidgetLoaderHtmlClassic(ctx, widgetId, list);
        }
    }
}
