package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Settings {


    private static final String TAG = "Settings";
    private static boolean useImages3x = false;
    private static JsonNode inMemorySettings = null;

    /**
     * TO CALL WHEN SETTINGS CHANGE
     */
    public static void invalidateSettings() {
        inMemorySettings = null;
        CacheSettingsManager.getInstance().cleanCache(); //clean the cache when settings change
    }

    private static JsonNode getSettings() {
        // Lazily loads settings on first access after invalidation; the cache is cleaned before
        // reloading so cached values derived from the old settings are not reused. The 3x flag is
        // refreshed at the same time so it matches the loaded settings.
        if (inMemorySettings == null) {
            //dirty but it must be working
            CacheSettingsManager.getInstance().cleanCache();
            inMemorySettings = DataManager.instance().getSettings();
            useImages3x = UiUtils.useImages3x();
        }
        return inMemorySettings;
    }


    public static void reset() {
        invalidateSettings();
        // Runs after invalidateSettings() so the flag is cleared even though the next
        // getSettings() call will recompute it.
        useImages3x = false;
    }


    /******************************************************************
     *
     * Static, sometimes, this generic methods are used ..
     *
     ********************************************************************/

    //maps a settings weekday ("1" = monday ... "7" = sunday) to a java.util.Calendar day, 0 if invalid
    private static int converToCalendarDayweek (String day) {
        // Example: "1" maps to Calendar.MONDAY (2) and "7" to Calendar.SUNDAY (1); any other
        // string, null or empty gives 0.
        if(!Utils.isStringValid(day))
            return 0;

        switch (day) {
            case "1":
                return 2;
            case "2":
                return 3;
            case "3":
                return 4;
            case "4":
                return 5;
            case "5":
                return 6;
            case "6":
                return 7;
            case "7":
                return 1;
            default:
                return 0;
        }
    }


    /**
     * Use this if it is an array of String to populate the settings
     *
     * @param settings = the settings Json
     * @param key      = the key of the JsonNode where are the images
     * @return Set<String>
     */
    public static Set<String> getArrayStringValuesFromJson(JsonNode settings, String key) {
        Set<String> values = new HashSet<>();
        JsonParser jp = settings.traverse();
        try {
            // nextValue() skips FIELD_NAME tokens, so getCurrentName() below is the name of the
            // field that owns the current value.
            while (jp.nextValue() != null) {
                if (key.equals(jp.getCurrentName())) {
                    // Consumes tokens after the matching field until the first END_OBJECT or
                    // END_ARRAY, so for an array of strings every element is collected; a nested
                    // object or array inside stops the loop at its own end token. Nothing stops
                    // the outer loop from matching the same key again further down, and the Set
                    // drops duplicates.
                    for (JsonToken jsonToken = jp.nextToken(); ((jsonToken != JsonToken.END_OBJECT) && (jsonToken != JsonToken.END_ARRAY)); jsonToken = jp.nextToken()) {
                        String value = jp.getValueAsString();
                        if (value != null) {
                            values.add(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return values;
    }

    /**
     * Use this to collect every non-empty value of the fields named key
     *
     * @param settings = the settings Json
     * @param key      = the key of the fields to collect
     * @return Set<String>
     */
    public static Set<String> getStringValuesFromJson(JsonNode settings, String key) {
        Set<String> values = new HashSet<>();
        JsonParser jp = settings.traverse();
        try {
            while (jp.nextValue() != null) {
                String currentKey = jp.getCurrentName();
                // For START_OBJECT or START_ARRAY tokens getText() returns "{" or "[", so a key
                // naming a container adds that bracket character to the result.
                String value = jp.getText();
                if (key.equals(currentKey) && value != null && value.length() > 0) {
                    values.add(value);
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return values;
    }

    /**
     * retrieves all the images 3x url
     *
     * @param settings = the settings Json
     * @return Set<String>
     */
    public static Set<String> getImages3xUrlFromJson(JsonNode settings) {
        Set<String> images = new HashSet<>();

        try {
            if (settings.isArray()) {
                //recursive call for array
                for (JsonNode n : settings) {
                    images.addAll(getImages3xUrlFromJson(n));
                }
            } else if (settings.isObject()) {
                //for each field of this object
                Iterator<String> it = settings.fieldNames();
                while (it.hasNext()) {
                    String k = it.next();
                    JsonNode n = settings.get(k);

                    if (k.contentEquals("imageUrl")) {
                        String url = n.textValue();
                        if (url != null && !url.isEmpty()) {
                            String iphone6plus = "";
                            //find other images url format
                            JsonNode otherImagesUrl = settings.path("otherImagesUrl");
                            // The iphone6plus sibling of imageUrl replaces it only when it is a
                            // non-empty text value; path() returns a missing node rather than
                            // null, so a missing otherImagesUrl falls back to the imageUrl value.
                            if (otherImagesUrl != null && ((iphone6plus = otherImagesUrl.path("iphone6plus").textValue()) != null && !iphone6plus.isEmpty())) {
                                url = iphone6plus;
                            }
                            images.add(url);
                        }
                    } else {
                        // Value nodes cannot contain images; only objects and arrays are walked,
                        // so otherImagesUrl itself is also descended into but holds no imageUrl
                        // key.
                        if (!n.isValueNode()) {
                            //recursive call if it's not a value node
                            images.addAll(getImages3xUrlFromJson(n));
                        }
                    }
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return images;
    }

    /**
     * retrieves all images Ids for focus point
     *
     * @param settings = the settings Json
     * @return Set<String>
     */
    public static Set<String> getFocalPointImageIdsFromJson(JsonNode settings) {
        Set<String> images = new HashSet<>();

        try {
            if (settings.isArray()) {
                //recursive call for array
                for (JsonNode n : settings) {
                    images.addAll(getFocalPointImageIdsFromJson(n));
                }
            } else if (settings.isObject()) {
                //for each field of this object
                Iterator<String> it = settings.fieldNames();
                while (it.hasNext()) {
                    String k = it.next();
                    JsonNode n = settings.get(k);

                    if (k.contentEquals("imageId")) {
                        // textValue() is null for non-text nodes, so the returned Set may contain
                        // null.
                        images.add(n.textValue());
                    } else if (!n.isValueNode()) {
                        //recursive call if it's not a value node
                        images.addAll(getFocalPointImageIdsFromJson(n));
                    }
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return images;
    }


    /******************************************************************
     *
     * Individual elements getters..
     *
     ********************************************************************/


    public static int getColor(JsonNode settings, String key, int defaultInt) {
        int result = defaultInt;
        String colorString = "";
        try {
            // A missing key makes get() return null and the NullPointerException is caught, so the
            // default is returned.
            colorString = settings.get(key).asText();

            // "transparent" is checked first because Color.parseColor() does not accept it; any
            // other unparseable string throws and leaves the default.
            if("transparent".equals(colorString)) {
                result = Color.TRANSPARENT;
            } else if (colorString.length() != 0) {
                result = Color.parseColor(colorString);
            } else {
                result = defaultInt;
            }

        } catch (Exception e) {
            GBLog.v(TAG, "Color '" + key + "' impossible to get, default is '"+ String.valueOf(defaultInt) + "'" );
        }
        return result;
    }

    public static GBSettingsImage getSettingsImage(JsonNode settings, String key) {
        GBSettingsImage image = null;
        if (settings != null) {
            JsonNode imageNode = getObject(settings, key);
            if (imageNode != null) {
                image = new GBSettingsImage(imageNode);
            }
        }
        return image;
    }

    public static String getImage3x(JsonNode image) {
        //Fall back 2x
        String imgageUrl = getImageurl(image);
        //if 3x prefered use otherImagesUrl iphone6plus
        if(useImages3x) {
            try {
                // Only used when 3x images are preferred; a missing otherImagesUrl or iphone6plus
                // key keeps the imageUrl value, which may itself be null.
                imgageUrl = getString(getOtherimagesurl(image), "iphone6plus", imgageUrl);
            } catch (Exception ignored) {}
        }

        return imgageUrl;
    }

    public static boolean isUseImages3x() {
        // While no settings are loaded the flag is recomputed on every call; once loaded, the
        // value cached by getSettings() is returned.
        if(inMemorySettings == null) {
            useImages3x = UiUtils.useImages3x();
        }
        return useImages3x;
    }

    private static String getImageurl(JsonNode image) {
        return Settings.getString(image, "imageUrl", null);
    }

    private static JsonNode getOtherimagesurl(JsonNode image) {
        return Settings.getObject(image, "otherImagesUrl");
    }

    /**
     *
     * GET A BOOLEAN CORRESPONDING TO THE KEY
     * @param settings
     * @param key
     * @param defaultbool
     * @return  a default value if can't retrieve the value
     */
    public static boolean getBool (JsonNode settings, String key, boolean defaultbool) {
        boolean b = defaultbool;
        String str = "";
        try {
            // Only the exact text "1" is true; any other non-empty text, such as "true" or "0",
            // gives false. Missing or empty values give the default.
            str = settings.get(key).asText();
            if(str.length() != 0) {
                b = "1".equals(str);
            } else {
                b = defaultbool;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Integer '" + key + "' impossible to get, default is '"+ String.valueOf(defaultbool) + "'" );
        }
        return b;
    }
    /**
     *
     * GET AN INTEGER CORRESPONDING TO THE KEY
     * @param settings
     * @param key
     * @param defaultInt
     * @return a default value if can't retrieve the value
     */
    public static int getInt(JsonNode settings, String key, int defaultInt) {
        int result = defaultInt;
        String castedString = "";

        try {
            castedString = settings.get(key).asText();
            if(castedString.length() != 0) {
                // A non-integer text, for example "1.5", throws NumberFormatException and the
                // default is kept.
                result = Integer.parseInt(castedString);
            } else {
                result = defaultInt;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Integer '" + key + "' impossible to get, default is '"+ String.valueOf(defaultInt) + "'" );
        }

        return result;
    }


    /**
     *
     * GET A FLOAT CORRESPONDING TO THE KEY
     * @param settings
     * @param key
     * @param defaultFloat
     * @return a default value if can't retrieve the value
     */
    public static float getFloat(JsonNode settings, String key, float defaultFloat) {
        float result = defaultFloat;
        String castedString = "";
        try {
            castedString = settings.get(key).asText();
            if(castedString.length() != 0) {
                result = Float.parseFloat(castedString);
            } else {
                result = defaultFloat;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Float '" + key + "' impossible to get, default is '"+ String.valueOf(defaultFloat) + "'" );
        }

        return result;
    }


    /**
     *
     * GET A STRING CORRESPONDING TO THE KEY
     * @param settings
     * @param key
     * @param defaultString  can be null, returned instead of an empty string
     * @return a default value if can't retrieve the value
     */
    public static String getString(JsonNode settings, String key, String defaultString) {
        String result = defaultString;
        String castedString = "";
        try {
            castedString = settings.get(key).asText();
            // An empty string is treated like a missing key, so callers never receive "" from this
            // method.
            if(castedString.length() != 0) {
                result = castedString;
            } else {
                result = defaultString;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "String '" + key + "' impossible to get, default is '"+ defaultString + "'" );
        }

        return result;
    }

    /**
     *
     * GET A STRING CORRESPONDING TO THE KEY, possible empty
     * @param settings
     * @param key
     * @param defaultString
     * @return a default value if can't retrieve the value
     */
    public static String getStringOrSpace(JsonNode settings, String key, String defaultString) {
        String result = defaultString;
        try {
            // Unlike getString(), an empty text is returned as is; the default is only used when
            // the key is missing.
            result = settings.get(key).asText();
            if(result == null) {
                result = defaultString;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "String '" + key + "' impossible to get, default is '"+ defaultString + "'" );
        }

        return result;
    }


    public static String[] getStringArray(JsonNode settings, String key) {
        String[] resultArray;
        try {
            JsonNode subSettings = settings.get(key);
            // A missing key throws and yields an empty array. An object node is read by index, so
            // its entries come back as empty strings.
            resultArray = new String[subSettings.size()];
            for (int index = 0; index < subSettings.size(); index++) {
                resultArray[index] = subSettings.get(index).asText();
            }
        } catch (Exception e) {
            resultArray = new String[0];
            GBLog.v(TAG, "String array '" + key + "' impossible to get");
        }

        return resultArray;
    }


    public static String getString2(JsonNode settings, String key1, String key2, String defaultString) {
        String string = defaultString;

        try {
            //try first key
            string = getString(settings, key1, null);
            // key2 is only read when key1 is missing or empty; its default then applies.
            if (string == null) {
                //try second key, with defaultString as default
                string = getString(settings, key2, defaultString);
            }
        } catch (Exception e) {
            GBLog.v(TAG, "String '" + key1 + "' or + '"+ key2 +"' impossible to get, default is '"+ defaultString + "'" );
        }

        return string;
    }

    /**
     *
     * GET A JSONNODE CORRESPONDING TO THE KEY
     * @param settings
     * @param key
     * @return null if can't retrieve the value
     */
    public static JsonNode getObject(JsonNode settings, String key) {
        JsonNode object = null;
        try {
            // Returns null when the key is missing or settings is null.
            object = settings.get(key);
        } catch (Exception e) {
            GBLog.v(TAG,"JsonNode '" + key + "' impossible to get");
        }
        return object;
    }


    public static JsonNode getObject(JsonNode settings, int index) {
        JsonNode object = null;
        try {
            // Returns null for an out-of-range index, a non-array node or a null settings.
            object = settings.get(index);
        } catch (Exception e) {
            GBLog.v(TAG, "JsonNode impossible to get at index " + index);
        }
        return object;
    }


    /**
     * FOR AN  ARRAY OF THINGS IN SETTINGS, RETURNS THE NUMBER OF THINGS
     * @param settings
     * @return the number of things, 0 if it can't be counted
     */
    public static int getCount(JsonNode settings) {
        int count = 0;

        try {
            // A null settings returns 0; for an object node this counts its fields.
            count = settings.size();
        } catch (Exception e) {
            GBLog.v(TAG, "Impossible to count array");
        }

        return count;
    }

    /**
     *
     * GET SEPARATOR TYPE CORRESPONDING TO THE KEY
     * @param cell
     * @param key
     * @param currentType a default value if can't retrieve the value
     * @return the separator type
     */
    public static SettingsConstants.SeparatorType getSeparatorType(JsonNode cell, String key, SettingsConstants.SeparatorType currentType) {
        String buffer = null;
        SettingsConstants.SeparatorType result = currentType;
        try {
            // Unknown or missing values leave currentType unchanged.
            buffer = getString(cell, key, null);
            if("solid".equals(buffer)) {
                result = SettingsConstants.SeparatorType.PLAIN;
            } else if ("dashed".equals(buffer)) {
                result = SettingsConstants.SeparatorType.DASHED;
            } else if ("dotted".equals(buffer)) {
                result = SettingsConstants.SeparatorType.POINT;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Separator type impossible to get " + buffer);
        }

        return result;
    }


    /**
     *
     * GET THUMB FORMAT CORRESPONDING TO THE KEY
     * @param cell
     * @param key
     * @param currentFormat a default value if can't retrieve the value
     * @return the thumb format
     */
    public static SettingsConstants.ThumbFormat getThumbFormat(JsonNode cell, String key, SettingsConstants.ThumbFormat currentFormat) {
        String buffer = null;
        SettingsConstants.ThumbFormat result = currentFormat;
        try {
            buffer = getString(cell, key, null);
            // Both the 4:3 and square values map to SQUARE.
            if("GBThumbFormat43".equals(buffer)) {
                result = SettingsConstants.ThumbFormat.SQUARE;
            } else if ("GBThumbFormat169".equals(buffer)) {
                result = SettingsConstants.ThumbFormat.WIDE;
            } else if ("GBThumbFormatPortrait".equals(buffer)) {
                result = SettingsConstants.ThumbFormat.PORTRAIT;
            } else if ("GBThumbFormatSquare".equals(buffer)) {
                result = SettingsConstants.ThumbFormat.SQUARE;
            } else if ("GBThumbFormatcircle".equals(buffer)) {
                result = SettingsConstants.ThumbFormat.CIRCLE;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Thumb format impossible to get " + buffer);
        }

        return result;
    }


    /**
     *
     * GET THUMB POSITION CORRESPONDING TO THE KEY
     * @param cell
     * @param key
     * @param currentPosition a default value if can't retrieve the value
     * @return the thumb position
     */
    public static SettingsConstants.ThumbPosition getThumbPosition(JsonNode cell, String key, SettingsConstants.ThumbPosition currentPosition) {
        String buffer = null;
        SettingsConstants.ThumbPosition result = currentPosition;
        try {
            buffer = getString(cell, key, null);
            // Values other than left and right keep currentPosition.
            if("left".equals(buffer)) {
                result = SettingsConstants.ThumbPosition.LEFT;
            } else if ("right".equals(buffer)) {
                result = SettingsConstants.ThumbPosition.RIGHT;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Thumb position impossible to get " + buffer);
        }

        return result;
    }




}
