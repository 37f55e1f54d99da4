/*
 * Turns widget items into indicator objects by their integer type code, and builds ordered lists
 * of those indicators for a recycler view. getWidgetIndicator switches on the item's type code.
 * Each built-in code constructs one concrete indicator class around the item, and several classes
 * serve two codes by taking a variant argument. Codes without a case fall through to optional
 * modules, tried in turn: commerce, then ads, then classicV3. getGBWidgetIndicatorsList runs each
 * item through that method and keeps only non-null results, so items whose type nothing recognises
 * disappear from the list. The class holds no state, and both methods are static.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonHighlightStaticGridIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonHighlightStaticUneGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListCardIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListCardIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListUneIndicator;
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.core.widgets.content.live.indicators.GBWidgetLiveBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.live.indicators.GBWidgetLiveBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListCardIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListClassicIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapViewIndicator;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;
import com.obvizo.v2.core.widgets.content.newsletter.indicators.GBWidgetNewsletterClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoEdgeToEdgeIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoListGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWIdgetPodcastBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListCardIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListUneIndicator;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;
import com.obvizo.v2.core.widgets.content.separator.indicators.GBWidgetSeparatorIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListCardIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;
import com.obvizo.v2.core.widgets.custom.indicators.GBWidgetHtmlClassicIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationCarouselIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationSlideshowIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationShortcutsIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetRemoteNavigationGridIndicator;
import com.obvizo.v2.core.widgets.search.indicators.GBWidgetSearchIndicator;
import com.obvizo.v2.core.widgets.social.indicators.GBWidgetSocialClassicIndicator;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A stateless holder for the two static factory methods. No field is kept between calls, so every
 * call builds fresh indicator instances.
 */
public class WidgetIndicatorFactory {

