package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the results of a search from the results list to the detail screen, which pages through
 * them. One bundle per keywords: the list puts the results in the bundle of its keywords and gives
 * the keywords to the detail activity, which takes the results back from the same bundle.
 */
public class SearchTransactionBundle {

    private static final Map<String, SearchTransactionBundle> sBundles = new HashMap<>();

    private List<GBItem> mItems;

    private SearchTransactionBundle() {
    }

    /**
     * The bundle of these keywords, made the first time it is asked for.
     */
    public static synchronized SearchTransactionBundle instance(String keywords) {
        String key = keywords == null ? "" : keywords;
        SearchTransactionBundle bundle = sBundles.get(key);
        if (bundle == null) {
            bundle = new SearchTransactionBundle();
            sBundles.put(key, bundle);
        }
        return bundle;
    }

    public List<GBItem> getItems() {
        return mItems;
    }

    public void setItems(List<GBItem> items) {
        mItems = items;
    }
}
