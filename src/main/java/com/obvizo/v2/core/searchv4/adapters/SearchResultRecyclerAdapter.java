/*
 * Turns search result items into recycler indicators for a list that shows a single search type.
 * Items accumulate in listResultItems across calls to addListData. Each call rebuilds the
 * indicator list from the whole accumulated list, skips items whose item type differs from the
 * adapter's search type, and hands the result to the base adapter. Photo searches are laid out as
 * a two-column grid and every other type as a one-column linear list.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicCellIndicator;
import com.obvizo.v2.core.photos.list.indicators.PhotoListSquareIndicator;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsArticleIndicator;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsSoundIndicator;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsVideoIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBItem> {

	/**
	 * Fixes which item type this adapter shows, and also picks the column count and layout manager
	 * below.
	 */
	private SearchType searchType;
	/**
	 * Every item received since the last reload, including items of other types that get filtered
	 * out when indicators are built.
	 */
	private List<GBItem> listResultItems;

    /**
     * Event grouping keyed by item id, recomputed while building indicators for event items.
     */
    private HashMap<String, EventListCardIndicator.GroupInfo> mEventsGroupInfo;

	public SearchResultRecyclerAdapter(Context context, String sectionId, SearchType searchType) {
		super(context, sectionId);
        this.searchType = searchType;
        this.listResultItems = new ArrayList<GBItem>();
	}
	
	@Override
	public void addListData(List<GBItem> listItems, boolean reloadList) {
        // A reload drops earlier pages so the list is replaced. Otherwise the new items are
        // appended, so 20 held items plus 10 new ones give 30 items to rebuild indicators from.
        if (reloadList)
            listResultItems.clear();

        if (listItems != null)
            this.listResultItems.addAll(listItems);

		// Indicators are regenerated for every held item, not only the ones just added.
		List<GBRecyclerViewIndicator> indicatorsList = new ArrayList<>();
	    for (int i = 0; i < listResultItems.size(); i++) {
	    	GBItem item = listResultItems.get(i);
			/*
	    	* A Section could contain a mix of articles and events that could be split as two different result search types
	    	* In this case we have to just keep the indicators of the proper searchtype and avoid the others
	    	*/
	    	if (item.getItemType() != searchType.getItemType())
	    		continue;
	    	
		    switch (searchType.getItemType()) {
	          case ARTICLE:
				    indicatorsList.add(new SearchResultsArticleIndicator((GBArticle) item));
				    break;
	          case EVENT:
                  // Group info is computed over the whole held list, cast to events, and
                  // recomputed for each event item. The current event then looks up its own entry
                  // by id.
                  mEventsGroupInfo = Utils.createEventsGroupInfo(mSectionId, (List<GBEvent>) (List) listResultItems);
                  indicatorsList.add(new EventListCardIndicator((GBEvent) item, mEventsGroupInfo.get(item.getId()), false));
                  break;
	          case PHOTO:
	        	  indicatorsList.add(new PhotoListSquareIndicator((GBPhoto) item));
				  break;
	          case SOUND:
	          case SOUNDCLOUD:
				    indicatorsList.add(new SearchResultsSoundIndicator((GBSound) item));
				    break;
	          case VIDEO:
				    indicatorsList.add(new SearchResultsVideoIndicator((GBVideo) item));
				    break;
	          case MAPS:
	        	  	indicatorsList.add(new MapsListClassicCellIndicator((GBMaps) item));
				  break;
	          default:
	        	  break;
			}
	    }

	    // Passes the complete rebuilt list to the base adapter.
	    addGBListIndicators(indicatorsList, true);
	}

    public List<GBItem> getListResultItems() {
        return listResultItems;
    }

    /**
     * Two columns only for SEARCH_PHOTO, matching the grid layout chosen below; every other type
     * uses one.
     */
    @Override
    public int getGBColumnsCount() {
        switch (searchType) {
            case SEARCH_PHOTO:
                return 2;
        }
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        switch (searchType) {
            case SEARCH_PHOTO:
                return GBRecyclerLayoutManagerType.GRID_LAYOUT;
        }
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
