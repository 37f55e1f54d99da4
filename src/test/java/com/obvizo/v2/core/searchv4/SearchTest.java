package com.obvizo.v2.core.searchv4;

import static com.obvizo.v2.core.ContentApp.find;
import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.adapters.SearchResultRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The search section finds the served items of a keyword and keeps the recent searches. */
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
        search.getEditText().setText("harbour");
        search.executeSearch();

        waitFor(() -> results(section) != null);
        List<GBItem> found = results(section).getListResultItems();
        assertTrue(found.stream().anyMatch(item -> "Harbour opens for the season".equals(item.getTitle())));
        assertEquals(Arrays.asList("harbour"), RecentSearchManager.getInstance().getListRecentSearchs("117"));
    }

    @Test
    public void recentSearchesKeepTheNewestFirstOnceEach() {
        RecentSearchManager recent = RecentSearchManager.getInstance();
        for (String text : new String[]{"ferry", "regatta", "Ferry", "light", "tide", "kite", "birds"}) {
            recent.putSearch("117", text);
        }
        recent.putSearch("117", "  ");
        assertEquals(Arrays.asList("birds", "kite", "tide", "light", "Ferry"), recent.getListRecentSearchs("117"));
        recent.cleanCache();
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
