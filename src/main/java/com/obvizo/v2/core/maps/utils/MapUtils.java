package com.obvizo.v2.core.maps.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Builds the map shapes of a data set (markers, lines, polygons) and loads the GeoJSON data set of
 * a map section.
 */
public class MapUtils {

	private static final String TAG = MapUtils.class.getSimpleName();

	private MapUtils() {
	}

	/**
	 * @param strokeWidth in pixels
	 * @param opacity     0 to 1, replaces the alpha of the colour
	 */
	public static PolylineOptions generatePolyline(ArrayList<LatLng> points, int strokeColor, int strokeWidth, float opacity) {
		return new PolylineOptions()
				.addAll(points)
				.color(UiUtils.addOpacity(strokeColor, opacity))
				.width(strokeWidth);
	}

	/**
	 * One marker per point, coloured with the hue of markerColor.
	 *
	 * @param indicator     marker symbol of the data; kept as the marker's tag
	 * @param screenDensity unused by the default marker, which the map scales itself
	 */
	public static ArrayList<MarkerOptions> generateMarkers(ArrayList<LatLng> points, int markerColor, String indicator, String title, String snippet, float screenDensity) {
		float[] hsv = new float[3];
		Color.colorToHSV(markerColor, hsv);
		ArrayList<MarkerOptions> markers = new ArrayList<>();
		for (LatLng point : points) {
			MarkerOptions options = new MarkerOptions()
					.position(point)
					.title(title)
					.snippet(snippet)
					.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
			markers.add(options);
		}
		return markers;
	}

	/**
	 * @param strokeWidth in dp
	 */
	public static PolygonOptions generatePolygon(ArrayList<LatLng> points, int strokeColor, float strokeOpacity, int strokeWidth, int fillColor, float fillOpacity) {
		return new PolygonOptions()
				.addAll(points)
				.strokeColor(UiUtils.addOpacity(strokeColor, strokeOpacity))
				.strokeWidth(UiUtils.convertDpToPixel(strokeWidth))
				.fillColor(UiUtils.addOpacity(fillColor, fillOpacity));
	}

	/**
	 * Turns a GeoJSON FeatureCollection (or a single Feature) into one data set whose placemarks
	 * hold the features' points and simplestyle properties. Multi-geometries give one placemark per
	 * part. GeoJSON positions are [longitude, latitude].
	 */
	public static NavigationDataSet parseGeojson(String geojson) throws JSONException {
		NavigationDataSet dataSet = new NavigationDataSet();
		JSONObject root = new JSONObject(geojson);
		JSONArray features;
		if ("Feature".equals(root.optString("type"))) {
			features = new JSONArray().put(root);
		} else {
			features = root.optJSONArray("features");
		}
		if (features == null) {
			return dataSet;
		}
		for (int i = 0; i < features.length(); i++) {
			JSONObject feature = features.optJSONObject(i);
			if (feature == null) continue;
			JSONObject geometry = feature.optJSONObject("geometry");
			if (geometry == null) continue;
			JSONObject properties = feature.optJSONObject("properties");
			if (properties == null) properties = new JSONObject();

			String type = geometry.optString("type");
			JSONArray coordinates = geometry.optJSONArray("coordinates");
			if (coordinates == null) continue;
			switch (type) {
				case "Point":
					addPlacemark(dataSet, Placemark.TYPE_POINT, properties, new JSONArray().put(coordinates));
					break;
				case "MultiPoint":
					addPlacemark(dataSet, Placemark.TYPE_POINT, properties, coordinates);
					break;
				case "LineString":
					addPlacemark(dataSet, Placemark.TYPE_LINE, properties, coordinates);
					break;
				case "MultiLineString":
					for (int j = 0; j < coordinates.length(); j++) {
						addPlacemark(dataSet, Placemark.TYPE_LINE, properties, coordinates.getJSONArray(j));
					}
					break;
				case "Polygon":
					// The outer ring only.
					addPlacemark(dataSet, Placemark.TYPE_POLYGON, properties, coordinates.getJSONArray(0));
					break;
				case "MultiPolygon":
					for (int j = 0; j < coordinates.length(); j++) {
						addPlacemark(dataSet, Placemark.TYPE_POLYGON, properties, coordinates.getJSONArray(j).getJSONArray(0));
					}
					break;
				default:
					GBLog.w(TAG, "Unsupported GeoJSON geometry " + type);
					break;
			}
		}
		return dataSet;
	}

	private static void addPlacemark(NavigationDataSet dataSet, String type, JSONObject properties, JSONArray positions) throws JSONException {
		Placemark placemark = new Placemark(type);
		// simplestyle names the title "title"; many files use "name"
		placemark.setTitle(properties.has("title") ? optString(properties, "title") : optString(properties, "name"));
		placemark.setDescription(optString(properties, "description"));
		placemark.setMarkercolor(optString(properties, "marker-color"));
		placemark.setMarkersymbol(optString(properties, "marker-symbol"));
		placemark.setStroke(optString(properties, "stroke"));
		placemark.setStrokewidth(optString(properties, "stroke-width"));
		placemark.setStrokeopacity(optString(properties, "stroke-opacity"));
		placemark.setFill(optString(properties, "fill"));
		placemark.setFillOpacity(optString(properties, "fill-opacity"));
		placemark.setStyleUrl(optString(properties, "styleUrl"));
		for (int k = 0; k < positions.length(); k++) {
			JSONArray position = positions.getJSONArray(k);
			placemark.getmPointsList().add(new LatLng(position.getDouble(1), position.getDouble(0)));
		}
		dataSet.setCurrentPlacemark(placemark);
		dataSet.addCurrentPlacemark();
	}

	private static String optString(JSONObject object, String key) {
		return object.isNull(key) ? null : object.optString(key, null);
	}

	/**
	 * Downloads and parses the section's "geoJsonUrl", then hands the data set to the listener on
	 * the main thread. Nothing is drawn when the download or the parsing fails.
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

		public interface OnReadyToDrawListener {
			void drawOnMap(ArrayList<NavigationDataSet> navigationDataSets);
		}

		private final String mSectionId;
		private final WeakReference<OnReadyToDrawListener> mListener;

		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener listener, Context context) {
			mSectionId = sectionId;
			mListener = new WeakReference<>(listener);
		}

		@Override
		protected ArrayList<NavigationDataSet> doInBackground(Void... voids) {
			String url = Settings.getGbsettingsSectionGeojsonurl(mSectionId);
			if (!Utils.isStringValid(url)) {
				return null;
			}
			try {
				HttpResult result = GBNetworkManager.instance().get(url, null);
				if (result == null || !result.is2XX() || result.getBody() == null) {
					GBLog.w(TAG, "GeoJSON not downloaded: " + url);
					return null;
				}
				ArrayList<NavigationDataSet> dataSets = new ArrayList<>();
				dataSets.add(parseGeojson(result.getBody()));
				return dataSets;
			} catch (Exception e) {
				GBLog.e(TAG, "GeoJSON not read: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<NavigationDataSet> navigationDataSets) {
			OnReadyToDrawListener listener = mListener.get();
			if (navigationDataSets != null && listener != null) {
				listener.drawOnMap(navigationDataSets);
			}
		}
	}
}
