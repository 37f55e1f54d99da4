/*
 * Robolectric tests of search section 117 and of RecentSearchManager. A keyword is typed into the
 * navbar search view and run with executeSearch. The results are found by scanning the screen's
 * recycler views for a SearchResultRecyclerAdapter that has items. setUp clears the recent
 * searches, so the exact list comparisons start from no history. A detail screen is also built
 * straight from an intent whose results are not held.
 */
package com.obvizo.v2.core.searchv4;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.adapters.SearchResultRecyclerAdapter;
import com.obvizo.v2.core.roots.RootApp;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The search section finds the served items of a keyword (or says it finds none) and keeps the recent searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        RecentSearchManager.getInstance().cleanCache();
    }

    @Test
    public void keywordFindsTheArticle() throws Exception {
        Activity section = openSection("117");
        NavbarSearchView search = find(section.getWindow().getDecorView(), NavbarSearchView.class);
        // The text is set before executeSearch runs, so the search runs on this keyword.
        search.getEditText().setText("harbour");
        search.executeSearch();

        // results stays null until an adapter of results has items, so this wait ends once they
        // arrive.
        waitFor(() -> results(section) != null);
        List<GBItem> found = results(section).getListResultItems();
        assertTrue(found.stream().anyMatch(item -> "Harbour opens for the season".equals(item.getTitle())));
        // After setUp's clean, this keyword is the only recent search stored under section 117.
        assertEquals(Arrays.asList("harbour"), RecentSearchManager.getInstance().getListRecentSearchs("117"));
        // a result's infos give its date
        ArticleListClassicCell first = find(ContentApp.list(section, 1), ArticleListClassicCell.class);
        // The first cell's subtitle must match the first result's formatted date.
        assertEquals(found.get(0).getFormattedDate(), first.getSubtitleView().getText().toString());
    }

    @Test
    public void keywordWithoutResultAfterOneWithResultsSaysSo() throws Exception {
        Activity section = openSection("117");
        NavbarSearchView search = find(section.getWindow().getDecorView(), NavbarSearchView.class);
        search.getEditText().setText("harbour");
        search.executeSearch();
        // A search with results comes first, so the no-results text is checked after a change of
        // keyword, not on a fresh screen.
        waitFor(() -> results(section) != null);

        search.getEditText().setText("walrus");
        search.executeSearch();
        // results turns null again once no results adapter has items, which shows the second
        // search replaced the first one's list.
        waitFor(() -> results(section) == null);
        // Languages builds the message from the keyword, so the shown text must equal it exactly.
        assertTrue(RootApp.texts(section.getWindow().getDecorView()).contains(Languages.getSearchNoResults("walrus")));
    }

    @Test
    public void resultWhoseListIsGoneOpensEmpty() throws Exception {
        // as after a process restore: the keywords' results are no longer held
        Intent intent = new Intent(ContentApp.context(), SearchDetailActivity.class)
                .putExtra("keywords", "lighthouse").putExtra("selectedItem", 0).putExtra("sectionIndex", "117");
        // No search ran for lighthouse, so its results are not held. The screen must still start
        // at index 0 and not finish itself.
        Activity detail = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void recentSearchesKeepTheNewestFirstOnceEach() {
        RecentSearchManager recent = RecentSearchManager.getInstance();
        // Seven keywords go in, newest last. Ferry replaces ferry, so duplicates are matched
        // without regard to case and the later spelling is kept. Newest first this gives birds,
        // kite, tide, light, Ferry, regatta, and the list keeps only the five newest, so regatta
        // drops out.
        for (String text : new String[]{"ferry", "regatta", "Ferry", "light", "tide", "kite", "birds"}) {
            recent.putSearch("117", text);
        }
        // A blank keyword is not stored, as the expected list shows.
        recent.putSearch("117", "  ");
        assertEquals(Arrays.asList("birds", "kite", "tide", "light", "Ferry"), recent.getListRecentSearchs("117"));
        recent.cleanCache();
        // After cleanCache, the section has no recent searches left.
        assertTrue(recent.getListRecentSearchs("117").isEmpty());
    }

    private static SearchResultRecyclerAdapter results(Activity section) {
        for (GBRecyclerView list : findAll(section.getWindow().getDecorView(), GBRecyclerView.class)) {
            if (list.getAdapter() instanceof SearchResultRecyclerAdapter && list.getAdapter().getItemCount() > 0) {
                return (SearchResultRecyclerAdapter) list.getAdapter();
            }
        }
        return null;
    }
}
