package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One shape of a map data set (GeoJSON feature): a point, a line or a polygon, with its points and
 * the simplestyle properties it carries ("marker-color", "stroke", "fill"...). Colours, widths and
 * opacities are kept as the text of the data; the map turns them into values when it draws.
 */
public class Placemark {

	public static final String TYPE_POINT = "point";
	public static final String TYPE_LINE = "line";
	public static final String TYPE_POLYGON = "polygon";

	private String title;
	private String description;
	/** "point", "line" or "polygon". */
	private String type;
	private String styleUrl;
	private ArrayList<LatLng> mPointsList = new ArrayList<LatLng>();

	private String markercolor;
	private String markersymbol;
	private String stroke;
	private String strokewidth;
	private String strokeopacity;
	private String fill;
	private String fillOpacity;

	public Placemark(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public String getStyleUrl() {
		return styleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		this.styleUrl = styleUrl;
	}

	public ArrayList<LatLng> getmPointsList() {
		return mPointsList;
	}

	public boolean getIsPoint() {
		return TYPE_POINT.equals(type);
	}

	/**
	 * Polygons are drawn filled; points and lines are not.
	 */
	public boolean getIsFilled() {
		return TYPE_POLYGON.equals(type);
	}

	public String getMarkercolor() {
		return markercolor;
	}

	public void setMarkercolor(String markercolor) {
		this.markercolor = markercolor;
	}

	public String getMarkersymbol() {
		return markersymbol;
	}

	public void setMarkersymbol(String markersymbol) {
		this.markersymbol = markersymbol;
	}

	public String getStroke() {
		return stroke;
	}

	public void setStroke(String stroke) {
		this.stroke = stroke;
	}

	public String getStrokewidth() {
		return strokewidth;
	}

	public void setStrokewidth(String strokewidth) {
		this.strokewidth = strokewidth;
	}

	public String getStrokeopacity() {
		return strokeopacity;
	}

	public void setStrokeopacity(String strokeopacity) {
		this.strokeopacity = strokeopacity;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public String getFillOpacity() {
		return fillOpacity;
	}

	public void setFillOpacity(String fillOpacity) {
		this.fillOpacity = fillOpacity;
	}
}
