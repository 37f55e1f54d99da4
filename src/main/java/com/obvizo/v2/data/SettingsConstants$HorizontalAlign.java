package com.obvizo.v2.data;

import android.view.Gravity;

public enum SettingsConstants$HorizontalAlign {
    LEFT,
    CENTER,
    RIGHT;

    /**
     * Uses absolute LEFT and RIGHT, so it ignores right-to-left layouts.
     */
    @Deprecated
    public int getGravity() {
        switch (this) {
            case LEFT:
                return Gravity.LEFT;
            case RIGHT:
                return Gravity.RIGHT;
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            default:
                return Gravity.LEFT;
        }
    }

    /**
     * START and END follow layout direction, so LEFT becomes the right edge in right-to-left
     * layouts; CENTER is unaffected.
     */
    public int getGravityRTL() {
        switch (this) {
            case LEFT:
                return Gravity.START;
            case RIGHT:
                return Gravity.END;
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            default:
                return Gravity.START;
        }
    }
}
