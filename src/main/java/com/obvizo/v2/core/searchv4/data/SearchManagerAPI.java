/*
 * Runs section keyword searches against the configured content-source endpoint on background tasks
 * and delivers the responses to a listener. One lazily created instance holds the pending task and
 * the last URL requested. Starting a new search or load-more cancels the pending task, and the new
 * task, once on its worker thread, drops the HTTP connection of the previous URL. Each response is
 * parsed, non-empty item lists are cached, and for ClassicV3 users only accessible items are kept.
 * When a response carries a no-cache URL, that first response is published early and a second
 * request replaces it.
 */
package com.obvizo.v2.core.searchv4.data;

import android.os.AsyncTask;
import android.os.Build;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchManagerAPI {

	//
	// Members
	//

    private AsyncTask mPendingAsyncTask;
    /**
     * URL of the request in flight. It is set at the start of doGetSearchResults and cleared when
     * a task finishes or after its connection is dropped.
     */
    private String lastUrlRequest;
	//
	// Singleton
	//
	
	private static SearchManagerAPI instance;
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards, so every
	 * caller shares the pending task and last URL.
	 */
	public static SearchManagerAPI getInstance() {
		if (instance == null) {
			instance = new SearchManagerAPI();
		}
		return instance;
	}

	//
	// Private Constructor
	//
	private SearchManagerAPI() {
	}
	
    /**
     * The search endpoint is the request string of the section's content source in settings.
     */
    private String getAPISearchURL(String sectionID) {
        return Settings.getGbsettingsSectionsContentsourceObject(sectionID).getRequestString();
    }
	
	/**
	 * Builds the request params: the keyword, plus a comma-joined list of searchable section ids
	 * when any exist for this section and type.
	 */
	private Map<String, String> getAPISearchParams(String sectionId, String searchTypeValue, String keywords) {
		Map<String, String> params = new HashMap<String, String>();
		
		// Keyword
        String formattedKeywords = keywords;
        if (Utils.isStringValid(formattedKeywords)) {
            // Each run of whitespace becomes one comma, so "red  boat" becomes "red,boat".
            formattedKeywords = formattedKeywords.replaceAll("\\s+", ","); // If many keywords
        }
		params.put("keyword", formattedKeywords);

		// Searchable Sections
		List<String> listSections = new ArrayList<String>(
                Settings.getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(sectionId, searchTypeValue));
		// With no searchable sections, the sections param is left out entirely.
		if (!listSections.isEmpty()) {
			StringBuilder sbSections = new StringBuilder();
			for (int i=0; i<listSections.size(); i++) {
				// A comma goes before every id except the first, so [a, b, c] gives "a,b,c".
				if (sbSections.length() > 0) {
					sbSections.append(",");
				}
				sbSections.append(listSections.get(i));
			}
			
			params.put("sections", sbSections.toString());
		}
		
		return params;
	}
	
	/**
	 * The URL is recorded first so a later task can disconnect it. The params map is built only
	 * when usePostMethod is true; otherwise the URL is requested with no params.
	 */
	public GBSearchResponseData doGetSearchResults(String sectionId, String url, String searchType, String keywords, boolean usePostMethod) {
        lastUrlRequest = url;
		
		// Request
		HttpResult result = GBNetworkManager.instance().get(url,
                usePostMethod ? getAPISearchParams(sectionId, searchType, keywords) : null);

		// Parsing response
		GBSearchResponseData response = new GBSearchResponseData(result, sectionId);
        //Keep the search information needed by the following api calls
        response.setSearchKeywords(keywords);
        // Maps the type value to its enum and stores that enum's item type name, so an unknown
        // value is stored as article.
        response.setSearchType(SearchType.getSearchTypeByTypeValue(searchType).getItemType().toString());
		// Caching and filtering happen only for an OK response that has at least one item.
		if(response.isOk() && response.getListItems() != null && !response.getListItems().isEmpty()) {
			// Store in cache
			DataManager.instance().saveItemsIntoCache(response.getListItems());
			
			// Filtering runs after caching, so the cache holds the unfiltered items while the
			// response keeps only the accessible ones.
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				// filter the items based on the associated Visibility Accesscards
				List<GBItem> filteredItems = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getAccessibleItems(response.getListItems());
				response.setListItems(filteredItems);
			}
		}
		return response;
	}

    /**
     * Follow-up request for a ready-made URL, such as a next page or a no-cache redirect. It sends
     * no params, passes 60000 as the last argument, and does not set a search type on the
     * response.
     */
    public GBSearchResponseData doGetSearchResults(String sectionId, String url, String keywords) {
        lastUrlRequest = url;

        // Request

        HttpResult result = GBNetworkManager.instance().get(url, null,
                null, 60000);

        // Parsing response
        GBSearchResponseData response = new GBSearchResponseData(result, sectionId);
        //Keep the search information needed by the following api calls
        response.setSearchKeywords(keywords);
        if(response.isOk() && response.getListItems() != null && !response.getListItems().isEmpty()) {
            // Store in cache
            DataManager.instance().saveItemsIntoCache(response.getListItems());

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                // filter the items based on the associated Visibility Accesscards
                List<GBItem> filteredItems = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getAccessibleItems(response.getListItems());
                response.setListItems(filteredItems);
            }
        }
        return response;
    }

	public interface OnSearchAPIResponse {
		public void onAPIResponse (GBSearchResponseData response, boolean isMore);
	}
	
	/**
	 * The listener is held weakly, so a pending task does not keep it reachable; if it has been
	 * collected, responses are dropped.
	 */
	public void executeSearchRequest(final String sectionId, final String searchType, final String keywords, OnSearchAPIResponse listener, boolean deepSearch) {
		final WeakReference<OnSearchAPIResponse> weakRefListener = new WeakReference<SearchManagerAPI.OnSearchAPIResponse>(listener);
        // Cancelling the previous AsyncTask before starting this one stops its progress and
        // post-execute callbacks, so only the latest search reports back.
        forceStopLastRequest();
        AsyncTask<Object, GBSearchResponseData, GBSearchResponseData> newTask = new AsyncTask<Object, GBSearchResponseData, GBSearchResponseData>() {
			@Override
			protected GBSearchResponseData doInBackground(Object... params) {
                // On the worker thread, drops the connection of any URL still recorded from the
                // previous request before issuing the new one.
                disconnectLastRequest();

                // The first call sends the keyword and section params to the section's endpoint.
                GBSearchResponseData rawResponse = doGetSearchResults(sectionId, getAPISearchURL(sectionId), searchType, keywords, true);

                //Handle the possible noCache redirect (this first call to api does have the usepostmethod option at true)
                if (Utils.isStringNonNull(rawResponse.getNoCacheUrl())) {
                    //Before proceding to the second call, we return now the first response to display a first set of result.
                    publishProgress(rawResponse);

                    //Second call to api for the noCache redirect
                    rawResponse = doGetSearchResults(sectionId, rawResponse.getNoCacheUrl(),keywords);
                }

				return rawResponse;

			}
			
			@Override
			protected void onProgressUpdate(GBSearchResponseData... values) {
				super.onProgressUpdate(values);
				
				// Only an OK interim response is passed on, with isMore false because this is a
				// fresh search.
				if (weakRefListener != null && weakRefListener.get() != null) {
					if (values != null && values.length > 0) {
						GBSearchResponseData response = values[0];
						if (response.isOk()) {
							weakRefListener.get().onAPIResponse(response, false);
						}
					}
				}
			}
			
			@Override
			protected void onPostExecute(GBSearchResponseData rawResponse) {

				// The final response is delivered whether it is OK or not, so the listener also
				// sees failures.
				if (weakRefListener != null && weakRefListener.get() != null) {
					weakRefListener.get().onAPIResponse(rawResponse, false);
				}
				
				// Clears the recorded URL so the next request has nothing to disconnect.
				cleanRequest();
				
				super.onPostExecute(rawResponse);
			}
		};
        mPendingAsyncTask = newTask;
		// On API 11 and up this runs on the thread pool, so it does not queue behind other
		// AsyncTasks on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
			newTask.execute();
        }
	}
	
	public void executeLoadMoreRequest(final String sectionId, final GBSearchResponseData lastResponse, OnSearchAPIResponse listener) {

		final WeakReference<OnSearchAPIResponse> weakRefListener = new WeakReference<SearchManagerAPI.OnSearchAPIResponse>(listener);

		// Returns without calling the listener when there is no previous response or it has no
		// next-page URL.
		if (lastResponse == null || !Utils.isStringNonNull(lastResponse.getNextPage())) {
			// No more page in this list !
			return;
		} else {
            forceStopLastRequest();
			AsyncTask<Void, GBSearchResponseData, GBSearchResponseData> asyncTask = new AsyncTask<Void, GBSearchResponseData, GBSearchResponseData>() {

				@Override
				protected GBSearchResponseData doInBackground(Void... params) {
                    disconnectLastRequest();

                    // Requests the next-page URL with the keywords kept on the last response.
                    GBSearchResponseData rawResponse = doGetSearchResults(sectionId, lastResponse.getNextPage(), lastResponse.getSearchKeywords());

                    //Handle the possible noCache redirect
                    if (Utils.isStringNonNull(rawResponse.getNoCacheUrl())) {
                        //Before proceding to the second call, we return now the first response to display a first set of result.
                        publishProgress(rawResponse);

                        //Second call to api for the noCache redirect
                        rawResponse = doGetSearchResults(sectionId, rawResponse.getNoCacheUrl(), rawResponse.getSearchKeywords());
                    }

					return rawResponse;

				}
                @Override
                protected void onProgressUpdate(GBSearchResponseData... values) {
                    super.onProgressUpdate(values);

                    if (weakRefListener != null && weakRefListener.get() != null) {
                        if (values != null && values.length > 0) {
                            GBSearchResponseData response = values[0];
                                // Unlike the fresh search, the interim response is delivered even
                                // when it is not OK, and it is flagged isMore true.
                                weakRefListener.get().onAPIResponse(response, true);
                        }
                    }
                }

                @Override
				protected void onPostExecute(GBSearchResponseData rawResponse) {
					if (weakRefListener != null && weakRefListener.get() != null) {
						weakRefListener.get().onAPIResponse(rawResponse, true);
					}
					cleanRequest();
					
					super.onPostExecute(rawResponse);
				}
			};

            mPendingAsyncTask = asyncTask;
            // Uses plain execute, so on API 11 and up it runs on the serial executor rather than
            // the thread pool.
            asyncTask.execute();
		}
	}

    /**
     * Does nothing when no URL is recorded.
     */
    private void disconnectLastRequest() {
        if (Utils.isStringNonNull(lastUrlRequest)) {
            GBNetworkManager.instance().disconnectHTTPConnection(lastUrlRequest);
            cleanRequest();
        }
    }

    private void forceStopLastRequest() {
        // Cancels only a task that is unfinished and not already cancelled; the reference is
        // cleared either way.
        if (mPendingAsyncTask != null && mPendingAsyncTask.getStatus() != AsyncTask.Status.FINISHED && !mPendingAsyncTask.isCancelled()) {
            mPendingAsyncTask.cancel(true);
        }
        mPendingAsyncTask = null;
    }

    private void cleanRequest(){
        lastUrlRequest = null;
    }
	
}
