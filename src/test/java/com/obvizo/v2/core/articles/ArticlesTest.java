package com.obvizo.v2.core.articles;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.classicV3.ClassicV3Testing;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveToolbar;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabelCell;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.restricted.views.RestrictedContentView;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The articles section lists the served articles, one opens with its text; its images open the gallery; it is shared; a page whose view is rebuilt still tells its scroll state when selected. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void sectionListsTheArticlesAndOpensOneWithItsText() throws Exception {
        Activity section = openSection("101");
        GBRecyclerView list = list(section, 10);
        GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list.getAdapter();
        // the feed's first page: 10 of the 12 served articles, newest first
        assertEquals(10, adapter.getGBItemsCount());
        assertEquals("Harbour opens for the season", ((GBArticle) adapter.getGBRecycleViewIndicator(0).getObjectData()).getTitle());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = openStarted(section);
        assertTrue(detail instanceof ArticleDetailClassicActivity);
        WebView page = ContentApp.find(detail.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Full story text for the island readers."));
        // the page's margins and viewport are filled in
        assertFalse(html.matches("(?s).*\\[(MARGIN[A-Z]+|VIEWPORT)\\].*"));
    }

    /** A detail screen brought back once the kept articles are gone (the app's cache emptied) opens without its article. */
    @Test
    public void detailRestoredWithoutItsKeptArticleOpens() throws Exception {
        Activity section = openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<ArticleDetailClassicActivity> detail = Robolectric.buildActivity(ArticleDetailClassicActivity.class, ContentApp.startedIntent(section)).setup();
        ContentApp.idle();
        DataManager.instance().clearItemsCache();

        detail.recreate();
        ContentApp.idle();
        assertFalse(detail.get().isFinishing());
    }

    /**
     * The first article's page has its view rebuilt (the pager detaches and attaches it again);
     * selected again, it tells the screen's drag layout that it stands at its top, whatever the
     * other page told before.
     */
    @Test
    public void pageTellsItsScrollStateWhenSelectedAfterItsViewIsRebuilt() throws Exception {
        Activity section = openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentActivity detail = (FragmentActivity) openStarted(section);
        FragmentManager pages = detail.getSupportFragmentManager();
        Fragment first = pages.getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("index", -1) == 0).findFirst().get();
        assertTrue(first instanceof ArticleDetailBannerFragment);
        pageFinishes(first);

        pages.beginTransaction().detach(first).commitNow();
        pages.beginTransaction().attach(first).commitNow();
        pageFinishes(first);
        DetailsViewModel screen = new ViewModelProvider(detail).get(DetailsViewModel.class);
        ViewPager pager = ContentApp.find(detail.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(1);
        ContentApp.idle();
        // the second page scrolled to its middle
        screen.setScrollState(VerticalDragLayout.ViewScrollState.NO_SCROLL);
        // the page tells it as it is selected, before any new layout of the screen
        pager.setCurrentItem(0);
        assertEquals(VerticalDragLayout.ViewScrollState.ON_TOP, screen.getViewScrollState().getValue());
    }

    /** The page's text has loaded in its web view, and the page is laid out. */
    private static void pageFinishes(Fragment page) throws Exception {
        WebView web = ContentApp.find(page.getView(), WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        // laid out again, down to the scroll view holding the text
        web.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void articleImageOpensTheGallery() throws Exception {
        Activity section = openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = openStarted(section);
        WebView page = ContentApp.find(detail.getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);

        // the page's images call the "GalleryPicture" bridge when tapped
        Object gallery = shadowOf(page).getJavascriptInterface("GalleryPicture");
        gallery.getClass().getMethod("showDetailGalleryImage", String.class, boolean.class, int.class, int.class, int.class, int.class)
                .invoke(gallery, "img1001", false, 0, 200, 0, 0);
        Intent opened = ContentApp.startedIntent(detail);
        assertEquals(OpenPhotoGalleryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("clickedIndex", -1));
    }

    @Test
    public void reachingTheEndOfTheListLoadsTheNextPage() throws Exception {
        Activity section = openSection("101");
        GBRecyclerView list = list(section, 10);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list.getAdapter();
        // the second page is added after the first, nothing is loaded twice
        assertEquals("Harbour opens for the season", ((GBArticle) adapter.getGBRecycleViewIndicator(0).getObjectData()).getTitle());
    }

    /** With an untitled subsection first, a tap on the last label selects that label and its page. */
    @Test
    public void labelAfterAnUntitledSubsectionIsSelectedOnTap() throws Exception {
        ObjectNode news = (ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("sections").path("101");
        ((ObjectNode) news.path("categories")).put("template", "GBCategoriesTemplateTypeLabels");
        ((ArrayNode) news.path("subsections")).insertObject(0).put("title", "").put("order", "0").put("ids", "0");
        Settings.invalidateSettings();
        Activity section = openSection("101");
        List<CategoryLabelCell> labels = ContentApp.findAll(section.getWindow().getDecorView(), CategoryLabelCell.class);

        labels.get(1).performClick();
        // the page changes once the label's animation is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Harbour", labels.get(1).getCategoryTitleView().getText().toString());
        assertTrue(labels.get(1).isSelected());
        assertFalse(labels.get(0).isSelected());
    }

    /** The subscribers' article (its title with the premium sticker) bound again and recycled between two frames leaves the screen drawing. */
    @Test
    public void listDrawsOnOnceItsSubscribersArticleIsRecycledBetweenTwoFrames() throws Exception {
        Activity section = openSection("101");
        GBRecyclerView list = list(section, 10);
        // the list at its size on the screen
        list.requestLayout();
        ContentApp.idle();
        // the third article scrolled out and back in (bound again), then out of the screen before a frame
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        list.scrollBy(0, list.findViewHolderForAdapterPosition(2).itemView.getBottom());
        ViewTreeObserver frames = section.getWindow().getDecorView().getViewTreeObserver();
        // the line limiters of the cells just bound cancel one frame, to draw their new limits
        frames.dispatchOnPreDraw();
        assertFalse("the frames stay cancelled", frames.dispatchOnPreDraw());
    }

    /** On the immersive template, with the house-ad banner at the foot, each page's toolbar row (comment, bookmark, share) sits above the banner. */
    @Test
    public void immersivePageToolbarSitsAboveTheBanner() throws Exception {
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("sections").path("101")).put("template", "GBArticleListTemplateTypeImmersive");
        Settings.invalidateSettings();
        Activity section = openSection("101");
        View screen = section.getWindow().getDecorView();
        GBAdBannerContainerView banner = ContentApp.find(screen, GBAdBannerContainerView.class);
        waitFor(() -> banner.getChildCount() > 0 && ContentApp.find(screen, ArticleListImmersiveToolbar.class) != null);
        RootApp.frames(section);

        View toolbar = ContentApp.find(screen, ArticleListImmersiveToolbar.class);
        int toolbarBottom = ContentApp.top(toolbar) + toolbar.getHeight();
        assertTrue(toolbarBottom + " <= " + ContentApp.top(banner), toolbar.isShown() && toolbarBottom <= ContentApp.top(banner));
    }

    @Test
    public void shareSendsTheArticleLink() throws Exception {
        Activity section = openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ArticleDetailActivity detail = (ArticleDetailActivity) openStarted(section);

        // the share button of the detail toolbar
        ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.SHARE).performClick();

        Intent chooser = ContentApp.startedIntent(detail);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost:8089/articles/1001"));
    }

    /** On the toolbar-up detail a finger on Share reaches its item, which holds the click. */
    @Test
    public void toolbarUpShareTakesAFingerTap() throws Exception {
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("sections").path("101").path("detail")).put("template", "GBArticleDetailTemplateTypeToolBarUp");
        Settings.invalidateSettings();
        Activity section = openSection("101");
        list(section, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = openStarted(section);

        View share = ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.SHARE);
        int[] at = new int[2];
        share.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + share.getWidth() / 2f, at[1] + share.getHeight() / 2f, 0));
        }

        Intent send = ContentApp.startedIntent(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void subscribersArticleShowsTheSubscribeAndLoginOverlay() throws Exception {
        // an app whose accounts give subscriptions; the third article is for subscribers
        ClassicV3Testing.start();
        Activity section = openSection("101");
        list(section, 3).findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity detail = openStarted(section);

        RestrictedContentView overlay = null;
        for (RestrictedContentView view : ContentApp.findAll(detail.getWindow().getDecorView(), RestrictedContentView.class)) {
            overlay = view.isShown() ? view : overlay;
        }
        assertEquals("Subscribers only", ((TextView) overlay.findViewById(R.id.restricted_content_title)).getText().toString());
        overlay.findViewById(R.id.restricted_content_login_button).performClick();
        assertEquals(GBLoginActivity.class.getName(), ContentApp.startedIntent(detail).getComponent().getClassName());
    }
}