    /**
     * Builds the indicator for one item, or returns null when neither a built-in case nor an
     * enabled module handles its type code. The item itself must be non-null, because its type
     * code is read before anything else.
     */
    public static WidgetBaseIndicator getWidgetIndicator(GBWidgetItem item) {

        // This null start is what the method returns when the default branch finds no module that
        // produces an indicator.
        WidgetBaseIndicator indicator = null;

        // Cases are grouped by content family rather than by number, and every case ends in break,
        // so their order has no effect. A built-in case always takes precedence over the modules,
        // which are reached only through default. Java rejects duplicate case labels, so each
        // built-in code maps to exactly one construction.
        switch (item.getWidgetItemType()) {

            // common
            case 1:
                indicator = new GBWidgetHeaderListIndicator(item);
                break;

            // GBWidgetBannerIndicator is resolved from this same package, which is why it has no
            // import.
            case 20:
                indicator = new GBWidgetBannerIndicator(item);
                break;

            case 51:
                indicator = new GBWidgetCommonHighlightStaticGridIndicator(item);
                break;

            case 52:
                indicator = new GBWidgetCommonHighlightStaticUneGridIndicator(item);
                break;

            case 90:
                indicator = new GBWidgetSeparatorIndicator(item);
                break;

            case 89:
                indicator = new GBWidgetSearchIndicator(item);
                break;

            case 93:
                indicator = new GBWidgetHtmlClassicIndicator(item);
                break;

            //articles
            case 2:
                indicator = new GBWidgetArticleListClassicIndicator(item);
                break;

            case 3:
                indicator = new GBWidgetArticleListVisualIndicator(item);
                break;

            // Codes 5 and 4 share one card indicator class and differ only in the CardViewType
            // passed: 5 gives CARD, 4 gives SPLIT.
            case 5:
                indicator = new GBWidgetArticleListCardIndicator(item, WArticleListCardCell.CardViewType.CARD);
                break;

             // Code 76 sits among the article cases but builds the newsletter indicator, a
             // separate class.
             case 76:
                indicator = new GBWidgetNewsletterClassicIndicator(item);
                break;

            // The card/split pairing is not ordered the same way in every family. Articles,
            // podcasts and videos give the lower code to SPLIT (4, 10, 14), while maps and events
            // give it to CARD (17, 27). The variant therefore cannot be inferred from a code's
            // parity or position.
            case 4:
                indicator = new GBWidgetArticleListCardIndicator(item, WArticleListCardCell.CardViewType.SPLIT);
                break;

            case 21:
                indicator = new GBWidgetArticleBannerClassicIndicator(item);
                break;

            case 22:
                indicator = new GBWidgetArticleBannerVisualIndicator(item);
                break;

            case 23:
                indicator = new GBWidgetArticleBannerMinimalIndicator(item);
                break;

            case 24:
                indicator = new GBWidgetArticleBannerPolaroidIndicator(item);
                break;

            // Codes 59 and 60 reuse the article highlight grid class with GRID_CELL and
            // UNEGRID_CELL. The photo, podcast, video, map and event families repeat this pattern
            // with their own pairs: 55/56, 53/54, 61/62, 63/64 and 57/58.
            case 59:
                indicator = new GBWidgetArticleHighlightGridIndicator(item, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.GRID_CELL);
                break;

            case 60:
                indicator = new GBWidgetArticleHighlightGridIndicator(item, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.UNEGRID_CELL);
                break;

            //Users
            case 29:
                // Code 29 is the only user list layout. The user banner layouts are 46 and 47
                // below.
                indicator = new GBWidgetUserListClassicIndicator(item);
                break;

            // Codes 46 and 47 build the same user banner class and differ only in the integer
            // second argument, 0 or 1. How that number changes the banner is decided inside that
            // class.
            case 46:
                indicator = new GBWidgetUserBannerClassicIndicator(item, 0);
                break;

            case 47:
                indicator = new GBWidgetUserBannerClassicIndicator(item, 1);
                break;

            // photos
            case 6:
                // The photo family uses 6 and 7 for edge-to-edge and grid lists, 30 to 33 for
                // banners and 55/56 for highlight grids. There is no card variant for photos.
                indicator = new GBWidgetPhotoEdgeToEdgeIndicator(item);
                break;

            case 7:
                indicator = new GBWidgetPhotoListGridIndicator(item);
                break;

            case 30:
                indicator = new GBWidgetPhotoBannerMinimalIndicator(item);
                break;

            case 31:
                indicator = new GBWidgetPhotoBannerPolaroidIndicator(item);
                break;

            case 32:
                indicator = new GBWidgetPhotoBannerClassicIndicator(item);
                break;

            case 33:
                indicator = new GBWidgetPhotoBannerVisualIndicator(item);
                break;

            case 55:
                indicator = new GBWidgetPhotoHighlightGridIndicator(item, GBWidgetPhotoHighlightGridIndicator.PhotoHighlightGridType.GRID_CELL);
                break;

            case 56:
                indicator = new GBWidgetPhotoHighlightGridIndicator(item, GBWidgetPhotoHighlightGridIndicator.PhotoHighlightGridType.UNEGRID_CELL);
                break;

            // podcasts
            case 8:
                // Code 8 is the podcast "Une" list and 9 the classic list. The card variants
                // follow at 11 (CARD) and 10 (SPLIT).
                indicator = new GBWidgetPodcastListUneIndicator(item);
                break;

            case 9:
                indicator = new GBWidgetPodcastListClassicIndicator(item);
                break;

            case 11:
                indicator = new GBWidgetPodcastListCardIndicator(item, WPodcastListCardCell.CardViewType.CARD);
                break;

            case 10:
                indicator = new GBWidgetPodcastListCardIndicator(item, WPodcastListCardCell.CardViewType.SPLIT);
                break;

            // Podcast banners run from 43 to 45: minimal, polaroid and visual. There is no classic
            // podcast banner case.
            case 43:
                indicator = new GBWidgetPodcastBannerMinimalIndicator(item);
                break;

            case 44:
                indicator = new GBWIdgetPodcastBannerPolaroidIndicator(item);
                break;

            case 45:
                indicator = new GBWidgetPodcastBannerVisualIndicator(item);
                break;

            case 53:
                 indicator = new GBWidgetPodcastHighlightGridIndicator(item, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.GRID_CELL);
                 break;

            case 54:
                 indicator = new GBWidgetPodcastHighlightGridIndicator(item, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.UNEGRID_CELL);
                 break;

            //videos
            case 12:
                // Video codes 12 to 15 are the list layouts, 34 to 37 the four banner styles, and
                // 61/62 the highlight grids.
                indicator = new GBWidgetVideoListClassicIndicator(item);
                break;

            case 13:
                indicator = new GBWidgetVideoListVisualIndicator(item);
                break;

            case 14:
                // Here the lower code, 14, is SPLIT and 15 is CARD. This matches the article and
                // podcast ordering.
                indicator = new GBWidgetVideoListCardIndicator(item, WVideoListCardCell.CardViewType.SPLIT);
                break;

            case 15:
                indicator = new GBWidgetVideoListCardIndicator(item, WVideoListCardCell.CardViewType.CARD);
                break;

            case 34:
                indicator = new GBWidgetVideoBannerClassicIndicator(item);
                break;

            case 35:
                indicator = new GBWidgetVideoBannerMinimalIndicator(item);
                break;

            case 36:
                indicator = new GBWidgetVideoBannerPolaroidIndicator(item);
                break;

            case 37:
                indicator = new GBWidgetVideoBannerVisualIndicator(item);
                break;

            case 61:
                indicator = new GBWidgetVideoHighlightGridIndicator(item, GBWidgetVideoHighlightGridIndicator.VideoHighlightGridType.GRID_CELL);
                break;

            case 62:
                indicator = new GBWidgetVideoHighlightGridIndicator(item, GBWidgetVideoHighlightGridIndicator.VideoHighlightGridType.UNEGRID_CELL);
                break;

            //Maps
            case 16:
                // Map list codes are not in layout order. 16 is classic, 19 is visual, and 17/18
                // sit between them as the card pair.
                indicator = new GBWidgetMapListClassicIndicator(item);
                break;

            case 19:
                indicator = new GBWidgetMapListVisualIndicator(item);
                break;

            case 17:
                // For maps the lower code, 17, is CARD and 18 is SPLIT. This is the reverse of the
                // video ordering above.
                indicator = new GBWidgetMapListCardIndicator(item, WMapListCardCell.CardViewType.CARD);
                break;

            case 18:
                indicator = new GBWidgetMapListCardIndicator(item, WMapListCardCell.CardViewType.SPLIT);
                break;

            // Map banners are 48 (visual), 49 (minimal) and 50 (polaroid). No classic map banner
            // case exists.
            case 48:
                indicator = new GBWidgetMapBannerVisualIndicator(item);
                break;

            case 49:
                indicator = new GBWidgetMapBannerMinimalIndicator(item);
                break;

            case 50:
                indicator = new GBWidgetMapBannerPolaroidIndicator(item);
                break;

            case 63:
                indicator = new GBWidgetMapHighlightGridIndicator(item, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.GRID_CELL);
                break;

            case 64:
                 indicator = new GBWidgetMapHighlightGridIndicator(item, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.UNEGRID_CELL);
                 break;

            case 74:
                // Code 74 builds a map view indicator, a layout distinct from the map lists,
                // banners and grids above.
                indicator = new GBWidgetMapViewIndicator(item);
                break;

            //events
            case 25:
                // Event lists use 25 (classic) and 26 (Une), plus the card pair 27/28.
                indicator = new GBWidgetEventListClassicIndicator(item);
                break;

            case 26:
                indicator = new GBWidgetEventListUneIndicator(item);
                break;

            case 27:
                // For events, as for maps, the lower code, 27, is CARD and 28 is SPLIT.
                indicator = new GBWidgetEventListCardIndicator(item, WEventListCardCell.CardViewType.CARD);
                break;

            case 28:
                indicator = new GBWidgetEventListCardIndicator(item, WEventListCardCell.CardViewType.SPLIT);
                break;

            case 39:
                indicator = new GBWidgetEventBannerMinimalIndicator(item);
                break;

            case 40:
                indicator = new GBWidgetEventBannerPolaroidIndicator(item);
                break;

            case 38:
                // Code 38 is the visual event banner even though it is listed after 39 and 40.
                // Only the numeric label matters.
                indicator = new GBWidgetEventBannerVisualIndicator(item);
                break;

            case 57:
                indicator = new GBWidgetEventHighlightGridIndicator(item, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.GRID_CELL);
                break;

            case 58:
                 indicator = new GBWidgetEventHighlightGridIndicator(item, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.UNEGRID_CELL);
                 break;

            //lives

            case 41:
                // The live family handles just two banner codes: 41 for classic and 42 for
                // minimal.
                indicator = new GBWidgetLiveBannerClassicIndicator(item);
                break;

            case 42:
                indicator = new GBWidgetLiveBannerMinimalIndicator(item);
                break;

            //social
            case 91:
                // Code 91 is the single social layout.
                indicator = new GBWidgetSocialClassicIndicator(item);
                break;

            //navigation
            case 66:
                // Navigation list codes come in pairs: 65/66 are visual and grid, and 67/68 are
                // the icon versions of those two.
                indicator = new GBWidgetListNavigationGridIndicator(item);
                break;

            case 65:
                indicator = new GBWidgetListNavigationVisualIndicator(item);
                break;

            case 68:
                indicator = new GBWidgetListNavigationGridIconIndicator(item);
                break;

            case 67:
                indicator = new GBWidgetListNavigationVisualIconIndicator(item);
                break;

            case 69:
                // Codes 69 and 70 build the same slideshow class, with the TypeView argument
                // choosing SMALL_SLIDE or BIG_SLIDE.
                indicator = new GBWidgetBannerNavigationSlideshowIndicator(item, GBWidgetBannerNavigationSlideshowIndicator.TypeView.SMALL_SLIDE);
                break;

            case 70:
                indicator = new GBWidgetBannerNavigationSlideshowIndicator(item, GBWidgetBannerNavigationSlideshowIndicator.TypeView.BIG_SLIDE);
                break;

            case 71:
                // Codes 71 and 72 follow the same small/big split for the carousel class, using
                // its own TypeView values.
                indicator = new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.SMALL_CARROUSSEL);
                break;

            case 72:
                indicator = new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.BIG_CARROUSSEL);
                break;

