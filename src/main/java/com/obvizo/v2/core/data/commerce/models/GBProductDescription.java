/*
 * Base type for one product description block, with its Type read case-insensitively from the
 * "type" key. generateDescriptionObject builds the subclass for that type and falls back to the
 * text subclass for any value it does not recognise.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBProductDescription implements Serializable {

    public Type type;

    public enum Type {
        TEXT, QUOTE, PHOTO, EMBED;

        /**
         * Case-insensitive, so "Photo" gives PHOTO; any other string, including the "" that
         * optString returns for a missing key, gives TEXT.
         */
        public static Type getType(final String pValue) {
            if(pValue.equalsIgnoreCase(TEXT.name())) {
                return TEXT;
            } else if(pValue.equalsIgnoreCase(QUOTE.name())) {
                return QUOTE;
            } else if(pValue.equalsIgnoreCase(PHOTO.name())) {
                return PHOTO;
            } else if(pValue.equalsIgnoreCase(EMBED.name())) {
                return EMBED;
            } else {
                return TEXT;
            }
        }
    }

    public GBProductDescription() {
    }

    public GBProductDescription(JSONObject jsonObject)
    {
        type = Type.getType(jsonObject.optString("type"));
    }

    /**
     * Each case builds the subclass matching the type, so callers can cast the result by its type
     * field.
     */
    public static GBProductDescription generateDescriptionObject(JSONObject description)
    {
        Type t = Type.getType(description.optString("type"));

        switch (t) {
            case TEXT:
                return new GBProductDescriptionText(description);

            case PHOTO:
                return new GBProductDescriptionImage(description);

            case EMBED:
                return new GBProductDescriptionEmbed(description);

            case QUOTE:
                return  new GBProductDescriptionQuote(description);

            default:
                return new GBProductDescriptionText(description);
        }

    }
}
