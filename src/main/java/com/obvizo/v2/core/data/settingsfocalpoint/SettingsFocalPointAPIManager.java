/*
 * Fetches focal point image records for a webzine from a remote HTTP API, in batches of up to 20
 * ids per request. getImagesWithData is the entry point: it runs the batching either on the shared
 * thread pool or on the caller's thread, then hands the merged list to the listener. Each batch
 * builds a URL with its ids joined by commas, performs a GET and turns every JSON object in the
 * response array into a GBSettingsFocalPointImage.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsFocalPointAPIManager {

	private static final String TAG = SettingsFocalPointAPIManager.class.getSimpleName();

	public interface ApiRequestListener<T> {
		void onRequestResponse(T response);
	}

	private static String getBaseUrl(String webzineId) {
		return "https://images-api.example/focalpoint/image/v1/front/[WEBZINE]".replace("[WEBZINE]", webzineId);
	}

	/**
	 * Joins the ids with commas and no spaces, so [a, b, c] gives .../images/a,b,c/with_data/; a
	 * null or empty list leaves the segment empty, giving .../images//with_data/.
	 */
	private static String getImagesWithdataUrl(String webzineId, List<String> imagesIds) {
		StringBuilder images = new StringBuilder();
		if (imagesIds != null)
			for (String id : imagesIds) {
				if (images.length() > 0) {
					images.append(",");
				}
				images.append(id);
			}

		return getBaseUrl(webzineId) + "/images/[IMAGES]/with_data/".replace("[IMAGES]", images.toString());
	}

	public static void getImagesWithData(final String webzineId, boolean isAsync, final List<String> listImageIds, final ApiRequestListener<List<GBSettingsFocalPointImage>> listener) {
		// In async mode the listener runs on a pool thread, not the caller's. In either mode it is
		// called once, even when the result is empty.
		if (isAsync) {
			GBThreadPoolExecutor.instance().execute(new Runnable() {
				@Override
				public void run() {
					listener.onRequestResponse(getFocalPointImageList(webzineId, listImageIds));
				}
			});
		} else {
			listener.onRequestResponse(getFocalPointImageList(webzineId, listImageIds));
		}
	}

	private static List<GBSettingsFocalPointImage> getFocalPointImageList(String webzineId, List<String> listImageIds, int numByCall) {
		List<GBSettingsFocalPointImage> listResult = new ArrayList<GBSettingsFocalPointImage>();
		int length = listImageIds.size();
		int start = 0;
		// Walks the ids in windows of numByCall, one request per window. For example, 45 ids at 20
		// per call fetch [0,20), [20,40) and then [40,45); an empty list makes no request.
		while (start < length) {
			List<String> listImagesToFetch = new ArrayList<String>();
			int end = start + numByCall;
			if (end >= length) {
				end = length;
			}

			for (int i = start; i < end; i++) {
				listImagesToFetch.add(listImageIds.get(i));
			}
			listResult.addAll(getImagesWithDataFromAPI(getImagesWithdataUrl(webzineId, listImagesToFetch)));

			start = end;
		}

		return listResult;
	}

	/**
	 * Get the list of images by 20.
	 *
	 * @param webzineId     id of the webzine
	 * @param listImageIds  list of image id
	 * @return list of image
	 */
	private static List<GBSettingsFocalPointImage> getFocalPointImageList(String webzineId, List<String> listImageIds) {
		return getFocalPointImageList(webzineId, listImageIds, 20);
	}

	private static List<GBSettingsFocalPointImage> getImagesWithDataFromAPI(String url) {
		List<GBSettingsFocalPointImage> list = new ArrayList<GBSettingsFocalPointImage>();
		HttpResult result = GBNetworkManager.instance().get(url, null);

		// A non-2xx status, an unparsable body and entries that are not JSON objects all add
		// nothing for this batch, so a failed batch only shortens the merged list.
		if (result.is2XX()) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject images =  jsonArray.optJSONObject(i);
					if (images != null) {
						list.add(new GBSettingsFocalPointImage(images));
					}
				}
			}
		}
		return list;
	}
}