            case 73:
                // Code 73 builds the remote navigation grid, a class separate from the list grids
                // at 66 and 68.
                indicator = new GBWidgetRemoteNavigationGridIndicator(item);
                break;

            case 92:
                // Code 92 is the shortcuts navigation list.
                indicator = new GBWidgetListNavigationShortcutsIndicator(item);
                break;

            // Any code not listed above, for example 200, falls to the modules in a fixed order.
            // Each later module is asked only while the result is still null. If commerce and ads
            // both recognise a code, the commerce indicator wins and ads is never asked.
            default:
                // The commerce module is consulted only when it reports itself activated. Its
                // factory may return null for codes it does not know, which passes the item on to
                // the next module.
                if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
                    indicator = GBCommerceModuleManager.getInstance().getBridgeImplementation().getWidgetsFactoryModule().getWidgetIndicator(item);
                }

                // Ads is asked only if commerce produced nothing, either because it was inactive
                // or because it returned null.
                if (indicator == null && AdsModuleManager.getInstance().isModuleActivated()) {
                    indicator = AdsModuleManager.getInstance().getBridgeImplementation().getWidgetFactory().getWidgetIndicator(item);
                }

                // The classicV3 step is gated by the user helper's isClassicV3 flag, not by a
                // module activation check like the two steps above. When that flag is false the
                // result stays null.
                if (indicator == null && GBApiUserHelper.INSTANCE.isClassicV3()) {
                    indicator = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3WidgetsModule().getWidgetIndicator(item);
                }

                // If no module claims the code, the method continues to its return with indicator
                // still null.
                break;
        }

        // Callers must handle a null result. getGBWidgetIndicatorsList below handles it by
        // skipping the item.
        return indicator;

    }

    /**
     * Converts items into indicators in input order. An empty input gives an empty list, and the
     * list must not contain null items.
     */
    public static List<GBRecyclerViewIndicator> getGBWidgetIndicatorsList(List<GBWidgetItem> items){

        // A fresh list is built on each call. Adding WidgetBaseIndicator values to it compiles
        // only because that type is a GBRecyclerViewIndicator.
        List<GBRecyclerViewIndicator> indicators=new ArrayList<>();
        int size = items.size();
        for(int i = 0; i < size; i++) {
            GBWidgetItem item=items.get(i);
            // Each item goes through the full switch and module chain, so module activation and
            // the classicV3 flag are read again for every item.
            WidgetBaseIndicator indicator=WidgetIndicatorFactory.getWidgetIndicator(item);
            // Items with no indicator are dropped rather than kept as placeholders, so output
            // positions can shift. For item types 2, 200 (unhandled) and 90, the result is two
            // entries: the classic article list, then the separator.
            if (indicator!=null){
                indicators.add(indicator);
            }
        }
        return indicators;
    }
}
