/*
 * Builds a list of placemarks one at a time. A caller stages a Placemark with setCurrentPlacemark
 * and then commits it with addCurrentPlacemark. Styles are kept in a map by string key. toString
 * joins the title and description of each committed placemark.
 */
package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavigationDataSet {

	private ArrayList<Placemark> placemarks = new ArrayList<Placemark>();

	private Placemark currentPlacemark = null;

	private Map<String, NavigationDataSetStyle> styleMap = new HashMap<String, NavigationDataSetStyle>();

	public NavigationDataSet() {
	}

	@Override
	public String toString() {
		String result = "";
		for (Placemark p : placemarks) {
			// Each placemark adds its title, a newline, its description and a blank line, so an
			// empty list gives "".
			result += p.getTitle() + "\n" + p.getDescription() + "\n\n";
		}
		return result;
	}
	
	// IMPLEMENTATION

	public void addCurrentPlacemark() {
		// A null current placemark is skipped. Calling this twice without staging a new one adds
		// the same object twice.
		if (currentPlacemark != null)
			placemarks.add(currentPlacemark);
	}

	// ACCESSOR

	public ArrayList<Placemark> getPlacemarks() {
		// Returns the field itself, so a caller's changes to the list change this data set.
		return placemarks;
	}

	public Placemark getCurrentPlacemark() {
		return this.currentPlacemark;
	}

	public void setCurrentPlacemark(Placemark mCurrentPlacemark) {
		this.currentPlacemark = mCurrentPlacemark;
	}

	public Map<String, NavigationDataSetStyle> getStyleMap() {
		return styleMap;
	}

}
