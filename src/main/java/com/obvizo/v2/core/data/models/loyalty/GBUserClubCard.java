package com.obvizo.v2.core.data.models.loyalty;

import android.graphics.Color;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The club card of the logged user. Its card, when the user has one, gives the colours of the
 * card button.
 */
public class GBUserClubCard extends GBBaseModel {

    private ClubCard clubCard;

    public GBUserClubCard(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null && jsonObject.optJSONObject("clubcard") != null) {
            clubCard = new ClubCard(jsonObject.optJSONObject("clubcard"));
        }
    }

    /**
     * Null when the user has no club card.
     */
    public ClubCard getClubCard() {
        return clubCard;
    }

    /**
     * The colours of a club card; an absent or unreadable colour is white on black.
     */
    public static class ClubCard implements Serializable {

        private final int bgColor;
        private final int fontColor;

        ClubCard(JSONObject json) {
            bgColor = parseColor(json.optString("bg_color"), Color.BLACK);
            fontColor = parseColor(json.optString("font_color"), Color.WHITE);
        }

        private static int parseColor(String color, int defaultColor) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                return defaultColor;
            }
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getFontColor() {
            return fontColor;
        }
    }
}
