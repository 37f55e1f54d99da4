/*
 * Groups the line, polygon and icon style values of one style, all held as strings. The three
 * inner classes are non-static, so each instance belongs to an enclosing NavigationDataSetStyle.
 */
package com.obvizo.v2.core.maps.utils;

public class NavigationDataSetStyle {

	/**
	 * All three style objects are created along with the outer object, so their getters never
	 * return null.
	 */
	private LineStyle lineStyle = new LineStyle();
	private PolyStyle polyStyle = new PolyStyle();
	private IconStyle iconStyle = new IconStyle();

	// ACCESSOR

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public PolyStyle getPolyStyle() {
		return polyStyle;
	}

	public IconStyle getIconStyle() {
		return iconStyle;
	}

	// CLASSES

	public class LineStyle {

		private String lineStyleColor;
		private String lineStyleWidth;

		public String getLineStyleColor() {
			return lineStyleColor;
		}

		public String getLineStyleWidth() {
			return lineStyleWidth;
		}
	}

	public class PolyStyle {

		private String polyStyleColor;

		public String getPolyStyleColor() {
			return polyStyleColor;
		}
	}

	public class IconStyle {

		private String iconStyleColor;
		private String iconStyleUrl;

		public String getIconStyleColor() {
			return iconStyleColor;
		}

		public String getIconStyleUrl() {
			return iconStyleUrl;
		}
	}

}
