/*
 * Hosts one search fragment. It reads the section id and keyword extras from the launching intent
 * and places a SearchSectionFragment built from them, with -1 as its middle argument, into the
 * layout's container.
 */
package com.obvizo.v2.core.searchv4.activities;

import android.os.Bundle;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;

public class SearchActivityClassic extends GBBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_classic);

        String querySection = getIntent().getStringExtra("sectionId");
        String queryKeyword = getIntent().getStringExtra("keyword");
        SearchSectionFragment sectionFragment = SearchSectionFragment.newInstance(querySection, -1, queryKeyword);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the one it already holds and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.search_fragment_container, sectionFragment).commit();
        }
    }
}
