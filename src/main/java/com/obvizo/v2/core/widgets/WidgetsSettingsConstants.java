/*
 * Holds the horizontal alignments a widget's settings can take.
 */
package com.obvizo.v2.core.widgets;

public class WidgetsSettingsConstants {

    public enum HorizontalAlign {
        LEFT, CENTER, RIGHT
    }
}
