package com.obvizo.v2.data;

import android.graphics.Color;
import android.view.Gravity;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.GBLink;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.content.GBItem.GBItemType;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;
import com.obvizo.v2.data.SettingsConstants.ButtonStyleV2;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.FormsConfirmationType;
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.LoginTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyProgressTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyPunchesTemplate;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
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



    /**
     * Maps the template identifier string stored under aKey in aNode to a TemplateType. Matching
     * is exact and case-sensitive. Any string that matches no branch yields UNKNOWN, so callers
     * must handle UNKNOWN rather than expect null. Several pairs of spellings (for example the
     * "GBMapList…" and "GBMapsList…" prefixes) map to the same constant, so both forms are
     * accepted.
     */
    public static SettingsConstants.TemplateType getTemplateType(JsonNode aNode, String aKey) {
        // Declared outside the try so the catch block can log whatever value was read before the
        // failure.
        String type = null;
        try {
            // The fallback passed here is null. A missing key therefore ends up as UNKNOWN rather
            // than throwing, because "literal".equals(null) is false in every branch.
            type = getString(aNode, aKey, null);
            // Order matters. Each branch compares a fixed literal against type, and the first
            // literal that equals type decides the result. A string that appears in more than one
            // branch always resolves through the earliest one, so inserting a new branch above an
            // existing one can change what an existing key maps to.
            if ("GBArticleDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_CLASSIC;
            else if ("GBArticleDetailTemplateTypeToolBarUp".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP;
            else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE;
            else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID;
            else if ("GBArticleListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_CLASSIC;
            else if ("GBArticleListTemplateTypeClassicUne".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_CLASSIC_UNE;
            else if ("GBArticleListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_GRID_CLASSIC;
            else if ("GBArticleListTemplateTypeVisuels".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_VISUELS;
            else if ("GBArticleListTemplateTypeSlideShow".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_SLIDESHOW;
            else if ("GBArticleListTemplateTypeUneGrid".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_UNEGRID;
            else if ("GBArticleListTemplateTypeCheckerboard".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_CHECKERBOARD;
            else if ("GBArticleListTemplateTypeMinimalColor".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_COLOR;
            else if ("GBArticleListTemplateTypeMinimalPhotos".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS;
            else if ("GBArticleListTemplateTypeImmersive".equals(type))
                return SettingsConstants.TemplateType.ARTICLE_LIST_IMMERSIVE;
            else if ("GBPhotoListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_CLASSIC;
            else if ("GBPhotoListTemplateTypeInstagram".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_INSTAGRAM;
            else if ("GBPhotoListTemplateTypePinterest".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST;
            else if ("GBPhotoListTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_SQUARE;
            else if ("GBPhotoListTemplateTypeEdgetoedge".equals(type))
                return SettingsConstants.TemplateType.PHOTO_LIST_EDGETOEDGE;
            else if ("GBVideoDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_CLASSIC;
            else if ("GBVideoDetailTemplateTypeToolbarSwipe".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE;
            else if ("GBVideoDetailTemplateTypeToolBarSlide".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID;
            else if ("GBVideoDetailTemplateTypeToolBarUp".equals(type))
                return SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP;
            else if ("GBVideoListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC;
            else if ("GBVideoListTemplateTypeClassicUne".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC_UNE;
            else if ("GBVideoListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_GRID_CLASSIC;
            else if ("GBVideoListTemplateTypeVisuels".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_VISUELS;
            else if ("GBVideoListTemplateTypeSlideShow".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_SLIDESHOW;
            else if ("GBVideoListTemplateTypeUneGrid".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_UNEGRID;
            else if ("GBVideoListTemplateTypeMinimalColor".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_MINIMAL_COLOR;
            else if ("GBVideoListTemplateTypeMinimalPhotos".equals(type))
                return SettingsConstants.TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
            else if ("GBTwitterListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.TWITTER_LIST_CLASSIC;
            else if ("GBTwitterListTemplateTypeProfile".equals(type))
                return SettingsConstants.TemplateType.TWITTER_LIST_PROFILE;
            else if ("GBTwitterDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.TWITTER_DETAIL_CLASSIC;
            else if ("GBTwitterListTemplateTypeBanner".equals(type))
                return SettingsConstants.TemplateType.TWITTER_LIST_BANNER;
            else if ("GBFacebookListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.FACEBOOK_LIST_COVER;
            else if ("GBMapListTemplateTypeClassic".equals(type) ||
                    "GBMapsListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.MAP_LIST_CLASSIC;
            else if ("GBMapListTemplateTypeGrid".equals(type) ||
                    "GBMapsListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.MAP_LIST_GRID;
            else if ("GBMapsListTemplateTypeVisual".equals(type))
                return SettingsConstants.TemplateType.MAP_LIST_VISUAL;
            else if ("GBMapListTemplateTypeSplitView".equals(type) ||
                    "GBMapsListTemplateTypeSplitView".equals(type)) {
                // Both the "Map" and the "Maps" prefix forms lead to the split-view template. Keep
                // them together if either spelling is renamed.
                return SettingsConstants.TemplateType.MAP_LIST_SPLIT;
            } else if ("GBMapsDetailTemplateTypeClassic".equals(type) ||
                    "GBMapsDetailTemplateTypeClassic".equals(type)) {
                return SettingsConstants.TemplateType.MAP_DETAIL_CLASSIC;
            } else if ("GBContactListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.CONTACT_LIST_CLASSIC;
            else if ("GBContactListTemplateTypeButton".equals(type))
                return SettingsConstants.TemplateType.CONTACT_LIST_BUTTON;
            else if ("GBSubmitListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SUBMIT_LIST_CLASSIC;
            else if ("GBSubmitDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SUBMIT_DETAIL_CLASSIC;
            else if ("GBSettingsListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SETTINGS_LIST_CLASSIC;
            else if ("GBSettingsDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SETTINGS_DETAIL_CLASSIC;
            else if ("GBSoundListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SOUND_LIST_CLASSIC;
            else if ("GBSoundListTemplateTypeGrenadinePodcast".equals(type))
                return SettingsConstants.TemplateType.SOUND_LIST_GRENADINE;
            else if ("GBSoundDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_CLASSIC;
            else if ("GBArticleDetailTemplateTypeToolBarUp".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBARUP;
            else if ("GBArticleDetailTemplateTypeToolBarUpBanner".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBARUP_BANNER;
            else if ("GBArticleDetailTemplateTypeToolBarSlide".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SLIDE;
            else if ("GBArticleDetailTemplateTypeToolBarSwipe".equals(type))
                return SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE;
            else if ("GBBookmarkListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.BOOKMARK_LIST_CLASSIC;
            else if ("GBLiveListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.LIVE_LIST_CLASSIC;
            else if ("GBLiveListTemplateTypePlus".equals(type))
                return SettingsConstants.TemplateType.LIVE_LIST_PLUS;
            else if ("GBAgendaListTemplateTypeExpandable".equals(type))
                return SettingsConstants.TemplateType.AGENDA_LIST_EXPANDABLE;
            else if ("GBAgendaListTemplateTypeMap".equals(type))
                return SettingsConstants.TemplateType.AGENDA_LIST_MAP_EXPANDABLE;
            else if ("GBAgendaDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC;
            else if ("GBProfileTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PROFILE_CLASSIC;
            else if ("GBProfileCommerceTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PROFILE_COMMERCE_CLASSIC;
            else if ("GBProfileadvancedTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.PROFILE_ADVANCED_CLASSIC;
            else if ("GBEventContentTemplateTypeBanner".equals(type))
                return SettingsConstants.TemplateType.EVENT_DETAIL_BANNER;
            else if ("GBEventContentTemplateTypeCover".equals(type))
                return SettingsConstants.TemplateType.EVENT_DETAIL_COVER;
            else if ("GBEventContentTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.EVENT_DETAIL_CLASSIC;
            else if ("GBNodeListTemplateTypeVisuels".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_VISUELS;
            else if ("GBNodeListTemplateTypeVisuelsColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_VISUELS_COLOR;
            else if ("GBNodeListTemplateTypeUneGrid".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_UNE_GRID;
            else if ("GBNodeListTemplateTypeUneGridColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_UNE_GRID_COLOR;
            else if ("GBNodeListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_GRID;
            else if ("GBNodeListTemplateTypeGridColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_GRID_COLOR;
            else if ("GBNodeListTemplateTypeList".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_CLASSIC;
            else if ("GBNodeListTemplateTypeListColor".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_CLASSIC_COLOR;
            else if ("GBNodeListTemplateTypeSlideShow".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_SLIDESHOW;
            else if ("GBNodeListTemplateTypeScratch".equals(type))
                return SettingsConstants.TemplateType.NODE_LIST_SCRATCH;
            else if ("GBAboutListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.ABOUT_LIST_CLASSIC;
            else if ("GBAboutListTemplateTypeBannerImage".equals(type))
                return SettingsConstants.TemplateType.ABOUT_LIST_BANNER;
            else if ("GBAboutListTemplateTypeBannerImageAndTitle".equals(type))
                return SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE;
            else if ("GBShopListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.SHOP_LIST_CLASSIC;
            else if ("GBFormListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.FORM_LIST_CLASSIC;
            else if ("GBUserslistTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.USER_LIST_CLASSIC;
            else if ("GBUserslistTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.USER_LIST_GRID;
            else if ("GBChatListTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_SQUARE;
            else if ("GBChatListTemplateTypeRounded".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_ROUNDED;
            else if ("GBChatListTemplateTypeNoPhoto".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_NO_PIC;
            else if ("GBChatDetailTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE;
            else if ("GBChatDetailTemplateTypeRounded".equals(type))
                return SettingsConstants.TemplateType.CHAT_LIST_ROUNDED;
            else if ("GBChatDetailTemplateTypeNoPhoto".equals(type))
                return SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC;
            else if ("GBLoyaltyListTemplateTypeRounded".equals(type))
                return SettingsConstants.TemplateType.LOYALTY_LIST_ROUNDED;
            else if ("GBLoyaltyListTemplateTypeSquare".equals(type))
                return SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE;
            else if ("GBLoyaltyListTemplateTypeProgress".equals(type))
                return SettingsConstants.TemplateType.LOYALTY_LIST_PROGRESS;
            else if ("GBCouponListTemplateTypeVisual".equals(type))
                return SettingsConstants.TemplateType.COUPONING_LIST_VISUAL;
            else if ("GBCouponListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;
            else if ("GBCouponListTemplateTypeMinimal".equals(type))
                return SettingsConstants.TemplateType.COUPONING_LIST_MINIMAL;
            else if ("GBCouponDetailTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COUPONING_DETAIL_BANNER;
            else if ("GBCouponDetailTemplateTypeMinimal".equals(type))
                return SettingsConstants.TemplateType.COUPONING_DETAIL_MINIMAL;
            else if ("GBCommerceListTemplateTypeCard".equals(type))
                return SettingsConstants.TemplateType.CATALOG_LIST_CARD;
            else if ("GBCommerceListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.CATALOG_LIST_GRID;
            else if ("GBCommercesearchListTemplateTypeGrid".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_SEARCH;
            else if ("GBCommercebagListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_BAG;
            else if ("GBCommercetosTemplateTypeTos".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_TOS_TOS;
            else if ("GBCommercetosTemplateTypePrivacy".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_TOS_PRIVACY;
            else if ("GBCommercetosTemplateTypeRefund".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_TOS_REFUND;
            else if ("GBCommercecollectionsListTemplateTypeVisual".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_VISUAL;
            else if ("GBCommercecollectionsListTemplateTypeClassic".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_CLASSIC;
            else if ("GBCommercecollectionsListTemplateTypeSwipe".equals(type))
                return SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_SWIPE;
            else
                return SettingsConstants.TemplateType.UNKNOWN;
        } catch (Exception e) {
            // Any exception thrown while reading or comparing lands here and is downgraded to
            // UNKNOWN, so this method never propagates an error to its caller. If the failure
            // happened inside getString, type is still null and the log line shows "null".
            GBLog.v(TAG, "Template type impossible to get " + type);
            return SettingsConstants.TemplateType.UNKNOWN;
        }
    }

    /**
     * Resolves article, maps and sound content template strings to a shared ContentTemplateType.
     * Different section families deliberately collapse onto the same constant: for example, the
     * classic article, maps and sound strings all give CLASSIC. Unmatched or missing values give
     * UNKNOWN.
     */
    private static SettingsConstants.ContentTemplateType getContentTemplateType(JsonNode aNode, String aKey) {
            // Declared outside the try so the catch block can include the offending value in the
            // log message.
            String type = null;
            try {
                type = getString(aNode, aKey, null);
                if ("GBArticleContentTemplateTypeClassic".equals(type))
                    return SettingsConstants.ContentTemplateType.CLASSIC;
                else if ("GBArticleContentTemplateTypeBanner".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER;
                else if ("GBArticleContentTemplateTypeBannerInfos".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER_INFOS;
                else if ("GBArticleContentTemplateTypeBannerNoNavBar".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
                else if ("GBMapsContentTemplateTypeClassic".equals(type))
                    return SettingsConstants.ContentTemplateType.CLASSIC;
                else if ("GBMapsContentTemplateTypeHTML".equals(type))
                    return SettingsConstants.ContentTemplateType.HTML;
                else if ("GBSoundContentTemplateTypeBanner".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER;
                else if ("GBSoundContentTemplateTypeClassic".equals(type))
                    return SettingsConstants.ContentTemplateType.CLASSIC;
                else
                    return SettingsConstants.ContentTemplateType.UNKNOWN;
            } catch (Exception e) {
                // Errors are swallowed and reported as UNKNOWN, the same value returned for an
                // unrecognised string, so callers cannot tell the two cases apart.
                GBLog.v(TAG, "ContentTemplate type impossible to get " + type);
                return SettingsConstants.ContentTemplateType.UNKNOWN;
            }
    }

    /**
     * Resolves the content template for event sections only, using its own event-specific
     * identifier strings. Its default is CLASSIC, not UNKNOWN.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(JsonNode aNode, String aKey) {
            String type = null;
            try {
                type = getString(aNode, aKey, null);
                // Unlike the other two lookups, this one has no UNKNOWN result. Anything that is
                // neither the banner nor the cover string, including a missing key, falls back to
                // CLASSIC.
                if ("GBEventContentTemplateTypeBanner".equals(type))
                    return SettingsConstants.ContentTemplateType.BANNER;
                else if ("GBEventContentTemplateTypeCover".equals(type))
                    return SettingsConstants.ContentTemplateType.COVER;
                else
                    return SettingsConstants.ContentTemplateType.CLASSIC;
            } catch (Exception e) {
                // The failure path also returns CLASSIC, so an event section always gets a usable
                // content template.
                GBLog.v(TAG, "ContentTemplate type impossible to get " + type);
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
    }

    /**
     * Returns true if at least one section's type equals moduleType. Returns false when there is
     * no sections node at all and when the node has no fields.
     */
    public static boolean isModulePresent(SettingsConstants.ModuleType moduleType) {
        JsonNode jsonNode = Settings.getGbsettingsSections();
        // With no sections loaded, no module can be present; answer false instead of iterating a
        // null node.
        if (jsonNode == null)
            return false;
        // Section identifiers are the field names of the sections object. Each name is passed back
        // to look up that section's type.
        Iterator<String> iterator = jsonNode.fieldNames();
        // Stays false unless a matching section is seen, which makes an empty sections object
        // report the module as absent.
        boolean result = false;
        // The loop stops at the first match, so later sections are never inspected once the module
        // is found.
        while (iterator.hasNext() && !result) {
            if (Settings.getGbsettingsSectionsType(iterator.next()) == moduleType)
                result = true;
        }
        return result;
    }


    /**
     * Returns the sectionId of the profile module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */
    public static String getProfileSectionId() {
        String sectionid = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // The loop stops at the first matching section, so when several sections qualify, the one
        // earlier in the JSON field order wins.
        while(it.hasNext() && !Utils.isStringValid(sectionid)){
            final String sectionId = it.next();
            final ModuleType type = getGbsettingsSectionsType(sectionId);
            // A profile section counts only when its module type agrees with the configured login
            // type, so a PROFILE section is skipped under commerce login, and so on for each pair.
            switch (type) {
                case PROFILE:
                    if(getGbsettingsLoginType() == UserApiType.CLASSIC)
                        sectionid = sectionId;
                    break;
                case PROFILE_COMMERCE:
                    if(getGbsettingsLoginType() == UserApiType.COMMERCE)
                        sectionid = sectionId;
                    break;
                case PROFILE_ADVANCED:
                    if(getGbsettingsLoginType() == UserApiType.CLASSICV3)
                        sectionid = sectionId;
                    break;

                default:
                    break;
            }
        }

        return sectionid;
    }

    /**
     * Returns the sectionId of the loyaltycard punch module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getLoyaltyCardPunchSectionId() {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Stops at the first LOYALTY section in field order; later ones are ignored.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == ModuleType.LOYALTY)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Returns the sectionId of the Commerce module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getCommerceSectionId(String collectionId) {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            // collectionId must be non-null or equals throws. The stored collection id is compared
            // through its String form, so "42" matches a numeric 42.
            if(getGbsettingsSectionsType(id) == ModuleType.COMMERCE && collectionId.equals(String.valueOf(getGbsettingsSectionsCommercesource(id).getCollectionId())))
                sectionId = id;
        }

        return sectionId;
    }
    /**
     * Returns the couponing section id if the module exists
     * @return the couponing section id or null if the module doesn't exist
     */
    public static String getCouponingSectionId() {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first COUPONING section in field order.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == ModuleType.COUPONING)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Returns the sectionId of the Chat module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getChatSectionId() {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first CHAT section in field order.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == ModuleType.CHAT)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Returns the sectionId of the module
     * @param moduleType the type of the target module
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getSectionIdForModule(ModuleType moduleType) {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first section of the given type in field order, or null if none exists,
        // including when moduleType is null.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == moduleType)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Convert the module type string entry to enum
     * @param json json object
     * @param labelJson module type entry name
     * @return {@link ModuleType} enum
     */
    public static ModuleType getModuleType(JsonNode json, String labelJson){
        String gbModuleTypeName = null;
        try{
            gbModuleTypeName = getString(json, labelJson, null);

            if("GBModuleTypeAbout".equals(gbModuleTypeName)){
                return ModuleType.ABOUT;
            }

            else if("GBModuleTypeArticle".equals(gbModuleTypeName)){
                return ModuleType.ARTICLE;
            }

            else if("GBModuleTypeBookmark".equals(gbModuleTypeName)){
                return ModuleType.BOOKMARK;
            }
            else if("GBModuleTypeClickto".equals(gbModuleTypeName)){
                return ModuleType.CLICKTO;
            }

            else if("GBModuleTypeCustom".equals(gbModuleTypeName)){
                return ModuleType.CUSTOM;
            }

            else if("GBModuleTypeHome".equals(gbModuleTypeName)){
                return ModuleType.HOME;
            }

            else if("GBModuleTypePlugin".equals(gbModuleTypeName)){
                return ModuleType.PLUGIN;
            }

            else if("GBModuleTypeMap".equals(gbModuleTypeName)){
                return ModuleType.MAP;
            }

            else if("GBModuleTypeMaps".equals(gbModuleTypeName)){
                return ModuleType.MAPS_DISTANT;
            }

            else if("GBModuleTypeContact".equals(gbModuleTypeName)){
                return ModuleType.CONTACT;
            }

            else if("GBModuleTypePhoto".equals(gbModuleTypeName)){
                return ModuleType.PHOTO;
            }
            else if("GBModuleTypeProfile".equals(gbModuleTypeName)){
                return ModuleType.PROFILE;
            }

            else if("GBModuleTypeCommerceprofile".equals(gbModuleTypeName)){
                return ModuleType.PROFILE_COMMERCE;
            }

            else if("GBModuleTypeProfileadvanced".equals(gbModuleTypeName)){
                return ModuleType.PROFILE_ADVANCED;
            }

            else if("GBModuleTypeSettings".equals(gbModuleTypeName)){
                return ModuleType.SETTINGS;
            }

            else if("GBModuleTypeShop".equals(gbModuleTypeName)){
                return ModuleType.SHOP;
            }

            else if("GBModuleTypeSound".equals(gbModuleTypeName)){
                return ModuleType.SOUND;
            }

            else if("GBModuleTypeSubmit".equals(gbModuleTypeName)){
                return ModuleType.SUBMIT;
            }

            else if("GBModuleTypeTwitter".equals(gbModuleTypeName)){
                return ModuleType.TWITTER;
            }

            else if("GBModuleTypeVideo".equals(gbModuleTypeName)){
                return ModuleType.VIDEO;
            }

            else if("GBModuleTypeAgenda".equals(gbModuleTypeName)){
                return ModuleType.EVENT;
            }

            else if("GBModuleTypeLive".equals(gbModuleTypeName)){
                return ModuleType.LIVE;
            }
            else if("GBModuleTypeNode".equals(gbModuleTypeName)){
                return ModuleType.NODE;
            }
            else if("GBModuleTypeForm".equals(gbModuleTypeName)){
                return ModuleType.FORM;
            }
            else if("GBModuleTypeQrcode".equals(gbModuleTypeName)) {
                return ModuleType.QRCODE;
            }

            else if("GBModuleTypeUserslist".equals(gbModuleTypeName)) {
                return ModuleType.USERLIST;
            }

            else if("GBModuleTypeChat".equals(gbModuleTypeName)) {
                return ModuleType.CHAT;
            }

            else if("GBModuleTypeCouponing".equals(gbModuleTypeName)) {
                return ModuleType.COUPONING;
            }

            else if("GBModuleTypeLoyalty".equals(gbModuleTypeName)) {
                return ModuleType.LOYALTY;
            }

            else if("GBModuleTypeSearch".equals(gbModuleTypeName)) {
                return ModuleType.SEARCH;
            }

            else if("GBModuleTypeTos".equals(gbModuleTypeName)) {
                return ModuleType.TOS;
            }

            else if("GBModuleTypeCommerce".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE;
            }

            else if("GBModuleTypeCommercetos".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_TOS;
            }

            else if("GBModuleTypeCommercesearch".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_SEARCH;
            }

            else if("GBModuleTypeCommercebag".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_BAG;
            }

            else if("GBModuleTypeCommercecollectionslist".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_COLLECTIONS;
            }

            else{
                return ModuleType.UNKNOWN;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Module type impossible to get "+gbModuleTypeName);
            return ModuleType.UNKNOWN;
        }
    }

    /**
     * Convert the toolbar button string entry to enum
     * @param json json object
     * @param labelJson toolbar button type entry name
     * @return {@link ToolbarButtonType} enum
     */
    private static ToolbarButtonType getToolbarButtonType(JsonNode json, String labelJson){
        String gbToolbarButtonTypeName = null;
        try{
            gbToolbarButtonTypeName = getString(json, labelJson, null);

            if("iconComments".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.COMMENT;
            }

            else if("iconFavoris".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.FAVORITE;
            }

            else if("iconFontSize".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.FONTSIZE;
            }

            else if("iconShare".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.SHARE;
            }

            else if("iconAdd".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.ADD;
            }

            else if("iconBuy".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.PURCHASE;
            }

            else{
                return ToolbarButtonType.UNKNOWN;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Toolbar button type impossible to get "+gbToolbarButtonTypeName);
            return ToolbarButtonType.UNKNOWN;
        }
    }

    /**
     * Convert the ad type string entry to enum
     * @param json json object
     * @param labelJson ad type entry name
     * @return {@link AdType} enum
     */
    public static AdType getAdType(JsonNode json, String labelJson){
        String internal = null;
        try{
            internal = getString(json, labelJson, null);

            if("internal".equals(internal)){
                return AdType.INTERNAL;
            }

            else if("admob".equals(internal)){
                return AdType.ADMOB;
            }

            else if("dfp".equals(internal)){
                return AdType.DFP;
            }

            else if("fbnativead".equals(internal)){
                return AdType.FACEBOOK;
            }

            else{
                return AdType.UNKNOWN;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Ads type impossible to get "+internal);
            return AdType.UNKNOWN;
        }
    }

    /**
     * Returns the dimension entry
     * @param json json object
     * @param labelJson the dimension name
     * @param defaultValue the default value of the dimension
     * @param scale true to scale the dimension value
     * @return the size value of the dimension
     */
    public static int getDimension(JsonNode json, String labelJson, int defaultValue, boolean scale){
        int result = defaultValue;
        try {
            result = getInt(json, labelJson, defaultValue);

            if(scale){
                // Scaling multiplies by the display density and truncates, e.g. 15 at density 1.5
                // gives 22, not 23.
                float density = GBApplication.getAppResources().getDisplayMetrics().density;
                result = (int) (result * density);
            }

        } catch (Exception e) {
            GBLog.v(TAG, "Dimension impossible to get "+labelJson);
            return defaultValue;
        }
        return result;
    }

    /**
     * Returns the category template entry
     * @param json json object
     * @param labelJson the category template name
     * @param defaultCategoryTemplate the default value of the category template
     * @return the category template entry
     */
    private static CategoryTemplate getCategoryTemplate(JsonNode json, String labelJson, CategoryTemplate defaultCategoryTemplate){
        String catTemplate = null;

        try{
            catTemplate = getString(json, labelJson, null);

            if("GBCategoriesTemplateTypeCircleBand".equals(catTemplate)){
                return CategoryTemplate.CIRCLEBAND;
            }

            else if("GBCategoriesTemplateTypeIconCircleBand".equals(catTemplate)){
                return CategoryTemplate.ICON_CIRCLEBAND;
            }

            else if("GBCategoriesTemplateTypeGhost".equals(catTemplate)){
                return CategoryTemplate.GHOST;
            }

            else if("GBCategoriesTemplateTypePager".equals(catTemplate)){
                return CategoryTemplate.PAGER;
            }

            else if("GBCategoriesTemplateTypeDropdown".equals(catTemplate)){
                return CategoryTemplate.DROPDOWN;
            }

            else if("GBCategoriesTemplateTypeTags".equals(catTemplate)){
                return CategoryTemplate.TAGS;
            }

            else if("GBCategoriesTemplateTypeLabels".equals(catTemplate)){
                return CategoryTemplate.LABELS;
            }

        }catch(Exception e){

            GBLog.v(TAG, "Category template impossible to get "+catTemplate);
            return defaultCategoryTemplate;
        }

        return defaultCategoryTemplate;
    }

    /**
     * Returns the sectionId with the service asked
     * @param service the service asked
     * @return the sectionId if exist else null
     */
    public static String getSectionIdForService(Service service) {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first section whose service matches. Passing null matches sections whose
        // service could not be resolved, since getService returns null for unknown names.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsService(id) == service)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Convert the service string entry to enum
     * @param json json object
     * @param labelJson service entry
     * @return {@link Service} enum
     */
    private static Service getService(JsonNode json, String labelJson) {
        String serviceName = null;

        try{
            serviceName = getString(json, labelJson, null);

            if("soundcloud".equals(serviceName)){
                return Service.SOUNDCLOUD;
            }

            else if("flickr".equals(serviceName)){
                return Service.FLICKR;
            }

            else if("facebook".equals(serviceName)){
                return Service.FACEBOOK;
            }

            else if("facebookevents".equals(serviceName)){
                return Service.FACEBOOK_EVENTS;
            }

            else if("podcast".equals(serviceName) || "wmpodcast".equals(serviceName)){
                return Service.PODCAST;
            }

            else if("twitter".equals(serviceName)){
                return Service.TWITTER;
            }

            else if("wmarticle".equals(serviceName)){
                return Service.WMARTICLE;
            }

            else if("youtube".equals(serviceName)){
                return Service.YOUTUBE;
            }

            else if("livevideo".equals(serviceName)){
                return Service.LIVEVIDEO;
            }

            else if("liveradio".equals(serviceName)){
                return Service.LIVERADIO;
            }

            else if("liveplus".equals(serviceName)){
                return Service.LIVEPLUS;
            }

            else if("tos".equals(serviceName)){
                return Service.TOS_TOS;
            }

            else if("privacy".equals(serviceName)){
                return Service.TOS_PRIVACY;
            }

            else if("refund".equals(serviceName)){
                return Service.TOS_REFUND;
            }

            else if("classictos".equals(serviceName)){
                return Service.CLASSIC_TOS;
            }

            else if("classicprivacy".equals(serviceName)){
                return Service.CLASSIC_PRIVACY;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Service impossible to get "+serviceName);
            return null;
        }

        return null;
    }

    /**
     * Convert the schedule string entry to enum
     * @param json json object
     * @param labelJson schedule entry name
     * @return {@link ScheduleFrequency} enum
     */
    private static ScheduleFrequency getScheduleFrequency(JsonNode json, String labelJson){
        String scheduleFrequencyName = null;
        try{
            scheduleFrequencyName = getString(json, labelJson, null);

            if("daily".equals(scheduleFrequencyName)){
                return ScheduleFrequency.DAILY;
            }

            else if("weekly".equals(scheduleFrequencyName)){
                return ScheduleFrequency.WEEKLY;
            }

            else if("monthly".equals(scheduleFrequencyName)){
                return ScheduleFrequency.MONTHLY;
            }

            else{
                return ScheduleFrequency.SINGLE;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Frequency impossible to get "+scheduleFrequencyName);
            return null;
        }
    }

    /**
     * Returns the minimal article params from the json
     * @param json json object
     * @return the minimal params
     */
    private static MinimalArticlesParams getMinimalArticleParams(JsonNode json){
        // Each color keeps its own default when missing. If one read throws, the colors already
        // read are kept, and the rest stay at whatever the object held on creation.
        MinimalArticlesParams mp = new MinimalArticlesParams();

        try {
            mp.mBackgroundColor = getColor(json, "backgroundColor", Color.BLACK);
            mp.mSubtitleColor = getColor(json, "subtitleColor", Color.WHITE);
            mp.mTitleColor = getColor(json, "titleColor", Color.WHITE);
        } catch (Exception e) {
            GBLog.w(TAG, "Minimal params imppossible to get ");
        }

        return mp;
    }

    /**
     * Convert the start expandable mode string entry to enum
     * @param json json object
     * @param labelJson start expandable entry
     * @return {@link StartExpandableMode} enum
     */
    private static StartExpandableMode getStartExpandableMode(JsonNode json, String labelJson) {
        int mode = -1;
        try{

            mode = getInt(json, labelJson, -1);
            switch (mode) {
                // -1 is the default getInt returns when the entry is not a number, so a string
                // form such as "all" or "none" is read here instead; any other string, or a
                // missing entry, opens the first item.
                case -1:
                    String sMode = getString(json, labelJson, "first");
                    if (sMode.contentEquals("all"))
                        return StartExpandableMode.ALL_OPENED;
                    else if (sMode.contentEquals("none"))
                        return StartExpandableMode.NONE_OPENED;
                    else
                        return StartExpandableMode.FIRST_OPENED;
                case 0: return StartExpandableMode.NONE_OPENED;
                case 1: return StartExpandableMode.FIRST_OPENED;
                case 2: return StartExpandableMode.ALL_OPENED;
                // Numbers outside 0..2 fall back to FIRST_OPENED, the same value used when reading
                // fails.
                default: return StartExpandableMode.FIRST_OPENED;
            }

        }catch(Exception e){
            GBLog.v(TAG, "startExpandableMode impossible to get");
            return StartExpandableMode.FIRST_OPENED;
        }
    }

    /**
     * Convert the expandable mode string entry to enum
     * @param json json object
     * @param labelJson expandable entry
     * @return {@link ExpandableMode} enum
     */
    private static ExpandableMode getExpandableMode(JsonNode json, String labelJson) {
        int mode = -1;
        try{
            mode = getInt(json, labelJson, -1);
            switch (mode) {
                // Same scheme as the start mode: a non-numeric entry is read as text, where
                // "normal" closes nothing, "none" opens all, and anything else closes the others.
                case -1:
                    String sMode = getString(json, labelJson, "first");
                    if (sMode.contentEquals("normal"))
                        return ExpandableMode.OPENING_ONE_CLOSES_NONE;
                    else if (sMode.contentEquals("none"))
                        return ExpandableMode.OPENING_ONE_OPENS_ALL;
                    else
                        return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                case 0: return ExpandableMode.OPENING_ONE_CLOSES_NONE;
                case 1: return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                case 2: return ExpandableMode.OPENING_ONE_OPENS_ALL;
                // Numbers outside 0..2 fall back to OPENING_ONE_CLOSE_OTHERS, matching the
                // exception path.
                default: return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
            }

        }catch(Exception e){
            GBLog.v(TAG, "expandableMode impossible to get");
            return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
        }
    }

    /**
     * Returns the gravity align of the content
     * @param value the value of the align, as "vertical_horizontal"
     * @param defaultValue not used
     * @return the gravity align of the content
     */
    private static int getContentAlignGravity(String value, int defaultValue) {
        // When value has no underscore, both parts keep these defaults, so "center" alone gives
        // TOP|LEFT rather than centering.
        String vGravity = "top";
        String hGravity = "left";
        if(value.contains("_")) {
            // Only the first underscore splits: "bottom_center" gives vertical "bottom" and
            // horizontal "center", and "a_b_c" gives horizontal "b_c", which falls to LEFT.
            vGravity = value.substring(0, value.indexOf("_"));
            hGravity = value.substring(value.indexOf("_") + 1);
        }
        int hAlign;
        int vAlign;

        switch (hGravity) {
            case "center": hAlign = Gravity.CENTER_HORIZONTAL; break;
            case "right": hAlign = Gravity.RIGHT; break;
            default: hAlign = Gravity.LEFT; break;
        }

        switch (vGravity) {
            case "center": vAlign = Gravity.CENTER_VERTICAL; break;
            case "bottom": vAlign = Gravity.BOTTOM; break;
            default: vAlign = Gravity.TOP; break;
        }
        // The two Gravity flags occupy separate bit groups, so OR-ing them yields one combined
        // gravity, e.g. "bottom_right" becomes Gravity.BOTTOM | Gravity.RIGHT.
        return hAlign | vAlign;
    }

    /**
     * Convert the navbar title type int entry to enum
     * @param json json object
     * @param labelJson navbar title type entry
     * @param defaultExpandable the value returned when the entry can't be read
     * @return {@link NavbarTitleType} enum
     */
    private static NavbarTitleType getNavbarTitleType(JsonNode json, String labelJson, NavbarTitleType defaultExpandable) {
        int mode = 0;

        try{
            // A missing or unreadable entry reads as 0, which, like any value other than 1 or 2,
            // gives LOGO_CATEGORIES; defaultExpandable is only returned when reading throws.
            mode = getInt(json, labelJson, 0);
            switch (mode) {
                case 1: return NavbarTitleType.LOGO_ONLY;
                case 2: return NavbarTitleType.CATEGORIES_ONLY;
                default: return NavbarTitleType.LOGO_CATEGORIES;
            }

        }catch(Exception e){
            GBLog.v(TAG, "expandableMode impossible to get" + mode);
            return defaultExpandable;
        }
    }

    /**
     * Returns the vertical alignment from the json entry
     * @param json json object
     * @param labelJson the json entry of the uivertical align
     * @param defaultAlign the default value of the vertical align
     * @return the vertical align of json entry
     */
    private static VerticalAlign getVerticalAlign(JsonNode json, String labelJson, VerticalAlign defaultAlign){
        String align = null;
        try{
            align = getString(json, labelJson, null);

            if (align == null) {
                return defaultAlign;
            }
            // Matching on the prefix lets combined "vertical_horizontal" values like "bottom_left"
            // resolve to their vertical part; any other prefix returns defaultAlign.
            if (align.startsWith("bottom")) { // Accept for example <<bottom>> and <<bottom_<<left, right or center>>>> value
                return VerticalAlign.BOTTOM;
            }
            else if (align.startsWith("center")) {
                return VerticalAlign.CENTER;
            }
            else if (align.startsWith("top")) {
                return VerticalAlign.TOP;
            }

        }catch(Exception e){
            GBLog.v(TAG, "verticalAlign impossible to get" + align);
            return defaultAlign;
        }

        return defaultAlign;
    }

    /**
     * Returns the horizontal alignment from the json entry
     * @param json json object
     * @param labelJson the json entry of the horizontal align
     * @param defaultAlign the default value of the horizontal align
     * @return the horizontal align of json entry
     */
    public static HorizontalAlign getHorizontalAlign(JsonNode json, String labelJson, HorizontalAlign defaultAlign){
        String align = null;
        try{
            align = getString(json, labelJson, null);

            if (align == null) {
                return defaultAlign;
            }
            // Matching on the suffix reads the horizontal part of combined values, e.g.
            // "top_right" gives RIGHT; a bare "center" also yields CENTER here.
            if (align.endsWith("left")) {
                return HorizontalAlign.LEFT;
            }
            else if (align.endsWith("center")) {
                return HorizontalAlign.CENTER;
            }
            else if (align.endsWith("right")) {
                return HorizontalAlign.RIGHT;
            }

        }catch(Exception e){
            GBLog.v(TAG, "verticalAlign impossible to get" + align);
            return defaultAlign;
        }

        return defaultAlign;
    }

    /**
     * Returns the effect image from the json entry
     * @param json json object
     * @param labelJson the json entry of the effect image
     * @return the effect image of json entry
     */
    public static EffectImage getEffectImage(JsonNode json, String labelJson) {
        String align = null;
        try{
            align = getString(json, labelJson, null);

            if (align == null) {
                return EffectImage.NONE;
            }
            // Matching is exact and case-sensitive; any unlisted value, like a missing entry,
            // gives NONE.
            if (align.contentEquals("blur")) {
                return EffectImage.BLUR;
            }
            else if (align.contentEquals("gradient")) {
                return EffectImage.GRADIENT;
            }
            else if (align.contentEquals("opacity")) {
                return EffectImage.OPACITY;
            }

        }catch(Exception e){
            GBLog.v(TAG, "effectImage impossible to get" + align);
            return EffectImage.NONE;
        }

        return EffectImage.NONE;
    }



	/**
	 * Get the image Effect Value
	 * (0: none, 1: gradient, 2: opacity)
	 */
	public static int getImageEffect(JsonNode node, String key) {
		int defaultValue = 0;
		String effect = null;

		try {
			// A null default lets a missing key be told apart from a present one, so the null
			// check returns 0 without going through the catch.
			effect = getString(node, key, null);

			if (effect == null)
				return defaultValue;
			
			// contentEquals is case-sensitive, so "Opacity" or "GRADIENT" fall through to 0.
			if (effect.contentEquals("opacity"))
				return 2;

			else if (effect.contentEquals("gradient"))
				return 1;

			return defaultValue;

		} catch (Exception e) {
			// If getString throws, effect is still null and the log reads "...get" followed by
			// "null".
			GBLog.v(TAG, "effectImage impossible to get" + effect);
		}

		return defaultValue;
	}

	/**
	 * Get if we need to display the Bullet start date or current date
	 */
	public static BulletDisplayType getEventBulletDisplay(JsonNode node, String key) {
			BulletDisplayType defaultValue = BulletDisplayType.START_DATE;
			String bulletValue = null;

			try {
				// The "startDate" default keeps bulletValue non-null for a missing key, so the
				// catch is reached only if getString itself throws.
				bulletValue = getString(node, key, "startDate");

				if (bulletValue.contentEquals("startDate"))
					return BulletDisplayType.START_DATE;

				else if (bulletValue.contentEquals("currentDate"))
					return BulletDisplayType.CURRENT_DATE;

				else if (bulletValue.contentEquals("nowMention"))
					return BulletDisplayType.NOW_MENTION;

				else if (bulletValue.contentEquals("hour"))
					return BulletDisplayType.HOUR;

				return defaultValue;
			} catch (Exception e) {
				// The message says effectImage although this method reads the bullet display; a
				// search for the log text will match both methods.
				GBLog.v(TAG, "effectImage impossible to get" + bulletValue);
				return defaultValue;
			}
	}

	/**
	 * Get Forms Field Type
	 */
	private static FormsFieldType getFormsFieldType(JsonNode node, String key) {
		String field = null;
		try {
			// A null default means a missing key makes field null, so contentEquals throws and the
			// catch returns UNKNOWN; the null case is handled only through the exception.
			field = getString(node, key, null);

			if (field.contentEquals("GBFieldSingleLine"))
				return FormsFieldType.SINGLE_LINE;

			else if (field.contentEquals("GBFieldNumber"))
				return FormsFieldType.NUMBER;

			else if (field.contentEquals("GBFieldParagraph"))
				return FormsFieldType.PARAGRAPH;

			else if (field.contentEquals("GBFieldRadio"))
				return FormsFieldType.RADIO;

			else if (field.contentEquals("GBFieldCheckboxes"))
				return FormsFieldType.CHECKBOXES;

			else if (field.contentEquals("GBFieldDropdown"))
				return FormsFieldType.DROPDOWN;

			else if (field.contentEquals("GBFieldName"))
				return FormsFieldType.NAME;

			else if (field.contentEquals("GBFieldAddress"))
				return FormsFieldType.ADDRESS;

			else if (field.contentEquals("GBFieldDate"))
				return FormsFieldType.DATE;
			
			else if (field.contentEquals("GBFieldTime"))
				return FormsFieldType.TIME;

			else if (field.contentEquals("GBFieldMail"))
				return FormsFieldType.MAIL;

			else if (field.contentEquals("GBFieldPhone"))
				return FormsFieldType.PHONE;

			else if (field.contentEquals("GBFieldWebsite"))
				return FormsFieldType.WEBSITE;

			else if (field.contentEquals("GBFieldPrice"))
				return FormsFieldType.PRICE;

			else if (field.contentEquals("GBFieldSectionBreak"))
				return FormsFieldType.SECTIONBREAK;

			else if (field.contentEquals("GBFieldFiles"))
				return FormsFieldType.FILES;
			
			return FormsFieldType.UNKNOWN;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +field);
		}
		return FormsFieldType.UNKNOWN;
	}

	/**
	 * Forms field files type
	 */
	private static FormsFieldFileType getFormsFieldFileType(JsonNode node, String key) {
		String field = null;
		try {
			// Only "video" and "pdf" are matched; any other value, a missing key or an exception
			// all give PHOTO.
			field = getString(node, key, null);

			if (field.contentEquals("video"))
				return FormsFieldFileType.VIDEO;

			else if (field.contentEquals("pdf"))
				return FormsFieldFileType.PDF;
			
			return FormsFieldFileType.PHOTO;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +field);
		}
		return FormsFieldFileType.PHOTO;
	}

	/**
	 * Get Profile Field Type
	 */
	private static ProfileFieldType getProfileFieldType(JsonNode node, String key) {
		String field = null;
		try {
			// Any value not listed below, a missing key or an exception all give UNKNOWN; matching
			// is exact and case-sensitive.
			field = getString(node, key, null);

			if (field.contentEquals("GBUserFieldText"))
				return ProfileFieldType.TEXT;

			else if (field.contentEquals("GBUserFieldNumber"))
				return ProfileFieldType.NUMBER;

			else if (field.contentEquals("GBUserFieldDropdown"))
				return ProfileFieldType.DROPDOWN;

			else if (field.contentEquals("GBUserFieldLocation"))
				return ProfileFieldType.LOCATION;

			else if (field.contentEquals("GBUserFieldPhone"))
				return ProfileFieldType.PHONE;

			else if (field.contentEquals("GBUserFieldDescription"))
				return ProfileFieldType.DESCRIPTION;
			
			else if (field.contentEquals("GBUserFieldParagraph"))
				return ProfileFieldType.PARAGRAPH;

			else if (field.contentEquals("GBUserFieldMail"))
				return ProfileFieldType.MAIL;

			else if (field.contentEquals("GBUserFieldName"))
				return ProfileFieldType.NAME;

			else if (field.contentEquals("GBUserFieldDate"))
				return ProfileFieldType.DATE;
			
			else if (field.contentEquals("GBUserFieldLink"))
				return ProfileFieldType.EXTERNAL_LINK;
			
			return ProfileFieldType.UNKNOWN;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +field);
		}
		return ProfileFieldType.UNKNOWN;
	}	

	/**
	 * Get the Confirmation Action for this Form
	 */
	private static FormsConfirmationType getFormsConfirmationType(JsonNode node, String key) {
		String text = null;
		try {
			// Recognised values are "popup" and "preview"; an unknown value gives NONE.
			text = getString(node, key, null);

			if (text.contentEquals("popup"))
				return FormsConfirmationType.POPUP;

			else if (text.contentEquals("preview"))
				return FormsConfirmationType.PREVIEW;

			return FormsConfirmationType.NONE;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsConfirmationType impossible to get : " +text);
		}
		// Any exception, including a missing or null value, lands here and yields POPUP, while a
		// present but unrecognised value yields NONE above, so a missing key and an unknown one
		// behave differently.
		return FormsConfirmationType.POPUP;
	}

	/**
	 * Get Login Template Value
	 */
	private static LoginTemplate getLoginTemplate(JsonNode node, String key) {
		String value = null;
		try {
			// Only the short and social templates are named; every other value, including a
			// missing key, gives LONG.
			value = getString(node, key, null);

			if (value.contentEquals("GBLoginTemplateShort"))
				return LoginTemplate.SHORT;

			else if (value.contentEquals("GBLoginTemplateSocial"))
				return LoginTemplate.SOCIAL;

			return LoginTemplate.LONG;
		} catch (Exception e) {
			GBLog.v(TAG, "LoginTemplate impossible to get" +value);
		}
		return LoginTemplate.LONG;
	}

	/**
	 * Get the tab template from the settings.
	 */
	private static TabTemplate getTabTemplate(JsonNode node, String key) {

		String template = null;
		try {
			// Only "capsule" and "block" are matched; anything else, or a missing key, gives
			// MATERIAL.
			template = getString(node, key, null);
			if (template.contentEquals("capsule"))
				return TabTemplate.CAPSULE;
			else if (template.contentEquals("block"))
				return TabTemplate.BLOCK;
			return TabTemplate.MATERIAL;
		} catch (Exception e) {
			GBLog.v(TAG, "TabTemplate impossible to get" +template);
		}
		return TabTemplate.MATERIAL;
	}

	/**
	 * Check the profile Field State
	 */
	private static ProfileFieldState getProfileFieldState(JsonNode node, String key) {
		String status = null;
		try {
			// Only "hidden" and "private" restrict the field; anything else, or a missing key,
			// leaves it PUBLIC.
			status = getString(node, key, null);

			if (status.contentEquals("hidden"))
				return ProfileFieldState.HIDDEN;

			else if (status.contentEquals("private"))
				return ProfileFieldState.PRIVATE;

			return ProfileFieldState.PUBLIC;
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +status);
		}
		return ProfileFieldState.PUBLIC;
	}

	/**
	 * Matches "icon" and "image"; any other value, a missing key or an exception gives NUMBERS.
	 */
	private static LoyaltyPunchesTemplate getLoyaltyPunchTemplate(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("icon"))
				return LoyaltyPunchesTemplate.ICON;

			else if (value.contentEquals("image"))
				return LoyaltyPunchesTemplate.IMAGE;

			return LoyaltyPunchesTemplate.NUMBERS;
		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyPunchesTemplate impossible to get" +value);
		}
		return LoyaltyPunchesTemplate.NUMBERS;
	}

	/**
	 * Only "image" is matched; everything else, including a missing key, gives ICON.
	 */
	private static LoyaltyProgressTemplate getLoyaltyProgressTemplate(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("image"))
				return LoyaltyProgressTemplate.IMAGE;

			return LoyaltyProgressTemplate.ICON;
		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" +value);
		}
		return LoyaltyProgressTemplate.ICON;
	}

	/**
	 * Only the minimal reward template key is matched; everything else gives LIST.
	 */
	private static LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("GBRewardListTemplateTypeMinimal"))
				return LoyaltyRewardsTemplate.MINIMAL;

			return LoyaltyRewardsTemplate.LIST;
		} catch (Exception e) {
			GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" +value);
		}
		return LoyaltyRewardsTemplate.LIST;
	}

	/**
	 * Matches "commerce" and "classicv3"; any other value, or a missing key through the catch,
	 * gives CLASSIC.
	 */
	private static UserApiType getUserApiType(JsonNode node, String key) {
		String value = null;
		try {
			value = getString(node, key, null);

			if (value.contentEquals("commerce"))
				return UserApiType.COMMERCE;

			else  if (value.contentEquals("classicv3"))
				return UserApiType.CLASSICV3;

			else
				return UserApiType.CLASSIC;
		} catch (Exception e) {
			GBLog.v(TAG, "API USER TYPE impossible to get" +value);
		}
		return UserApiType.CLASSIC;
	}

	/**********************************************************************************************************************************************************/
	/*******************************************************************			METHODS 	*********************************************************************/
	/**********************************************************************************************************************************************************/

	public static String getWebzineid() {
		// Falls back to the webzine id bundled in the app resources when the settings carry no
		// "idWebzine".
		return Settings.getString(Settings.getSettings(), "idWebzine", GBApplication.getAppResources().getString(R.string.wm_webzine));
	}

	public static boolean isLaProvenceGroup() {
		// getWebzineid is read twice here, so the settings lookup runs once per comparison;
		// equalsIgnoreCase throws if the id resolves to null.
		return getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657");
	}

	public static String getBaseUrl() { return Settings.getString(Settings.getSettings(), "baseUrl", null); }

	public static String getMobileUrl() { return Settings.getString(Settings.getSettings(), "mobileUrl", null); }

	public static String getWhiteLabelCDN() { return Settings.getString(Settings.getSettings(), "whiteLabelCDN", null); }

	public static String getLang() {

		GBLog.important(TAG, "Locale " + Settings.getString(Settings.getSettings(), "lg", null) +"Default " + Locale.getDefault().getLanguage());

		// A missing "lg" key falls back to the device language, so the result always depends on
		// the device when the settings omit it.
		return Settings.getString(Settings.getSettings(), "lg", Locale.getDefault().getLanguage()); }



	public static JsonNode getDefaultfontNode() { return getObject(getSettings(), "defaultFont"); }

	/* ---------------------------------------
	 * Engine Config Node
	 * -------------------------------------*/
	private static JsonNode getEngineConfig() { return getObject(getSettings(), "engineConfig");}

	public static JsonNode getEngineConfigApiBaseUrl() { return getObject(getEngineConfig(), "apiBaseUrl"); }

	/**
	 * The status base URL has a fixed default, while the content URL below falls back to another
	 * settings value.
	 */
	public static String getEngineConfigApiBaseUrlStatusBaseUrl() { return getString(getEngineConfigApiBaseUrl(),"statusApiBaseUrl", "https://status.ww-api.com"); } 
	public static String getEngineConfigApiBaseUrlContentApiBaseUrl() { return getString(getEngineConfigApiBaseUrl(),"contentApiBaseUrl", getGbsettingsContentsourceBaseurl()); }

	private static JsonNode getDisabledimage() { return getObject(getSettings(), "disabledImage"); }
	public static String getDisabledimageImageurl() { return getImage3x(getDisabledimage()); }

	/* ---------------------------------------
	 * GBSettings Node
	 * -------------------------------------*/
	public static JsonNode getGbsettings() { return getObject(getSettings(), "gbsettings"); }

	public static boolean getGbsettingsDisablewebviewzoom() { return getBool(getGbsettings(), "disableWebviewZoom", false); }

	public static boolean getGbsettingsIsrtl() {
		// With no explicit "isRTL", right-to-left is assumed for Arabic, Hebrew and Persian
		// language codes; getLang runs up to three times and each call logs.
		return getBool(getGbsettings(), "isRTL", getLang().contentEquals("ar") || getLang().contentEquals("he") || getLang().contentEquals("fa"));
	}

	/**
	 * The interstitial counter delay defaults to 3 and the ad refresh time below to 15 when the
	 * settings omit them.
	 */
	public static int getGbsettingsinterstitialCounterDelay() { return getInt(getGbsettings(), "interstitialCounterDelay", 3); }
	public static boolean getGbsettingsInterstitialAtLaunch() { return getBool(getGbsettings(), "interstitialAtLaunch", false); }
	public static int getGbsettingsAdRefreshTime() { return getInt(getGbsettings(), "adRefreshTime", 15); }
	public static boolean getGbsettingsSharedownloadandroidonly() {return getBool(getGbsettings(), "shareDownloadAndroidOnly", false); }

	public static boolean getGbsettingsKeeppushhistory() { return getBool(getGbsettings(), "keepPushHistory", false); }

	public static ButtonStyle getGbsettingsButtonstyle() {
		String style = null;
		try {
			// Defaults to "squarerounded_normal" so a missing key maps to the same style as the
			// default branch.
			style = getString(getGbsettings(), "buttonStyle", "squarerounded_normal");
			// A switch on a null String throws NullPointerException, which the catch turns into
			// the rounded-square default.
			switch (style) {
				case "square_normal":
					return ButtonStyle.SQUARE_NORMAL;
				case "squarerounded_normal":
					return ButtonStyle.SQUARE_ROUNDED_NORMAL;
				case "rounded_normal":
					return ButtonStyle.ROUNDED_NORMAL;
				case "square_light":
					return ButtonStyle.SQUARE_LIGHT;
				case "squarerounded_light":
					return ButtonStyle.SQUARE_ROUNDED_LIGHT;
				case "rounded_light":
					return ButtonStyle.ROUNDED_LIGHT;
				default:
					return ButtonStyle.SQUARE_ROUNDED_NORMAL;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Button style impossible to get "+style);
			return ButtonStyle.SQUARE_ROUNDED_NORMAL;
		}
	}

	public static ButtonStyleV2 getButtonstyleV2(String style) {
		
		try {
			// style comes from the caller and may be null; the switch then throws and the catch
			// returns SQUARE_ROUNDED, the same as an unknown value.
			switch (style) {
				case "square":
					return ButtonStyleV2.SQUARE;
				case "squarerounded":
					return ButtonStyleV2.SQUARE_ROUNDED;
				case "rounded":
					return ButtonStyleV2.ROUNDED;
			 
				default:
					return ButtonStyleV2.SQUARE_ROUNDED;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Button style impossible to get "+style);
			return ButtonStyleV2.SQUARE_ROUNDED;
		}
	}

	private static JsonNode getGbsettingsButton() { return getObject(getGbsettings(), "buttons"); }

	/**
	 * A new GBSettingsButton is built on every call; nothing is cached.
	 */
	private static GBSettingsButton getGbsettingsButtonLevel1() { return new GBSettingsButton(getObject(getGbsettingsButton(), "level1")); }
	private static GBSettingsButton getGbsettingsButtonLevel2() { return new GBSettingsButton(getObject(getGbsettingsButton(), "level2")); }
	private static GBSettingsButton getGbsettingsButtonLevel3() { return new GBSettingsButton(getObject(getGbsettingsButton(), "level3"));  }

	/**
	 * Only levels 1 to 3 read the settings; any other level gets a GBSettingsButton built with the
	 * no-argument constructor.
	 */
	public static GBSettingsButton getGbsettingsButtonLevelObject(int level) {
		switch (level) {
			case 1:
				return getGbsettingsButtonLevel1();
			case 2:
				return getGbsettingsButtonLevel2();
			case 3:
				return getGbsettingsButtonLevel3();
			default:
				return new GBSettingsButton();
		}
	}

	private static JsonNode getGbsettingsRatingpopup() { return getObject(getGbsettings(), "ratingPopup"); }

	/**
	 * The rating popup launch rate defaults to 10 when the key is missing.
	 */
	public static int getGbsettingsRatingpopupLaunchingrate() { return getInt(getGbsettingsRatingpopup(), "launchingRate", 10); }

	public static boolean getGbsettingsRatingpopupEnabled() { return getBool(getGbsettingsRatingpopup(), "enabled", false); }

	public static String getGbsettingsRatingpopupPopupratetitle() { return getString(getGbsettingsRatingpopup(), "popupRateTitle", ""); }

	public static String getGbsettingsRatingpopupPopupliketitle() { return getString(getGbsettingsRatingpopup(), "popupLikeTitle", ""); }
	
	public static String getGbsettingsRatingpopupEmail() { return getString(getGbsettingsRatingpopup(), "email", ""); }

	private static JsonNode getGbsettingsDatelocalisation() { return getObject(getGbsettings(), "dateLocalisation"); }

	/**
	 * Each date format falls back to the value from Languages when the dateLocalisation node lacks
	 * that key.
	 */
	public static String getGbsettingsDatelocalisationLocale() { return getString(getGbsettingsDatelocalisation(), "locale", Languages.getGB_DATELOCALE()); }

	public static String getGbsettingsDatelocalisationFormathour() { return getString(getGbsettingsDatelocalisation(), "formatHour", Languages.getGB_DATEHOUR()); }

	public static String getGbsettingsDatelocalisationFormattxt1() { return getString(getGbsettingsDatelocalisation(), "formatTxt1", Languages.getGB_DATETXT1()); }
	public static String getGbsettingsDatelocalisationFormattxt2() { return getString(getGbsettingsDatelocalisation(), "formatTxt2", Languages.getGB_DATETXT2()); }
	public static String getGbsettingsDatelocalisationFormattxt3() { return getString(getGbsettingsDatelocalisation(), "formatTxt3", Languages.getGB_DATETXT3()); }
	public static String getGbsettingsDatelocalisationFormattxt4() { return getString(getGbsettingsDatelocalisation(), "formatTxt4", Languages.getGB_DATETXT4()); }
	public static String getGbsettingsDatelocalisationFormattxt5() { return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5()); }
	public static String getGbsettingsDatelocalisationFormattxt6() { return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6()); }
	public static String getGbsettingsDatelocalisationFormattxt7() { return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7()); }
	public static String getGbsettingsDatelocalisationFormattxt8() { return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8()); }
	public static String getGbsettingsDatelocalisationFormattxt9() { return getString(getGbsettingsDatelocalisation(), "formatTxt9", Languages.getGB_DATETXT9()); }

	private static JsonNode getGbsettingsAds() { return getObject(getGbsettings(), "ads"); }

	public static JsonNode getGbsettingsAdsStrategy() { return getObject(getGbsettingsAds(), "strategy"); }

	/**
	 * Counts the entries of the ads strategy node through getCount.
	 */
	public static int getGbsettingsAdsStrategyCount() { return getCount(getGbsettingsAdsStrategy()); }

	public static JsonNode getGbsettingsAdsExternal() { return getObject(getGbsettingsAds(), "external"); }

	/**
	 * adNetworkType is used as the key under the "external" ads node.
	 */
	public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adNetworkType) { return getObject(getGbsettingsAdsExternal(), adNetworkType); }

	public static String getGbsettingsFlurry() { return getString(getGbsettings(), "flurry", null); }

	public static boolean getGbsettingsuseOriginalImageIfPossible() { return getBool(getGbsettings(), "useOriginalImageIfPossible", false); }

	private static boolean getGbsettingsDownloaddisabled() { return getBool(getGbsettings(), "downloadDisabled", false); }


	public static boolean getGbsettingsUsergroupsdisabled() { return getBool(getGbsettings(), "usergroupsDisabled", false); }


    public static boolean getGbsettingsDisablecustombrowser() {
        return getBool(getGbsettings(), "disableCustomBrowser", false);
    }

    public static String getGbsettingsCountlyappkey() {
        return getString(getGbsettings(), "countlyappkey", null);
    }

    public static String getGbsettingsCountlyapihost() {
        return getString(getGbsettings(), "countlyapihost", null);
    }

    public static String getGbsettingsAttaginfositeid() {
        return getString(getGbsettings(), "aTTagInfoSiteId", null);
    }

    public static String getGbsettingsAttaginfosubdomain() {
        return getString(getGbsettings(), "aTTagInfoSubDomain", null);
    }

    public static String getGbsettingsGoogleconversionid() {
        return getString(getGbsettings(), "googleConversionId", null);
    }

    public static String getGbsettingsGoogleconversionpagesviewsandroid() {
        return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
    }

    public static JsonNode getGbsettingsStats() {
        return getObject(getGbsettings(), "stats");
    }

    public static JsonNode getGbsettingsStatsGoogleAnalytics() {
        return getObject(getGbsettingsStats(), "googleanalytics");
    }

    /**
     * Analytics is on by default: a missing "stats", "googleanalytics" or "enabled" yields true.
     * This returns a boxed Boolean, but the value is never null because a default is given.
     */
    public static Boolean getGbsettingsStatsGoogleAnalyticsEnabled() {
        return getBool(getGbsettingsStatsGoogleAnalytics(), "enabled", true);
    }

    public static JsonNode getGbsettingsBeacon() {
        return getObject(getGbsettings(), "beacon");
    }

    public static boolean getGbsettingsBeaconDisabled() {
        return getBool(getGbsettingsBeacon(), "disabled", false);
    }

    private static JsonNode getGbsettingsGeofence() {
        return getObject(getGbsettings(), "geofence");
    }

    public static boolean getGbsettingsGeofenceDisabled() {
        return getBool(getGbsettingsGeofence(), "disabled", false);
    }

    private static JsonNode getGbsettingsNotifview() {
        return getObject(getGbsettings(), "notifView");
    }

    /**
     * The notification view colors default to white background, light grey cancel button with grey
     * text, and dark ok button with white text.
     */
    public static int getGbsettingsNotifviewBackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
    }

    public static int getGbsettingsNotifviewCancelbuttontextcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
    }

    /**
     * Button texts fall back to localized strings from Languages.
     */
    public static String getGbsettingsNotifviewCancelText() {
        return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
    }

    private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
        return getObject(getGbsettingsNotifview(), "customBackgrounds");
    }

    /**
     * Custom backgrounds are keyed by the section string, giving the path
     * notifView.customBackgrounds.<section>.backgroundImage.
     */
    private static JsonNode getGbsettingsNotifviewCustombackgrounds(String section) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(), section);
    }

    private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String section) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(section), "backgroundImage");
    }

    /**
     * Returns the 3x image URL of the section's background image. Any missing level in the path
     * reaches getImage3x as null.
     */
    public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String section) {
        return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(section));
    }

    public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
    }

    public static int getGbsettingsNotifviewOkbuttontextcolor() {
        return getColor(getGbsettingsNotifview(), "okButtonTextColor", Color.WHITE);
    }

    public static String getGbsettingsNotifviewOkbuttontext() {
        return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
    }

    private static JsonNode getGbsettingsNotifviewTextfontNode() {
        return getObject(getGbsettingsNotifview(), "textFont");
    }

    /**
     * The text color defaults to "#333333" when "textFont" or its color is missing.
     */
    public static GBSettingsFont getGbsettingsNotifviewTextfont() {
        return GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode())
                .setDefaultColor("#333333")
                .build();
    }

    /**
     * Kept for older callers. It rebuilds the whole font on each call just to read its color.
     */
    @Deprecated //use getGbsettingsNotifviewTextfont
    public static int getGbsettingsNotifviewTextfontColor() {
        return getGbsettingsNotifviewTextfont().getColor();
    }

    private static JsonNode getGbsettingsCompilation() {
        return getObject(getGbsettings(), "compilation");
    }

    private static JsonNode getGbsettingsCompilationSharing() {
        return getObject(getGbsettingsCompilation(), "sharing");
    }

    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
    }

    private static JsonNode getGbsettingsCompilationGeoloc() {
        return getObject(getGbsettingsCompilation(), "geoloc");
    }

    public static String getGbsettingsCompilationGeolocMessage() {
        return getString(getGbsettingsCompilationGeoloc(), "message", null);
    }

    /**
     * Restriction needs all three conditions: a non-empty "login" object, a user API that is not
     * classic V3, and "isRestricted" set to true. If the login object is missing or empty, the app
     * is never restricted, even when "isRestricted" is true.
     */
    public static boolean getGbsettingsIsrestricted() {
        // The login object is read once and checked both for null and for size, because an empty
        // object {} must count as having no login.
        final JsonNode login = getGbsettingsLogin();
        return (login != null && login.size() > 0) && !GBApiUserHelper.INSTANCE.isClassicV3() && getBool(getGbsettings(), "isRestricted", false);
    }

    public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
        return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    /**
     * Transparent by default, so no separator color is drawn unless it is configured.
     */
    public static int getGbsettingsSeparatorcolor() {
        return getColor(getGbsettings(), "separatorColor", Color.TRANSPARENT);
    }

    public static String getGbsettingsDisqusHtml() {
        return getString(getGbsettings(), "disqusHTML", null);
    }

    public static String getGbsettingsArticleinfoscontenttype() {
        return getString(getGbsettings(), "articleInfosContentType", null);
    }

    public static String getGbsettingsMapinfoscontenttype() {
        return getString(getGbsettings(), "mapInfosContentType", null);
    }

    public static String getGbsettingsVideoinfoscontenttype() {
        return getString(getGbsettings(), "videoInfosContentType", null);
    }

    public static String getGbsettingsSoundinfoscontenttype() { return getString(getGbsettings(), "soundInfosContentType", null); }

    /**
     * The per-section info content type defaults to "[DATE]", while the global accessors above
     * default to null. Callers get a non-null string here.
     */
    public static String getGbsettingsSectionsArticleinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "articleInfosContentType", "[DATE]"); }

    public static String getGbsettingsSectionsVideoinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "videoInfosContentType", "[DATE]"); }

    public static String getGbsettingsSectionsSoundinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "soundInfosContentType", "[DATE]"); }

    public static String getGbsettingsArticlehtmltemplate() {
        return getString(getGbsettings(), "articleHtmlTemplate", null);
    }

    public static String getGbsettingsVideohtmltemplate() {
        return getString(getGbsettings(), "videoHtmlTemplate", null);
    }

    public static String getGbsettingsSoundhtmltemplate() {
        return getString(getGbsettings(), "soundHtmlTemplate", null);
    }

    public static String getGbsettingsMapshtmltemplate() {
        return getString(getGbsettings(), "mapsHtmlTemplate", null);
    }

    public static String getGbsettingsCustomcss() {
        return getString(getGbsettings(), "customCss", null);
    }

    public static String getGbsettingsWebviewbaseurl() {
        return getString(getGbsettings(), "webViewBaseUrl", null);
    }

    private static JsonNode getGbsettingsCategoriesPager() {
        return getObject(getGbsettingsCategories(), "pager");
    }

    /**
     * The pager inherits from the navbar. A missing pager "backgroundColor" takes the navbar
     * background color instead of a fixed color.
     */
    static private int getGbsettingsCategoriesPagerBackgroundcolor() {
        return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
    }

    /**
     * The opacity default is likewise the navbar opacity, so the pager and the navbar stay
     * consistent unless the pager overrides it.
     */
    static private float getGbsettingsCategoriesPagerBackgroundopacity() {
        return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
    }

    @SuppressWarnings("unused")
    static private int getGbsettingsCategoriesPagerOncolor() {
        return getColor(getGbsettingsCategoriesPager(), "onColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsLogin() {
        return getObject(getGbsettings(), "login");
    }

    public static boolean getGbsettingsLoginAutofilllogin() {
        return getBool(getGbsettingsLogin(), "autoFillLogin", false);
    }

    /**
     * There is no default here, so any fallback for a missing or unknown "loginType" is decided by
     * getUserApiType.
     */
    public static SettingsConstants.UserApiType getGbsettingsLoginType() {
        return getUserApiType(getGbsettingsLogin(), "loginType");
    }

    public static boolean getGbsettingsLoginKeeploggedinwithoutconnection() {
        return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
    }

    /**
     * The session time defaults to 24 when login or "sessionTime" is absent.
     */
    public static int getGbsettingsLoginSessiontime() {
        return getInt(getGbsettingsLogin(), "sessionTime", 24);
    }

    /**
     * Unlike most login flags, this one defaults to true.
     */
    public static boolean getGbsettingsLoginKeepSessionOffline() {
        return getBool(getGbsettingsLogin(), "keepSessionOffline", true);
    }

    public static boolean getGbsettingsLoginShouldacceptterms() {
        return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
    }

    public static boolean getGbsettingsLogindoubleOptin() {
        return getBool(getGbsettingsLogin(), "doubleOptin", false);
    }

    /**
     * The result is never transparent. Resolution runs in order: the login "backgroundColor", then
     * the global background color, then white. A color that is explicitly set to fully transparent
     * is treated as unset.
     */
    public static int getGbsettingsLoginBackgroundcolor() {
        int loginBackground = getColor(getGbsettingsLogin(), "backgroundColor", Color.TRANSPARENT);
        // The default passed to getColor is TRANSPARENT, so this branch also runs when the key is
        // missing, not only when the color is explicitly transparent.
        if (loginBackground == Color.TRANSPARENT) {
            loginBackground = getGbsettingsBackgroundcolor();
        }
        // This covers the case where the global background is transparent too. For example, if
        // both colors are TRANSPARENT (0), the result is Color.WHITE.
        return loginBackground != Color.TRANSPARENT ? loginBackground : Color.WHITE;
    }

    /**
     * The gradient is built even when "backgroundColorGradient" is absent, so GBSettingsGradient
     * receives null in that case.
     */
    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
        return new GBSettingsGradient(getObject(getGbsettingsLogin(), "backgroundColorGradient"));
    }

    private static JsonNode getGbsettingsLoginEffectbackgroundimage() {
        return getObject(getGbsettingsLogin(), "effectBackgroundImage");
    }

    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return getImage3x(getGbsettingsLoginEffectbackgroundimage());
    }

    public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() {
        return getLoginTemplate(getGbsettingsLogin(), "template");
    }

    private static JsonNode getGbsettingsLoginTitlefontNode() {
        return getObject(getGbsettingsLogin(), "titleFont");
    }

    /**
     * The title font defaults to black at size 15. The baseline and text fonts below use the same
     * defaults.
     */
    public static GBSettingsFont getGbsettingsLoginTitlefont() {
        return GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
        final JsonNode colorGradient = getObject(getGbsettingsLoginTitlefontNode(), "colorGradient");
        return new GBSettingsGradient(colorGradient);
    }

    @Deprecated //use getGbsettingsLoginTitlefont
    public static int getGbsettingsLoginTitlefontColor() {
        return getGbsettingsLoginTitlefont().getColor();
    }

    @Deprecated //use getGbsettingsLoginTitlefont
    public static int getGbsettingsLoginTitlefontSize() {
        return getGbsettingsLoginTitlefont().getSize();
    }

    @Deprecated //use getGbsettingsLoginTitlefont
    public static String getGbsettingsLoginTitlefontUrl() {
        return getGbsettingsLoginTitlefont().getUrlFont();
    }

    /**
     * Defaults to an empty string rather than null, so callers can use the value directly as a
     * title.
     */
    public static String getGbsettingsLoginTitle() {
        return getString(getGbsettingsLogin(), "title", "");
    }

    private static JsonNode getGbsettingsLoginLogo() {
        return getObject(getGbsettingsLogin(), "logo");
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return getImage3x(getGbsettingsLoginLogo());
    }

    private static JsonNode getGbsettingsLoginBaselinefontNode() {
        return getObject(getGbsettingsLogin(), "baselineFont");
    }

    public static GBSettingsFont getGbsettingsLoginBaselinefont() {
        return GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated //use getGbsettingsLoginBaselinefont
    public static int getGbsettingsLoginBaselinefontColor() {
        return getGbsettingsLoginBaselinefont().getColor();
    }

    @Deprecated //use getGbsettingsLoginBaselinefont
    public static int getGbsettingsLoginBaselinefontSize() {
        return getGbsettingsLoginBaselinefont().getSize();
    }

    @Deprecated //use getGbsettingsLoginBaselinefont
    public static String getGbsettingsLoginBaselinefontUrl() {
        return getGbsettingsLoginBaselinefont().getUrlFont();
    }

    public static String getGbsettingsLoginBaseline() {
        return getString(getGbsettingsLogin(), "baseline", null);
    }

    /**
     * The caller supplies the fallback text. Button labels have no fixed default in this class.
     */
    public static String getGbsettingsLoginSigninbuttontext(String defaultValue) {
        return getString(getGbsettingsLogin(), "signInButtonText", defaultValue);
    }

    /**
     * A GBSettingsButton is always returned, wrapping null when "loginButton" is missing. The
     * other button accessors behave the same way.
     */
    public static GBSettingsButton getGbsettingsLoginLoginbutton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "loginButton");
        return new GBSettingsButton(button);
    }

    public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "passwordSaveButton");
        return new GBSettingsButton(button);
    }

    public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "passwordCancelButton");
        return new GBSettingsButton(button);
    }

    public static GBSettingsButton getGbsettingsLoginSignUpButton() {
        final JsonNode button = getObject(getGbsettingsLogin(), "signUpButton");
        return new GBSettingsButton(button);
    }

    public static String getGbsettingsLoginLoginbuttontext(String defaultValue) {
        return getString(getGbsettingsLogin(), "loginButtonText", defaultValue);
    }

    private static JsonNode getGbsettingsLoginTextfontNode() {
        return getObject(getGbsettingsLogin(), "textFont");
    }

    public static GBSettingsFont getGbsettingsLoginTextfont() {
        return GBSettingsFont.Builder(getGbsettingsLoginTextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static int getGbsettingsLoginTextfontColor() {
        return getGbsettingsLoginTextfont().getColor();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static int getGbsettingsLoginTextfontSize() {
        return getGbsettingsLoginTextfont().getSize();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static String getGbsettingsLoginTextfontFonttype() {
        return getGbsettingsLoginTextfont().getFontType();
    }

    @Deprecated //use getGbsettingsLoginTextfont
    public static String getGbsettingsLoginTextfontUrl() {
        return getGbsettingsLoginTextfont().getUrlFont();
    }

    public static String getGbsettingsLoginTerms() {
        return getString(getGbsettingsLogin(), "terms", null);
    }

    public static boolean getGbsettingsLoginSkipenabled() {
        return getBool(getGbsettingsLogin(), "skipEnabled", false);
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        return getBool(getGbsettingsLogin(), "signUpEnabled", false);
    }

    public static boolean getGbsettingsLoginFacebookenabled() {
        return getBool(getGbsettingsLogin(), "facebookEnabled", false);
    }

    public static boolean getGbsettingsLoginAppleenabled() {
        return getBool(getGbsettingsLogin(), "appleEnabled", false);
    }

    public static SettingsConstants.AppleButtonStyle getGbsettingsLoginLoginapplebuttontype() {
        // A missing "loginAppleButtonType" is read as the DARK style's value before mapping, so an
        // absent key gives the DARK style.
        final String loginAppleButtonType = getString(getGbsettingsLogin(), "loginAppleButtonType", SettingsConstants.AppleButtonStyle.DARK.value);
        return SettingsConstants.AppleButtonStyle.getAppleButtonStyle(loginAppleButtonType);
    }

    public static boolean getGbsettingsLoginLoginApplebuttonborderenabled() {
        return getBool(getGbsettingsLogin(), "loginAppleButtonBorderEnabled", false);
    }

    public static boolean getGbsettingsLoginTwitterenabled() {
        return getBool(getGbsettingsLogin(), "twitterEnabled", false);
    }

    public static String getGbsettingsLoginUnauthorizedtitle() {
        return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
    }

    public static String getGbsettingsLoginUnauthorizedsubtitle() {
        return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
    }

    /**
     * The home button on the unauthorized screen is shown by default.
     */
    public static boolean getGbsettingsLoginUnauthorizedhomebuttonenabled() {
        return getBool(getGbsettingsLogin(), "unauthorizedHomeButtonEnabled", true);
    }

    public static GBSettingsButton getGbsettingsLoginUnauthorizedhomebutton() {
        return new GBSettingsButton(getObject(getGbsettingsLogin(), "unauthorizedHomeButton"));
    }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() {
        return new GBSettingsButton(getObject(getGbsettingsLogin(), "skipButton"));
    }

    //Get login field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginLoginField() {
        // A login field style that is absent falls back to the shared design-component text field,
        // so older settings without "loginField" still render a styled field.
        JsonNode loginField = getObject(getGbsettingsLogin(), "loginField");

        // The fallback happens only on null. A "loginField" object that is present but empty is
        // passed through as it is.
        if (loginField == null) {
            loginField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(loginField);
    }

    //Get password field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginPasswordField() {
        JsonNode passwordField = getObject(getGbsettingsLogin(), "passwordField");

        if (passwordField == null) {
            passwordField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(passwordField);
    }

    private static JsonNode getGbsettingsLoginSignUp() {
        return getObject(getGbsettingsLogin(), "signUp");
    }

    //Get name field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginSignUpNameField() {
        // The sign-up fields are looked up under login.signUp. When "signUp" is missing, each
        // lookup yields null and falls back to the design-component text field.
        JsonNode nameField = getObject(getGbsettingsLoginSignUp(), "nameField");

        if (nameField == null) {
            nameField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(nameField);
    }

    //Get login field, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginSignUpLoginField() {
        JsonNode loginField = getObject(getGbsettingsLoginSignUp(), "loginField");

        if (loginField == null) {
            loginField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(loginField);
    }

    //Get sign up password, if not exist get textfield to compatibility
    public static GBSettingsField getGbsettingsLoginSignUpPasswordField() {
        JsonNode passwordField = getObject(getGbsettingsLoginSignUp(), "passwordField");

        if (passwordField == null) {
            passwordField = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(passwordField);
    }

    //Get datepicker field, if not exist get datepicker defined in DesignComponents
    public static GBSettingsField getGbsettingsLoginSignUpDatePicker() {
        // A date picker falls back to the design-component date picker, not the text field.
        JsonNode datePicker = getObject(getGbsettingsLoginSignUp(), "datePicker");

        if (datePicker == null) {
            datePicker = getGbsettingsDesignComponentsDatePickerNode();
        }

        return new GBSettingsField(datePicker);
    }

    //Get dropdown field, if not exist get dropdown defined in DesignComponents
    public static GBSettingsField gbSettingsLoginSignUpDropdown() {
        // A dropdown falls back to the design-component dropdown node.
        JsonNode dropdown = getObject(getGbsettingsLoginSignUp(), "dropdown");

        if (dropdown == null) {
            dropdown = getGbsettingsDesignComponentsDropdownNode();
        }

        return new GBSettingsField(dropdown);
    }

    private static JsonNode getGbsettingsLoginForgotPassword() {
        return getObject(getGbsettingsLogin(), "forgotPassword");
    }

    //Get field forgot
    public static GBSettingsField getGbsettingsLoginForgotPasswordField() {
        // This follows the same null-only fallback as the other fields. The lookup path is
        // login.forgotPassword.field.
        JsonNode field = getObject(getGbsettingsLoginForgotPassword(), "field");

        if (field == null){
            field = getGbsettingsDesignComponentsTextFieldNode();
        }

        return new GBSettingsField(field);
    }

    private static JsonNode getGbsettingsComments() {
        return getObject(getGbsettings(), "comments");
    }

    public static int getGbsettingsCommentsListbackgroundcolor() {
        return getColor(getGbsettingsComments(), "listBackgroundColor", Color.TRANSPARENT);
    }

    /**
     * The list opacity defaults to 1, which means fully opaque.
     */
    public static float getGbsettingsCommentsListbackgroundopacity() {
        return getFloat(getGbsettingsComments(), "listBackgroundOpacity", 1);
    }

    public static int getGbsettingsCommentsPostbarbackgroundcolor() {
        return getColor(getGbsettingsComments(), "postBarBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsCommentsPostbariconcolor() {
        return getColor(getGbsettingsComments(), "postBarIconColor", Color.BLACK);
    }

    /**
     * This reads from the sections node, not from the top-level settings.
     */
    public static String getGbsettingsFirstnavbartemplate () {
        return getString(getGbsettingsSections(), "firstNavBarTemplate", null);
    }

    @SuppressWarnings("unused")
    public static boolean getGbsettingsCommentsShowthumb() {
        return getBool(getGbsettingsComments(), "showThumb", false);
    }

    private static JsonNode getGbsettingsCommentsAuthorfontNode() {
        return getObject(getGbsettingsComments(), "authorFont");
    }

    private static JsonNode getGbsettingsCommentsDatefontNode() {
        return getObject(getGbsettingsComments(), "dateFont");
    }

    private static JsonNode getGbsettingsCommentsTextfontNode() {
        return getObject(getGbsettingsComments(), "textFont");
    }

    /**
     * ExoPlayer video is enabled unless it is explicitly turned off.
     */
    private static boolean getGbsettingsEnableexoplayervideo() {
        return getBool(getGbsettings(), "enableExoplayerVideo", true);
    }

    private static boolean getGbsettingsOpeninternalcustombrowser() {
        return getBool(getGbsettings(), "openInternalCustomBrowser", false);
    }

    private static JsonNode getGbsettingsMainslugs() {
        return getObject(getGbsettings(), "mainslugs");
    }

    private static JsonNode getGbsettingsSleepMode() {
        return getObject(getGbsettings(), "sleepMode");
    }

    public static Boolean getGbsettingsSleepModeEnabled() {
        return getBool(getGbsettingsSleepMode(), "enabled", false);
    }

    /**
     * The sleep mode default value is 60 when absent.
     */
    public static int getGbsettingsSleepModeDefaultValue() {
        return getInt(getGbsettingsSleepMode(), "defaultValue", 60);
    }

    public static GBSettingsButton getGbsettingsSleepModeSaveButton() {
        final JsonNode button = getObject(getGbsettingsSleepMode(), "saveButton");
        return new GBSettingsButton(button);
    }

    private static JsonNode getGBSettingsIcons() {
        return getObject(getGbsettings(), "icons");
    }


    /**
     * Builds the icon from the entry named by key in the app icon settings; a missing key gives
     * the wrapper a null node.
     */
    public static GBSettingsIcon getGBSettingsIcon(String key) {
        return new GBSettingsIcon(getObject(getGBSettingsIcons(),key));
    }

    /**
     * Mini player settings are app-wide, read from the root settings object rather than from a
     * section.
     */
    private static JsonNode getGbsettingsMiniPlayer() {
        return getObject(getGbsettings(),"miniPlayer");
    }

    private static Boolean getGbsettingsMiniPlayerEnabled() {
        // The mini player is enabled unless the settings explicitly turn it off.
        return getBool(getGbsettingsMiniPlayer(),"enabled",true);
    }

    private static Boolean getGbsettingsMiniPlayerEnableclicktosection() {
        return getBool(getGbsettingsMiniPlayer(),"enableClickToSection",false);
    }

    /**
     * Looks up the main slug entry by key; the link URL getter below returns null when the entry
     * or its "link" is absent.
     */
    private static JsonNode getGbsettingsMainslugs(String key) {
        return getObject(getGbsettingsMainslugs(),key);
    }

    private static JsonNode getGbsettingsMainslugsLink(String key) {
        return getObject(getGbsettingsMainslugs(key), "link");
    }

    public static String getGbsettingsMainslugsLinkUrl(String key) {
        return getString(getGbsettingsMainslugsLink(key), "url", null);
    }

    public static JsonNode getGbsettingsSections() {
        return getObject(getGbsettings(),"sections");
    }

    public static JsonNode getGbsettingsSections(String slug) {
        return getObject(getGbsettingsSections(),slug);
    }
    /**
     * Unlike most flags here, "adsDisabled" is read as an integer: only the value 1 disables ads,
     * and 0, any other number or a missing key leave ads enabled.
     */
    public static boolean getGbsettingsSectionsAdsDisabled(String slug) {
        return getInt(getGbsettingsSections(slug),"adsDisabled",0) == 1;
    }

    public static boolean getGbsettingsSectionsAdsInterstitialDisabled(String slug) {
        return getBool(getGbsettingsSections(slug),"adsInterstitialDisabled",false);
    }

    /**
     * A default of 0 is Color.TRANSPARENT, so a missing value draws no background rather than
     * black.
     */
    public static int getGbsettingsSectionsNativeAdCellBackgroundColor(String slug) {
        return getColor(getGbsettingsSections(slug),"nativeAdCellBackgroundColor",0);
    }

    public static String getGbsettingsSectionBaseUrl(String slug) {
        return getString(getGbsettingsSections(slug),"baseUrl", null);
    }

    public static String getGbsettingsSectionRewritedurl(String slug) {
        return getString(getGbsettingsSections(slug),"rewritedUrl", null);
    }

    public static boolean getGbsettingsSectionDistancedisabled(String slug) {
        return getBool(getGbsettingsSections(slug),"distanceDisabled",false);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"buttonBackgroundColor",Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"buttonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionbuttonbackgroundcolorgradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"actionButtonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"mapButtonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonBackgroundColor",Color.BLACK);
    }

    public static int getGbsettingsSectionsActionbuttoncolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonColor",Color.BLACK);
    }

    @Deprecated
    public static int getGbsettingsSectionsActionIconcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionIconColor", Color.WHITE);
    }

    /**
     * The getter name says background color, but it reads the "actionButtonSecondIconColor" key;
     * the default 0 is the int for Color.TRANSPARENT.
     */
    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonSecondIconColor",0);
    }

    /**
     * As above, this reads "actionButtonThirdIconColor" and defaults to 0 (transparent).
     */
    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonThirdIconColor",0);
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"writingButtonBackgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionswritingButtonBackgroundColorGradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"writingButtonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static int getGbsettingsSectionsWritingIconcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"writingButtonIconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsButtoncolor(String slug) {
        return getColor(getGbsettingsSections(slug),"buttonColor", Color.BLACK);
    }

    public static boolean getGbsettingsSectionDisableDiaporama(String slug) {
        return getBool(getGbsettingsSections(slug),"disableDiaporama",false);
    }

    /**
     * Reads "urlFont" and, going by getString2's two keys, "localFont" as the alternative,
     * returning null when neither gives a value.
     */
    public static String getGbsettingsSectionsTitlefontUrlfont(String slug) {
        return getString2(getGbsettingsSectionsTitlefontNode(slug),"urlFont","localFont",null);
    }

    public static Boolean getGbsettingsSectionsPopupdisabled(String slug) {
        return getBool(getGbsettingsSections(slug),"popupDisabled",false);
    }

    public static String getGbsettingsSectionsPopuptext(String slug) {
        // When the section gives no popup text, the localized QR code "confirm open URL" string is
        // used, so the result is not null whenever that string is not.
        return getString(getGbsettingsSections(slug),"popupText", Languages.getQRCodeConfirmOpenURL());
    }

    /**
     * The section value overrides the app-wide "disable webview zoom" setting; the global value is
     * only the default when the section omits the key.
     */
    public static boolean getGbsettingsSectionsDisablewebviewzoom(String slug) {
        return getBool(getGbsettingsSections(slug),"disableWebviewZoom",Settings.getGbsettingsDisablewebviewzoom());
    }

    public static boolean getGbsettingsSectionsWebviewzoomenabled(String slug) {
        return getBool(getGbsettingsSections(slug),"webviewZoomEnabled",false);
    }


    public static boolean getGbsettingsSectionsEnableexoplayer(String slug) {
        return getBool(getGbsettingsSections(slug),"enableExoplayer",true);
    }


    /**
     * Section override of the app-wide ExoPlayer video setting; the global getter supplies the
     * default when the key is absent.
     */
    public static boolean getGbsettingsSectionsEnableexoplayervideo(String slug) {
        return getBool(getGbsettingsSections(slug),"enableExoplayerVideo",getGbsettingsEnableexoplayervideo());
    }



    public static boolean getGbsettingsSectionsDisableunsubscribe(String slug) {
        return getBool(getGbsettingsSections(slug),"disableUnsubscribe",false);
    }

    /**
     * Falls back to the app-wide custom browser setting when the section does not set
     * "disableCustomBrowser".
     */
    public static boolean getGbsettingsSectionsDisablecustombrowser(String slug) {
        return getBool(getGbsettingsSections(slug),"disableCustomBrowser",getGbsettingsDisablecustombrowser());
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String slug) {
        return getBool(getGbsettingsSections(slug),"hideEditButton",false);
    }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(String slug) {
        return getBool(getGbsettingsSections(slug),"hideNavBarButtons",false);
    }

    /**
     * Right-to-left layout is per section, with the app-wide RTL setting as default.
     */
    public static boolean getGbsettingsSectionsIsrtl(String slug) {
        return getBool(getGbsettingsSections(slug),"isRTL",getGbsettingsIsrtl());
    }

    public static GBSettingsButton getGbsettingsSectionsEditbutton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSections(slug),"editButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsLoginbutton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSections(slug),"loginButton"));
    }

    private static JsonNode getGbsettingsSectionsEdit(String slug) {
        return getObject(getGbsettingsSections(slug),"edit");
    }

    /**
     * Uses the section's "edit.field" node when present; when getObject returns null, falls back
     * to the app-wide text field design component, so a section without its own style still gets a
     * styled field.
     */
    public static GBSettingsField getGbsettingsSectionsEditField(String slug) {
        JsonNode fieldToReturn =  getObject(getGbsettingsSectionsEdit(slug),"field");
        if(fieldToReturn == null) {
            fieldToReturn = Settings.getGbsettingsDesignComponentsTextFieldNode();
        }
        return new GBSettingsField(fieldToReturn);
    }

    /**
     * Same fallback rule as the edit field: a missing "edit.datePicker" node is replaced by the
     * global date picker design component before GBSettingsField is built.
     */
    public static GBSettingsField getGbsettingsSectionsEditDatePicker(String slug) {
        JsonNode fieldToReturn =  getObject(getGbsettingsSectionsEdit(slug),"datePicker");
        if(fieldToReturn == null) {
            fieldToReturn = Settings.getGbsettingsDesignComponentsDatePickerNode();
        }
        return new GBSettingsField(fieldToReturn);
    }

    /**
     * A missing "edit.dropdown" node falls back to the global dropdown design component, so the
     * returned GBSettingsField is never built from the section alone when the section omits it.
     */
    public static GBSettingsField getGbsettingsSectionsEditDropdown(String slug) {
        JsonNode fieldToReturn =  getObject(getGbsettingsSectionsEdit(slug),"dropdown");
        if(fieldToReturn == null) {
            fieldToReturn = Settings.getGbsettingsDesignComponentsDropdownNode();
        }
        return new GBSettingsField(fieldToReturn);
    }

    private static JsonNode getGbsettingsSectionsSettings(String slug) {
        return getObject(getGbsettingsSections(slug),"settings");
    }

    public static GBSettingsButton getGbsettingsSectionsEditPasswordbutton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSectionsSettings(slug),"editPasswordButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsSaveButton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSectionsSettings(slug),"saveButton"));
    }

    public static boolean getGbsettingsOpenexternal() {
        return getBool(getGbsettings(),"openExternal",false);
    }
    /**
     * Section "openExternal" overrides the app-wide value, which defaults to false.
     */
    public static boolean getGbsettingsSectionsOpenexternal(String slug) {
        return getBool(getGbsettingsSections(slug),"openExternal",getGbsettingsOpenexternal());
    }

    /**
     * Section value overrides the app-wide internal custom browser setting, which is used when the
     * key is missing.
     */
    public static boolean getGbsettingsSectionsOpeninternalcustombrowser(String slug) {
        return getBool(getGbsettingsSections(slug),"openInternalCustomBrowser",getGbsettingsOpeninternalcustombrowser());
    }

    public static int getGbsettingsSectionsPlaycolor(String slug) {
        return getColor(getGbsettingsSections(slug),"playColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsEffectimage(String slug) {
        return getImageEffect(getGbsettingsSections(slug),"effectImage");
    }

    public static String getGbsettingsSectionsControllerurl(String slug) {
        return getString(getGbsettingsSections(slug),"controllerUrl",null);
    }
    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String slug) {
        return getBool(getGbsettingsSections(slug),"closeSectionOnFinishingStreaming",false);
    }

    public static boolean getGbsettingsSectionsAutoplay(String slug) {
        return getBool(getGbsettingsSections(slug),"autoPlay", false);
    }

    private static JsonNode getGbsettingsSectionsSocial(String slug) {
        return getObject(getGbsettingsSections(slug),"social");
    }

    /**
     * Number of social entries for the section; valid positions for the positional getters below
     * run from 0 to this count minus one.
     */
    public static int getGbsettingsSectionsSocialCount(String slug) {
        return getCount(getGbsettingsSectionsSocial(slug));
    }


    /**
     * Indexed access into the "social" array; position must be within the range given by
     * getGbsettingsSectionsSocialCount.
     */
    private static JsonNode getGbsettingsSectionsSocial(String slug,int position) {
        return getObject(getGbsettingsSectionsSocial(slug), position);
    }

    private static JsonNode getGbsettingsSectionsSocialIcon(String slug,int position) {
        return getObject(getGbsettingsSectionsSocial(slug,position),"icon");
    }

    /**
     * Returns the 3x image URL of the icon at this social position.
     */
    public static String getGbsettingsSectionsSocialIconImageurl(String slug,int position) {
        return getImage3x(getGbsettingsSectionsSocialIcon(slug,position));
    }

    private static JsonNode getGbsettingsSectionsSocialOnColorBackgroundImage(String slug,int position) {
        return getObject(getGbsettingsSectionsSocial(slug,position),"onColorBackgroundImage");
    }

    public static String getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(String slug,int position) {
        return getImage3x(getGbsettingsSectionsSocialOnColorBackgroundImage(slug,position));
    }

    public static int getGbsettingsSectionsSocialOncolor(String slug,int position) {
        return getColor(getGbsettingsSectionsSocial(slug,position),"onColor",Color.WHITE);
    }

    public static String getGbsettingsSectionsSocialType(String slug,int position) {
        return getString(getGbsettingsSectionsSocial(slug,position),"type",null);
    }

    public static boolean getGbsettingsSectionsAllowavatar(String slug) {
        return getBool(getGbsettingsSections(slug),"allowAvatar",false);
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String slug) {
        return getBool(getGbsettingsSections(slug),"disableNotificationPlayer",false);
    }

    public static boolean getGbsettingsSectionsRoundedavatar(String slug) {
        return getBool(getGbsettingsSections(slug),"roundedAvatar",true);
    }

    public static boolean getGbsettingsSectionsProfilephotoasbanner(String slug) {
        return getBool(getGbsettingsSections(slug),"profilePhotoAsBanner",true);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String slug) {
        return getBool(getGbsettingsSections(slug),"displayPushHistory",false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String slug) {
        return getBool(getGbsettingsSections(slug),"displayScheduledPush",true);
    }

    private static JsonNode getGbsettingsSectionsPushhistory(String slug) {
        return getObject(getGbsettingsSections(slug),"pushHistory");
    }

    /**
     * Defaults to showing 24 push notifications when the section does not set a count.
     */
    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String slug) {
        return getInt(getGbsettingsSectionsPushhistory(slug),"pushNotificationsCount",24);
    }

    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(String slug) {
        return getObject(getGbsettingsSectionsPushhistory(slug), "titleFont");
    }

    /**
     * Title font for push history: values missing from "pushHistory.titleFont" are taken from the
     * section's entitled font, and the size falls back to 18.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(String slug){
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsPushhistoryTitlefontNode(slug))
                .setDefaultFontObject(Settings.getGbsettingsSectionsEntitledfont(slug))
                .setDefaultSize(18)
                .build();
    }

    /**
     * Each of these deprecated getters rebuilds the whole GBSettingsFont; callers that need
     * several values should call getGbsettingsSectionsPushhistoryTitlefont once.
     */
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(String slug) {
        return getGbsettingsSectionsPushhistoryTitlefont(slug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(String slug) {
        return getGbsettingsSectionsPushhistoryTitlefont(slug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(String slug) {
        return getGbsettingsSectionsPushhistoryTitlefont(slug).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(String slug) {
        return getObject(getGbsettingsSectionsPushhistory(slug), "dateFont");
    }

    /**
     * Date font for push history: missing values come from the section's infos font; no size
     * default is set here, so the size comes from that default font object.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(String slug) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsPushhistoryDatefontNode(slug))
                .setDefaultFontObject(Settings.getGbsettingsSectionsInfosfont(slug))
                .build();
    }

    /**
     * Deprecated accessors that rebuild the date font on every call; prefer
     * getGbsettingsSectionsPushhistoryDatefont.
     */
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(String slug) {
        return getGbsettingsSectionsPushhistoryDatefont(slug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(String slug) {
        return getGbsettingsSectionsPushhistoryDatefont(slug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(String slug) {
        return getGbsettingsSectionsPushhistoryDatefont(slug).getUrlFont();
    }

    /**
     * Iframe management defaults to disabled only for sections whose service name is exactly
     * "airtable"; an explicit "disableIframeManagement" value in the section still wins over that
     * default.
     */
    public static boolean getGBSettingsSectionsDisableiframemanagement(String slug) {
        String serviceName = getGbsettingsSectionsServiceName(slug);
        // isStringValid is checked before equals so a section with no service name yields false
        // rather than calling equals on null.
        boolean airtableEnabled = Utils.isStringValid(serviceName) && serviceName.equals("airtable");
        return getBool(getGbsettingsSections(slug),"disableIframeManagement",airtableEnabled);
    }

    private static JsonNode getGbsettingsSectionsMinimal(String slug) {
        return getObject(getGbsettingsSections(slug),"minimal");
    }

    public static int getGbsettingsSectionsMinimalEffectimage(String slug) {
        return getImageEffect(getGbsettingsSectionsMinimal(slug),"effectImage");
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "articleParams");
    }

    /**
     * Size of "minimal.articleParams"; indices passed to
     * getGbsettingsSectionsMinimalArticleparamsClass must be below this.
     */
    public static int getGbsettingsSectionsMinimalArticleparamsCount(String slug) {
        return getCount(getGbsettingsSectionsMinimalArticleparams(slug));
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String slug,int index) {
        return getObject(getGbsettingsSectionsMinimalArticleparams(slug), index);
    }

    /**
     * Maps the article params entry at this index to its MinimalArticlesParams value.
     */
    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String slug,int index) {
        return getMinimalArticleParams(getGbsettingsSectionsMinimalArticleparams(slug,index));
    }

    private static JsonNode getGbsettingsSectionsMinimalPager(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "pager");
    }

    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String slug) {
        // Pager colors default to transparent when the "minimal.pager" node or the key is missing.
        return getColor(getGbsettingsSectionsMinimalPager(slug),"backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsMinimalPagerBackgroundopacity(String slug) {
        // Opacity defaults to 1, which means fully opaque.
        return getFloat(getGbsettingsSectionsMinimalPager(slug),"backgroundOpacity", 1);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String slug) {
        return getColor(getGbsettingsSectionsMinimalPager(slug),"onColor", Color.TRANSPARENT);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showInfos",true);
    }

    public static boolean getGbsettingsSectionsMinimalShowauthor(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showAuthor",true);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showPager",false);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showUppercase",true);
    }

    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "subtitleFont");
    }

    /**
     * Default minimal subtitle font is black at size 15; the two-argument overload lets a caller
     * supply a different fallback font.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String slug) {
        return getGbsettingsSectionsMinimalSubtitlefont(slug, GBSettingsFont.Builder()
                    .setDefaultColor(Color.BLACK)
                    .setDefaultSize(15)
                    .build());
    }

    /**
     * Values present in "minimal.subtitleFont" take priority; overrideDefaultFont only fills in
     * the missing ones.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String slug,GBSettingsFont overrideDefaultFont) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalSubtitlefontNode(slug))
                .setDefaultFontObject(overrideDefaultFont)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "titleFont");
    }

    /**
     * Default minimal title font is black at size 15, used where "minimal.titleFont" lacks values.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String slug) {
        return getGbsettingsSectionsMinimalTitlefont(slug,GBSettingsFont.Builder()
                                             .setDefaultColor(Color.BLACK)
                                             .setDefaultSize(15)
                                             .build());
    }

    /**
     * JSON values from "minimal.titleFont" win over the supplied fallback font.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String slug,GBSettingsFont overrideDefaultFont) {

        return  GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalTitlefontNode(slug))
                .setDefaultFontObject(overrideDefaultFont)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalAuthorfontNode(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "authorFont");
    }

    /**
     * Default minimal author font is black at size 15.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String slug) {
        return getGbsettingsSectionsMinimalAuthorfont(slug, GBSettingsFont.Builder()
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build());
    }

    /**
     * JSON values from "minimal.authorFont" win over overrideDefaultFont.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String slug,GBSettingsFont overrideDefaultFont) {

        return  GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalAuthorfontNode(slug))
                .setDefaultFontObject(overrideDefaultFont)
                .build();
    }

    private static JsonNode getGbsettingsSectionsImmersive(String slug) {
        return getObject(getGbsettingsSections(slug),"immersive");
    }

    public static JsonNode getGbsettingsSectionsImmersiveEffectImageNode(String slug) {
        return getObject(getGbsettingsSectionsImmersive(slug), "effectImage");
    }

    /**
     * Wraps the immersive "effectImage" node; the node may be null when the section has no
     * immersive settings.
     */
    public static GBSettingsEffectImage getGbsettingsSectionsImmersiveEffectImage(String slug) {
        return new GBSettingsEffectImage(getGbsettingsSectionsImmersiveEffectImageNode(slug));
    }

    public static boolean getGbsettingsSectionsImmersiveshowAuthor(String slug) {
        return getBool(getGbsettingsSectionsImmersive(slug), "showAuthor",true);
    }

    public static JsonNode getGbsettingsSectionsImmersiveinfosTop(String slug) {
        return getObject(getGbsettingsSectionsImmersive(slug),"infosTop");
    }

    /**
     * Top and bottom info blocks are enabled by default; their templates default to null.
     */
    public static boolean getGbsettingsSectionsImmersiveinfosTopenabled(String slug) {
        return getBool(getGbsettingsSectionsImmersiveinfosTop(slug),"enabled",true);
    }

    public static String getGbsettingsSectionsImmersiveinfosToptemplate(String slug) {
        return getString(getGbsettingsSectionsImmersiveinfosTop(slug),"template",null);
    }


    public static JsonNode getGbsettingsSectionsImmersiveinfosBottom(String slug) {
        return getObject(getGbsettingsSectionsImmersive(slug),"infosBottom");
    }

    public static boolean getGbsettingsSectionsImmersiveinfosBottomenabled(String slug) {
        return getBool(getGbsettingsSectionsImmersiveinfosBottom(slug),"enabled",true);
    }

    public static String getGbsettingsSectionsImmersiveinfosBottomtemplate(String slug) {
        return getString(getGbsettingsSectionsImmersiveinfosBottom(slug),"template",null);
    }

    public static boolean getGbsettingsSectionsImmersiveshowToolbar(String slug) {
        return getBool(getGbsettingsSectionsImmersive(slug),"showToolbar",true);
    }


    /**
     * These immersive fonts use the plain constructor, so no default colour or size is injected,
     * unlike the banner and profile fonts built below.
     */
    public static JsonNode getGbsettingsSectionsImmersivetitleFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "titleFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersivetitleFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersivetitleFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static JsonNode getGbsettingsSectionsImmersivesubtitleFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersivesubtitleFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersivesubtitleFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static JsonNode getGbsettingsSectionsImmersivesubtextFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersivetextFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersivesubtextFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static JsonNode getGbsettingsSectionsImmersiveauthorFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "authorFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersiveauthorFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersiveauthorFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static boolean getGbsettingsSectionsImmersiveauthorAvatarEnabled(String idPrefix) { return getBool(getGbsettingsSectionsImmersive(idPrefix), "authorAvatarEnabled", true); }
    public static JsonNode getGbsettingsSectionsImmersiveactionIcon(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "actionIcon"); }
    /**
     * The icon colour and the selected colour both default to white, so an unconfigured action
     * icon shows no selected-state change.
     */
    public static int getGbsettingsSectionsImmersiveactionIconcolor(String idPrefix) { return getColor(getGbsettingsSectionsImmersiveactionIcon(idPrefix), "color", Color.WHITE); }
    public static int getGbsettingsSectionsImmersiveactionIconselectedColor(String idPrefix) { return getColor(getGbsettingsSectionsImmersiveactionIcon(idPrefix), "selectedColor", Color.WHITE); }
    /**
     * When "cornerRadius" is absent the result is -1.0f, not 0.
     */
    public static float getGbsettingsSectionsCornerRadius(String idPrefix) { return getFloat(getGbsettingsSections(idPrefix), "cornerRadius", -1.0f); }
    public static boolean getGbsettingsSectionsScalespagetofit(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "scalesPageToFit", false); }
    public static boolean getGbsettingsSectionsDisablecacheredirects(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "disableCacheRedirects", false); }
    private static int getGbsettingsSectionsIconcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "iconColor", Color.WHITE); }
    private static JsonNode getGbsettingsSectionsIcontexture(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "iconTexture"); }
    /**
     * Only the 3x variant of the image object is returned, via getImage3x.
     */
    public static String getGbsettingsSectionsIcontextureImageUrl(String idPrefix) { return getImage3x(getGbsettingsSectionsIcontexture(idPrefix)); }
    /**
     * When "nbItems" is absent, 5 items are used.
     */
    public static int getGbsettingsSectionsNbitems(String idPrefix) { return getInt(getGbsettingsSections(idPrefix), "nbItems", 5); }


    public static String getGbsettingsSectionsDefaulttemplate(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "defaultTemplate", null); }
    /**
     * This getter and getGbsettingsSectionsBannerBackgroundColor read the same
     * "bannerBackgroundColor" key but with different defaults. This one gives 0xFF333333 when the
     * key is absent; the other gives -1. Pick the one whose fallback the caller expects.
     */
    public static int getGbsettingsSectionsBannerbackgroundcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "bannerBackgroundColor", Color.parseColor("#333333")); }
    public static float getGbsettingsSectionsProfilepicradius(String idPrefix) { return getFloat(getGbsettingsSections(idPrefix), "profilePicRadius", 1.0f); }

    private static JsonNode getGbsettingsSectionsBannertitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "bannerTitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsBannertitlefontNode(idPrefix);
        // The banner title defaults are white, size 19. They apply only to the properties the node
        // leaves unset.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(19).build();
    }
    /**
     * Each deprecated getter rebuilds the whole font object just to return one field. Callers that
     * need several fields should build the font once instead.
     */
    @Deprecated public static int getGbsettingsSectionsBannertitlefontColor(String idPrefix) { return getGbsettingsSectionsBannertitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsBannertitlefontSize(String idPrefix) { return getGbsettingsSectionsBannertitlefont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsBannertitlefontUrl(String idPrefix) { return getGbsettingsSectionsBannertitlefont(idPrefix).getUrlFont(); }

    private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "bannerSubtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsBannersubtitlefontNode(idPrefix);
        // The banner subtitle defaults are white, size 12.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }
    @Deprecated public static int getGbsettingsSectionsBannersubtitlefontColor(String idPrefix) { return getGbsettingsSectionsBannersubtitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsBannersubtitlefontSize(String idPrefix) { return getGbsettingsSectionsBannersubtitlefont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsBannersubtitlefontUrl(String idPrefix) { return getGbsettingsSectionsBannersubtitlefont(idPrefix).getUrlFont(); }

    private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "bannerInfosFont"); }
    public static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String idPrefix) {
        JsonNode node               = getGbsettingsSectionsBannerinfosfontNode(idPrefix);
        // The banner infos defaults are white, size 13.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
    }
    @Deprecated public static int getGbsettingsSectionsBannerinfosfontColor(String idPrefix) { return getGbsettingsSectionsBannerinfosfont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsBannerinfosfontSize(String idPrefix) { return getGbsettingsSectionsBannerinfosfont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsBannerinfosfontUrl(String idPrefix) { return getGbsettingsSectionsBannerinfosfont(idPrefix).getUrlFont(); }

    public static GBSettingsFont getGbsettingsSectionsBannerTextFont(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSections(idPrefix), "bannerTextFont");
        // No defaults are set here, so unset properties keep whatever the builder itself uses.
        return GBSettingsFont.Builder(node).build();
    }
    
    private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "profileTitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsProfiletitlefontNode(idPrefix);
        // The profile title defaults are white, size 19, matching the banner title.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(19).build();
    }
    @Deprecated public static int getGbsettingsSectionsProfiletitlefontColor(String idPrefix) { return getGbsettingsSectionsProfiletitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsProfiletitlefontSize(String idPrefix) { return getGbsettingsSectionsProfiletitlefont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsProfiletitlefontUrl(String idPrefix) { return getGbsettingsSectionsProfiletitlefont(idPrefix).getUrlFont(); }

    private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "profileSubtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsProfilesubtitlefontNode(idPrefix);
        // The profile subtitle defaults are white, size 12, matching the banner subtitle.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }
    @Deprecated public static int getGbsettingsSectionsProfilesubtitlefontColor(String idPrefix) { return getGbsettingsSectionsProfilesubtitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsProfilesubtitlefontSize(String idPrefix) { return getGbsettingsSectionsProfilesubtitlefont(idPrefix).getSize(); }
    /**
     * This getter passes "localFont" and "urlFont" straight to getString2 on the raw node. Unlike
     * its siblings, it does not go through the built GBSettingsFont, so its result can differ from
     * getGbsettingsSectionsProfilesubtitlefont(...).getUrlFont().
     */
    @Deprecated public static String getGbsettingsSectionsProfilesubtitlefontUrl(String idPrefix) { return getString2(getGbsettingsSectionsProfilesubtitlefontNode(idPrefix),"localFont", "urlFont", null); }

    public static JsonNode getGbsettingsSectionsProfileEdition(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "profileEdition");}
    public static int getGbsettingsSectionsProfileEditionListBackgroundColor(String idPrefix) { return getColor(getGbsettingsSectionsProfileEdition(idPrefix), "listBackgroundColor", Color.WHITE);}
    public static GBSettingsButton getGbsettingsSectionsProfileEditionUploadPhotoButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "uploadPhotoButton");
        return new GBSettingsButton(node);
    }
    public static GBSettingsField getGbsettingsSectionsProfileEditionField(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "field");
        // A section without its own "field" object takes the design-components text-field node
        // instead. A GBSettingsField is therefore never built from this section's missing node.
        if(node == null)
            node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }
    public static GBSettingsFont getGbsettingsSectionsProfileEditionTitleFont(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "titleFont");
        return new GBSettingsFont(node);
    }
    public static GBSettingsButton getGbsettingsSectionsProfileEditionPasswordButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "passwordButton");
        return new GBSettingsButton(node);
    }
    public static GBSettingsButton getGbsettingsSectionsProfileEditionDeleteAccountButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "deleteAccountButton");
        return new GBSettingsButton(node);
    }
    public static GBSettingsButton getGbsettingsSectionsProfileEditionSaveButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "saveButton");
        return new GBSettingsButton(node);
    }

    public static GBIconImage getGbsettingsSectionsProfileIcon(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSections(idPrefix), "profileIcon");
        return new GBIconImage(node);
    }
    public static int getGbsettingsSectionsProfileIconBackgroundColor(String idPrefix) {
        return getColor(getGbsettingsSections(idPrefix), "profileIconBackgroundColor", Color.BLACK);
    }
    public static GBSettingsGradient getGbsettingsSectionsProfileIconBackgroundColorGradient(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSections(idPrefix), "profileIconBackgroundColorGradient");
        return new GBSettingsGradient(node);
    }

    /**
     * The localized default string is fetched on every call, even when the key is set, because
     * Java evaluates arguments eagerly.
     */
    public static String getGbsettingsSectionsPostbuttontitle(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "postButtonTitle", Languages.getEnvoyer()); }
    public static String getGbsettingsSectionsAuthorplaceholder(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "authorPlaceholder", Languages.getAuthor()); }
    public static String getGbsettingsSectionsYourtextplaceholder(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "yourTextPlaceholder", Languages.getAddDescription()); }

    public static String getGbsettingsSectionGeojsonurl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "geoJsonUrl",null); }
    /**
     * This overload lets callers choose the fallback. The one-argument form below uses true.
     */
    public static boolean getGbsettingsSectionsMapenabled(String idPrefix, boolean defaultValue) { return getBool(getGbsettingsSections(idPrefix), "mapEnabled", defaultValue); }
    public static boolean getGbsettingsSectionsMapenabled(String idPrefix) { return getGbsettingsSectionsMapenabled(idPrefix, true); }
    public static int getGbsettingsSectionsMapbuttoniconcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "mapButtonIconColor", Color.WHITE); }
    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "mapButtonBackgroundColor", Color.BLACK); }
    public static boolean getGbsettingsSectionsMapRefreshButtonEnabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "mapRefreshButtonEnabled", false); }

    public static boolean getGbsettingsSectionsLocalSortDisabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "localSortDisabled", false); }
    /**
     * The per-section flag defaults to the app-wide download setting, so a section only differs
     * from the global value when it sets "downloadDisabled" itself.
     */
    public static boolean getGbsettingsSectionsDownloaddisabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "downloadDisabled", getGbsettingsDownloaddisabled()); }
    public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "showBannerBackgroundImage", false); }
    public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String idPrefix) { return getEffectImage(getGbsettingsSections(idPrefix), "effectImage"); }
    /**
     * The default of -1 is the ARGB int 0xFFFFFFFF, which is opaque white, the same as
     * Color.WHITE.
     */
    public static int getGbsettingsSectionsBannerBackgroundColor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "bannerBackgroundColor", -1); }
    public static boolean getGbsettingsSectionsBlurEnabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "blurEnabled", false); }
    public static boolean getGbsettingsSectionsBlurEffectEnabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "blurEffectDisabled", false); }
    @Deprecated public static int getGbsettingsSectionsFollowbuttoncoloron(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "followButtonColorOn", Color.WHITE); }
    @Deprecated public static int getGbsettingsSectionsFollowbuttoncoloroff(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "followButtonColorOff", Color.WHITE); }
    @Deprecated public static int getGbsettingsSectionsFollowbuttonfillcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "followButtonFillColor", Color.TRANSPARENT); }
    /**
     * The two follow levels each have their own button object. Missing nodes are handed to the
     * GBSettingsButton constructor as returned by getObject.
     */
    public static GBSettingsButton getGbsettingsSectionsFollowlevel1button(String idPrefix) { return new GBSettingsButton(getObject(getGbsettingsSections(idPrefix), "followLevel1Button")); }
    public static GBSettingsButton getGbsettingsSectionsFollowlevel2button(String idPrefix) { return new GBSettingsButton(getObject(getGbsettingsSections(idPrefix), "followLevel2Button")); }

    public static String getGbsettingsSectionsSectionurl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "sectionUrl",null); }
    public static String getGbsettingsSectionsUrl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "url",null); }
    public static String getGbsettingsSectionsLivetitle(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "liveTitle",null); }
    public static String getGbsettingsSectionsLiveoffdescription(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "liveOffDescription",null); }
    public static boolean getGbsettingsSectionsLiveoffhtml(String idPrefix) {return getBool(getGbsettingsSections(idPrefix), "liveOffHtml",false); }
    private static JsonNode getGbsettingsSectionsLiveoff(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "liveOff"); }
    private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String idPrefix) { return getObject(getGbsettingsSectionsLiveoff(idPrefix), "backgroundImage"); }
    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String idPrefix) { return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(idPrefix)); }

    private static JsonNode getGbsettingsSectionsScheduling(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "scheduling"); }
    private static JsonNode getGbsettingsSectionsSchedulingBeginning(String idPrefix) { return getObject(getGbsettingsSectionsScheduling(idPrefix), "beginning"); }
    public static String getGbsettingsSectionsSchedulingBeginningDate(String idPrefix) { return getString(getGbsettingsSectionsSchedulingBeginning(idPrefix), "date", null); }
    public static String getGbsettingsSectionsSchedulingBeginningHour(String idPrefix) { return getString(getGbsettingsSectionsSchedulingBeginning(idPrefix), "hour", null); }
    private static JsonNode getGbsettingsSectionsSchedulingEnd(String idPrefix) { return getObject(getGbsettingsSectionsScheduling(idPrefix), "end"); }
    public static String getGbsettingsSectionsSchedulingEndDate(String idPrefix) { return getString(getGbsettingsSectionsSchedulingEnd(idPrefix), "date", null); }
    public static String getGbsettingsSectionsSchedulingEndHour(String idPrefix) { return getString(getGbsettingsSectionsSchedulingEnd(idPrefix), "hour", null); }
    /**
     * When "dayMonth" is absent the result is -1.
     */
    public static int getGbsettingsSectionsSchedulingDaymonth(String idPrefix) { return getInt(getGbsettingsSectionsScheduling(idPrefix), "dayMonth", -1); }
    public static Integer [] getGbsettingsSectionsSchedulingDayweek(String idPrefix) {
        String[] array = getStringArray(getGbsettingsSectionsScheduling(idPrefix), "dayWeek");
        // The result always has seven slots, pre-filled with 0. Slot i holds the converted value
        // of the i-th entry of the configured array, so slots follow the order of the config list,
        // not weekday order. Slots beyond the configured entries stay 0.
        Integer [] values     = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        // Each entry is passed through converToCalendarDayweek before it is stored, so the slots
        // hold that converted form rather than the raw strings.
        for(int i = 0; i < array.length ; i ++){
            String dayweek = array[i];
            values[i] = converToCalendarDayweek(dayweek);
        }
        return values;
    }
    /**
     * The string under "frequency" is mapped to the enum by getScheduleFrequency.
     */
    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String idPrefix) { return getScheduleFrequency(getGbsettingsSectionsScheduling(idPrefix), "frequency"); }
    public static boolean getGbsettingsSectionsSchedulingEnabled(String idPrefix) { return getBool(getGbsettingsSectionsScheduling(idPrefix), "enabled", false); }
    /**
     * The value is a time-zone id string. The fallback "Europe/Paris" is used whenever "timezone"
     * is missing.
     */
    public static String getGbsettingsSectionsSchedulingTimezone(String idPrefix) { return getString(getGbsettingsSectionsScheduling(idPrefix), "timezone", "Europe/Paris"); }

    private static String getGbsettingsSectionsStreamurl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "streamUrl",null); }
    /**
     * "streamUrlAndroid" overrides the generic "streamUrl". The generic value is read on every
     * call, even when the Android key is present, because Java evaluates the default argument
     * first.
     */
    public static String getGbsettingsSectionsStreamurlandroid(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "streamUrlAndroid", getGbsettingsSectionsStreamurl(idPrefix)); }
    public static boolean getGbsettingsSectionsShowshare(String idPrefix) {return getBool(getGbsettingsSections(idPrefix), "showShare",false); }


    /**
     * Returns the "type" value mapped to the ModuleType enum. Use the String variant below when
     * the raw value is needed.
     */
    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String idPrefix) { return getModuleType(getGbsettingsSections(idPrefix), "type"); }
    public static String getGbsettingsSectionsTypeString(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "type", null); }

    public static int getGbsettingsSectionsBordercolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "borderColor", Color.TRANSPARENT); }
    /**
     * When "cesureSummary" is absent the value is 100.
     */
    public static int getGbsettingsSectionsCesuresummary(String idPrefix) { return getInt(getGbsettingsSections(idPrefix), "cesureSummary", 100); }
    public static JsonNode getGbsettingsSectionsDatefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "dateFont"); }
    public static GBSettingsFont getGbsettingsSectionsDatefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsDatefontNode(idPrefix);
        // The default size is 0 rather than a visible size. Callers must handle a zero size when
        // "dateFont" omits one.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }
    private static JsonNode getGbsettingsSectionsDefaultthumb(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "defaultThumb"); }
    public static String getGbsettingsSectionsDefaultthumbImageUrl(String idPrefix) { return getImage3x(getGbsettingsSectionsDefaultthumb(idPrefix)); }
    /**
     * When "defaultThumbColor" is absent the colour is 0xFFF1F1F1, a near-white opaque grey.
     */
    public static int getGbsettingsSectionsDefaultThumbColor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "defaultThumbColor", Color.parseColor("#F1F1F1")); }
    public static String getGbsettingsSectionsEmptytext(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "emptyText", Languages.getNoFavouriteText()); }
    public static JsonNode getGbsettingsSectionsEmptyscreen(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "emptyScreen"); }
    public static int getGbsettingsSectionsEmptyscreenIconcolor(String idPrefix) { return getColor(getGbsettingsSectionsEmptyscreen(idPrefix), "iconColor", Color.BLACK); }
    public static int getGbsettingsSectionsEmptyscreenTextcolor(String idPrefix) { return getColor(getGbsettingsSectionsEmptyscreen(idPrefix), "textColor", Color.BLACK); }

    public static String getGbsettingsSectionsKmlUrl(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "kmlUrl",null); }
    /**
     * 0xFFFF0000 is opaque red: alpha FF, red FF, green 00, blue 00. The same default is used for
     * fill and stroke colours.
     */
    public static int getGbsettingsSectionsDefaultmarkercolor(String idPrefix) {return getColor(getGbsettingsSections(idPrefix), "defaultMarkerColor", 0xFFFF0000); }
    public static int getGbsettingsSectionsDefaultfillcolor(String idPrefix) {return getColor(getGbsettingsSections(idPrefix), "defaultFillColor", 0xFFFF0000); }
    /**
     * Fill opacity is kept separate from the colour's own alpha byte. The default is 0.4f.
     */
    public static float getGbsettingsSectionsDefaultfillopacity(String idPrefix) {return getFloat(getGbsettingsSections(idPrefix), "defaultFillOpacity", 0.4f); }
    public static int getGbsettingsSectionsDefaultstrokecolor(String idPrefix) {return getColor(getGbsettingsSections(idPrefix), "defaultStrokeColor", 0xFFFF0000); }
    /**
     * The stroke opacity default is 0.7f, so strokes default to more opaque than fills.
     */
    public static float getGbsettingsSectionsDefaultstrokeopacity(String idPrefix) {return getFloat(getGbsettingsSections(idPrefix), "defaultStrokeOpacity", 0.7f); }
    /**
     * The stroke width default is 4.
     */
    public static int getGbsettingsSectionsDefaultstrokewidth(String idPrefix) {return getInt(getGbsettingsSections(idPrefix), "defaultStrokeWidth", 4); }


	public static int getGbsettingsSectionsCellselectedcolor(String sectionPositionIdentifier) {
		JsonNode node = getGbsettingsSections(sectionPositionIdentifier);
		// The default selected colour is the section list background, which defaults to
		// transparent.
		int background = getGbsettingsSectionsListbackgroundcolor(sectionPositionIdentifier);
		return getColor(node, "cellSelectedColor", background);
	}

	private static JsonNode getGbsettingsSectionsTimelinefontNode(String sectionPositionIdentifier) {
		JsonNode node = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(node, "timelineFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTimelinefont(String sectionPositionIdentifier){
		return GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionPositionIdentifier))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	/**
	 * please use Settings.getGbsettingsSectionsTimelinefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsTimelinefontColor(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsTimelinefont(sectionPositionIdentifier);
		return font.getColor();
	}

	/**
	 * please use Settings.getGbsettingsSectionsTimelinefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsTimelinefontFonturl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsTimelinefont(sectionPositionIdentifier);
		return font.getUrlFont();
	}

	public static int getGbsettingsSectionsPlayertintcolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "playerTintColor", Color.WHITE);
	}
	
	public static int getGbsettingsSectionMiniplayerbackgroundcolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "miniPlayerBackgroundColor", Color.WHITE);
	}
	
	public static int getGbsettingsSectionsMiniplayertintcolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "miniPlayerTintColor", Color.BLACK);
	}
	
	private static JsonNode getGbsettingsSectionsMiniPlayer(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "miniPlayer");
	}
	
	public static Boolean getGbsettingsSectionsMiniPlayerEnabled(String sectionPositionIdentifier){
		JsonNode node = getGbsettingsSectionsMiniPlayer(sectionPositionIdentifier);
		// If the section's miniPlayer node or its "enabled" flag is missing, the global
		// mini-player setting decides.
		return getBool(node, "enabled", getGbsettingsMiniPlayerEnabled());
	}
	
	public static Boolean getGbsettingsSectionsMiniPlayerEnableclicktosection(String sectionPositionIdentifier){
		JsonNode node = getGbsettingsSectionsMiniPlayer(sectionPositionIdentifier);
		// If the section does not set it, the global click-to-section setting decides.
		return getBool(node, "enableClickToSection", getGbsettingsMiniPlayerEnableclicktosection());
	}
	
	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
			return getBool(sub, "liveNoBufferWhenStopped", false);
	}
	
	private static JsonNode getGbsettingsSectionsLivedefaultthumb(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "liveDefaultThumb");
	}
	
	public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionPositionIdentifier) {
		JsonNode image = getGbsettingsSectionsLivedefaultthumb(sectionPositionIdentifier);
		return getImage3x(image);
	}
	
	public static int getGbsettingsSectionsEqualizercolor(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "equalizerColor", Color.WHITE);
	}			

	public static float getGbsettingsSectionsEqualizeropacity(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getFloat(sub, "equalizerOpacity", 0.3f);
	}			
	
	public static boolean getGbsettingsSectionsEqualizerenabled(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier), "equalizerEnabled", true);
	}

	public static boolean getGbsettingsSectionsHistoryenabled(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier), "historyEnabled", true);
	}

	public static boolean getGbsettingsSectionsEnableNativeShortcut(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier),"enableNativeShortcut", false);
	}

	public static String getGbsettingsSectionsTitle(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		String title = getString(sub, "title", null);
		
		return title;
	}
	
	public static String getGbsettingsSectionsPrettytitle(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		// If there is no pretty title, the plain title is used, which may itself be null.
		return getString(sub, "prettyTitle", getGbsettingsSectionsTitle(sectionPositionIdentifier));
	}

	public static String getGbsettingsSectionsDescription(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "description", null);
	}
	
	public static int getGbsettingsSectionsBackgroundcolor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		int defaultColor = getGbsettingsBackgroundcolor();
		return getColor(sub, "backgroundColor",defaultColor);
	}
	
	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionPositionIdentifier) {
		JsonNode sectionBackgroundGradient = getObject(getGbsettingsSections(sectionPositionIdentifier), "backgroundColorGradient");
		// A section without its own gradient uses the global gradient; if neither exists, the
		// gradient is built from null.
		if(sectionBackgroundGradient == null){ //fallback to global
			sectionBackgroundGradient = getObject(getGbsettings(), "backgroundColorGradient");
		}
		return new GBSettingsGradient(sectionBackgroundGradient);
	}

	public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionPositionIdentifier, int defaultValue){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "listBackgroundColor",defaultValue);
	}
	
	public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionPositionIdentifier) {
		return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionPositionIdentifier);
	}
	
	private static JsonNode getGbsettingsSectionsEffectbackgroundimage(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "effectBackgroundImage");
	}
	
	private static String getGbsettingsSectionsEffectbackgroundimageImageurl(String sectionPositionIdentifier){
		JsonNode image = getGbsettingsSectionsEffectbackgroundimage(sectionPositionIdentifier);
		String url = getImage3x(image);
		// A missing section effect image falls back to the global effect background image, which
		// may also be null.
		if(url == null)
			url = getGbsettingsEffectbackgroundimageImageurl();
		return url;
	}
	
	public static boolean getGbsettingsSectionsShowuppercase(String sectionPositionIdentifier) {
		// Like contentAlign, this flag is read from the minimal-template settings, not from the
		// top-level section node.
		JsonNode sub = getGbsettingsSectionsMinimal(sectionPositionIdentifier);
			return getBool(sub, "showUppercase", true);
	}

	public static int getGbsettingsSectionsListbackgroundcolor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "listBackgroundColor", Color.TRANSPARENT);
	}
	
	public static float getGbsettingsSectionsListbackgroundopacity(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getFloat(sub, "listBackgroundOpacity", 1);
	}

	/**
	 * This combines the list colour with its opacity; the opacity defaults to 1, so an unset
	 * opacity keeps the colour unchanged.
	 */
	public static int getGbsettingsSectionsListbackgroundcolorWithOpacity(String sectionPositionIdentifier){
		return UiUtils.addOpacity(getGbsettingsSectionsListbackgroundcolor(sectionPositionIdentifier), getGbsettingsSectionsListbackgroundopacity(sectionPositionIdentifier));
	}
	
	public static SeparatorType getGbsettingsSectionsSeparatortype(String sectionPositionIdentifier) {
		// If the section does not set a separator type, the global separator type is used.
		return getSeparatorType(getGbsettingsSections(sectionPositionIdentifier), "separatorType", getGbsettingsSeparatortype());
	}
	
	
	/**
	 * Deprecated
	 */
	@Deprecated
	public static int getGbsettingsSectionsSeparatorcolor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getColor(sub, "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static JsonNode getGbsettingsSectionsSeparatorcolorNode(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "separator");
	}

	/**
	 * The colour is read from the nested "separator" object, not from the flat "separatorColor"
	 * key used by the deprecated getter.
	 */
	public static int getGbsettingsSectionsSeparatorColor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSectionsSeparatorcolorNode(sectionPositionIdentifier);
		return getColor(sub, "color", getGbsettingsSeparatorcolor());
	}
	
	public static boolean getGbsettingsSectionsShowinfos(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showInfos", true);
	}
	
	public static boolean getGbsettingsSectionsShowauthor(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showAuthor", true);
	}
	
	public static boolean getGbsettingsSectionsShowsummary(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showSummary", true);
	}
	
	public static boolean getGbsettingsSectionsShowAddress(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showAddress", true);
	}
	
	public static boolean getGbsettingsSectionsShowToolbar(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showToolbar", true);
	}
	
	public static GBSettingsButton getGbsettingsSectionsShowMapButton(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return new GBSettingsButton(getObject(sub, "showMapButton"));
	}

	public static String getGbsettingsSectionEndingurl(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "endingUrl", null);
	}

	public static boolean getGbsettingsSectionDisableGlobalMargins(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "disableGlobalMargins", false);
	}

	public static boolean getGbsettingsSectionCenterTitleAndInfos(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "centerTitleAndInfos", false);
	}

	public static boolean getGbsettingsSectionsIsrestricted(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "isRestricted", false);
	}

	/**
	 * Takes into account the "upper" sections as well (cf. hierarchy)
	 */
	public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId){
		// Restriction only applies when login settings exist; an absent or empty login node means
		// no section is restricted, whatever its own flags say.
		JsonNode logins = getGbsettingsLogin();

		if(logins == null || logins.size() <= 0)
			return false;

		ModuleType sectionType = getGbsettingsSectionsType(sectionId);

		// In classic V3 user mode only the advanced profile section counts as restricted, and the
		// path and per-section flags are ignored.
		if(GBApiUserHelper.INSTANCE.isClassicV3()){
			return sectionType == ModuleType.PROFILE_ADVANCED ? true : false;
		}
		else{
			// Note: "static" profile sections are always restricted
			if(sectionType == ModuleType.PROFILE || sectionType == ModuleType.CHAT || sectionType == ModuleType.LOYALTY || sectionType == ModuleType.PROFILE_COMMERCE) {
				return true;
			}
			// The path lists the section ids from the root down to this section, separated by "/",
			// so every ancestor is checked as well as the section itself.
			String path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);
			if(!Utils.isStringValid(path)) {
				// If the section cannot be found in the hierarchy, fall back on the initial 'isRestricted' parameter (no path)
				return getBool(getGbsettingsSections(sectionId), "isRestricted", false);
			}
			// A restricted flag on any ancestor restricts everything below it; the loop stops at
			// the first restricted id.
			String[] sectionIds = path.split("/");
			for(String sId: sectionIds){
				// Each id is checked against its own "isRestricted" flag only, so a missing or
				// unknown id counts as unrestricted.
				if(getGbsettingsSectionsIsrestricted(sId))
					return true;
			}
			return false;
		}
	}

	public static boolean getGbsettingsSectionsThumbenabled(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "thumbEnabled", true);
	}
	
	public static boolean getGbsettingsSectionsShowthumb(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showThumb", true);
	}
	
	public static boolean getGbsettingsSectionsShowprofilepic(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getBool(sub, "showProfilePic", false);
	}

	public static String getGbsettingsSectionsInfoscontenttype(String sectionPositionIdentifier, String defaultType){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "infosContentType", defaultType);
	}
	
	public static String getGbsettingsSectionsInfostrip(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "infosTrip", Languages.getEventInfostrip());
	}
	
	public static String getGbsettingsSectionsInfosticketing(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getString(sub, "infosTicketing", Languages.getBuyTicket());
	}

	private static JsonNode getGbsettingsSectionsSubtitlefontNode(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub,"subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionPositionIdentifier) {
		return GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(sectionPositionIdentifier))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontColor(String sectionPositionIdentifier){
        GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
        return font.getColor();
    }

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
		return font.getFontType();
	}

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontSize(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
		return font.getSize();
	}

	/**
	 * please use Settings.getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontUrl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier);
		return font.getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsEntitledfontNode(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "entitledFont");
	}

	public static GBSettingsFont getGbsettingsSectionsEntitledfont(String sectionPositionIdentifier) {
		// Any property missing from the entitled font is taken from the section subtitle font, so
		// both stay visually consistent.
		return GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(sectionPositionIdentifier))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier))
				.build();
	}
	
	public static JsonNode getGbsettingsSectionsThumb(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "thumb");
	}

	public static JsonNode getGbsettingsSectionsThumbBackgroundNode(String sectionPositionIdentifier) {
		return getObject(getGbsettingsSectionsThumb(sectionPositionIdentifier), "background");
	}

	public static GBSettingsBackground getGbsettingsSectionsThumbBackground(String sectionPositionIdentifier){
		JsonNode backgroundNode = getGbsettingsSectionsThumbBackgroundNode(sectionPositionIdentifier);
		// Returns null rather than an empty background when the thumb has no background node.
		return (backgroundNode != null) ? new GBSettingsBackground(backgroundNode) : null;
	}

	private static JsonNode getGbsettingsSectionsNamefontNode(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
        return getObject(sub, "nameFont");
    }

	public static GBSettingsFont getGbsettingsSectionsNamefont(String sectionPositionIdentifier){
		return GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(sectionPositionIdentifier))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier))
				.build();
	}

	/**
	 * please use Settings.getGbsettingsSectionsNamefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsNamefontColor(String sectionPositionIdentifier) {
		GBSettingsFont font = getGbsettingsSectionsNamefont(sectionPositionIdentifier);
		return font.getColor();
    }
	
	/**
	 * please use Settings.getGbsettingsSectionsNamefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static int getGbsettingsSectionsNamefontSize(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsNamefont(sectionPositionIdentifier);
		return font.getSize();
    }

	/**
	 * please use Settings.getGbsettingsSectionsNamefont(sectionPositionIdentifier)
	 */
	@Deprecated
	public static String getGbsettingsSectionsNamefontUrl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsNamefont(sectionPositionIdentifier);
		return font.getUrlFont();
    }


	private static JsonNode getGbsettingsSectionsInfosfontNode(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
        return getObject(sub, "infosFont");
    }

	public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionPositionIdentifier){
		return GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(sectionPositionIdentifier))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionPositionIdentifier))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfosfontColor(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getColor();
    }

	@Deprecated
	public static String getGbsettingsSectionsInfosfontFonttype(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getFontType();
    }

	@Deprecated
	public static int getGbsettingsSectionsInfosfontSize(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getSize();
    }

	@Deprecated
	public static String getGbsettingsSectionsInfosfontUrl(String sectionPositionIdentifier){
		GBSettingsFont font = getGbsettingsSectionsInfosfont(sectionPositionIdentifier);
		return font.getUrlFont();
    }

	/**
	 * Horizontal align of the container
	 */
	public static String getGbsettingsSectionsMinimalContentAlign(String sectionPositionIdentifier){
        return getString(getGbsettingsSectionsMinimal(sectionPositionIdentifier), "contentAlign", null);
	}

	public static int getGbsettingsSectionMinimalContentAlignGravity(String sectionPositionIdentifier, int defautValue){
		// Alignment is read from the minimal-template settings, not from the top-level section
		// node.
		String align = getGbsettingsSectionsMinimalContentAlign(sectionPositionIdentifier);
		// With no alignment string, the caller's default gravity is returned without being parsed.
		if(!Utils.isStringNonNull(align)) return defautValue;

        return getContentAlignGravity(align, defautValue);
	}

	public static TemplateType getGbsettingsSectionsTemplate(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getTemplateType(sub, "template");
	}

	/**
	 * The template comes from "template"; a switch on a null value would throw, so this relies on
	 * getTemplateType never returning null.
	 */
	public static boolean isSectionTemplateMinimal(String sectionPositionIdentifier){
		TemplateType template = getGbsettingsSectionsTemplate(sectionPositionIdentifier);

		switch(template){

			case ARTICLE_LIST_MINIMAL_COLOR:
			case ARTICLE_LIST_MINIMAL_PHOTOS:
			case VIDEO_LIST_MINIMAL_COLOR:
			case VIDEO_LIST_MINIMAL_PHOTOS:
			case COUPONING_DETAIL_MINIMAL:
			case COUPONING_LIST_MINIMAL:
				return true;
			default:
				return false;
		}
	}

	public static boolean isSectionTemplateImmersive(String sectionPositionIdentifier){
		TemplateType template = getGbsettingsSectionsTemplate(sectionPositionIdentifier);

		switch(template){

			case ARTICLE_LIST_IMMERSIVE:
				return true;

			default:
				return false;
		}
	}

	public static boolean isContentSection(String sectionIdentifier){
		ModuleType type = Settings.getGbsettingsSectionsType(sectionIdentifier);
		return (type == ModuleType.ARTICLE || type == ModuleType.VIDEO || type == ModuleType.SOUND
				|| type == ModuleType.PHOTO || type == ModuleType.MAP || type == ModuleType.EVENT);
	}

	/**
	 * Returns null for any module type without an item counterpart; callers must handle null.
	 */
	public static GBItemType getSectionCorrespondingItemType(ModuleType type) {
		GBItemType correspondingType = null;
		switch (type) {
			case ARTICLE:
				correspondingType = GBItemType.ARTICLE;
				break;
			case VIDEO:
				correspondingType = GBItemType.VIDEO;
				break;
			case PHOTO:
				correspondingType = GBItemType.PHOTO;
				break;
			case SOUND:
				correspondingType = GBItemType.SOUND;
				break;
			case MAP:
				correspondingType = GBItemType.MAPS;
				break;
			case EVENT:
				correspondingType = GBItemType.EVENT;
				break;
			default:
				break;
		}
		return correspondingType;
	}

	/**
	 * The result is always a new list, so callers can change it without touching the input list.
	 */
	public static List<GBItem> getSanitizedContentItemsFiltered(String sectionIdentifier, List<GBItem> items) {
		List<GBItem> filteredItems = new ArrayList<>();
		// Only content sections are filtered; for any other section type every item is kept,
		// including its order.
		if(isContentSection(sectionIdentifier)) {
			GBItemType correspondingType = getSectionCorrespondingItemType(getGbsettingsSectionsType(sectionIdentifier));
			if(correspondingType != null) {
				// Items of another type are dropped; for example, a video section given two
				// articles and one video returns just the video.
				for (GBItem item : items) { // Only keep items that match the section type
					if (item.getItemType() == correspondingType) {
						filteredItems.add(item);
					}
				}
				return filteredItems;
			}
		}
		filteredItems.addAll(items);
		return filteredItems;
	}

	public static String getGbsettingsSectionsTemplateString(String sectionPositionIdentifier) {
		return getString(getGbsettingsSections(sectionPositionIdentifier), "template", null);
	}

	private static JsonNode getGbsettingsSectionsMargin(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "margin");
	}
	
	/**
	 * Section margins fall back to the global margin read without the ratio coefficient, so the
	 * coefficient is applied at most once, in getDimension.
	 */
	public static int getGbsettingsSectionsMarginLeft(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		return getDimension(node, "left", getGbsettingsMarginLeft(false), withRatioCoeff);
	}
	public static int getGbsettingsSectionsMarginTop(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		return getDimension(node, "top", getGbsettingsMarginTop(false), withRatioCoeff);
	}
	public static int getGbsettingsSectionsMarginRight(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		return getDimension(node, "right", getGbsettingsMarginRight(false), withRatioCoeff);
	}
	public static int getGbsettingsSectionsMarginBottom(String sectionPositionIdentifier, boolean withRatioCoeff){
		JsonNode node = getGbsettingsSectionsMargin(sectionPositionIdentifier);
		return getDimension(node, "bottom", getGbsettingsMarginBottom(false), withRatioCoeff);
	}

	public static ThumbFormat getGbsettingsSectionsThumbformat(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getThumbFormat(sub, "thumbFormat", ThumbFormat.SQUARE);
	}
	
	public static ThumbPosition getGbsettingsSectionsThumbposition(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getThumbPosition(sub, "thumbPosition", ThumbPosition.LEFT);
	}
	
	private static JsonNode getGbsettingsSectionsSearchSearchbar(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSectionsSearch(sectionPositionIdentifier);
		return getObject(sub, "searchBar");
	}
	
	public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionPositionIdentifier){
		JsonNode node = getGbsettingsSectionsSearchSearchbar(sectionPositionIdentifier);
		// The default is the section's navbar search-bar tint, so a section with no searchBar node
		// still follows its navbar.
		int res = getColor(node, "tintColor", NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionPositionIdentifier));
		// A tint that resolves to fully transparent would make the search bar invisible, so it
		// falls back to the navbar back-button icon colour instead.
		return ( res == Color.TRANSPARENT ? NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionPositionIdentifier) : res );
	}

	public static String getGbsettingsSectionsDisqusshortname(String sectionPositionIdentifier) {
		// Unlike most string getters here, this defaults to an empty string rather than null.
		return getString(getGbsettingsSections(sectionPositionIdentifier), "disqusShortname", "" );
	}

	public static boolean getGbsettingsSectionsDisqusenabled(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSections(sectionPositionIdentifier), "disqusEnabled", false);
	}
	
	
	private static JsonNode getGbsettingsSectionIcon(String sectionPositionIdentifier) {
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "icon");
	}
	private static JsonNode getGbsettingsSectionsIconImage(String sectionPositionIdentifier) {
		return getObject(getGbsettingsSectionIcon(sectionPositionIdentifier), "image");
	}
	public static String getGbsettingsSectionsIconImageImageUrl(String sectionPositionIdentifier) {
		return getImage3x(getGbsettingsSectionsIconImage(sectionPositionIdentifier));
	}
	public static boolean getGbsettingsSectionsIconImageIscolored(String sectionPositionIdentifier) {
		return getBool(getGbsettingsSectionsIconImage(sectionPositionIdentifier), "isColored", false);
	}
	
	
	public static int getGbsettingsSectionsOverlaycolor(String sectionPositionIdentifier) {
		return getColor(getGbsettingsSections(sectionPositionIdentifier), "overlayColor", Color.TRANSPARENT);
	}
	
	public static float getGbsettingsSectionsOverlayOpacity(String sectionPositionIdentifier) {
		return getFloat(getGbsettingsSections(sectionPositionIdentifier), "overlayOpacity", 0);
	}
	

	
	private static JsonNode getGbsettingsSectionsTwittericon(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSections(sectionPositionIdentifier);
		return getObject(sub, "twitterIcon");
	}
	
	private static JsonNode getGbsettingsSectionsTwittericonImage(String sectionPositionIdentifier){
		JsonNode sub = getGbsettingsSectionsTwittericon(sectionPositionIdentifier);
		return getObject(sub, "image");
	}


	// SETTINGS getters

	public static String getGbsettingsSectionsTwittericonImageImageUrl(String sectionId) {
		// Every image URL getter goes through getImage3x on the image node, so all of them resolve
		// the same variant.
		return getImage3x(getGbsettingsSectionsTwittericonImage(sectionId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(String sectionId) {
		// A missing normalColor gives Color.TRANSPARENT, which draws nothing.
		return getColor(getGbsettingsSectionsTwittericon(sectionId), "normalColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon1(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsQuoteicon1Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(String sectionId) {
		return getObject(getGbsettingsSectionsQuoteicon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsQuoteicon2Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsReplyicon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(String sectionId) {
		return getObject(getGbsettingsSectionsReplyicon(sectionId), "image");
	}

	public static String getGbsettingsSectionsReplyiconImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsReplyiconImage(sectionId));
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "retweetIcon2");
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Image(String sectionId) {
		return getObject(getGbsettingsSectionsRetweeticon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(String sectionId) {
		return getImage3x(getGbsettingsSectionsRetweeticon2Image(sectionId));
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "saveImgEnabled", false);
	}
	
	public static boolean getGbsettingsSectionsDetailSaveImgButtonEnabled(String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "saveImgButtonEnabled", false);
	}
	
	public static int getGbsettingsSectionsDetailSaveImgButtonColor(String sectionId) {
		// The save-image button defaults to white, with black for its selected state.
		return getColor(getGbsettingsSectionDetail(sectionId), "saveImgButtonColor", Color.parseColor("#FFFFFF"));
	}
	
	public static int getGbsettingsSectionsDetailSaveImgButtonSelectedColor(String sectionId) {
		return getColor(getGbsettingsSectionDetail(sectionId), "saveImgButtonSelectedColor", Color.parseColor("#000000"));
	}

	public static int getGbsettingsSectionsLinkcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "linkColor", Color.TRANSPARENT);
	}
	
	public static String getGbsettingsSectionsCustomcss(String sectionId) {
		// A section without its own customCss inherits the global custom CSS. The global value is
		// read on every call, even when the section has its own.
		return getString(getGbsettingsSections(sectionId), "customCss", getGbsettingsCustomcss());
	}
	
	public static boolean getGbsettingsSectionsEnableHorizontalScroll(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "enableHorizontalScroll", false);
	}

	private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "connectionErrorPlaceholder");
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsLoadingplaceholder(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "loadingPlaceholder");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsLoadingplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTextfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) {
		// The section text font defaults to white with size 0 when the section has no textFont.
		// The same defaults apply to the author font.
		return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

	@Deprecated
	public static int getGbsettingsSectionsTextfontColor(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getColor();
	}
	
	@Deprecated
	public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getFontType();
	}
	@Deprecated
	public static int getGbsettingsSectionsTextfontSize(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getSize();
	}
	@Deprecated
	public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
		return getGbsettingsSectionsTextfont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsAuthorfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "authorFont");
	}

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsAuthorfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }


	public static boolean getGbsettingsSectionsDisplaylist(String sectionId) {
		// Both displayList flags default to true, so a section with no setting shows its list, and
		// shows it first.
		return getBool(getGbsettingsSections(sectionId), "displayList", true);
	}
	
	public static boolean getGbsettingsSectionsDisplaylistfirst(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "displayListFirst", true);
	}
	
	private static JsonNode getGbsettingsSectionsDefaultpinicon(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "defaultPinIcon");
	}
	
	public static String getGbsettingsSectionsDefaultpiniconImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsDefaultpinicon(sectionId));
	}
	
	public static int getGbsettingsSectionsDefaultpiniconcolor(String sectionId) {
		return getColor(getGbsettingsSections(sectionId), "defaultPinIconColor", Color.TRANSPARENT);
	}

	public static boolean getGbsettingsSectionShowLogo(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "showLogo", true);
	}

	private static JsonNode getGbsettingsSectionsLogo(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "logo");
	}

	public static String getGbsettingsSectionsLogoImageurl(String sectionId) {
		return getImage3x(getGbsettingsSectionsLogo(sectionId));
	}

	public static float getGbsettingsSectionLogoCornerRadius(String sectionId) {
		// The default corner radius is 0.25, a fraction, not pixels.
		return getFloat(getGbsettingsSections(sectionId), "logoCornerRadius", 0.25f);
	}

	public static String getGbsettingsSectionsContenttitle(String sectionId) {
		// There is no default title or subtitle: null is returned when the key is missing.
		return getString(getGbsettingsSections(sectionId), "contentTitle", null);
	}

	public static String getGbsettingsSectionsContentsubtitle(String sectionId) {
		return getString(getGbsettingsSections(sectionId), "contentSubtitle", null);
	}

	public static boolean getGbsettingsSectionsUnhooked(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "unhooked", false);
	}

	public static boolean getGbsettingsChatpushenabled() {
		// This is a global setting, not a per-section one, and push is enabled unless the setting
		// says otherwise.
		return getBool(getGbsettings(), "chatPushEnabled", true);
	}


	public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "hideNotificationDownloadUrl", false);
	}
	
	public static GBLinkNavigation getGbsettingsSectionNavigationLink(String sectionId) {
		// A new GBLinkNavigation is built on every call from whatever getObject returns for
		// "link". Callers get a fresh object each time.
		JsonNode node = getObject(getGbsettingsSections(sectionId),"link");

		return new GBLinkNavigation(node);
	}

	private static JsonNode getGbsettingsSectionsLinks(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "links");
	}

	public static int getGbsettingsSectionsLinksCount(String sectionId) {
		// This count is the bound for the linksId argument of the getters below.
		return getCount(getGbsettingsSectionsLinks(sectionId));
	}

	private static JsonNode getGbsettingsSectionsLinks(String sectionId, int linksId) {
		// The int overload selects the linksId-th element of the links node. linksId is expected
		// to lie between 0 and getGbsettingsSectionsLinksCount(sectionId) minus 1.
		return getObject(getGbsettingsSectionsLinks(sectionId), linksId);
	}

	private static JsonNode getGbsettingsSectionsLinksIcon(String sectionId, int linksId) {
		return getObject(getGbsettingsSectionsLinks(sectionId, linksId), "icon");
	}

	public static String getGbsettingsSectionsLinksIconImageurl(String sectionId, int linksId) {
		return getImage3x(getGbsettingsSectionsLinksIcon(sectionId, linksId));
	}

	public static String getGbsettingsSectionsLinksLink(String sectionId, int linksId) {
		return getString(getGbsettingsSectionsLinks(sectionId, linksId), "link", null);
	}

	public static String getGbsettingsSectionsLinksTitle(String sectionId, int linksId) {
		return getString(getGbsettingsSectionsLinks(sectionId, linksId), "title", null);
	}

	private static JsonNode getGbsettingsSectionsTemplatetoken(String sectionId, String tokenId) {
		// The tokenId is used directly as the key of a child object under the section node. Every
		// Templatetoken getter therefore reads settings stored under that key, and an unknown
		// tokenId behaves like a token with no settings of its own.
		return getObject(getGbsettingsSections(sectionId), tokenId);
	}

	public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String sectionId, String tokenId) {
		// When the token has no backgroundColor, the section background color is used.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "backgroundColor", getGbsettingsSectionsBackgroundcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "effectBackgroundImage");
	}

	public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String sectionId, String tokenId) {
		// The token image is tried first. A null result falls back to the section-wide effect
		// background image, and null is returned only when both are absent.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(sectionId, tokenId));
		if (image == null) image = getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
		return image;
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionId, String tokenId, boolean defaultValue) {
		// The caller supplies the default here, unlike showPager (false) and showTitle (true).
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "showIcon", defaultValue);
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowpager(String sectionId, String tokenId) {
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "showPager", false);
	}

	public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionId, String tokenId) {
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "showTitle", true);
	}

	public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "bandBackgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String sectionId, String tokenId) {
		// The band opacity defaults to 0.2, while the list and pager background opacities default
		// to 1, fully opaque.
		return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "bandBackgroundOpacity", 0.2f);
	}

	public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionId, String tokenId) {
		return getEffectImage(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "effectImage");
	}

    private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String sectionId, String tokenId) {
		// The token text font is seeded from the whole section text font object instead of fixed
		// values. Fields missing at the token level inherit the section's font, color and size.
		return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTextfontNode(sectionId, tokenId)).setDefaultFontObject(getGbsettingsSectionsTextfont(sectionId)).build();
    }

	public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "iconColor", getGbsettingsSectionsIconcolor(sectionId));
	}

	public static int getGbsettingsSectionsTemplatetokenIconcolor(String sectionId, String tokenId, int position) {
		// This overload differs from the two-argument one only in its fallback. When the token has
		// no iconColor, it takes the text font color of the button at this position. That color
		// itself falls back to the token text font and then the section text font. Keep it from
		// calling getGbsettingsSectionsTemplatetokenButtonsIconcolor, which already falls back to
		// this method, so the chain cannot loop.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "iconColor", getGbsettingsSectionsTemplatetokenButtonsTextfontColor(sectionId, tokenId, position));
	}
	
	private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "iconTexture");
	}
	
	public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String sectionId, String tokenId) {
		// The token icon texture falls back to the section icon texture when the token has none.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenIcontexture(sectionId, tokenId));
		if (image == null) image = getGbsettingsSectionsIcontextureImageUrl(sectionId);
		return image;
	}
	
	public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionId, String tokenId, int defaultColor) {
		// The caller supplies the default border color, so each template picks its own.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "borderColor", defaultColor);
	}

	public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String sectionId, String tokenId) {
		return getBool(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "displaySubtitleOnFirst", false);
	}

	public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "listBackgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String sectionId, String tokenId) {
		// The default opacity is 1, so a token with no listBackgroundOpacity draws its list
		// background fully opaque.
		return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "listBackgroundOpacity", 1);
	}

	public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "cellBackgroundColor", Color.TRANSPARENT);
	}

	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String tokenId) {
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "separatorColor", Color.TRANSPARENT);
	}
	
	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String tokenId, int defaultColor) {
		// This separator overload lets the caller replace the TRANSPARENT default used by the
		// two-argument version.
		return getColor(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "separatorColor", defaultColor);
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenPagerObject(String sectionId, String tokenId)
	{
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "pager");
	}

	public static int getGbsettingsSectionsTemplatetokenPagerOncolor(String sectionId, String tokenId)
	{
		return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionId,tokenId), "onColor", Color.WHITE);
	}

	public static int getGbsettingsSectionsTemplatetokenPagerBackgroundcolor(String sectionId, String tokenId)
	{
		return getColor(getGbsettingsSectionsTemplatetokenPagerObject(sectionId,tokenId), "backgroundColor", Color.TRANSPARENT);
	}

	public static float getGbsettingsSectionsTemplatetokenPagerBackgroundopacity(String sectionId, String tokenId)
	{
		return getFloat(getGbsettingsSectionsTemplatetokenPagerObject(sectionId,tokenId),"backgroundOpacity",1);
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "buttons");
	}

	public static JsonNode getGbsettingsSectionsTemplatetokenButtons(String sectionId, String tokenId, int position) {
		// position indexes the token's buttons node, in the same way linksId indexes links.
		return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId), position);
	}

	public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionId, String tokenId, int position) {
		// The fallback order runs button iconColor, then token iconColor, then button text font
		// color. A button with no colors of its own therefore matches its label.
		return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId, position), "iconColor", getGbsettingsSectionsTemplatetokenIconcolor(sectionId, tokenId, position));
	}

	public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionId, String tokenId, int position) {
		// A button without its own cellBackgroundColor uses the token's, which is TRANSPARENT when
		// absent.
		return getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId, position), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId, tokenId));
	}

	public static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String sectionId, String tokenId, int position) {
		return getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, tokenId, position), "textFont");
	}

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String sectionId, String tokenId, int position) {
		// The fonts form three levels: button font, then token text font, then section text font
		// (white, size 0). Each level only supplies defaults for fields the level above leaves
		// out.
		return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionId, tokenId, position)).setDefaultFontObject(getGbsettingsSectionsTemplatetokenTextfont(sectionId, tokenId)).build();
    }

	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionId, String tokenId, int position) {
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, tokenId, position).getColor();
	}

	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionId, String tokenId, int position) {
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, tokenId, position).getSize();
	}

	public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionId, String tokenId, int position) {
		// The URL is checked again after the builder's defaults have been applied. An invalid URL
		// here, as judged by Utils.isStringValid, is replaced by the token text font URL, which is
		// read from a freshly built font.
		String urlFont = getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, tokenId, position).getUrlFont();
		if (!Utils.isStringValid(urlFont)) urlFont = getGbsettingsSectionsTemplatetokenTextfont(sectionId, tokenId).getUrlFont();
		return urlFont;
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "sectionParams");
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String sectionId, String tokenId, String sectionParamId) {
		// sectionParamId is used as a key inside the token's sectionParams object, in the same way
		// tokenId is used inside the section.
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId), sectionParamId);
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String sectionId, String tokenId,
			String sectionParamId) {
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "cellBackgroundImage");
	}

	public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionId, String tokenId,
			String sectionParamId) {
		// The fallback runs from the cell background image in the section params entry to the
		// token cell background image. Unlike the icon texture chain, it stops at the token and
		// does not reach the section.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(sectionId, tokenId, sectionParamId));
		if (image == null) image = getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(sectionId, tokenId);
		return image;
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionId, String tokenId, String sectionParamId) {
		// Section params entries only override the token. A missing cellBackgroundColor,
		// cellBackgroundOpacity, titleColor or iconColor in the entry is taken from the
		// token-level value and its own defaults.
		return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "cellBackgroundColor", getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId, tokenId));
	}

	public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionId, String tokenId, String sectionParamId) {
		return getFloat(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "cellBackgroundOpacity", getGbsettingsSectionsTemplatetokenCellbackgroundopacity(sectionId, tokenId));
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionId, String tokenId, String sectionParamId) {
		// The fallback goes through the deprecated title font color getter. It resolves to the
		// token title font color, which is white when the token has no titleFont.
		return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "titleColor", getGbsettingsSectionsTemplatetokenTitlefontColor(sectionId, tokenId));
	}

	public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionId, String tokenId, String sectionParamId) {
		return getColor(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "iconColor",
				getGbsettingsSectionsTemplatetokenIconcolor(sectionId, tokenId));
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String sectionId, String tokenId, String sectionParamId) {
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(sectionId, tokenId, sectionParamId), "iconTexture");
	}

	public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionId, String tokenId, String sectionParamId) {
		// The fallback runs from the section params entry to the token, then to the section. Each
		// level is used only when getImage3x returns null for the level before it.
		String image = getImage3x(getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(sectionId, tokenId, sectionParamId));
		if (image == null) image = getGbsettingsSectionsTemplatetokenIcontextureImageurl(sectionId, tokenId);
		return image;
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "cellBackgroundImage");
	}

	public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String sectionId, String tokenId) {
		return getImage3x(getGbsettingsSectionsTemplatetokenCellbackgroundimage(sectionId, tokenId));
	}

	private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String sectionId, String tokenId) {
		return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String sectionId, String tokenId) {
		// The token title font defaults to white at size 14. Unlike the text font, it does not
		// inherit from the section.
		return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenTitlefontNode(sectionId, tokenId)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
	}

	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String sectionId, String tokenId) {
    	return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, tokenId).getColor();
	}

	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionId, String tokenId) {
    	return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, tokenId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionId, String tokenId) {
    	return getGbsettingsSectionsTemplatetokenTitlefont(sectionId, tokenId).getUrlFont();
	}


    //////////////////////////////////////////////////////////////////////////////
    // Info Template tokens
    //////////////////////////////////////////////////////////////////////////////

    public static String getGbsettingsSectionsTemplatetokenSubtitle(String sectionId, String tokenId) {
        return getString(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "subtitle", "");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(String sectionId, String tokenId) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(String sectionId, String tokenId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(sectionId, tokenId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    /**
     * Kept for older callers; it builds a full GBSettingsFont on every call just to read one
     * attribute. Prefer the font getter.
     */
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String sectionId, String tokenId) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, tokenId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String sectionId, String tokenId) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, tokenId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String sectionId, String tokenId) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, tokenId).getUrlFont();
    }

    public static VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionId, String tokenId) {
        // Vertical and horizontal alignment are both parsed from the single "titleAlign" key, each
        // helper taking its own axis from it.
        return getVerticalAlign(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "titleAlign", VerticalAlign.BOTTOM);
    }

    public static HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionId, String tokenId) {
        return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "titleAlign", HorizontalAlign.LEFT);
    }

    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String sectionId, String tokenId) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "cellBackgroundOpacity", 1f);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Section Detail Data
    //////////////////////////////////////////////////////////////////////////////
    public static JsonNode getGbsettingsSectionDetailaudioSettings(String sectionId)        { return getObject(getGbsettingsSections(sectionId), "audioSettings"); }
    /**
     * Autoplay and loop both default to true when the section has no "audioSettings" node or the
     * key is missing.
     */
    public static boolean getGbsettingsSectionDetailautoplay(String sectionId)                    { return getBool(getGbsettingsSectionDetailaudioSettings(sectionId), "autoplay", true); }
    public static boolean getGbsettingsSectionDetailloop(String sectionId)                    { return getBool(getGbsettingsSectionDetailaudioSettings(sectionId), "loop", true); }

    private static JsonNode getGbsettingsSectionDetail(String sectionId)         { return getObject(getGbsettingsSections(sectionId), "detail"); }
    /**
     * When the detail node has no "nameField", the shared text-field design component is used, so
     * all three detail fields share one default style.
     */
    public static GBSettingsField getGbsettingsSectionsDetailNameField(String sectionId) {
        JsonNode node = getObject(getGbsettingsSectionDetail(sectionId), "nameField");
        if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }

    public static GBSettingsField getGbsettingsSectionsDetailMessageField(String sectionId) {
        JsonNode node = getObject(getGbsettingsSectionDetail(sectionId), "messageField");
        if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }

    public static GBSettingsField getGbsettingsSectionsDetailTextField(String sectionId) {
        JsonNode node = getObject(getGbsettingsSectionDetail(sectionId), "textField");
        if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }

    private static JsonNode getGbsettingsSectionsDetailSender(String sectionId)          { return getObject(getGbsettingsSectionDetail(sectionId), "sender"); }
    /**
     * The image effect is read from the detail node, not from the sender node, despite the
     * getter's place among the sender accessors.
     */
    public static int getGbsettingsSectionsDetailEffectimage(String sectionId)       { return getImageEffect(getGbsettingsSectionDetail(sectionId), "effectImage"); }

    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String sectionId)  { return getObject(getGbsettingsSectionsDetailSender(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /**
     * Deprecated shortcut that goes through the full font object, so it applies the same black, 15
     * defaults.
     */
    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getUrlFont();
    }

    /**
     * Sender and recipient blocks use the same keys and defaults: black info text, a transparent
     * background and full opacity.
     */
    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionId)         { return getColor(getGbsettingsSectionsDetailSender(sectionId), "infosFontColor", Color.BLACK); }
    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionId)        { return getColor(getGbsettingsSectionsDetailSender(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionId)    { return getFloat(getGbsettingsSectionsDetailSender(sectionId), "backgroundOpacity", 1f); }

    private static JsonNode getGbsettingsSectionDetailRecipient(String sectionId)         { return getObject(getGbsettingsSectionDetail(sectionId), "recipient"); }

    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(String sectionId)  { return getObject(getGbsettingsSectionDetailRecipient(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionId)         { return getColor(getGbsettingsSectionDetailRecipient(sectionId), "infosFontColor", Color.BLACK); }
    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionId)        { return getColor(getGbsettingsSectionDetailRecipient(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionId)    { return getFloat(getGbsettingsSectionDetailRecipient(sectionId), "backgroundOpacity", 1f); }

    private static JsonNode getGbsettingsSectionsDetailPostBar(String sectionId)          { return getObject(getGbsettingsSectionDetail(sectionId), "postBar"); }

    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String sectionId)  { return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "sendingButtonFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /**
     * Deprecated shortcut over the post bar button font, which is read from the
     * "sendingButtonFont" key.
     */
    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(String sectionId)  { return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /**
     * Only the URL shortcut is kept for the post bar text font; its color and size are read
     * through the font object.
     */
    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId)         { return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId)     { return getFloat(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundOpacity", 1f); }

    /**
     * Both delays read the same "refreshDelayAndroid" key, but at different levels: the detail
     * node with a 2000 default, and the section node with a 5000 default. Moving either read to
     * the other node changes which value is picked up.
     */
    public static int getGbsettingsSectionsDetailRefreshDelay(String sectionId)                  { return getInt(getGbsettingsSectionDetail(sectionId), "refreshDelayAndroid", 2000); }
    public static int getGbsettingsSectionsOpenChatListRefreshDelay(String sectionId)                  { return getInt(getGbsettingsSections(sectionId), "refreshDelayAndroid", 5000); }

    public static int getGbsettingsSectionDetailOverlaycolor(String sectionId)                  { return getColor(getGbsettingsSectionDetail(sectionId), "overlayColor", Color.TRANSPARENT); }
    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId)                  { return getColor(getGbsettingsSectionDetail(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionDetailBackgroundopacity(String sectionId)              { return getFloat(getGbsettingsSectionDetail(sectionId), "backgroundOpacity", 1f); }

    /**
     * The default comes from Languages and may depend on the current language, so the value can
     * differ between locales when the key is absent.
     */
    public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId)              { return getString(getGbsettingsSectionDetail(sectionId), "infosContentType", Languages.getArticleInfosContentType()); }

    public static JsonNode getGbsettingsSectionDetailInfosfontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "infosFont"); }
    /**
     * Missing infos font attributes are inherited from the detail subtitle font rather than from
     * fixed values.
     */
    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId))
                .build();
    }

    public static JsonNode getGbsettingsSectionDetailDistancefontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "distanceFont"); }
    /**
     * Only the color has an explicit default; every other attribute is left to the builder's own
     * defaults.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDistancefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDistancefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .build();
    }

    public static JsonNode getGbsettingsSectionDetailDatefontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "dateFont"); }
    /**
     * The date font inherits from the subtitle font, like the infos font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDatefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontColor(String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontSize(String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailDatefontUrl(String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "entitledFont"); }
    /**
     * The entitled font inherits from the detail title font, not from the subtitle font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId))
                .build();
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId)                  { return getColor(getGbsettingsSectionDetail(sectionId), "playerTintColor", Color.WHITE); }
    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String sectionId)      { return getBool(getGbsettingsSectionDetail(sectionId), "profilePhotoAsBanner", true); }
    public static boolean getGbsettingsSectionDetailHidegradient(String sectionId)                { return getBool(getGbsettingsSectionDetail(sectionId), "hideGradient", false); }
    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId)                  { return getBool(getGbsettingsSectionDetail(sectionId), "hidePhotos", false); }

    public static String getGbsettingsSectionsSendMail(String sectionId)                         { return getString(getGbsettingsSectionDetail(sectionId), "sendMail", Languages.getSendMail()); }
    public static String getGbsettingsSectionDetailBrowsewebsite(String sectionId)                  { return getString(getGbsettingsSectionDetail(sectionId), "browseWebsite", Languages.getBrowseWebsite()); }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId)      { return getColor(getGbsettingsSectionDetail(sectionId), "miniPlayerBackgroundColor", Color.WHITE); }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId)             {
        // Falls back to the section's list background color, so the detail screen matches the list
        // unless "listBackgroundColor" is set in the detail node.
        return getColor(getGbsettingsSectionDetail(sectionId), "listBackgroundColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }
    public static int getGbsettingsSectionsEqualizerColor(String sectionId)     {
        // Unlike the detail variant, this reads "equalizerColor" straight from the section node
        // and falls back to the section list background color.
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static boolean getGbsettingsSectionDetailShareenabled(String sectionId)                { return getBool(getGbsettingsSectionDetail(sectionId), "shareEnabled", true); }
    public static String getGbsettingsSectionDetailNavbartitletoken(String sectionId)               { return getString(getGbsettingsSectionDetail(sectionId), "navBarTitleToken", Languages.getPhotoDetailTitle()); }
    /**
     * Falls back to the section-level diaporama flag, so a value in the detail node overrides the
     * section setting for the detail screen only.
     */
    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId)               { return getBool(getGbsettingsSectionDetail(sectionId), "disableDiaporama", getGbsettingsSectionDisableDiaporama(sectionId)); }
    public static boolean getGbsettingsSectionDetailCoverRadius(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId), "coverRadius", false);
    }

    /**
     * Two-step fallback: detail "equalizerColor", then the detail list background color, which in
     * turn falls back to the section list background color.
     */
    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId)     {
        return getColor(getGbsettingsSectionDetail(sectionId), "equalizerColor", getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }
    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId)     {
        return getFloat(getGbsettingsSectionDetail(sectionId), "equalizerOpacity", 0.3f);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId)         {
        // Same fallback pattern as the detail list color, applied to opacity.
        return getFloat(getGbsettingsSectionDetail(sectionId), "listBackgroundOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static float getGbsettingsSectionsEqualizerOpacity(String sectionId)     {
        // Section-level equalizer opacity defaults to the list opacity, while the detail-level one
        // defaults to a fixed 0.3.
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu( String sectionId ) {
        return getBool(getGbsettingsSections(sectionId), "useBackButtonMenu", false);
    }
    public static TemplateType getGbsettingsSectionDetailTemplate( String sectionId ) {
        return getTemplateType(getGbsettingsSectionDetail(sectionId), "template");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId)              { return getBool(getGbsettingsSectionDetail(sectionId), "showNavBarTitle", false); }
    public static boolean getGbsettingsSectionDetailShowtitle(String sectionId)                    { return getBool(getGbsettingsSectionDetail(sectionId), "showTitle", true); }
    public static boolean getGbsettingsSectionDetailShowdescription(String sectionId)              { return getBool(getGbsettingsSectionDetail(sectionId), "showDescription", true); }

    public static int getGbsettingsSectionDetailLinkcolor(String sectionId)  {
        return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", Color.TRANSPARENT);
    }

    /**
     * Both content-template getters read the same "contentTemplate" key; the event variant maps it
     * through a different converter, so the two may return different types for the same JSON
     * value.
     */
    public static ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId)  { return getContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate"); }
    public static ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String sectionId)  { return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate"); }
    public static JsonNode getGbsettingsSectionsDetailContentTop(String sectionId)        { return getObject(getGbsettingsSectionDetail(sectionId), "contentTop"); }
    public static String getGbsettingsSectionsDetailContenTopTemplate(String sectionId) {
        return getString(getGbsettingsSectionsDetailContentTop(sectionId), "template", "");
    }

    public static JsonNode getGbsettingsSectionsDetailContentBottom(String sectionId)        { return getObject(getGbsettingsSectionDetail(sectionId), "contentBottom"); }
    public static String getGbsettingsSectionsDetailContentBottomTemplate(String sectionId) {
        return getString(getGbsettingsSectionsDetailContentBottom(sectionId), "template", "");
    }

    /**
     * Picks the HTML template for the section's detail view. Precedence: the section's own
     * "htmlTemplate", then the app-level template for the section's type, then the built-in
     * template for that type. Any section type other than ARTICLE, VIDEO or SOUND leaves both
     * candidates empty, so the default passed on is "".
     */
    public static String getGbsettingsSectionDetailHtmltemplate(String sectionId) {
        String defaultTemplate = "";
        String templateFromType = "";
        String htmltemplate = "";
        switch (getGbsettingsSectionsType(sectionId)) {
            case ARTICLE:
                templateFromType = Languages.getArticleTemplateHTML();
                htmltemplate = getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                templateFromType = Languages.getVideoTemplateHTML();
                htmltemplate = getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                templateFromType = Languages.getSoundTemplateHTML();
                htmltemplate = getGbsettingsSoundhtmltemplate();
                break;
        }
        // The built-in template applies only when the app-level template fails
        // Utils.isStringValid; a valid app-level template always wins as the default.
        if(!Utils.isStringValid(htmltemplate)){ defaultTemplate = templateFromType; }
        else { defaultTemplate = htmltemplate; }

        // The fallback only applies when "htmlTemplate" is absent from the detail node; a value
        // present in the JSON is returned as-is, even if it is empty.
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplate", defaultTemplate);
    }


    // A null templateFromType is replaced by the built-in template of the section's type;
    // a valid getGbsettingsTemplate takes precedence over it as the default.
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String templateFromType, String getGbsettingsTemplate) {
        // Only a null templateFromType is replaced here; an empty string passed by the caller is
        // kept and can still become the default. For a section type outside the three cases, a
        // null stays null.
        if(templateFromType == null) {
            switch (getGbsettingsSectionsType(sectionId)) {
                case ARTICLE:
                    templateFromType = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    templateFromType = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    templateFromType = Languages.getSoundTemplateHTML();
                    break;
            }
        }
        // Example: with getGbsettingsTemplate invalid and an ARTICLE section with a null
        // templateFromType, the default is the built-in article template.
        String defaultTemplate = !Utils.isStringValid(getGbsettingsTemplate) ? templateFromType : getGbsettingsTemplate;
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplateBannerInfos", defaultTemplate);
    }

    public static String getGbsettingsSectionDetailCustomcss(String sectionId) {
        return getString(getGbsettingsSectionDetail(sectionId), "customCss", getGbsettingsCustomcss());
    }

    public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId)  { return getColor(getGbsettingsSectionDetail(sectionId), "textBackgroundColor", Color.TRANSPARENT); }
    /**
     * The default opacity of 0.6 only has a visible effect once a non-transparent text background
     * color is set.
     */
    public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId)  { return getFloat(getGbsettingsSectionDetail(sectionId), "textBackgroundOpacity", 0.6f); }

    /**
     * The description font is read inline from "descFont", with white text at size 14 when it is
     * unset.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDescfont(String sectionId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(sectionId), "descFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(14)
                .build();
    }

    ///////////////////////////////////////////////////////////////////////////////
    /// Section Data - Comments Node
    ///////////////////////////////////////////////////////////////////////////////
    private static JsonNode getGbsettingsSectionsComments(String sectionId) { return getObject(getGbsettingsSections(sectionId), "comments"); }

    public static int getGbsettingsSectionCommentsListbackgroundcolor(String sectionId)           {
        // Each comments getter prefers the section's "comments" node and falls back to the
        // app-wide comments settings, so global defaults apply to every section that does not
        // override them.
        return getColor(getGbsettingsSectionsComments(sectionId), "listBackgroundColor", getGbsettingsCommentsListbackgroundcolor());
    }
    public static float getGbsettingsSectionCommentsListbackgroundopacity(String sectionId)       {
        return getFloat(getGbsettingsSectionsComments(sectionId), "listBackgroundOpacity", getGbsettingsCommentsListbackgroundopacity());
    }
    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(String sectionId)        {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarBackgroundColor", getGbsettingsCommentsPostbarbackgroundcolor());
    }
    public static int getGbsettingsSectionCommentsPostbariconcolor(String sectionId)              {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarIconColor", getGbsettingsCommentsPostbariconcolor());
    }

    public static boolean getGbsettingsSectionCommentsShowthumb(String sectionId)              {
        return getBool(getGbsettingsSectionsComments(sectionId), "showThumb", getGbsettingsCommentsShowthumb());
    }

    private static JsonNode getGbsettingsSectionCommentsAuthorfontNode(String sectionId)     { return getObject(getGbsettingsSectionsComments(sectionId), "authorFont"); }
    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(String sectionId) {
        // The two-node builder layers the section's author font over the app-wide comments author
        // font.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsAuthorfontNode(sectionId), getGbsettingsCommentsAuthorfontNode()).build();
    }

    /**
     * The section's date font node for comments; no public getter reads it here.
     */
    private static JsonNode getGbsettingsSectionCommentsDatefontNode(String sectionId)       { return getObject(getGbsettingsSectionsComments(sectionId), "dateFont"); }


	/**
	 * The section's comment date font is tried first. The global comments date font node fills in
	 * whatever the section leaves unset.
	 */
	public static GBSettingsFont getGbsettingsSectionCommentsDatefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionCommentsDatefontNode(sectionUid), getGbsettingsCommentsDatefontNode()).build();
	}

	private static JsonNode getGbsettingsSectionCommentsTextfontNode(String sectionUid) { return getObject(getGbsettingsSectionsComments(sectionUid), "textFont"); }

	public static GBSettingsFont getGbsettingsSectionCommentsTextfont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionCommentsTextfontNode(sectionUid), getGbsettingsCommentsTextfontNode()).build();
	}

	public static String getGbsettingsSectionCommentsDate(String sectionUid) {
		return getString(getGbsettingsSectionsComments(sectionUid), "date", Languages.getCommentsPostedOn());
	}

	public static GBSettingsButton getGbsettingsSectionsCommentsPostButton(String sectionUid) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsComments(sectionUid), "postButton"));
	}

	private static JsonNode getGbsettingsSectionDetailTextfontNode(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "textFont"); }

	/**
	 * The detail text font falls back to the section subtitle font, not the title font. The
	 * section title font in turn defaults to white, 0xFFFFFFFF, with size 0.
	 */
	public static GBSettingsFont getGbsettingsSectionDetailTextfont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(sectionUid)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionUid)).build();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTextfontColor(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTextfontFonttype(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTextfontSize(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTextfontUrl(String sectionUid) {
		return getGbsettingsSectionDetailTextfont(sectionUid).getUrlFont();
	}

	/**
	 * The alignment is read from the raw detail font node, not from the built font. A
	 * section-level alignment is therefore never inherited, and the value falls straight to
	 * "left".
	 */
	public static String getGbsettingsSectionDetailTextfontAlign(String sectionUid) {
		return getString(getGbsettingsSectionDetailTextfontNode(sectionUid), "textAlign", "left");
	}

	private static JsonNode getGbsettingsSectionDetailToolbar(String sectionUid) {
		return getObject(getGbsettingsSectionDetail(sectionUid), "toolbar");
	}

	public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionUid) {
		// Colour defaults of 0 give fully transparent black in ARGB. Opacity defaults of 1.0 mean
		// fully opaque.
		return getColor(getGbsettingsSectionDetailToolbar(sectionUid), "backgroundColor", 0);
	}

	public static float getGbsettingsSectionDetailToolbarOpacity(String sectionUid) {
		return getFloat(getGbsettingsSectionDetailToolbar(sectionUid), "opacity", 1.0f);
	}

	private static JsonNode getGbsettingsSectionDetailToolbarPager(String sectionUid) { return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "pager"); }

	public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarPager(sectionUid), "backgroundColor", 0);
	}

	public static float getGbsettingsSectionDetailToolbarPagerBackgroundopacity(String sectionUid) {
		return getFloat(getGbsettingsSectionDetailToolbarPager(sectionUid), "backgroundOpacity", 1.0f);
	}

	public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarPager(sectionUid), "onColor", 0);
	}

	private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(String sectionUid) {
		return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "backgroundImage");
	}

	public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionUid) {
		return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(sectionUid));
	}

	/**
	 * Collects the button positions whose "enabled" flag is true, in array order. Buttons without
	 * the flag are left out because the flag defaults to false.
	 */
	public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionUid) {
		List<Integer> indexes = new ArrayList<Integer>();

		// getCount is re-evaluated on every pass, so the buttons node is resolved again each time.
		// Each enabled check resolves it once more.
		for (int i=0; i<getCount(getGbsettingsSectionDetailToolbarButtons(sectionUid)); i++)
			if (getGbsettingsSectionDetailToolbarButtonEnabled(sectionUid, i))
				indexes.add(i);

		return indexes;
	}

	/**
	 * Matches on the raw "type" string and returns the enabled flag of the first button with that
	 * type. Duplicates further on are ignored. An unknown type gives false.
	 */
	public static boolean getGbsettingsSectionDetailsToolbarButtonEnabled(String sectionUid, String type) {

		for (int i=0; i<getCount(getGbsettingsSectionDetailToolbarButtons(sectionUid)); i++)
			if (getString(getGbsettingsSectionDetailToolbarButton(sectionUid, i), "type", "").equals(type)) {
				return getGbsettingsSectionDetailToolbarButtonEnabled(sectionUid, i);
			}

		return false;
	}

	private static JsonNode getGbsettingsSectionDetailToolbarButtons(String sectionUid) {
		return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "buttons");
	}

	private static JsonNode getGbsettingsSectionDetailToolbarButton(String sectionUid, int index) {
		return getObject(getGbsettingsSectionDetailToolbarButtons(sectionUid), index);
	}

	public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(String sectionUid, int index) {
		return getBool(getGbsettingsSectionDetailToolbarButton(sectionUid, index), "enabled", false);
	}

	public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionUid, int index) {
		return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(sectionUid, index), "type");
	}

	private static JsonNode getGbsettingsSectionDetailToolbarIcons(String sectionUid) {
		return getObject(getGbsettingsSectionDetailToolbar(sectionUid), "icons");
	}

	public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarIcons(sectionUid), "normalBackgroundColor", 0);
	}

	public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarIcons(sectionUid), "normalColor", 0);
	}

	public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionUid) {
		return getColor(getGbsettingsSectionDetailToolbarIcons(sectionUid), "selectedColor", 0);
	}

	private static JsonNode getGbsettingsSectionDetailTitlefontNode(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "titleFont"); }

	/**
	 * The detail title font falls back to the section-level title font. Changing that font's
	 * defaults changes this one as well.
	 */
	public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(sectionUid)).setDefaultFontObject(getGbsettingsSectionsTitlefont(sectionUid)).build();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTitlefontColor(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailTitlefontSize(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailTitlefontUrl(String sectionUid) {
		return getGbsettingsSectionDetailTitlefont(sectionUid).getUrlFont();
	}

	public static String getGbsettingsSectionDetailTitlefontAlign(String sectionUid) {
		return getString(getGbsettingsSectionDetailTitlefontNode(sectionUid), "textAlign", "left");
	}

	private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "subtitleFont"); }

	/**
	 * The subtitle font shares the same section subtitle fallback as the detail text font at line
	 * 36.
	 */
	public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(sectionUid)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionUid)).build();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionUid) {
		return getGbsettingsSectionDetailSubtitlefont(sectionUid).getUrlFont();
	}

	public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionUid) {
		return getString(getGbsettingsSectionDetailSubtitlefontNode(sectionUid), "textAlign", "left");
	}

	private static JsonNode getGbsettingsSectionsDetailTwittericon(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "twitterIcon"); }

	public static int getGbsettingsSectionsDetailTwittericonNormalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailTwittericon(sectionUid), "normalColor", 0);
	}

	public static boolean getGbsettingsSectionDetailSeeRouteButtonDisabled(String sectionUid) {
		return getBool(getGbsettingsSectionDetail(sectionUid), "seeRouteButtonDisabled", false);
	}

	private static JsonNode getGbsettingsSectionsDetailQuoteicon1(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "quoteIcon1"); }

	/**
	 * When the quote icon has no colour, the Twitter icon colour is used. That colour falls back
	 * to 0 in turn, so an unset chain yields 0.
	 */
	public static int getGbsettingsSectionsDetailQuoteicon1Normalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailQuoteicon1(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	private static JsonNode getGbsettingsSectionsDetailQuoteicon2(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "quoteIcon2"); }

	public static int getGbsettingsSectionsDetailQuoteicon2Normalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailQuoteicon2(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	/**
	 * The colour comes from the section-level reply icon node, not from the detail node, and falls
	 * back to the detail Twitter icon colour.
	 */
	public static int getGbsettingsSectionsDetailReplyiconNormalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsReplyicon(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	private static JsonNode getGbsettingsSectionsDetailRetweeticon2(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "retweetIcon2"); }

	public static int getGbsettingsSectionsDetailRetweeticon2Normalcolor(String sectionUid) {
		return getColor(getGbsettingsSectionsDetailRetweeticon2(sectionUid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionUid));
	}

	private static JsonNode getGbsettingsSectionDetailComments(String sectionUid) { return getObject(getGbsettingsSectionDetail(sectionUid), "comments"); }

	/**
	 * A missing comment field falls back to the shared design text-field node. The same rule
	 * applies to the mail and comment fields below.
	 */
	public static GBSettingsField getGbsettingsSectionsDetailCommentsAuthorField(String sectionUid) {
		JsonNode node = getObject(getGbsettingsSectionDetailComments(sectionUid), "authorField");
		if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
		return new GBSettingsField(node);
	}

	public static GBSettingsField getGbsettingsSectionsDetailCommentsMailField(String sectionUid) {
		JsonNode node = getObject(getGbsettingsSectionDetailComments(sectionUid), "mailField");
		if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
		return new GBSettingsField(node);
	}

	public static GBSettingsField getGbsettingsSectionsDetailCommentsCommentField(String sectionUid) {
		JsonNode node = getObject(getGbsettingsSectionDetailComments(sectionUid), "commentField");
		if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
		return new GBSettingsField(node);
	}

	private static JsonNode getGbsettingsSectionsTitlefontNode(String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "titleFont"); }

	public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionsTitlefontNode(sectionUid)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
	}

	@Deprecated
	public static int getGbsettingsSectionsTitlefontColor(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsTitlefontFonttype(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsTitlefontSize(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsTitlefontUrl(String sectionUid) {
		return getGbsettingsSectionsTitlefont(sectionUid).getUrlFont();
	}

	public static String getGbsettingsSectionsTitlealign(String sectionUid) {
		return getString(getGbsettingsSections(sectionUid), "titleAlign", "left");
	}

	/**
	 * An unset timeline "on" colour takes the timeline font colour. The Infostimeline version
	 * further down does the same through its deprecated colour getter, which defaults to white.
	 */
	public static int getGbsettingsSectionsTimelineoncolor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "timelineOnColor", getGbsettingsSectionsTimelinefont(sectionUid).getColor());
	}

	private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "infosTimelineFont"); }

	public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionsInfostimelinefontNode(sectionUid)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfostimelinefontColor(String sectionUid) {
		return getGbsettingsSectionsInfostimelinefont(sectionUid).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionUid) {
		return getGbsettingsSectionsInfostimelinefont(sectionUid).getUrlFont();
	}

	public static int getGbsettingsSectionsInfostimelineoncolor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(sectionUid));
	}

	public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionUid) {
		return getEventBulletDisplay(getGbsettingsSections(sectionUid), "bulletDisplay");
	}

	/**
	 * The buy button is shown unless it is explicitly disabled, because the default is true.
	 */
	public static boolean getGbsettingsSectionsBuyButtonEnabled(String sectionUid) {
		return getBool(getGbsettingsSections(sectionUid), "buyButtonEnabled", true);
	}

	/**
	 * The date text defaults to opaque black on an opaque white background.
	 */
	public static int getGbsettingsSectionsDateColor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "dateColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsDateBackgroundColor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "dateBackgroundColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsSectionsDefaultmaparea(String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "defaultMapArea"); }

	/**
	 * The defaults of -180 for latitude and longitude act as a "not configured" marker: a latitude
	 * of -180 lies outside the valid range of -90 to 90.
	 */
	public static float getGbsettingsSectionsDefaultmapareaLat(String sectionUid) {
		return getFloat(getGbsettingsSectionsDefaultmaparea(sectionUid), "lat", -180f);
	}

	public static float getGbsettingsSectionsDefaultmapareaLon(String sectionUid) {
		return getFloat(getGbsettingsSectionsDefaultmaparea(sectionUid), "lon", -180f);
	}

	/**
	 * When no zoom level is configured, 17 is used.
	 */
	public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionUid) {
		return getInt(getGbsettingsSectionsDefaultmaparea(sectionUid), "zoom", 17);
	}

	public static int getGbsettingsSectionsUnebackgroundcolor(String sectionUid) {
		return getColor(getGbsettingsSections(sectionUid), "uneBackgroundColor", 0);
	}

	public static float getGbsettingsSectionsUneopacity(String sectionUid) {
		return getFloat(getGbsettingsSections(sectionUid), "uneOpacity", 1.0f);
	}

	public static boolean getGbsettingsSectionsAcceptcookies(String sectionUid) {
		return getBool(getGbsettingsSections(sectionUid), "acceptCookies", false);
	}

	/**
	 * Only "camera" and "duration" are recognised. Any other value, including a missing key, falls
	 * back to PLAY. equals is called on the literal, so a null value cannot throw.
	 */
	public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionUid) {
		String videoItem = getString(getGbsettingsSections(sectionUid), "videoItem", null);

		if ("camera".equals(videoItem)) {
			return SettingsConstants.VideoItem.CAMERA;
		} else if ("duration".equals(videoItem)) {
			return SettingsConstants.VideoItem.DURATION;
		} else { // "play", any other value or null
			return SettingsConstants.VideoItem.PLAY;
		}
	}

	private static JsonNode getGbsettingsSectionsUnefontNode (String sectionUid) { return getObject(getGbsettingsSections(sectionUid), "uneFont"); }

	/**
	 * The une subtitle font has no inherited font: it defaults to white with size 0, just like the
	 * une font.
	 */
	public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont (String sectionUid) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSections(sectionUid), "uneSubtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
	}

	public static GBSettingsFont getGbsettingsSectionsUnefont (String sectionUid) {
		return GBSettingsFont.Builder(getGbsettingsSectionsUnefontNode(sectionUid)).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
	}

	/**
	 * Categories need at least two subsections, so a single subsection counts as no categories
	 * even when "subsectionsEnabled" is true.
	 */
	public static boolean getGbsettingsSectionsHasCategories(String sectionUid) {
		return (getGbsettingsSectionsSubsectionsCount(sectionUid) > 1) && getGbsettingsSectionsSubsectionsEnabled(sectionUid);
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionUid) {
		return getCount(getGbsettingsSectionsSubsections(sectionUid));
	}

	/**
	 * Subsections count as enabled by default. getGbsettingsSectionsHasCategories still needs more
	 * than one of them.
	 */
	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionUid) {
		return getBool(getGbsettingsSections(sectionUid), "subsectionsEnabled", true);
	}

	public static JsonNode getGbsettingsSectionsSubsections(String sectionUid) {
		return getObject(getGbsettingsSections(sectionUid), "subsections");
	}

	private static JsonNode getGbsettingsSectionsSubsection(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsections(sectionUid), index);
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionUid, int index) {
		return getString(getGbsettingsSectionsSubsection(sectionUid, index), "title", null);
	}

	public static String getGbsettingsSectionsSubsectionsOrder(String sectionUid, int index) {
		return getString(getGbsettingsSectionsSubsection(sectionUid, index), "order", null);
	}

	/**
	 * Looks up a subsection title by its "ids" value and not by position. The first match wins,
	 * and "" comes back when there are no subsections or nothing matches. An entry without "ids"
	 * or "title" makes get() return null, so that entry throws instead of being skipped.
	 */
	public static String getGbsettingsSectionsSubsectionsTitle(String sectionUid, String subSectionID) {

        JsonNode n = Settings.getGbsettingsSectionsSubsections(sectionUid);

        String title = "";

        if (n != null) {
            int nb = n.size();

            JsonNode nList = null;

            for(int i = 0; i < nb; i++) {

                nList = n.get(i);

                // The comparison is exact and case-sensitive on the text form of "ids", so ids
                // stored as numbers match by their text form, for example 12 matches "12".
                if (nList.get("ids").asText().equals(subSectionID))
                {
                    title = nList.get("title").asText();
                    break;
                }
            }
        }

        return title;
    }

	public static String getGbsettingsSectionsSubsectionsIds(String sectionUid, int index) {
		return getString(getGbsettingsSectionsSubsection(sectionUid, index), "ids", null);
	}

	private static JsonNode getGbsettingsSectionsSubsectionsIcon(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsection(sectionUid, index), "icon");
	}

	public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionUid, int index) {
		return getImage3x(getGbsettingsSectionsSubsectionsIcon(sectionUid, index));
	}

	private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsection(sectionUid, index), "normalIconPerso");
	}

	public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionUid, int index) {
		return getImage3x(getGbsettingsSectionsSubsectionsNormaliconperso(sectionUid, index));
	}

	private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(String sectionUid, int index) {
		return getObject(getGbsettingsSectionsSubsection(sectionUid, index), "selectedIconPerso");
	}

	public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionUid, int index) {
		return getImage3x(getGbsettingsSectionsSubsectionsSelectediconperso(sectionUid, index));
	}

	/**
	 * The subsection source takes the section-level source as its fallback, so keys missing from a
	 * subsection inherit the section's values.
	 */
	public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionUid, int index) {
		GBContentSource dftObj = getGbsettingsSectionsContentsourceObject(sectionUid);
		return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionUid, index), "contentSource"), dftObj);
	}

	public static GBContentSource getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(String sectionUid, int index) {
		GBContentSource dftObj = getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionUid);
		return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionUid, index), "authenticatedContentSource"), dftObj);
	}

	/**
	 * The action button is read from the section's "typebutton" template token.
	 */
	public static GBSettingsButton getGbsettingsSectionsTypebuttonbutton(String sectionUid) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsTemplatetoken(sectionUid, "typebutton"), "actionButton"));
	}

	public static String getGbsettingsSectionsContactEmail(String sectionUid) {
		return getString(getGbsettingsSections(sectionUid), "contactEmail", "");
	}

	public static String getGbsettingsSectionsCreditscontent(String sectionUid) {
		return getString(getGbsettingsSections(sectionUid), "creditsContent", "");
	}

	/**
	 * The credits and contact flags are ints, not booleans. 0 is returned when a key is absent.
	 */
	public static int getGbsettingsSectionsCreditshtml(String sectionUid) {
		return getInt(getGbsettingsSections(sectionUid), "creditsHtml", 0);
	}

	public static int getGbsettingsSectionsShowcontact(String sectionUid) {
		return getInt(getGbsettingsSections(sectionUid), "showContact", 0);
	}

	public static int getGbsettingsSectionsShowcredits(String sectionUid) {
		return getInt(getGbsettingsSections(sectionUid), "showCredits", 0);
	}



	public static int getGbsettingsSectionsShowrecommend(String id) {
		// The JSON key is read as "showRecommand" even though the method name says "recommend";
		// the key string must match the settings data, so it is kept as is.
		return getInt(getGbsettingsSections(id), "showRecommand", 0);
	}

	public static SettingsConstants.Service getGbsettingsSectionsService(String id) {
		return getService(getGbsettingsSections(id), "service");
	}

	public static String getGbsettingsSectionsServiceName(String id) {
		return getString(getGbsettingsSections(id), "service", null);
	}

	private static JsonNode getGbsettingsSectionsServices(String id) {
		return getObject(getGbsettingsSections(id), "services");
	}

	public static int getGbsettingsSectionsServicesCount(String id) {
		return getCount(getGbsettingsSectionsServices(id));
	}

	private static JsonNode getGbsettingsSectionsServices(String id, int index) {
		return getObject(getGbsettingsSectionsServices(id), index);
	}

	public static String getGbsettingsSectionsServicesType(String id, int index) {
		return getString(getGbsettingsSectionsServices(id, index), "type", null);
	}

	public static GBSettingsButton getGbsettingsSectionsSendfilebutton(String id) {
		return new GBSettingsButton(getObject(getGbsettingsSections(id), "sendFileButton"));
	}

	public static JsonNode getGbsettingsSectionsServicesIcon(String id, int index) {
		return getObject(getGbsettingsSectionsServices(id, index), "icon");
	}

	public static String getGbsettingsSectionsServicesIconImageurl(String id, int index) {
		return getImage3x(getGbsettingsSectionsServicesIcon(id, index));
	}

	public static String getGbsettingsSectionsServicesDescription(String id, int index, String defaultDescription) {
		return getString(getGbsettingsSectionsServices(id, index), "description", defaultDescription);
	}

	public static String getGbsettingsSectionsServicesYourtextplaceholder(String id, int index) {
		// A service without "yourTextPlaceholder" inherits the section-level placeholder.
		return getString(getGbsettingsSectionsServices(id, index), "yourTextPlaceholder", getGbsettingsSectionsYourtextplaceholder(id));
	}

	public static String getGbsettingsSectionsServicesTitle(String id, int index, String defaultTitle) {
		return getString(getGbsettingsSectionsServices(id, index), "title", defaultTitle);
	}

	public static String getGbsettingsSectionsServicesAuthorplaceholder(String id, int index) {
		// A service without "authorPlaceholder" inherits the section-level author placeholder.
		return getString(getGbsettingsSectionsServices(id, index), "authorPlaceholder", Settings.getGbsettingsSectionsAuthorplaceholder(id));
	}

	public static boolean getGbsettingsSectionsImageundernavbar(String id) {
		// Defaults to true: the image sits under the nav bar unless the section turns it off.
		return getBool(getGbsettingsSections(id), "imageUnderNavBar", true);
	}

	public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String id) {
		return getBool(getGbsettingsSections(id), "useFirstArrayAsBanner", false);
	}

	public static boolean getGbsettingsSectionsHidecontacturl(String id) {
		return getBool(getGbsettingsSections(id), "hideContactUrl", false);
	}

	public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String id) {
		return getBool(getGbsettingsSections(id), "replaceContactUrlByAppName", false);
	}

	public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String id) {
		return getExpandableMode(getGbsettingsSections(id), "expandableMode");
	}

	public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String id) {
		return getStartExpandableMode(getGbsettingsSections(id), "startExpandableMode");
	}

	public static String getGbsettingsSectionsConfirmationmessage(String id) {
		// The confirmation, ending and error messages fall back to the localized form texts when
		// the section does not set them.
		return getString(getGbsettingsSections(id), "confirmationMessage", Languages.getFormConfirmText());
	}

	public static String getGbsettingsSectionsEndingmessage(String id) {
		return getString(getGbsettingsSections(id), "endingMessage", Languages.getSuccessTitle());
	}

	public static String getGbsettingsSectionsErrormessage(String id) {
		return getString(getGbsettingsSections(id), "errorMessage", Languages.getErrorTitle());
	}

	public static int getGbsettingsSectionsFieldbackgroundcolor(String id) {
		return getColor(getGbsettingsSections(id), "fieldBackgroundColor", 0);
	}

	public static int getGbsettingsSectionsFieldbordercolor(String id) {
		return getColor(getGbsettingsSections(id), "fieldBorderColor", 0);
	}

	public static boolean getGbsettingsSectionsFieldrounded(String id) {
		return getBool(getGbsettingsSections(id), "fieldRounded", false);
	}

	private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "fieldSubtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(String sectionId){
		// Section field fonts default to white at size 0 when the section sets no
		// "fieldSubtitleFont".
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsubtitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	private static JsonNode getGbsettingsSectionsFieldtextfontNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "fieldTextFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionId) {
		// Section field text fonts default to white at size 0 when the section sets no
		// "fieldTextFont".
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldtextfontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	public static JsonNode getGbsettingsSectionsTitlebreakFieldNode(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "titleBreak");
	}

	public static JsonNode getGbsettingsSectionstitleBreaktitleFontNode(String sectionId) {
		return getObject(getGbsettingsSectionsTitlebreakFieldNode(sectionId),"titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionstitleBreaktitleFont(String sectionId) {
		// The title break fonts read from the "titleBreak" object and default to white at size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionstitleBreaktitleFontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	public static JsonNode getGbsettingsSectionstitleBreakhelperFontNode(String sectionId) {
		return getObject(getGbsettingsSectionsTitlebreakFieldNode(sectionId), "helperFont");
	}

	public static GBSettingsFont getGbsettingsSectionstitleBreakhelperFont(String sectionId) {
		// The helper font under "titleBreak" also defaults to white at size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionstitleBreakhelperFontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	public static JsonNode getGbsettingsSectionsCheckbox(String sectionId) {
		JsonNode node = getObject(getGbsettingsSections(sectionId), "checkbox");
		// A section without its own "checkbox" object falls back to the design-wide checkbox
		// component node, so callers receive the global style rather than null in that case.
		return node == null ? Settings.getGbsettingsDesignComponentsCheckboxNode(): node;
	}

	private static JsonNode getGbsettingsSectionsFields(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "fields");
	}

	public static int getGbsettingsSectionsFieldsCount(String sectionId) {
		return getCount(getGbsettingsSectionsFields(sectionId));
	}

	private static JsonNode getGbsettingsSectionsFields(String sectionId, String fieldId) {
		return getObject(getGbsettingsSectionsFields(sectionId), fieldId);
	}

	public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String fieldId) {
		return getFormsFieldType(getGbsettingsSectionsFields(sectionId, fieldId), "fieldType");
	}

	public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionId, String fieldId) {
		// Per-field colour falls back to the section-level "fieldBackgroundColor", which itself
		// defaults to 0, so the chain is field, then section, then 0.
		return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBackgroundColor", getGbsettingsSectionsFieldbackgroundcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(String sectionId, String fieldId) {
		return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "fieldTextFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(String sectionId, String fieldId) {
		// The per-field text font uses the section-level font as its default object, and that one
		// defaults to white at size 0; values missing at both levels end up white and size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId))
				.setDefaultFontObject(getGbsettingsSectionsFieldtextfont(sectionId))
				.build();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldtextfont} instead */
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String fieldId) {
		// Builds the whole font just to read its colour.
		return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getColor();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldtextfont} instead*/
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId) {
		// Builds the whole font just to read its size.
		return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getSize();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldtextfont} instead */
	@Deprecated
	public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId) {
		// Builds the whole font just to read its font URL.
		return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getUrlFont();
	}


	private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(String sectionId, String fieldId) {
		return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "fieldSubtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(String sectionId, String fieldId){
		// Same two-level fallback as the text font: the field's subtitle font, then the section
		// subtitle font, then white at size 0.
		return GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldsubtitlefontNode(sectionId, fieldId))
				.setDefaultFontObject(getGbsettingsSectionsFieldsubtitlefont(sectionId))
				.build();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldsubtitlefont} instead */
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String sectionId, String fieldId) {
		// Builds the whole subtitle font just to read its colour.
		return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getColor();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldsubtitlefont} instead */
	@Deprecated
	public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String sectionId, String fieldId) {
		// Builds the whole subtitle font just to read its size.
		return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getSize();
	}

	/**
	 * @deprecated
	 * use {@link Settings#getGbsettingsSectionsFieldsFieldsubtitlefont} instead */
	@Deprecated
	public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String sectionId, String fieldId) {
		// Builds the whole subtitle font just to read its font URL.
		return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getUrlFont();
	}

	public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId) {
		// A field without "fieldRounded" inherits the section flag, which defaults to false.
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", getGbsettingsSectionsFieldrounded(sectionId));
	}

	public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId) {
		// Border colour follows the same field, then section, then 0 fallback as the background
		// colour.
		return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", getGbsettingsSectionsFieldbordercolor(sectionId));
	}

	public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
	}

	public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId, boolean isRequired) {
		// The required marker " *" is appended only when isRequired is set and the title is valid
		// per Utils.isStringValid, so an empty title never turns into a bare " *".
		String title = getGbsettingsSectionsFieldsTitle(sectionId, fieldId);
		if (isRequired && Utils.isStringValid(title))
			title += " *";
		return title;
	}

	public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
	}

	public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
	}

	public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
		return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "choices");
	}

	public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
		// Returns -1 when no default choice is set, so callers can tell "none" apart from index 0.
		return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
	}

	public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
		// Reads the same "defaultChoice" key as the int accessor above, but as a string array, for
		// fields whose default is a list of choices.
		return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
	}

	public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
	}

	public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
	}

	public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderV2", "");
	}

	public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean isRequired) {
		// Same marker rule as the title: the default here is "", so a field with no
		// "placeholderV2" gets no star even when required.
		String placeholder = getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId, boolean isRequired) {
		// The address, city and zip code placeholders fall back to localized texts from Languages,
		// so when required they normally carry the " *" even if the field sets no placeholder of
		// its own.
		String placeholder = getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	/**
	 * Address line 2 and state take no isRequired flag and never get the " *" marker.
	 */
	public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
	}

	public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId, boolean isRequired) {
		String placeholder = getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
	}

	public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId, boolean isRequired) {
		String placeholder = getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
		if (isRequired && Utils.isStringValid(placeholder))
			placeholder += " *";
		return placeholder;
	}

	public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
		return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
	}

	public static String getGbsettingsSectionsFieldsDefaultcountry(String id, String fieldId) {
		// The country falls back to the device locale's country code when the field has no
		// "defaultCountry". Only the lowercase value "uk" is rewritten to "gb"; an uppercase "UK"
		// passes through unchanged. ret is dereferenced, so this assumes getString never yields
		// null here, which the non-null locale default supports only when the key is absent.
		String ret =  getString(getGbsettingsSectionsFields(id, fieldId), "defaultCountry", Locale.getDefault().getCountry());
		if (ret.equals("uk"))
			return "gb";
		else
			return ret;
	}

	public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
		// A null result means no default date is set; callers must handle null.
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
	}

	public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
		// A null result means no default time is set; callers must handle null.
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
	}

	public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
		// Defaults are the "$" glyph and the "USD" code; the two keys are read separately, so a
		// field may set only one of them.
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
	}

	public static String getGbsettingsSectionsFieldsCurrencycode(String sectionId, String fieldId) {
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyCode", "USD");
	}

	public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
		return getFormsFieldFileType(getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
	}

	public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(String id) {
		return getFormsConfirmationType(getGbsettingsSections(id), "confirmationType");
	}

	public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
		// A field without "sendButtonText" takes the section's "submitButtonText", which defaults
		// to "".
		return getString(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText", getGbsettingsSectionsSubmitbuttontext(sectionId));
	}

	public static GBSettingsButton getGbsettingsSectionsFieldsFieldSendfileButton(String sectionId, String fieldId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsFields(sectionId, fieldId), "sendFileButton"));
	}

	/**
	 * Index-based overload of the fields lookup; the String overloads above address the same
	 * "fields" node by field id as a key instead.
	 */
	private static JsonNode getGbsettingsSectionsFields(String sectionId, int index) {
		return getObject(getGbsettingsSectionsFields(sectionId), index);
	}

	public static String getGbsettingsSectionsFieldsId(String sectionId, int index) {
		return getString(getGbsettingsSectionsFields(sectionId, index), "id", null);
	}

	public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
		// Profile fields store their kind under "type", while form fields use "fieldType".
		return getProfileFieldType(getGbsettingsSectionsFields(sectionId, index),"type");
	}

	public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
		return getString(getGbsettingsSectionsFields(sectionId, index),"type", "");
	}

	public static String getGbsettingsSectionsFieldsName(String sectionId, int index) {
		return getString(getGbsettingsSectionsFields(sectionId, index),"name", "");
	}

	public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int index) {
		return getStringArray(getGbsettingsSectionsFields(sectionId, index),"choices");
	}

	public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int index) {
		return getBool(getGbsettingsSectionsFields(sectionId, index),"required", false);
	}

	public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int index) {
		return getProfileFieldState(getGbsettingsSectionsFields(sectionId, index),"state");
	}

	public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
		return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
	}

	private static JsonNode getGbsettingsSectionsInfos(String id) {
		return getObject(getGbsettingsSections(id), "infos");
	}

	private static JsonNode getGbsettingsSectionsInfosImages(String id) {
		return getObject(getGbsettingsSectionsInfos(id), "images");
	}

	public static int getGbsettingsSectionsInfosImagesCount(String id) {
		return getCount(getGbsettingsSectionsInfosImages(id));
	}

	private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
		return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
	}

	public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
		return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
	}

	public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
		return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
	}

	public static String getGbsettingsSectionsInfosLargeImageUrl(String sectionId, int index) {
		// Reads the "large" entry from the image's other-URLs object, giving "" when either is
		// missing.
		return getString(getOtherimagesurl(getGbsettingsSectionsInfosImages(sectionId, index)), "large", "");
	}

	public static String getGbsettingsSectionsInfosContent(String id) {
		return getString(getGbsettingsSectionsInfos(id), "content", "");
	}

	public static String getGbsettingsSectionsInfosTitle(String id) {
		return getString(getGbsettingsSectionsInfos(id), "title", "");
	}

	public static boolean getGbsettingsSectionsInfosEnabled(String id) {
		return getBool(getGbsettingsSectionsInfos(id), "enabled", false);
	}

	public static String getGbsettingsSectionsInfosTemplate(String id) {
		return getString(getGbsettingsSectionsInfos(id), "template", "");
	}
	public static JsonNode getGbsettingsSectionsSlideshow(String id) {
		return getObject(getGbsettingsSections(id), "slideshow");
	}

	public static int getGbsettingsSectionsSlideshowLimit(String id) {
		return getInt(getGbsettingsSectionsSlideshow(id), "limit", 0);
	}

	public static String getGbsettingsSectionsSubmitbuttontext(String id) {
		return getString(getGbsettingsSections(id), "submitButtonText", "");
	}

	public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "submitButton"));
	}

	public static String getGbsettingsSectionsConfirmationbuttontext(String id) {
		return getString(getGbsettingsSections(id), "confirmationButtonText", Languages.getFormButtonConfirmText());
	}

	private static JsonNode getGbsettingsSectionsPreview(String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "preview");
	}

	public static GBSettingsButton getGbsettingsSectionsPreviewConfirmationbutton(String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsPreview(sectionId), "confirmationButton"));
	}

	private static JsonNode getGbsettingsSectionsSubmiticons(String id) {
		return getObject(getGbsettingsSections(id), "submitIcons");
	}

	public static int getGbsettingsSectionsSubmiticonNormalcolor(String id) {
		// The normal submit icon colour defaults to white, unlike the field colours, which default
		// to 0.
		return getColor(getGbsettingsSectionsSubmiticons(id), "normalColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String id) {
		return getObject(getGbsettingsSectionsSubmiticons(id), "normalTexture");
	}

	public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String id) {
		return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(id));
	}

	private static JsonNode getGbsettingsSectionsSorting(String sectionId) {
		return getObject(getGbsettingsSections(sectionId),"sorting");
	}

	public static int getGbsettingsSectionsSortingDefaulttabindex(String id) {
		// Picks the middle enabled tab when the sorting object has no "defaultTabIndex". Dividing
		// by 2f and rounding then subtracting one gives: 1 enabled target -> 0, 2 -> 0, 3 -> 1, 4
		// -> 1, 5 -> 2. The Math.max keeps the result at 0 when no target is enabled (round(0) - 1
		// = -1). The enabled list is built even when the key is present, so its cost is always
		// paid.
		int defaultTabIndex = Math.max((int)Math.round(getGbsettingsSectionsSortingTargetsEnabled(id).size() / 2f) - 1, 0);
		return getInt(getGbsettingsSectionsSorting(id), "defaultTabIndex", defaultTabIndex);
	}

	private static String[] getGbsettingsSectionsSortingTargets(String sectionId) {
		return getStringArray(getGbsettingsSectionsSorting(sectionId),"targets");
	}

	/**
	 * Returns sorting targets in their "targets" order, keeping only tabs that are enabled. For a
	 * USERLIST section an enabled tab is enough; for any other type the tab must also have at
	 * least one searchable section id left after restriction filtering, or it is dropped.
	 */
	public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
		String[] targets = getGbsettingsSectionsSortingTargets(sectionId);
		List<String> enabledSortings = new ArrayList<>();
		for (String target : targets) {
			if (getGbsettingsSectionsSortingTabsEnabled(sectionId, target)) {
				// The section type is read again on every loop pass; it does not depend on the
				// target.
				if (getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.USERLIST) {
					enabledSortings.add(target);
				} else {
					if (!getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(sectionId, target).isEmpty())
						enabledSortings.add(target);

				}
			}
		}
		return enabledSortings;
	}


    private static JsonNode getGbsettingsSectionsSortingTabs(String aIdSection) { return getObject(getGbsettingsSectionsSorting(aIdSection),"tabs");}
    private static JsonNode getGbsettingsSectionsSortingTabs(String aIdSection,String aIdTab) { return getObject(getGbsettingsSectionsSortingTabs(aIdSection),aIdTab);}
    public static String getGbsettingsSectionsSortingTabsTitle(String aIdSection,String aIdTab) { return getString(getGbsettingsSectionsSortingTabs(aIdSection,aIdTab),"title",null);}
    /**
     * Tabs count as enabled when the key is missing.
     */
    private static boolean getGbsettingsSectionsSortingTabsEnabled(String aIdSection,String aIdTab) { return getBool(getGbsettingsSectionsSortingTabs(aIdSection,aIdTab),"enabled",true);}
    /**
     * Reads the "searchableSectionIds" array of the tab as a set of strings. Duplicate ids in the
     * JSON collapse into one entry.
     */
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIds(String aIdSection, String aIdTab) {return getArrayStringValuesFromJson(getGbsettingsSectionsSortingTabs(aIdSection, aIdTab), "searchableSectionIds");}
    /**
     * Returns a new set that keeps only the searchable section ids for which the current user
     * passes hasRightsWithsPath. Callers may change the result without touching the ids returned
     * by the unfiltered getter. Because each id goes through the rights check on every call, the
     * result follows the current user's rights rather than a value captured earlier.
     */
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(String aIdSection, String aIdTab) {
        Set<String> originalSet = getGbsettingsSectionsSortingTabsSearchableSectionIds(aIdSection, aIdTab);
        Set<String> filteredSet = new HashSet<>();
        // A set can hold each id only once, so every distinct id is checked exactly once. The
        // iteration order of the filtered HashSet is unspecified, so it does not follow the order
        // of the ids in the JSON array.
        for (String searchID : originalSet) {
            if (GBApiUserHelper.INSTANCE.hasRightsWithsPath(searchID))
                filteredSet.add(searchID);
        }
        return filteredSet;
    }

    /**
     * Unlike most colours here, both sorting background colours default to 0 rather than a named
     * colour.
     */
    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsSorting(aIdSection),"normalBackgroundColor",0);}
    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsSorting(aIdSection),"selectedBackgroundColor",0);}
    public static int getGbsettingsSectionsSortingTitleselectedcolor(String aIdSection) { return getColor(getGbsettingsSectionsSorting(aIdSection),"titleSelectedColor",Color.BLACK);}
    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String aIdSection) { return getObject(getGbsettingsSectionsSorting(aIdSection),"titleFont");}
    /**
     * If "titleFont" is absent or partial, the missing colour falls back to black and the missing
     * size to 13.
     */
    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String aIdSection) { return GBSettingsFont.Builder(getGbsettingsSectionsSortingTitlefontNode(aIdSection)).setDefaultColor(Color.BLACK).setDefaultSize(13).build();}
    /**
     * Kept for older callers. Each call builds the whole font again only to read one field, so
     * callers that need several fields should call the font getter once.
     */
    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String aIdSection) { return getGbsettingsSectionsSortingTitlefont(aIdSection).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String aIdSection) { return getGbsettingsSectionsSortingTitlefont(aIdSection).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String aIdSection) { return getGbsettingsSectionsSortingTitlefont(aIdSection).getUrlFont(); }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String aIdSection) { return getTabTemplate(getGbsettingsSectionsSorting(aIdSection),"template"); }

    private static JsonNode getGbsettingsSectionsCategories(String aIdSection) { return getObject(getGbsettingsSections(aIdSection),"categories");}
    /**
     * A section without its own "template" uses the global categories template. The same
     * per-section-then-global rule applies to the navbar title on the next line.
     */
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String aIdSection) { return getCategoryTemplate(getGbsettingsSectionsCategories(aIdSection),"template", getGbsettingsCategoriesTemplate());}
    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String aIdSection) { return getNavbarTitleType(getGbsettingsSectionsCategories(aIdSection),"navBarTitle", getGbsettingsCategoriesNavbartitle());}
    private static JsonNode getGbsettingsSectionsCategoriesCircle(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"circle");}
    /**
     * The section's own "circle" object replaces the global one as a whole; its keys are not
     * merged with the global keys. If a section defines "circle" without "borderColor", the result
     * is the Color.BLACK default below, not the global border colour. The section lookup is
     * evaluated twice, once for the null test and once for the result.
     */
    private static JsonNode getCircleObjectForSection(String aIdSection) { return  getGbsettingsSectionsCategoriesCircle(aIdSection)!=null?getGbsettingsSectionsCategoriesCircle(aIdSection):getGbsettingsCategoriesCircle();}
    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"borderColor",Color.BLACK);}
    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"normalBackgroundColor",Color.WHITE);}
    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"selectedBackgroundColor",Color.BLACK);}
    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String aIdSection) { return getColor(getCircleObjectForSection(aIdSection),"titleSelectedColor",Color.WHITE);}
    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String aIdSection) { return getObject(getCircleObjectForSection(aIdSection),"selectedBackgroundImage");}
    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String aIdSection) { return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(aIdSection));}
    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String aIdSection) { return getObject(getCircleObjectForSection(aIdSection),"titleFont");}
    /**
     * Font defaults come from the global categories circle title font, so a section overrides only
     * the font fields it sets.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String aIdSection) { return  GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(aIdSection)).setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont()).build();}
    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String aIdSection) { return getGbsettingsSectionsCategoriesCircleTitlefont(aIdSection).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String aIdSection) { return getGbsettingsSectionsCategoriesCircleTitlefont(aIdSection).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String aIdSection) { return getGbsettingsSectionsCategoriesCircleTitlefont(aIdSection).getUrlFont(); }
    private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String aIdSection) { return getObject(getCircleObjectForSection(aIdSection),"normalBackgroundImage");}
    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String aIdSection) { return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(aIdSection));}
    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"iconCircle");}
	/**
	 * The icon circle, dropdown and pager getters below read key by key. Each missing key falls
	 * back to the global categories value for that same key. This differs from the circle getters
	 * above, which swap the whole object.
	 */
	public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());}
	public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());}
	public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());}
	public static String getGbsettingsSectionsCategoriesIconcircleTitle(String idSection) { return getString(getGbsettingsSectionsCategoriesIconcircle(idSection),"title", getGbsettingsCategoriesIconcircleTitle());}
	public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesIconcircle(aIdSection),"titleFont");}
	public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String aIdSection) { return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(aIdSection)).setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont()).build(); }
    @Deprecated
	public static int 		getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String aIdSection) { return  getGbsettingsSectionsCategoriesIconcircleTitlefont(aIdSection).getColor();}
    @Deprecated
    public static int 		getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String aIdSection) { return  getGbsettingsSectionsCategoriesIconcircleTitlefont(aIdSection).getSize();}
    @Deprecated
	public static String 	getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String aIdSection) { return  getGbsettingsSectionsCategoriesIconcircleTitlefont(aIdSection).getUrlFont();}

	private static JsonNode getGbsettingsSectionsCategoriesDropdown(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"dropdown");}
	public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesDropdown(aIdSection),"backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());}
	/**
	 * The JSON key is "backgroundOpacity", even though the method name says only Opacity.
	 */
	public static float getGbsettingsSectionsCategoriesDropdownOpacity(String aIdSection) { return  getFloat(getGbsettingsSectionsCategoriesDropdown(aIdSection),"backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());}
	public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesDropdown(aIdSection),"titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());}
	private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesDropdown(aIdSection),"titleFont");}
	public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(String aIdSection) { return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(aIdSection)).setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont()).build(); }
    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String aIdSection) { return getGbsettingsSectionsCategoriesDropdownTitlefont(aIdSection).getColor(); }
    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String aIdSection) { return getGbsettingsSectionsCategoriesDropdownTitlefont(aIdSection).getSize(); }
    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String aIdSection) { return getGbsettingsSectionsCategoriesDropdownTitlefont(aIdSection).getUrlFont(); }

	private static JsonNode getGbsettingsSectionsCategoriesPager(String aIdSection) { return getObject(getGbsettingsSectionsCategories(aIdSection),"pager");}
	public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesPager(aIdSection),"backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());}
	public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String aIdSection) { return  getFloat(getGbsettingsSectionsCategoriesPager(aIdSection),"backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());}
	public static int getGbsettingsSectionsCategoriesPagerOncolor(String aIdSection) { return  getColor(getGbsettingsSectionsCategoriesPager(aIdSection),"onColor", getGbsettingsCategoriesPagerOncolor());}

//region Settings Categories Tags
    private static JsonNode getGbsettingsCategoriesTags() { return getObject(getGbsettingsCategories(),"tags");}
    private static JsonNode getGbsettingsCategoriesTagsBackground() { return getObject(getGbsettingsCategoriesTags(),"background");}
    public static int getGbsettingsCategoriesTagsBackgroundcolor() { return getColor(getGbsettingsCategoriesTagsBackground(),"color",Color.BLACK);}

    private static JsonNode getGbsettingsCategoriesTagsCell() {return getObject(getGbsettingsCategoriesTags(), "cell");}
    public static JsonNode getGbsettingsCategoriesTagsCellBackground() { return getObject(getGbsettingsCategoriesTagsCell(),"background");}
    public static int getGbsettingsCategoriesTagsCellBackgroundColor() { return getColor(getGbsettingsCategoriesTagsCellBackground(),"color",Color.BLACK);}
    /**
     * Despite the Sections prefix in its name, this reads the global categories tags cell and
     * takes no section id. The global selected background colour on the next line depends on it.
     */
    public static JsonNode getGbsettingsSectionsCategoriesTagsCellSelectedBackground() { return getObject(getGbsettingsCategoriesTagsCell(),"selectedBackground");}
    public static int getGbsettingsCategoriesTagsCellSelectedBackgroundColor() { return getColor(getGbsettingsSectionsCategoriesTagsCellSelectedBackground(),"color",Color.BLACK);}
    public static int getGbsettingsCategoriesTagsCellBorderColor() { return getColor(getGbsettingsCategoriesTagsCell(), "borderColor", Color.BLACK);}
    public static int getGbsettingsCategoriesTagsCellSelectedBorderColor() { return getColor(getGbsettingsCategoriesTagsCell(), "selectedBorderColor", Color.BLACK);}
    /**
     * Built without a default font object, so any field not present in the JSON takes the
     * GBSettingsFont defaults.
     */
    public static GBSettingsFont getGbsettingsCategoriesTagsCellTitleFont() {return new GBSettingsFont(getObject(getGbsettingsCategoriesTagsCell(), "titleFont"));}
    public static int getGbsettingsCategoriesTagsCellSelectedTitleColor() {return getColor(getGbsettingsCategoriesTagsCell(), "selectedTitleColor", Color.BLACK);}

    private static JsonNode getGbsettingsSectionsCategoriesTags(String idSection) { return getObject(getGbsettingsSectionsCategories(idSection),"tags");}
    private static JsonNode getGbsettingsSectionsCategoriesTagsBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesTags(aIdSection),"background");}
    public static int getGbsettingsSectionsCategoriesTagsBackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsBackground(aIdSection),"color",getGbsettingsCategoriesTagsBackgroundcolor());}

    private static JsonNode getGbsettingsSectionsCategoriesTagsCell(String aIdSection) {return getObject(getGbsettingsSectionsCategoriesTags(aIdSection), "cell");}
    public static JsonNode getGbsettingsSectionsCategoriesTagsCellBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesTagsCell(aIdSection),"background");}
    public static int getGbsettingsSectionsCategoriesTagsCellBackgroundColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCellBackground(aIdSection),"color",getGbsettingsCategoriesTagsCellBackgroundColor());}
    public static JsonNode getGbsettingsSectionsCategoriesTagsCellSelectedBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesTagsCell(aIdSection),"selectedBackground");}
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCellSelectedBackground(aIdSection),"color",getGbsettingsCategoriesTagsCellSelectedBackgroundColor());}
    public static int getGbsettingsSectionsCategoriesTagsCellBorderColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "borderColor", getGbsettingsCategoriesTagsCellBorderColor());}
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "selectedBorderColor", getGbsettingsCategoriesTagsCellSelectedBorderColor());}
    /**
     * The section's "titleFont" is layered over the global tags cell font, which acts as the
     * default.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesTagsCellTitleFont(String aIdSection) {return new GBSettingsFont(getObject(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "titleFont"),getGbsettingsCategoriesTagsCellTitleFont());}
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(String aIdSection) {return getColor(getGbsettingsSectionsCategoriesTagsCell(aIdSection), "selectedTitleColor", getGbsettingsCategoriesTagsCellSelectedTitleColor());}

    /**
     * A section without a tags "shape" uses the app-wide shape from getGbsettingsShape, not a
     * categories-level tags shape. Whatever node is chosen replaces the other one as a whole.
     */
    public static GBSettingsShape getGbsettingsSectionsCategoriesTagsShape(String aIdSection) {
        JsonNode shapeNode = getObject(getGbsettingsSectionsCategoriesTags(aIdSection), "shape");
        if (shapeNode == null) {
            shapeNode = getGbsettingsShape();
        }
        return new GBSettingsShape(shapeNode);
    }

    /**
     * Uses the same rule as the shape getter: the section's tags "shadow", or else the app-wide
     * shadow, taken as a whole.
     */
    public static GBSettingsShadow getGbsettingsSectionsCategoriesTagsShadow(String aIdSection) {
        JsonNode shadowNode = getObject(getGbsettingsSectionsCategoriesTags(aIdSection), "shadow");
        if (shadowNode == null) {
            shadowNode = getGbsettingsShadow();
        }
        return new GBSettingsShadow(shadowNode);
    }

//endregion

//region Settings Categories Labels
    private static JsonNode getGbsettingsCategoriesLabels() { return getObject(getGbsettingsCategories(),"labels");}
    private static JsonNode getGbsettingsCategoriesLabelsBackground() { return getObject(getGbsettingsCategoriesLabels(),"background");}
    public static int getGbsettingsCategoriesLabelsBackgroundColor() { return getColor(getGbsettingsCategoriesLabelsBackground(),"color",Color.BLACK);}

    private static JsonNode getGbsettingsCategoriesLabelsCell() {return getObject(getGbsettingsCategoriesLabels(), "cell");}
    public static GBSettingsFont getGbsettingsCategoriesLabelsCellTitleFont() {return new GBSettingsFont(getObject(getGbsettingsCategoriesLabelsCell(), "titleFont"));}
    public static int getGbsettingsCategoriesLabelsCellSelectedTitleColor() {return getColor(getGbsettingsCategoriesLabelsCell(), "selectedTitleColor", Color.BLACK);}
    public static int getGbsettingsCategoriesLabelsCellSelectedBorderColor() { return getColor(getGbsettingsCategoriesLabelsCell(), "selectedBorderColor", Color.BLACK);}

    private static JsonNode getGbsettingsSectionsCategoriesLabels(String idSection) { return getObject(getGbsettingsSectionsCategories(idSection),"labels");}
    private static JsonNode getGbsettingsSectionsCategoriesLabelsBackground(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesLabels(aIdSection),"background");}
    public static int getGbsettingsSectionsCategoriesLabelsBackgroundcolor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesLabelsBackground(aIdSection),"color",getGbsettingsCategoriesLabelsBackgroundColor());}

    private static JsonNode getGbsettingsSectionsCategoriesLabelsCell(String aIdSection) { return getObject(getGbsettingsSectionsCategoriesLabels(aIdSection), "cell"); }
    /**
     * The section's label title font is layered over the global labels cell font.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesLabelsCellTitleFont(String aIdSection) { return new GBSettingsFont(getObject(getGbsettingsSectionsCategoriesLabelsCell(aIdSection), "titleFont"),getGbsettingsCategoriesLabelsCellTitleFont());}
    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(String aIdSection) {return getColor(getGbsettingsSectionsCategoriesLabelsCell(aIdSection), "selectedTitleColor", getGbsettingsCategoriesLabelsCellSelectedTitleColor());}
    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(String aIdSection) { return getColor(getGbsettingsSectionsCategoriesLabelsCell(aIdSection), "selectedBorderColor", getGbsettingsCategoriesLabelsCellSelectedBorderColor());}

    /**
     * Labels follow the tags rule: the section's shape, or else the app-wide shape from
     * getGbsettingsShape.
     */
    public static GBSettingsShape getGbsettingsSectionsCategoriesLabelsShape(String aIdSection) {
        JsonNode shapeNode = getObject(getGbsettingsSectionsCategoriesLabels(aIdSection), "shape");
        if (shapeNode == null) {
            shapeNode = getGbsettingsShape();
        }
        return new GBSettingsShape(shapeNode);
    }
//endregion

//region Settings Clubhouse
    public static int getGbsettingsSectionsValidationDelay(String aIdSection) { return getInt(getGbsettingsSections(aIdSection),"validationDelay",3600);}
    /**
     * Punching is on unless the section turns it off explicitly, while the club card (next line)
     * is off unless it is turned on explicitly.
     */
    public static boolean getGbsettingsSectionsPunchenabled(String aIdSection) { return getBool(getGbsettingsSections(aIdSection),"punchEnabled",true);}
	public static boolean 	getGbsettingsSectionsClubcardenabled(String aIdSection) { return getBool(getGbsettingsSections(aIdSection),"clubCardEnabled",false);}

    /**
     * The JSON key is lowercase "clubcard", although the accessors use ClubCard and the enabled
     * flag is read from "clubCardEnabled".
     */
    private static JsonNode getGbsettingsSectionsClubCard(String idSection) { return getObject(getGbsettingsSections(idSection),"clubcard");}
    private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(String idSection) { return getObject(getGbsettingsSectionsClubCard(idSection),"titleFont");}
    /**
     * If the club card has no "titleFont", the font is white at size 21.
     */
    public static 	GBSettingsFont		getGbsettingsSectionsClubCardTitlefont(String idSection) { return  GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(idSection)).setDefaultColor(Color.WHITE).setDefaultSize(21).build();}
    private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(String idSection) { return getObject(getGbsettingsSectionsClubCard(idSection),"subtitleFont");}
    /**
     * The subtitle takes its defaults from the club card infos font of the same section.
     * setDefaultSize(0) then overrides the default size on top of that font object. Builder calls
     * run in order, so swapping these two calls could let the infos size win again.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String idSection) { return GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(idSection)).setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(idSection)).setDefaultSize(0).build();}


    private static JsonNode getGbsettingsSectionsClubCardStatefontNode (String loyalty)
    {
        return getObject(getGbsettingsSectionsClubCard(loyalty), "stateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String loyalty)
    {
        // White at size 17 is used where the club card's "stateFont" gives no color or size.
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(loyalty)).setDefaultColor(Color.WHITE).setDefaultSize(17).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardInfosfontNode (String loyalty)
    {
        return getObject(getGbsettingsSectionsClubCard(loyalty), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String loyalty)
    {
        // The infos font defaults to size 24, larger than the state font (17) and the gift font
        // (23).
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(loyalty)).setDefaultColor(Color.WHITE).setDefaultSize(24).build();
    }

    private static JsonNode getGbsettingsSectionsClubCardGiftfontNode (String loyalty)
    {
        return getObject(getGbsettingsSectionsClubCard(loyalty), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String loyalty)
    {
        return GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(loyalty)).setDefaultColor(Color.WHITE).setDefaultSize(23).build();
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String loyalty)
    {
        return getBool(getGbsettingsSectionsClubCard(loyalty), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String loyalty)
    {
        return  getBool(getGbsettingsSectionsClubCard(loyalty),"isRounded", true);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String loyalty)
    {
        return  getBool(getGbsettingsSectionsClubCard(loyalty),"allowAvatar", true);
    }

    public static int getGbsettingsSectionsClubCardNoCardIconColor(String loyalty)
    {
        // Falls back to the punches off-icon color rather than a fixed color, so an unset card
        // icon matches the inactive punch icons. The "loyalty" argument is passed as the same
        // section key the punches getters take.
        return getColor(getGbsettingsSectionsClubCard(loyalty), "noCardIconColor", getGbsettingsSectionsPunchesIconcoloroff(loyalty));
    }

    public static int getGbsettingsSectionsClubCardNoCardTextColor(String loyalty)
    {
        // Uses the same fallback as the icon color above, so unset icon and text colors always
        // resolve to one value.
        return getColor(getGbsettingsSectionsClubCard(loyalty), "noCardTextColor", getGbsettingsSectionsPunchesIconcoloroff(loyalty));
    }

    private static JsonNode getGbsettingsSectionsPunches (String settings) {
        return getObject(getGbsettingsSections(settings), "punches"); }

    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate (String settings) {
        // The template value is mapped to a SettingsConstants enum by getLoyaltyPunchTemplate, not
        // returned as raw text.
        return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(settings), "template"); }

    public static int getGbsettingsSectionsPunchesIconcoloron (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "iconColorOn", Color.WHITE); }

    public static int getGbsettingsSectionsPunchesIconcoloroff (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "iconColorOff", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsPunchesIcon (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "icon"); }

    private static JsonNode getGbsettingsSectionsPunchesIconImage (String settings) {
        return getObject(getGbsettingsSectionsPunchesIcon(settings), "image"); }

    public static String getGbsettingsSectionsPunchesIconImageurl (String settings) {
        // Returns only the 3x variant of "punches.icon.image". Callers that need another density
        // must read the node themselves.
        return getImage3x(getGbsettingsSectionsPunchesIconImage(settings)); }


    public static int getGbsettingsSectionsPunchesBackgroundcoloroff (String settings) {
        // The off background defaults to transparent while the on background defaults to white, so
        // unconfigured inactive punches show no fill.
        return getColor(getGbsettingsSectionsPunches(settings), "backgroundColorOff", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "backgroundColorOn", Color.WHITE); }

    public static int getGbsettingsSectionsPunchesBorderon (String settings) {
        // An unset border takes the icon color of the same state. With neither key set, both
        // borders end up white through iconColorOn/iconColorOff.
        return getColor(getGbsettingsSectionsPunches(settings), "borderOn", getGbsettingsSectionsPunchesIconcoloron(settings)); }

    public static int getGbsettingsSectionsPunchesBorderoff (String settings) {
        return getColor(getGbsettingsSectionsPunches(settings), "borderOff", getGbsettingsSectionsPunchesIconcoloroff(settings)); }

    private static JsonNode getGbsettingsSectionsPunchesImageon (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "imageOn"); }

    public static String getGbsettingsSectionsPunchesImageonImageurl (String settings) {
        // A null default here means a missing "imageOn.imageUrl" reaches the caller as null, not
        // as an empty string.
        return getString(getGbsettingsSectionsPunchesImageon(settings), "imageUrl", null); }

    //OFF

    private static JsonNode getGbsettingsSectionsPunchesImageoff (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "imageOff"); }

    public static String getGbsettingsSectionsPunchesImageoffImageurl (String settings) {
        // This has the same null default as the "on" image above.
        return getString(getGbsettingsSectionsPunchesImageoff(settings), "imageUrl", null); }



    //TEXTFONT

    private static JsonNode getGbsettingsSectionsPunchesTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsPunches(settings), "textFont"); }

    public static String getGbsettingsSectionsPunchesTextfontUrl (String settings) {
        // "urlFont" is tried before "localFont", and null is returned when neither is set.
        return getString2(getGbsettingsSectionsPunchesTextfontNode(settings), "urlFont", "localFont", null); }

    //VALIDATION BUTTON

    public static GBSettingsButton getGbsettingsSectionsValidationbuttonSettingsButton (String settings) {
        // This key sits directly under the section, not under "punches", even though it is listed
        // with the punch settings.
        return new GBSettingsButton(getObject(getGbsettingsSections(settings), "validationButton")); }

    //PAGER

    private static JsonNode getGbsettingsSectionsPager (String settings) {
        return getObject(getGbsettingsSections(settings), "pager"); }

    public static int getGbsettingsSectionsPagerOncolor (String settings) {
        // An unset pager dot color follows the punches on-background color, whose own default is
        // white.
        return getColor(getGbsettingsSectionsPager(settings), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(settings)); }

    public static int getGbsettingsSectionsPagerBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsPager(settings), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsPagerBackgroundopacity (String settings) {
        // The opacity defaults to 1 (fully opaque). It applies to "backgroundColor", whose default
        // is transparent, so an unconfigured pager background is still invisible.
        return getFloat(getGbsettingsSectionsPager(settings), "backgroundOpacity", 1); }

    //PROGRESS BAR

    private static JsonNode getGbsettingsSectionsProgressbar (String settings) {
        return getObject(getGbsettingsSections(settings), "progressBar"); }

    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate (String settings) {
        // Mapped to an enum by getLoyaltyProgressTemplate, like the punches template.
        return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(settings), "template"); }

    public static int getGbsettingsSectionsProgressbarColor (String settings) {
        return getColor(getGbsettingsSectionsProgressbar(settings), "color", Color.WHITE); }

    public static int getGbsettingsSectionsProgressbarBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsProgressbar(settings), "backgroundColor", Color.BLACK); }

    public static int getGbsettingsSectionsProgressbarIconcolor (String settings) {
        return getColor(getGbsettingsSectionsProgressbar(settings), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode (String settings) {
        return getObject(getGbsettingsSectionsProgressbar(settings), "infosFont"); }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(22).build();
    }

    public static GBIconImage getGbsettingsSectionsProgressbarIcon (String settings) {
        // The whole "progressBar.icon" object goes to GBIconImage. Nothing in this class picks a
        // density here, unlike the punches icon.
        return new GBIconImage(getObject(getGbsettingsSectionsProgressbar(settings), "icon")); }

    public static JsonNode getGbsettingsSectionsProgressbarImageNode (String settings) {
        // This node getter is public, unlike most node getters in this class, so callers can read
        // "progressBar.image" directly as well as through GBSettingsImage.
        return getObject(getGbsettingsSectionsProgressbar(settings), "image"); }

    public static GBSettingsImage getGbsettingsSectionsProgressbarImage (String settings) {
        return new GBSettingsImage(getGbsettingsSectionsProgressbarImageNode(settings)); }

    //ACTION SCREENS

    private static JsonNode getGbsettingsSectionsActionscreens (String settings) {
        return getObject(getGbsettingsSections(settings), "actionScreens"); }

    private static JsonNode getGbsettingsSectionsActionscreensResult (String settings) {
        return getObject(getGbsettingsSectionsActionscreens(settings), "result"); }

    private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsActionscreensResult(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(24).build();
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensResult(settings), "iconColor", Color.WHITE); }


    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensResult(settings), "backgroundColor", Color.BLACK); }

    public static GBSettingsButton getGbsettingsSectionsActionscreensConfirmationConfirmationbutton (String settings) {
        // getGbsettingsSectionsActionscreensConfirmation is declared below this method. Java
        // static methods can be called in any declaration order.
        return new GBSettingsButton(getObject(getGbsettingsSectionsActionscreensConfirmation(settings), "confirmationButton")); }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmation (String settings) {
        return getObject(getGbsettingsSectionsActionscreens(settings), "confirmation"); }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsActionscreensConfirmation(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(26).build();
    }

    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(settings), "backgroundColor", Color.BLACK); }

    public static String getGbsettingsSectionsActionscreensConfirmationText (String settings) {
        // A missing "text" falls back to the localized confirmation string from Languages, so the
        // dialog never gets a null text from this getter.
        return getString(getGbsettingsSectionsActionscreensConfirmation(settings), "text", Languages.getAreYourSureReward()); }
    //QR CODE

    private static JsonNode getGbsettingsSectionsActionscreensQrcode (String settings) {
        return getObject(getGbsettingsSectionsActionscreens(settings), "qrCode"); }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(settings), "buttonBackgroundColor", Color.WHITE); }

    public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient (String settings) {
        // The gradient is read separately from "buttonBackgroundColor". Which of the two the
        // button shows is left to the caller.
        JsonNode gradient = getObject(getGbsettingsSectionsActionscreensQrcode(settings), "buttonBackgroundColorGradient");
        return new GBSettingsGradient(gradient); }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor (String settings) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(settings), "buttonColor", Color.BLACK); }

    //REWARDS

    private static JsonNode getGbsettingsSectionsRewards (String settings) {
        return getObject(getGbsettingsSections(settings), "rewards"); }

    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate (String settings) {
        // Mapped to an enum by getLoyaltyRewardsTemplate.
        return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(settings), "template"); }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsRewards(settings), "listBackgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity (String settings) {
        return getFloat(getGbsettingsSectionsRewards(settings), "listBackgroundOpacity", 1); }

    public static int getGbsettingsSectionsRewardsSeparatorcolor (String settings) {
        // An unset separator color uses the app-wide separator color, not a constant. Changing the
        // global setting changes rewards lists that leave this key unset.
        return getColor(getGbsettingsSectionsRewards(settings), "separatorColor", getGbsettingsSeparatorcolor()); }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype (String settings) {
        // The separator type uses the same fallback as the separator color: the global type when
        // the rewards section sets none.
        return getSeparatorType(getGbsettingsSectionsRewards(settings), "separatorType", getGbsettingsSeparatortype()); }

    private static JsonNode getGbsettingsSectionsRewardsTitlefontNode (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "titleFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(16).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "subtitleFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode (String settings) {
            return getObject(getGbsettingsSectionsRewards(settings), "giftFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String settings){
        // Only the size is inherited from the detail gift font, which defaults to 25. The color is
        // still white here, and the detail gift font is built in full just to read its size. With
        // neither key set, the result is white at 25.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(settings).getSize()).build();
    }

    public static int getGbsettingsSectionsRewardsLinkcolor (String settings) {
        return getColor(getGbsettingsSectionsRewards(settings), "linkColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode (String settings) {
                return getObject(getGbsettingsSectionsRewards(settings), "infosFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String settings){
        // With no "rewards.infosFont", the whole detail infos font is used as the default object,
        // so by default it is white at 14. Setting the detail font therefore also changes the list
        // font.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsInfosfontNode(settings)).setDefaultFontObject(getGbsettingsSectionsRewardsDetailInfosfont(settings)).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String settings){
        // The default is the rewards title font (white, 16), not a detail font. A change to
        // "rewards.titleFont" changes unset text fonts too.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTextfontNode(settings)).setDefaultFontObject(getGbsettingsSectionsRewardsTitlefont(settings)).build();
    }

    public static int getGbsettingsSectionsRewardsIconcolor (String settings) {
        return getColor(getGbsettingsSectionsRewards(settings), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsDetail (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "detail"); }

    public static GBSettingsButton getGbsettingsSectionsRewardsRedeembuttonSettingsButton (String settings) {
        // This reads the same "redeemButton" node as getGbsettingsSectionsRewardsRedeembutton
        // below. One turns it into a button style, and the other reads its "text".
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewards(settings), "redeemButton")); }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "redeemButton"); }

    public static String getGbsettingsSectionsRewardsRedeembuttonText (String settings) {
        // A missing label falls back to the localized redeem string.
        return getString(getGbsettingsSectionsRewardsRedeembutton(settings), "text", Languages.getRedeem()); }

    //REWARDS DETAIL

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor (String settings) {
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "listBackgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity (String settings) {
        return getFloat(getGbsettingsSectionsRewardsDetail(settings), "listBackgroundOpacity", 1); }

    public static int getGbsettingsSectionsRewardsDetailIconcolor (String settings) {
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "titleFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String settings){
        // The detail title defaults to size 30, much larger than the list title's 16.
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(30).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "infosFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "textFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTextfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(18).build();
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "giftFont"); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String settings){
        return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(settings)).setDefaultColor(Color.WHITE).setDefaultSize(25).build();
    }

    //DETAIL

    public static GBSettingsButton getGbsettingsSectionsDetailSendmessagebutton (String settings) {
        // This reads through getGbsettingsSectionDetail, a different branch from "rewards.detail"
        // even though both appear under the detail heading.
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(settings), "sendMessageButton")); }

    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont (String settings) {
        // This is the only font here that defaults to black. Together with the blue link color
        // below, the generic detail screen assumes a light background, while the rewards screens
        // default to white on dark.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(settings), "linkFont")).setDefaultColor(Color.BLACK).setDefaultSize(14).build(); }

    public static int getGbsettingsSectionsDetailLinkcolor (String settings) {
        return getColor(getGbsettingsSectionDetail(settings), "linkColor", Color.BLUE); }

    public static int getGbsettingsSectionsRewardsDetailLinkcolor (String settings) {
        // This reads "rewards.detail.linkColor", not the generic detail node above, so the two
        // link colors are set independently.
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "linkColor", Color.WHITE); }

    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor (String settings) {
        // This uses the global separator fallback, the same as the rewards list. It does not
        // inherit "rewards.separatorColor".
        return getColor(getGbsettingsSectionsRewardsDetail(settings), "separatorColor", getGbsettingsSeparatorcolor()); }

    public static GBSettingsButton getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton (String settings) {
        // This button and its text come from "rewards.detail.redeemButton", separate from the
        // list's "rewards.redeemButton". Configuring one does not restyle the other.
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewardsDetail(settings), "redeemButton")); }

    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton (String settings) {
        return getObject(getGbsettingsSectionsRewardsDetail(settings), "redeemButton"); }

    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText (String settings) {
        return getString(getGbsettingsSectionsRewardsDetailRedeembutton(settings), "text", Languages.getRedeem()); }


    //REWARDS PAGER

    private static JsonNode getGbsettingsSectionsRewardsPager (String settings) {
            return getObject(getGbsettingsSectionsRewards(settings), "pager"); }

    public static int getGbsettingsSectionsRewardsPagerOncolor (String settings) {
        // The rewards pager defaults to white on its own. It does not follow the punches
        // background color the way the section pager does.
        return getColor(getGbsettingsSectionsRewardsPager(settings), "onColor", Color.WHITE); }

    public static int getGbsettingsSectionsRewardsPagerBackgroundColor (String settings) {
        return getColor(getGbsettingsSectionsRewardsPager(settings), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsPagerBackgroundOpacity (String settings) {
        return getFloat(getGbsettingsSectionsRewardsPager(settings), "backgroundOpacity", 1); }

    //REWARDS DETAIL PAGER

    private static JsonNode getGbsettingsSectionsRewardsDetailPager (String settings) {
                return getObject(getGbsettingsSectionsRewardsDetail(settings), "pager"); }

    public static int getGbsettingsSectionsRewardsDetailPagerOncolor (String settings) {
        // This is independent of the rewards list pager. An unset key gives white, not the list
        // pager's value.
        return getColor(getGbsettingsSectionsRewardsDetailPager(settings), "onColor", Color.WHITE); }

    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor (String settings) {
        return getColor(getGbsettingsSectionsRewardsDetailPager(settings), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity (String settings) {
        return getFloat(getGbsettingsSectionsRewardsDetailPager(settings), "backgroundOpacity", 1); }


    //REWARDS HISTORY

    private static JsonNode getGbsettingsSectionsRewardsHistory (String settings) {
        return getObject(getGbsettingsSectionsRewards(settings), "history"); }

    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor (String settings)
    {
        // The history list keeps its own background settings, with the same transparent and
        // opacity-1 defaults as the other rewards lists but no inheritance from them.
        return getColor(getGbsettingsSectionsRewardsHistory(settings), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity (String settings)
    {
        return getFloat(getGbsettingsSectionsRewardsHistory(settings), "listBackgroundOpacity", 1);
    }


	/**
	 * Falls back to the global separator color when this section's rewards history node has no
	 * "separatorColor".
	 */
	public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "separatorColor", getGbsettingsSeparatorcolor());
	}

	/**
	 * Falls back to the global separator type when the section gives none.
	 */
	public static SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(final String sectionId) {
		return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId), "separatorType", getGbsettingsSeparatortype());
	}

	private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(final String sectionId) {
		return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont");
	}

	/**
	 * Missing font settings default to white at size 16.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(final String sectionId) {
		return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont");
	}

	/**
	 * Missing font settings default to white at size 12, smaller than the title font.
	 */
	public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(12)
				.build();
	}

	public static int getGbsettingsSectionsRewardsHistoryIconcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "iconColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsLoadmore() {
		return getObject(getGbsettings(), "loadMore");
	}

	/**
	 * The load-more text color falls back to the navbar pull-to-refresh color, and that in turn
	 * falls back to black, so the two stay consistent unless "textColor" is set explicitly.
	 */
	public static int getGbsettingsLoadmoreTextcolor() {
		return getColor(getGbsettingsLoadmore(), "textColor", getGbsettingsNavbarPulltorefresh());
	}

	private static JsonNode getGbsettingsNavbar() {
		return getObject(getGbsettings(), "navBar");
	}

	public static int getGbsettingsNavbarBackgroundcolor() {
		return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT);
	}

	public static int getGbsettingsNavbarPulltorefresh() {
		return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK);
	}

	/**
	 * A missing "opacity" gives 0.7, so the navbar is partly see-through by default.
	 */
	public static float getGbsettingsNavbarOpacity() {
		return getFloat(getGbsettingsNavbar(), "opacity", 0.7f);
	}

	private static JsonNode getGbsettingsNocontentimage() {
		return getObject(getGbsettings(), "noContentImage");
	}

	public static String getGbsettingsNocontentimageImageurl() {
		return getImage3x(getGbsettingsNocontentimage());
	}

	private static JsonNode getGbsettingsRoot() {
		return getObject(getGbsettings(), "root");
	}

	/**
	 * Maps the raw "type" string to a browsing mode; the string is null when root has no "type".
	 */
	public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
		return BrowsingSettings.GBBrowsingModeType.getGBBrowsingModeType(getGbsettingsRootTypeString());
	}

	public static String getGbsettingsRootTypeString() {
		return getString(getGbsettingsRoot(), "type", null);
	}

	/**
	 * Builds the root target list from "targets" and drops the chat section when the CHAT module
	 * is present and that section is unhooked, so an unhooked chat never appears as a root entry.
	 * Only the first matching id is removed, because ArrayList.remove(Object) stops at the first
	 * equal element. If "targets" holds no chat id, the list is returned unchanged.
	 */
	public static String[] getGbsettingsRootTargets() {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
		// throw UnsupportedOperationException on remove.
		ArrayList<String> targets = new ArrayList<String>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
		if(isModulePresent(ModuleType.CHAT)) {
			String chatSectionId = getChatSectionId();
			if(getGbsettingsSectionsUnhooked(chatSectionId)) {
				targets.remove(chatSectionId);
			}
		}
		// With an array of exactly the right length, toArray fills it and returns that same array
		// rather than allocating a new one.
		String[] res = new String[targets.size()];
		return targets.toArray(res);
	}

	private static JsonNode getGbsettingsRootScratch() {
		return getObject(getGbsettingsRoot(), "scratch");
	}

	public static String getGbsettingsRootScratchControllerurl() {
		return getString(getGbsettingsRootScratch(), "controllerUrl", null);
	}

	/**
	 * Search is only honoured for USERLIST sections; every other section type reports false even
	 * when "searchEnabled" is true in its settings.
	 */
	public static boolean getGbsettingsSectionsSearchenabled(final String sectionId) {
		if (getGbsettingsSectionsType(sectionId) == ModuleType.USERLIST)
			return getBool(getGbsettingsSections(sectionId), "searchEnabled", false);
		else
			return false;
	}

	public static boolean getGbsettingsSectionsRepeatevents(final String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "repeatEvents", false);
	}

	/**
	 * The sectionId argument is not used; every section gets the same URL, built from the webzine
	 * id. The "[GEOLOC]" token is kept literally in the string.
	 */
	public static String getGbsettingsSectionsSearchurl(final String sectionId) {
		return "https://api.appbuilder.example/userapi/app/searchUsers/" + getWebzineid() + "/[GEOLOC]/1/24/";
	}

	public static JsonNode getGbsettingsSectionsSearch(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "search");
	}

	public static JsonNode getGbsettingsSectionsSearchAdvancedsearch(final String sectionId) {
		return getObject(getGbsettingsSectionsSearch(sectionId), "advancedSearch");
	}

	public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(final String sectionId) {
		return getFloat(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundOpacity", 1f);
	}

	public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(final String sectionId) {
		return getStringArray(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filters");
	}

	public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(final String sectionId) {
		return getSettingsImage(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filterIcon");
	}

	public static GBSettingsButton getGbsettingsSectionsSearchAdvancedsearchApplybutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "applyButton"));
	}

	public static JsonNode getGbsettingsSectionsSearchEmptyscreen(final String sectionId) {
		return getObject(getGbsettingsSectionsSearch(sectionId), "emptyScreen");
	}

	public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "iconColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(final String sectionId) {
		return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "textColor", Color.BLACK);
	}

	private static JsonNode getGbsettingsSectionsArticle(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "article");
	}

	private static JsonNode getGbsettingsSectionsArticleImages(final String sectionId) {
		return getObject(getGbsettingsSectionsArticle(sectionId), "images");
	}

	/**
	 * Number of entries in the article "images" node; the index n used by the accessors below is
	 * expected to fall in 0 to count - 1.
	 */
	public static int getGbsettingsSectionsArticleImagesCount(final String sectionId) {
		return getCount(getGbsettingsSectionsArticleImages(sectionId));
	}

	private static JsonNode getGbsettingsSectionsArticleImages(final String sectionId, final int n) {
		return getObject(getGbsettingsSectionsArticleImages(sectionId), n);
	}

	public static String getGbsettingsSectionsArticleImagesImageurl(final String sectionId, final int n) {
		return getImage3x(getGbsettingsSectionsArticleImages(sectionId, n));
	}

	public static String getGbsettingsSectionsArticleImagesId(final String sectionId, final int n) {
		return getString(getGbsettingsSectionsArticleImages(sectionId, n), "id", "");
	}

	/**
	 * Reads the "large" entry under the image's other-image URLs; a missing entry gives an empty
	 * string.
	 */
	public static String getGbsettingsSectionsArticleLargeImageUrl(final String sectionId, final int n) {
		return getString(getOtherimagesurl(getGbsettingsSectionsArticleImages(sectionId, n)), "large", "");
	}

	public static String getGbsettingsSectionsArticleContent(final String sectionId) {
		return getString(getGbsettingsSectionsArticle(sectionId), "content", "");
	}

	public static String getGbsettingsSectionsArticleTitle(final String sectionId) {
		return getString(getGbsettingsSectionsArticle(sectionId), "title", "");
	}

	public static String[] getGbsettingsSectionsTargets(final String sectionId) {
		return getStringArray(getGbsettingsSections(sectionId), "targets");
	}

	public static String[] getGbsettingsSectionsWidgettargets(final String sectionId) {
		return getStringArray(getGbsettingsSections(sectionId), "widgetTargets");
	}

	private static JsonNode getGbsettingseffectBackgroundimage() {
		return getObject(getGbsettings(), "effectBackgroundImage");
	}

	private static String getGbsettingsEffectbackgroundimageImageurl() {
		return getImage3x(getGbsettingseffectBackgroundimage());
	}

	/**
	 * A stored "backgroundColor" that resolves to 0 (fully transparent black) is treated as unset
	 * and replaced by white, so the global background is never fully transparent.
	 */
	public static int getGbsettingsBackgroundcolor() {
		int color = getColor(getGbsettings(), "backgroundColor", Color.WHITE);
		if (color == 0)
			color = Color.WHITE;
		return color;
	}

	//--------------- CATEGORIES ----------------//

	private static JsonNode getGbsettingsCategories() {
		return getObject(getGbsettings(), "categories");
	}

	private static CategoryTemplate getGbsettingsCategoriesTemplate() {
		// When "template" is absent, the categories template is CIRCLEBAND.
		return getCategoryTemplate(getGbsettingsCategories(), "template", CategoryTemplate.CIRCLEBAND);
	}

	private static NavbarTitleType getGbsettingsCategoriesNavbartitle() {
		return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", NavbarTitleType.LOGO_CATEGORIES);
	}

	private static JsonNode getGbsettingsCategoriesCircle() {
		return getObject(getGbsettingsCategories(), "circle");
	}

	private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() {
		return getObject(getGbsettingsCategoriesCircle(), "titleFont");
	}

	public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode())
				.setDefaultColor(Color.WHITE).build();
	}

	private static JsonNode getGbsettingsCategoriesIconcircle() {
		return getObject(getGbsettingsCategories(), "iconCircle");
	}

	/**
	 * The icon-circle colors all default to transparent, so nothing is drawn unless a color is
	 * configured.
	 */
	private static int getGbsettingsCategoriesIconcircleBackgroundcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsCategoriesIconcircleSelectediconcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", Color.TRANSPARENT);
	}

	private static int getGbsettingsCategoriesIconcircleNormaliconcolor() {
		return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", Color.TRANSPARENT);
	}

	private static String getGbsettingsCategoriesIconcircleTitle() {
		return getString(getGbsettingsCategoriesIconcircle(), "title", "");
	}

	private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
		return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
	}

	private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode())
				.setDefaultColor(Color.WHITE).build();
	}

	private static JsonNode getGbsettingsCategoriesDropdown() {
		return getObject(getGbsettingsCategories(), "dropdown");
	}

	private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
		return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK);
	}

	private static float getGbsettingsCategoriesDropdownOpacity() {
		return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 1.0f);
	}

	private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
		return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE);
	}

	private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
		return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
	}

	private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
		return GBSettingsFont.Builder(getGbsettingsCategoriesDropdownTitlefontNode())
				.setDefaultColor(Color.WHITE).setDefaultSize(15).build();
	}

	private static JsonNode getGbsettingsMargin() {
		return getObject(getGbsettings(), "margin");
	}

	/**
	 * Margins default to 0. The scaled flag is passed through to getDimension, which decides
	 * whether the stored value is converted.
	 */
	public static int getGbsettingsMarginLeft(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "left", 0, scaled);
	}

	public static int getGbsettingsMarginTop(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "top", 0, scaled);
	}

	public static int getGbsettingsMarginRight(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "right", 0, scaled);
	}

	public static int getGbsettingsMarginBottom(boolean scaled) {
		return getDimension(getGbsettingsMargin(), "bottom", 0, scaled);
	}

	public static GBSettingsButton getGbsettingsSectionsDetailRedeembutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "redeemButton"));
	}

	public static int getGbsettingsSectionDetailBordercolor(final String sectionId) {
		// The detail border color falls back to the section-level border color when the detail
		// node does not set one.
		return getColor(getGbsettingsSectionDetail(sectionId), "borderColor", getGbsettingsSectionsBordercolor(sectionId));
	}

	/**
	 * Reads the key "showInfos" (plural); info is shown by default.
	 */
	public static boolean getGbsettingsSectionsDetailShowInfo(final String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "showInfos", true);
	}

	public static boolean getGbsettingsSectionDetailCoverbordersenabled(final String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "coverBordersEnabled", true);
	}

	public static boolean getGbsettingsSectionsEqualizerEnabled(final String sectionId) {
		return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
	}

	public static boolean getGbsettingsSectionDetailEqualizerEnabled(final String sectionId) {
		return getBool(getGbsettingsSectionDetail(sectionId), "equalizerEnabled", true);
	}

	/**
	 * Kept for existing callers; the detail action button is read through
	 * getGbsettingsSectionDetailActionbutton as a GBSettingsButton.
	 */
	@Deprecated
	public static int getGbsettingsSectionDetailButtonbackgroundcolor(final String sectionId) {
		return getColor(getGbsettingsSectionDetail(sectionId), "buttonBackgroundColor", Color.WHITE);
	}

	public static GBSettingsButton getGbsettingsSectionDetailActionbutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "actionButton"));
	}

	public static GBSettingsButton getGbsettingsSectionDetailSeeroutebutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "seeRouteButton"));
	}

	public static GBSettingsButton getGbsettingsSectionDetaiBuybutton(final String sectionId) {
		return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId), "buyButton"));
	}

	private static JsonNode getGbsettingsSectionsMinimalInfosNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimal(sectionId), "infosFont");
	}

	/**
	 * The default color is given as a hex string here, unlike the Color constants used by the
	 * other fonts.
	 */
	public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(sectionId))
				.setDefaultColor("#C9C9C9")
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimal(sectionId), "place");
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "titleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(30)
				.build();
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(final String sectionId) {
		return getObject(getGbsettingsSectionsMinimalPlaceNode(sectionId), "infosFont");
	}

	/**
	 * The default color comes from the section's subtitle font color rather than a fixed value, so
	 * changing that subtitle color also changes this font when "infosFont" is unset.
	 */
	public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(sectionId))
				.setDefaultColor(getGbsettingsSectionsSubtitlefont(sectionId).getColor())
				.setDefaultSize(20)
				.build();
	}

	//-------------------- DETAILS -----------------//

	private static JsonNode getGbsettingsSectionsDetailNode(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "detail");
	}

	private static JsonNode getGbsettingsSectionsDetailMinimalNode(final String sectionId) {
		return getObject(getGbsettingsSectionsDetailNode(sectionId), "minimal");
	}

	public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(final String sectionId) {
		return getColor(getGbsettingsSectionsDetailMinimalNode(sectionId), "listBackgroundColor", Color.WHITE);
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(32)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(22)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(final String sectionId) {
		return getObject(getGbsettingsSectionsDetailMinimalNode(sectionId), "place");
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(30)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	/**
	 * Alignment is kept as a raw string, "left" by default; no other values are checked here.
	 */
	public static String getGbsettingsSectionsDetailTitleandinfosalign(final String sectionId) {
		return getString(getGbsettingsSectionsDetailNode(sectionId), "titleAndInfosAlign", "left");
	}

	public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(20)
				.build();
	}

	public static int getGbsettingsSectionsDetailListbackgroundColor(final String sectionId) {
		return getColor(getGbsettingsSectionsDetailNode(sectionId), "listBackgroundColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsDetailListbackgroundOpacity(final String sectionId) {
		return getFloat(getGbsettingsSectionsDetailNode(sectionId), "listBackgroundOpacity", 1.0f);
	}

	/**
	 * No default is passed, so the result for a missing "template" depends on getTemplateType.
	 */
	public static TemplateType getGbsettingsSectionsDetailTemplate(final String sectionId) {
		return getTemplateType(getGbsettingsSectionsDetailNode(sectionId), "template");
	}

	private static JsonNode getGbsettingsSectionsDetailPlaceNode(final String sectionId) {
		return getObject(getGbsettingsSectionsDetailNode(sectionId), "place");
	}

	public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(16)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	private static JsonNode getGbsettingsSectionsSavedNode(final String sectionId) {
		return getObject(getGbsettingsSections(sectionId), "saved");
	}

	public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "infosFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "subtitleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(11)
				.build();
	}

	public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(final String sectionId) {
		return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(sectionId), "titleFont"))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}


    // Assigned in the class's static initializer.

    public static int getGbsettingsSectionsSavedListbackgroundColor(String sectionId){
        // Defaults to opaque white (ARGB 0xFFFFFFFF).
        return getColor(getGbsettingsSectionsSavedNode(sectionId),"listBackgroundColor",Color.WHITE);
    }

    public static float getGbsettingsSectionsSavedListbackgroundOpacity(String sectionId){
        // 1.0 is fully opaque.
        return getFloat(getGbsettingsSectionsSavedNode(sectionId),"listBackgroundOpacity",1.0f);
    }

    public static boolean getGbsettingsSectionsSavedShowThumb(String sectionId){
        // Only the integer 1 counts as true. A stored 0, 2 or -1 all read as false, and a missing
        // key reads as true.
        return getInt(getGbsettingsSectionsSavedNode(sectionId),"showThumb",1) == 1;
    }

    public static boolean getGbsettingsSectionsSavedShowInfos(String sectionId){
        // Only 1 enables the infos line; a missing key defaults to shown.
        return getInt(getGbsettingsSectionsSavedNode(sectionId),"showInfos",1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsSavedThumbFormat(String sectionId){
        // Defaults to a WIDE thumbnail on the left, the same defaults as the historical list.
        return getThumbFormat(getGbsettingsSectionsSavedNode(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsSavedThumbPosition(String sectionId){
        return getThumbPosition(getGbsettingsSectionsSavedNode(sectionId),"thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    public static  String getGbsettingsSectionsSavedInfosContentType(String sectionId){
        // A null default means callers must handle an absent content type.
        return getString(getGbsettingsSectionsSavedNode(sectionId),"infosContentType", null);
    }

    private static JsonNode getGbsettingsSectionsHistoricalNode(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"historical");
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String sectionId){
        // The builder's defaults apply only where the "infosFont" node lacks a color or size. Here
        // that means opaque white (0xFFFFFFFF) at size 11.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId),"infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }
    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String sectionId){
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId),"subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }
    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String sectionId){
        // The title defaults to size 13, two points above the infos and subtitle fonts, so the
        // title stays larger when nothing is configured.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId),"titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static int getGbsettingsSectionsHistoricalListbackgroundColor(String sectionId){
        // The historical list uses the same defaults as the saved list: white, fully opaque.
        return getColor(getGbsettingsSectionsHistoricalNode(sectionId),"listBackgroundColor",Color.WHITE);
    }

    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String sectionId){
        return getFloat(getGbsettingsSectionsHistoricalNode(sectionId),"listBackgroundOpacity",1.0f);
    }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(String sectionId){
        // Same rule as showThumb: only 1 is true, and a missing key means the thumb is shown.
        return getInt(getGbsettingsSectionsHistoricalNode(sectionId),"showThumb",1) == 1;
    }

    public static boolean getGbsettingsSectionsHistoricalShowInfos(String sectionId){
        // Only 1 enables the infos line; a missing key defaults to shown.
        return getInt(getGbsettingsSectionsHistoricalNode(sectionId),"showInfos",1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String sectionId){
        return getThumbFormat(getGbsettingsSectionsHistoricalNode(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String sectionId){
        return getThumbPosition(getGbsettingsSectionsHistoricalNode(sectionId),"thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(String sectionId){
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(sectionId),"confirmation");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String sectionId){
        // The confirmation and result screens share the same defaults: white at size 32.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(sectionId),"textFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    private static JsonNode getGbsettingsSectionsActionScreensResultNode(String sectionId){
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(sectionId),"result");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String sectionId){
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(sectionId),"textFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    public static boolean getGbsettingsSectionsShowDistance(String sectionId){
        // The default for showDistance is true only when at least one map, distant-maps,
        // user-list, event or couponing module is present. An explicit "showDistance" in the
        // section always overrides it. Because of that, adding a module type here changes the
        // default for every section.
        boolean defaultDistance = isModulePresent(SettingsConstants.ModuleType.MAP) ||
                isModulePresent(SettingsConstants.ModuleType.MAPS_DISTANT) ||
                isModulePresent(SettingsConstants.ModuleType.USERLIST) ||
                isModulePresent(SettingsConstants.ModuleType.EVENT) ||
                isModulePresent(SettingsConstants.ModuleType.COUPONING);
        return getBool(getGbsettingsSections(sectionId),"showDistance", defaultDistance);
    }

    public static String getGbsettingsSectionsInfosContentType(String sectionId){
        // Returns null when the section sets no content type.
        return getString(getGbsettingsSections(sectionId),"infosContentType", null);
    }

    public static JsonNode getGbsettingsSectionsInstagram(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"instagram");
    }

    public static String getGbsettingsSectionsInstagramInfosContentType(String sectionId){
        // Instagram sections default to the "[AGO]" content type, whereas the generic section
        // getter defaults to null.
        return getString(getGbsettingsSectionsInstagram(sectionId),"infosContentType", "[AGO]");
    }

    public static int getGbsettingsSectionsDaysUntilStart(String sectionId){
        // A missing value reads as 0 days.
        return getInt(getGbsettingsSections(sectionId), "daysUntilStart", 0);
    }

    public static GBContentSource getGbsettingsSectionsContentsourceObject(String sectionId){
        return new GBContentSource(getObject(getGbsettingsSections(sectionId),"contentSource"));
    }


    private static JsonNode getGbsettingsContentsource(){
        return getObject(getSettings(),"contentSource");
    }

    public static String getGbsettingsContentsourceBaseurl(){
        // Prefixes the base URL with a scheme when it has none
        return getString(getGbsettingsContentsource(),"baseUrl", (CommonConstants.BASE_URL.startsWith("http") ? "" : "https://") + CommonConstants.BASE_URL);
    }

    public static GBCommerceSource getGbsettingsSectionsCommercesource(String sectionId){
        return new GBCommerceSource(getObject(getGbsettingsSections(sectionId),"commerceSource"));
    }

    public static GBContentSource getGbsettingsSectionsAuthenticatedcontentsourceObject(String sectionId){
        return new GBContentSource(getObject(getGbsettingsSections(sectionId),"authenticatedContentSource"));
    }

    private static JsonNode getGbsettingsNotfound(){
        return getObject(getGbsettings(),"notFound");
    }

    public static int getGbsettingsNotfoundBackgroundcolor(){
        return getColor(getGbsettingsNotfound(),"backgroundColor",Color.WHITE);
    }

    private static JsonNode getGbsettingsNotfoundImage404(){
        return getObject(getGbsettingsNotfound(),"image404");
    }

    public static String getGbsettingsNotfoundImage404Imageurl(){
        return getImage3x(getGbsettingsNotfoundImage404());
    }

    public static boolean getGbsettingsNotfoundShowimage404(){
        // No image is shown unless the setting is present and true.
        return getBool(getGbsettingsNotfound(),"showImage404", false);
    }

    public static String getGbsettingsNotfoundTitle(){
        // The default title is the literal text "404".
        return getString(getGbsettingsNotfound(),"title","404");
    }

    public static String getGbsettingsNotfoundBaseline(){
        // The default baseline comes from the localized page-not-found string, so it follows the
        // current language.
        return getString(getGbsettingsNotfound(),"baseline", Languages.getPageNotFound());
    }

    public static String getGbsettingsNotfoundText(){
        // Defaults to empty text rather than null.
        return getString(getGbsettingsNotfound(),"text", "");
    }

    public static GBSettingsFont getGbsettingsNotfoundTextFont(){
        // The not-found text defaults to opaque black at size 15, matching the default title color
        // below.
        return GBSettingsFont.Builder(getObject(getGbsettingsNotfound(),"textFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    public static int getGbsettingsNotfoundTitlecolor(){
        return getColor(getGbsettingsNotfound(),"titleColor",Color.BLACK);
    }

    /**
     * Matching is case-sensitive: only "left", "center" and "right" map to a Gravity value. An
     * empty value, one rejected by Utils.isStringNonNull, or any other spelling returns
     * defaultValue unchanged.
     */
    public static int convertHorizontalSettingsAlignToGravity(String settingValue, int defaultValue) {
        if (!Utils.isStringNonNull(settingValue)) {
            return defaultValue;
        }
        switch (settingValue) {
            case "left":
                return Gravity.LEFT;
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.RIGHT;
            default:
                return defaultValue;
        }
    }

    /**
     * The vertical names differ from the horizontal ones: "middle", not "center", maps to
     * CENTER_VERTICAL. Any other value, or one rejected by Utils.isStringNonNull, returns
     * defaultValue.
     */
    public static int convertVerticalSettingsAlignToGravity(String settingValue, int defaultValue) {
        if (!Utils.isStringNonNull(settingValue)) {
            return defaultValue;
        }
        switch (settingValue) {
            case "top":
                return Gravity.TOP;
            case "middle":
                return Gravity.CENTER_VERTICAL;
            case "bottom":
                return Gravity.BOTTOM;
            default:
                return defaultValue;
        }
    }

    public static boolean getGbsettingsSectionsDisplaycontact(String sectionId){
        // Contact is displayed unless the setting is explicitly false.
        return getBool(getGbsettingsSections(sectionId),"displayContact",true);
    }

    private static JsonNode getGbsettingsSectionsOrder(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"order");
    }

    public static int getGbsettingsSectionsOrderListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsOrder(sectionId),"listBackgroundColor",Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsPush(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"push");
    }

    public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId){
        // When the push node has no list background color, this falls back to the order node's
        // color, which itself defaults to opaque white. The push screen therefore follows the
        // order screen unless it sets its own color.
        return getColor(getGbsettingsSectionsPush(sectionId),"listBackgroundColor", getGbsettingsSectionsOrderListbackgroundcolor(sectionId));
    }

    public static GBIconImage getGbsettingsSectionsPushIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPush(sectionId),"icon"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushTitlefont(String sectionId){
        // Built without the builder, so no default color or size is supplied here, unlike the
        // saved and historical fonts.
        return new GBSettingsFont(getObject(getGbsettingsSectionsPush(sectionId),"titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPush(sectionId),"textFont"));
    }

    private static JsonNode getGbsettingsSectionsPushEmptyScreens(String sectionId){
        return getObject(getGbsettingsSectionsPush(sectionId),"emptyScreens");
    }

    public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId){
        return getColor(getGbsettingsSectionsPushEmptyScreens(sectionId),"listBackgroundColor",Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTextfont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"textFont"));
    }

    public static GBIconImage getGbsettingsSectionsPushEmptyScreenPushDisableIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"pushDisableIcon"));
    }

    public static GBIconImage getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"noPushIcon"));
    }

    public static GBSettingsButton getGbsettingsSectionsPushEmptyScreenActivatePushButton(String sectionId){
        return new GBSettingsButton(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"activatePushButton"));
    }

    public static String getGbsettingsSectionsRewriteUrl(String sectionId){
        // An empty string, not null, signals that no rewritten URL is set.
        return getString(getGbsettingsSections(sectionId), "rewritedUrl", "");
    }


    public static GBSettingsButton getGbsettingsSectionsBuyButton(String sectionId){
        return new GBSettingsButton(getObject(getGbsettingsSections(sectionId),"buyButton"));
    }

    public static JsonNode getGbsettingsConsent(){
        return getObject(getGbsettings(), "consent");
    }

    public static String getGbsettingsConsentAppId(){
        // An empty string, not null, signals that no consent app id is set.
        return getString(getGbsettingsConsent(), "consentAppId", "");
    }

    public static Boolean getGbsettingsTcFormEnabled(){
        // The consent form is disabled unless the setting is present and true.
        return getBool(getGbsettingsConsent(), "tcFormEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsContact(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"contact");
    }

    public static GBIconImage getGbsettingsSectionsContactIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsContact(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsShare(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"share");
    }

    public static GBIconImage getGbsettingsSectionsShareIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsShare(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsTerms(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"terms");
    }

    public static GBIconImage getGbsettingsSectionsTermsIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsTerms(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsPrivacy(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"privacy");
    }

    public static GBIconImage getGbsettingsSectionsPrivacyIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPrivacy(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsLogout(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"logout");
    }

    public static GBIconImage getGbsettingsSectionsLogoutIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsLogout(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsSettingsIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsSettings(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsSubscribe(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"subscribe");
    }

    public static GBIconImage getGbsettingsSectionsSubscribeIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsSubscribe(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsRestore(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"restore");
    }

    public static GBIconImage getGbsettingsSectionsRestoreIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsRestore(sectionId),"icon"));
    }

    public static Boolean getGbsettingsSectionsDisplayShare(String sectionId){
        // Share is displayed unless the setting is explicitly false.
        return getBool(getGbsettingsSections(sectionId),"displayShare",true);
    }

    public  static Boolean getGbsettingsSectionsdisplayPush(String sectionId){
        // Push is displayed unless the setting is explicitly false.
        return getBool(getGbsettingsSections(sectionId), "displayPush", true);
    }

    public  static GBSettingsFont getGbsettingsSectionsSubscribedLabelFont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSections(sectionId),"subscribedLabelFont"));
    }

    public static int getGbsettingsSectionsSubscribedLabelBackgroundColor(String sectionId){
        return getColor(getGbsettingsSections(sectionId),"subscribedLabelBackgroundColor", Color.WHITE);
    }

    public static JsonNode getGbsettingsSectionsAppsettings(String sectionId){
        // Unlike the other section getters, this looks up sectionId as a key of the object
        // returned by getGbsettingsSections() with no argument. It then reads "appSettings" from
        // that entry. Keep this lookup path if the per-section helper changes.
        return getObject(getObject(getGbsettingsSections(),sectionId), "appSettings");
    }

    public static GBSettingsFont getGbsettingsSectionsAppsettingsTitlefont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsAppsettings(sectionId),"titleFont"));
    }

    public static int getGbsettingsSectionsAppsettingsOptionselectedcolor(String sectionId){
        // Defaults to opaque black.
        return getColor(getGbsettingsSectionsAppsettings(sectionId),"optionSelectedColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsAppsettingsListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsAppsettings(sectionId), "listBackgroundColor", Color.WHITE);
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDistance(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"distance");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsConsent(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"consent");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsClearcache(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"clearCache");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDeletecache(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"deleteCache");
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsDistanceicon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsDistance(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsConsenticon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsConsent(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsClearcacheicon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsClearcache(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsDeletecacheicon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsDeletecache(sectionId),"icon"));
    }

    public static int getGbsettingsSectionsLogoutButtonColor(String sectionId){
        return getColor(getGbsettingsSections(sectionId),"logoutButtonColor",Color.BLACK);
    }

    public static int getGbsettingsSectionsLogoutButtonBackgroundColor(String sectionId){
        // The default 0x00000000 has zero alpha, so the logout button has a fully transparent
        // background unless one is configured.
        return getColor(getGbsettingsSections(sectionId),"logoutButtonBackgroundColor",0x00000000);
    }

    public static GBSettingsGradient getGbsettingsSectionsLogoutButtonBackgroundColorGradient(String sectionId){
        return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId),"logoutButtonBackgroundColorGradient"));
    }

    private static JsonNode getGbsettingsSectionsPushSettings(String sectionId){
        return getObject(getGbsettingsSectionsPush(sectionId),"settings");
    }

    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsPushSettings(sectionId),"listBackgroundColor",Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(sectionId),"textFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(sectionId),"titleFont"));
    }

    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String sectionId){
        // Defaults to opaque black.
        return getColor(getGbsettingsSectionsPushSettings(sectionId),"toggleSelectedColor",Color.BLACK);
    }

    public static JsonNode getGbsettingsRestrictedContent(){
        return getObject(getGbsettings(),"restrictedContent");
    }

    public static JsonNode getGbsettingsRestrictedContentBackground(){
        return getObject(getGbsettingsRestrictedContent(),"background");
    }

    public static int getGbsettingsRestrictedContentBackgroundColor(){
        // The default of 0 is fully transparent ARGB, not black.
        return getColor(getGbsettingsRestrictedContentBackground(),"color",0);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentBackgroundColorGradient(){
        JsonNode object = getObject(getGbsettingsRestrictedContentBackground(),"colorGradient");
        return new GBSettingsGradient(object);
    }

    public static String getGbsettingsRestrictedContentShape(){
        // An empty string here reaches getRestrictedContentShape as an unknown name and so
        // resolves to SHARP.
        return getString(getGbsettingsRestrictedContent(),"shape","");
    }

    public static float getGbsettingsRestrictedContentRadius(){
        // A radius of 0 is the default when the setting is missing.
        return getFloat(getGbsettingsRestrictedContent(),"radius",0);
    }

    /**
     * Maps a shape name to its enum. A null name makes the string switch throw a
     * NullPointerException, which the catch turns into SHARP, so callers may pass the raw value of
     * getGbsettingsRestrictedContentShape() directly. Matching is case-sensitive, and any unknown
     * name also yields SHARP.
     */
    public static SettingsConstants.RestrictedContentShape getRestrictedContentShape(String shape){
        try {
            switch (shape){
                case "sharp":
                    return SettingsConstants.RestrictedContentShape.SHARP;
                case "rounded":
                    return SettingsConstants.RestrictedContentShape.ROUNDED;
                case "round":
                    return SettingsConstants.RestrictedContentShape.ROUND;
                case "custom":
                    return SettingsConstants.RestrictedContentShape.CUSTOM;
                default:
                    return SettingsConstants.RestrictedContentShape.SHARP;
            }
        } catch (Exception e){
            GBLog.v(TAG, "Restricted content shape impossible to get " + shape);
            return SettingsConstants.RestrictedContentShape.SHARP;
        }
    }

    public static String getGbsettingsRestrictedContentTitleText(){
        // Returns null when no title is configured.
        return getString(getGbsettingsRestrictedContent(),"titleText",null);
    }

    public static GBSettingsFont getGbsettingsRestrictedContentTitleFont(){
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(),"titleFont"));
    }

    public static String getGbsettingsRestrictedContentSubtitleText(){
        // Returns null when no subtitle is configured.
        return getString(getGbsettingsRestrictedContent(),"subtitleText",null);
    }



    public static GBSettingsFont getGbsettingsRestrictedContentSubtitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(), "subtitleFont"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentSubscriptionButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(), "subscriptionButton"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentLoginButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(),"loginButton"));
    }

    public static JsonNode getGbsettingsRestrictedContentObstrusiveBackground() { return getObject(getGbsettingsRestrictedContent(),"obstrusiveBackground"); }

    /**
     * The default is opaque black (0xff000000). Opacity is read separately by the next accessor
     * and is not merged into this colour.
     */
    public static int getGbsettingsRestrictedContentObstrusiveBackgroundColor() { return getColor(getGbsettingsRestrictedContentObstrusiveBackground(),"color", Color.BLACK); }

    /**
     * The default is fully opaque (1); the value is returned as stored and is not clamped to 0..1.
     */
    public static float getGbsettingsRestrictedContentObstrusiveBackgroundOpacity() { return getFloat(getGbsettingsRestrictedContentObstrusiveBackground(),"opacity", 1); }


    public static JsonNode getGbsettingsRestrictedContentPremiumSticker() { return getObject(getGbsettingsRestrictedContent(),"premiumSticker"); }

    /**
     * Returns a boxed Boolean; the default is false when "showIcon" or the sticker node is absent.
     */
    public static Boolean getGbsettingsRestrictedContentPremiumStickerShowIcon() { return getBool(getGbsettingsRestrictedContentPremiumSticker(),"showIcon", false); }

    public static GBIconImage getGbsettingsRestrictedContentPremiumStickerIcon() { return new GBIconImage(getObject(getGbsettingsRestrictedContentPremiumSticker(),"icon")); }

    /**
     * The default is opaque black. The gradient variant below reads "iconColorGradient" from the
     * same sticker node.
     */
    public static int getGbsettingsRestrictedContentPremiumStickerIconColor() { return getColor(getGbsettingsRestrictedContentPremiumSticker(),"iconColor",Color.BLACK); }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerIconColorGradient() {
        JsonNode gradientBackgroundNode = getObject(getGbsettingsRestrictedContentPremiumSticker(), "iconColorGradient");
        return new GBSettingsGradient(gradientBackgroundNode);
    }

    private static JsonNode getGbsettingsRestrictedContentPremiumStickerLogo() { return getObject(getGbsettingsRestrictedContentPremiumSticker(), "logo"); }

    /**
     * The logo URL is taken at the 3x density via getImage3x.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerLogoUrl() { return getImage3x(getGbsettingsRestrictedContentPremiumStickerLogo()); }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerBackground() { return getObject(getGbsettingsRestrictedContentPremiumSticker(), "background"); }

    /**
     * The default is 0, which is fully transparent.
     */
    public static int getGbsettingsRestrictedContentPremiumStickerBackgroundColor() { return getColor(getGbsettingsRestrictedContentPremiumStickerBackground(),"color",0);}

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient() {
        JsonNode gradientBackgroundNode = getObject(getGbsettingsRestrictedContentPremiumStickerBackground(), "colorGradient");
        return new GBSettingsGradient(gradientBackgroundNode);
    }

    /**
     * Maps the raw shape string, usually from getGbsettingsRestrictedContentPremiumStickerShape(),
     * to the enum. Only "round" and "rounded" are recognised, and matching is case-sensitive;
     * everything else, including "", becomes SHARP.
     */
    public static SettingsConstants.PremiumStickerShape getPremiumStickerShape(String premiumStickerShape){
        try {
            // Switching on a String throws NullPointerException when the argument is null; the
            // catch turns that into SHARP, so a missing shape and an unknown shape both end up
            // SHARP.
            switch (premiumStickerShape) {
                case "round": return SettingsConstants.PremiumStickerShape.ROUND;
                case "rounded": return SettingsConstants.PremiumStickerShape.ROUNDED;
                case "sharp":
                default: return SettingsConstants.PremiumStickerShape.SHARP;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Premium sticker shape impossible to get " + premiumStickerShape);
            return SettingsConstants.PremiumStickerShape.SHARP;
        }
    }

    /**
     * Returns "" when unset; pass the result to getPremiumStickerShape, which maps "" to SHARP.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerShape() { return getString(getGbsettingsRestrictedContentPremiumSticker(), "shape", ""); }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerDetail(){ return getObject(getGbsettingsRestrictedContentPremiumSticker(), "detail"); }

    public static String getGbsettingsRestrictedContentPremiumStickerDetailText() { return getString(getGbsettingsRestrictedContentPremiumStickerDetail(),"text", ""); }

    public static GBSettingsFont getGbsettingsRestrictedContentPremiumStickerDetailTextFont() { return new GBSettingsFont(getObject(getGbsettingsRestrictedContentPremiumStickerDetail(), "textFont")); }





    public static JsonNode getGbsettingsSubscription() { return getObject(getGbsettings(), "subscription"); }

    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() { return new GBSettingsFont(getObject(getGbsettingsSubscription(), "titleFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionTextFont() { return new GBSettingsFont(getObject(getGbsettingsSubscription(), "textFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() { return new GBSettingsFont(getObject(getGbsettingsSubscription(), "linkFont")); }

    public static int getGbsettingsSubscriptionCloseIconColor() { return getColor(getGbsettingsSubscription(), "closeIconColor", 0); }

    /**
     * Returns "" when unset; getSubscriptionShape turns "" into SHARP.
     */
    public static String getGbsettingsSubscriptionShape() { return getString(getGbsettingsSubscription(), "shape", ""); }

    /**
     * Same mapping as getPremiumStickerShape for the subscription screen. Null reaches the catch
     * and returns SHARP; "" and any other unknown value go through default, also SHARP.
     */
    public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape){
        try {
            switch (shape) {
                case "round": return SettingsConstants.SubscriptionShape.ROUND;
                case "rounded": return SettingsConstants.SubscriptionShape.ROUNDED;
                case "sharp":
                default: return SettingsConstants.SubscriptionShape.SHARP;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Subscription Style impossible to get " + shape);
            return SettingsConstants.SubscriptionShape.SHARP;
        }
    }

    public static Boolean getGbsettingsSubscriptionShadowEnabled() { return getBool(getGbsettingsSubscription(), "shadowEnabled", false); }

    public static JsonNode getGbsettingsSubscriptionSeparator() { return getObject(getGbsettingsSubscription(), "separator"); }

    public static int getGbsettingsSubscriptionSeparatorColor() { return getColor(getGbsettingsSubscriptionSeparator(), "color", 0); }

    public static JsonNode getGbsettingsSubscriptionBackground(){ return getObject(getGbsettingsSubscription(), "background"); }

    public static int getGbsettingsSubscriptionBackgroundColor() { return getColor(getGbsettingsSubscriptionBackground(), "color", 0); }

    public static GBSettingsGradient getGbsettingsSubscriptionBackgroundColorGradient() { return new GBSettingsGradient(getObject(getGbsettingsSubscriptionBackground(), "colorGradient")); }

    private static JsonNode getGbsettingsSubscriptionBackgroundImage() { return getObject(getGbsettingsSubscriptionBackground(), "image"); }

    public static String getGbsettingsSubscriptionBackgroundImageUrl() { return getImage3x(getGbsettingsSubscriptionBackgroundImage());}

    /**
     * The order of subscription blocks comes from the raw "subscriptionOrder" array.
     */
    public static String[] getGbsettingsSubscriptionOrder() { return getStringArray(getGbsettingsSubscription(), "subscriptionOrder"); }

    public static JsonNode getGbsettingsSubscriptionContent() { return getObject(getGbsettingsSubscription(), "subscriptionContent"); }

    private static JsonNode getGbsettingsSubscriptionContentLogo() { return getObject(getGbsettingsSubscriptionContent(), "logo"); }

    public static String getGbsettingsSubscriptionContentLogoUrl() { return getImage3x(getGbsettingsSubscriptionContentLogo());}

    public static String getGbsettingsSubscriptionContentTitle() { return getString(getGbsettingsSubscriptionContent(), "title", ""); }

    public static String getGbsettingsSubscriptionContentDescription() { return getString(getGbsettingsSubscriptionContent(), "description", ""); }

    public static String getGbsettingsSubscriptionContentTerms() { return getString(getGbsettingsSubscriptionContent(), "terms", ""); }

    public static String[] getGbsettingsSubscriptionLinksOrder() { return getStringArray(getGbsettingsSubscriptionContent(),"linksOrder"); }

    public static JsonNode getGbsettingsSubscriptionContentLinks() { return getObject(getGbsettingsSubscriptionContent(), "links"); }

    /**
     * The key is looked up under subscriptionContent.links. Keys normally come from
     * getGbsettingsSubscriptionLinksOrder.
     */
    public static GBLink getGbsettingsSubscriptionContentLinks(String key) { return new GBLink(getObject(getGbsettingsSubscriptionContentLinks(), key)); }

    public static JsonNode getGbsettingsSubscriptions(){ return getObject(getGbsettingsSubscription(), "subscriptions"); }

    /**
     * Lookup of one subscription by id under "subscriptions". An unknown id gives whatever
     * getObject returns for a missing key, and every per-subscription accessor below inherits
     * that.
     */
    public static JsonNode getGbsettingsSubscriptions(String subscriptionId){ return getObject(getGbsettingsSubscriptions(), subscriptionId); }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String subscriptionId) { return new GBSettingsFont(getObject(getGbsettingsSubscriptions(subscriptionId), "titleFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String subscriptionId) { return new GBSettingsFont(getObject(getGbsettingsSubscriptions(subscriptionId), "textFont")); }

    public static JsonNode getGbsettingsSubscriptionsBackground(String subscriptionId) { return getObject(getGbsettingsSubscriptions(subscriptionId), "background"); }

    public static int getGbsettingsSubscriptionsBackgroundColor(String subscriptionId) { return getColor(getGbsettingsSubscriptionsBackground(subscriptionId),"color",0); }

    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String subscriptionId) {
        JsonNode gradientBackgroundNode = getObject(getGbsettingsSubscriptionsBackground(subscriptionId), "colorGradient");
        return new GBSettingsGradient(gradientBackgroundNode);
    }

    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String subscriptionId) { return new GBSettingsButton(getObject(getGbsettingsSubscriptions(subscriptionId), "actionButton"));}

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContent(String subscriptionId) { return getObject(getGbsettingsSubscriptions(subscriptionId), "subscriptionContent");}

    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String subscriptionId) { return getString(getGbsettingsSubscriptionsSubscriptionContent(subscriptionId), "title", "");}

    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String subscriptionId) { return getString(getGbsettingsSubscriptionsSubscriptionContent(subscriptionId), "description", "");}

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContentActionButton(String subscriptionId) { return getObject(getGbsettingsSubscriptionsSubscriptionContent(subscriptionId), "actionButton");}

    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String subscriptionId) { return getString(getGbsettingsSubscriptionsSubscriptionContentActionButton(subscriptionId), "title", "");}




    // Design Components
    public static JsonNode getGbsettingsDesignComponents() { return getObject(getGbsettings(), "designComponents"); }

    public static JsonNode getGbsettingsDesignComponentsTextFieldNode() { return getObject(getGbsettingsDesignComponents(), "textField"); }

    public static JsonNode getGbsettingsDesignComponentsDatePickerNode() { return getObject(getGbsettingsDesignComponents(), "datePicker"); }

    public static JsonNode getGbsettingsDesignComponentsCheckboxNode() { return getObject(getGbsettingsDesignComponents(), "checkbox"); }

    public static JsonNode getGbsettingsDesignComponentsDropdownNode() { return getObject(getGbsettingsDesignComponents(), "dropdown"); }

    public static JsonNode getGbsettingsSectionsDropdownNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem),"dropdown"); }

    /**
     * Section-level "dropdown" overrides the shared design-component dropdown; it falls back only
     * when the section node is null.
     */
    public static GBSettingsField getGbsettingsSectionsDropdown(String nodeItem){
        JsonNode sectionDropdownNode = getGbsettingsSectionsDropdownNode(nodeItem);
        JsonNode dropdownNode = sectionDropdownNode == null ? getGbsettingsDesignComponentsDropdownNode() : sectionDropdownNode;
        return new GBSettingsField(dropdownNode);
    }

    public static JsonNode getGbsettingsSectionsFieldNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "field"); }

    /**
     * A section "field" overrides designComponents.textField, not a component named "field".
     */
    public static GBSettingsField getGbsettingsSectionsField(String nodeItem){
        JsonNode sectionFieldNode = getGbsettingsSectionsFieldNode(nodeItem);
        JsonNode fieldNode = sectionFieldNode == null ? getGbsettingsDesignComponentsTextFieldNode() : sectionFieldNode;
        return new GBSettingsField(fieldNode);
    }

    public static JsonNode getGbsettingsSectionsDatePickerNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "datePicker"); }

    /**
     * Section "datePicker" overrides designComponents.datePicker whenever it is non-null.
     */
    public static GBSettingsField getGbsettingsSectionsDatePicker(String nodeItem){
        JsonNode sectionDatePickerNode = getGbsettingsSectionsDatePickerNode(nodeItem);
        JsonNode datePickerNode = sectionDatePickerNode == null ? getGbsettingsDesignComponentsDatePickerNode() : sectionDatePickerNode;
        return new GBSettingsField(datePickerNode);
    }


    // Shapes
    public static JsonNode getGbsettingsShape() { return getObject(getGbsettings(), "shape"); }

    public static JsonNode getGbsettingsShadow() { return getObject(getGbsettings(), "shadow"); }

    /**
     * The fallback is decided by the node being null, so a section that has a "shape" key whose
     * contents are empty still overrides the global shape.
     */
    public static JsonNode getGbsettingsSectionsShapeNode(String nodeItem) {
        JsonNode sectionShapeNode = getObject(getGbsettingsSections(nodeItem), "shape");
        return sectionShapeNode == null ? getGbsettingsShape() : sectionShapeNode;
    }

    public static GBSettingsShape getGbsettingsSectionsShape(String nodeItem) {
        return new GBSettingsShape(getGbsettingsSectionsShapeNode(nodeItem), GBUIShape.ShapeType.SHARP);
    }

    public static JsonNode getGbsettingsSectionsShadowNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "shadow"); }

    /**
     * No global fallback here: a section without "shadow" gives GBSettingsShadow a null node. Use
     * getGbsettingsSectionsShadowWithFallback to inherit the app-wide shadow.
     */
    public static GBSettingsShadow getGbsettingsSectionsShadow(String nodeItem) {
        return new GBSettingsShadow(getGbsettingsSectionsShadowNode(nodeItem));
    }

    /**
     * Section "shadow" if present, otherwise the root "shadow" node.
     */
    public static GBSettingsShadow getGbsettingsSectionsShadowWithFallback(String nodeItem) {
        JsonNode sectionShadowNode = getGbsettingsSectionsShadowNode(nodeItem);
        JsonNode shadowNode = sectionShadowNode == null ? getGbsettingsShadow() : sectionShadowNode;
        return new GBSettingsShadow(shadowNode);
    }

    /**
     * Picture-in-picture stays allowed unless "disablePipAndroid" is true.
     */
    public static boolean getGbsettingsDisablePipAndroid() { return getBool(getGbsettings(), "disablePipAndroid", false); }

    public static JsonNode getGbsettingsSectionsSubscription(String nodeItem){ return getObject(getGbsettingsSections(nodeItem), "subscription"); }

    public static GBIconImage getGbsettingsSectionsSubscriptionIcon(String nodeItem){ return new GBIconImage(getObject(getGbsettingsSectionsSubscription(nodeItem), "icon")); }

    public static boolean getGbsettingsSectionsShowCurrentUser(String nodeItem) { return getBool(getGbsettingsSections(nodeItem),"showCurrentUser", false); }

    /**
     * Covers default to shown (true), unlike most flags here, which default to false.
     */
    public static boolean getGbsettingsSectionsShowCovers(String nodeItem) { return getBool(getGbsettingsSections(nodeItem),"showCovers", true); }

    public static JsonNode getGbsettingsSectionsMapSlider(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "mapSlider"); }

    /**
     * The map slider is off unless "enabled" is true.
     */
    public static boolean getGbsettingsSectionsMapSliderEnabled(String nodeItem) { return getBool(getGbsettingsSectionsMapSlider(nodeItem),"enabled", false); }

    /**
     * The default cell colour is the section list background with its opacity applied. A mixed
     * value of exactly 0 (fully transparent black) is replaced by opaque white, so a cell never
     * defaults to invisible. An explicit "cellBackgroundColor" still wins over both.
     */
    public static int getGbsettingsSectionsMapSliderCellBackgroundColor(String nodeItem) {
        int colorMixWithOpacity = UiUtils.addOpacity(getGbsettingsSectionsListbackgroundcolor(nodeItem), getGbsettingsSectionsListbackgroundopacity(nodeItem));
        // A 0 here can come from a transparent configured colour as well as a missing one; both
        // are treated alike.
        int mixColor = colorMixWithOpacity == 0 ? Color.WHITE : colorMixWithOpacity;
        return getColor(getGbsettingsSectionsMapSlider(nodeItem), "cellBackgroundColor", mixColor);
    }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellTitleFont(String nodeItem) {
        // The slider title font falls back to the section's title font rather than to a blank
        // font.
        return new GBSettingsFont(getObject(getGbsettingsSectionsMapSlider(nodeItem), "titleFont"), getGbsettingsSectionsTitlefont(nodeItem));
    }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellSubtitleFont(String nodeItem) {
        // The slider subtitle font falls back to the section's subtitle font.
        return new GBSettingsFont(getObject(getGbsettingsSectionsMapSlider(nodeItem), "subtitleFont"), getGbsettingsSectionsSubtitlefont(nodeItem));
    }

    /**
     * Takes the slider's own "shape" node, with the section shape as the fallback object; that
     * section shape has already fallen back to the global shape, and then to SHARP.
     */
    public static GBSettingsShape getGbsettingsSectionsMapSliderCellShape(String nodeItem) {
        JsonNode mapsliderCellShapeNode = getObject(getGbsettingsSectionsMapSlider(nodeItem), "shape");
        return new GBSettingsShape(mapsliderCellShapeNode, getGbsettingsSectionsShape(nodeItem));
    }

    /**
     * Falls back only to the section's own "shadow" node, not to the global shadow. A section with
     * no shadow therefore passes null to GBSettingsShadow, unlike
     * getGbsettingsSectionsShadowWithFallback.
     */
    public static GBSettingsShadow getGbsettingsSectionsMapSliderCellShadow(String nodeItem) {
        JsonNode mapsliderCellShadowNode = getObject(getGbsettingsSectionsMapSlider(nodeItem), "shadow");
        JsonNode shadowNode = mapsliderCellShadowNode == null ? getGbsettingsSectionsShadowNode(nodeItem) : mapsliderCellShadowNode;
        return new GBSettingsShadow(shadowNode);
    }

    /**
     * An invalid section value, as judged by Utils.isStringValid (which covers the "" default),
     * falls back to the root "detailOpeningAnimation". Only when that is also absent does it use
     * "horizontal". The chosen string is then resolved by DetailOpeningAnimationType.getType.
     */
    public static SettingsConstants.DetailOpeningAnimationType getGbsettingsSectionsDetailOpeningAnimation(String nodeItem){
        String sectionAnimation = getString(getGbsettingsSections(nodeItem),"detailOpeningAnimation","");
        String animationStyle = !Utils.isStringValid(sectionAnimation) ? getString(getGbsettings(),"detailOpeningAnimation","horizontal") : sectionAnimation;
        return SettingsConstants.DetailOpeningAnimationType.getType(animationStyle);
    }

    public static JsonNode getGbsettingsSectionsPlaceholder(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "placeholder"); }

    public static GBSettingsImage getGbsettingsSectionsPlaceholderImage(String nodeItem) { return new GBSettingsImage(
            getObject(getGbsettingsSectionsPlaceholder(nodeItem), "image")); }

    public static JsonNode getGbsettingsSectionsInfosBottomNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "infosBottom"); }

    public static boolean getGbsettingsSectionsInfosBottomenabled(String nodeItem) {
        // The first bottom info line is on by default, and its template defaults to "[SUMMARY]".
        return getBool(getGbsettingsSectionsInfosBottomNode(nodeItem), "enabled", true);
    }
    public static String getGbsettingsSectionsInfosBottomtemplate(String nodeItem) {
        return getString(getGbsettingsSectionsInfosBottomNode(nodeItem), "template", "[SUMMARY]");
    }

    public static JsonNode getGbsettingsSectionsInfosBottom2Node(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "infosBottom2"); }

    /**
     * The second bottom info line is also on by default, and its template defaults to "[AUTHOR],
     * [DATE]".
     */
    public static boolean getGbsettingsSectionsInfosBottom2enabled(String nodeItem) { return getBool(getGbsettingsSectionsInfosBottom2Node(nodeItem), "enabled", true);}
    public static String getGbsettingsSectionsInfosBottom2template(String nodeItem) { return getString(getGbsettingsSectionsInfosBottom2Node(nodeItem), "template", "[AUTHOR], [DATE]");}
    public static GBSettingsFont getGbsettingsSectionsTimerFont(String nodeItem) {
        // The timer defaults to white text. Size 0 is passed as the default size; how
        // GBSettingsFont reads that value is left to the builder.
        return  GBSettingsFont.Builder(getObject(getGbsettingsSections(nodeItem), "timerFont")).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    public static JsonNode getGbsettingsSectionsPlayIconNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "playIcon"); }

    /**
     * The default background is 0, which is transparent.
     */
    public static int getGbsettingsSectionsPlayIconBackgroundColor(String nodeItem) { return getColor(getGbsettingsSectionsPlayIconNode(nodeItem), "backgroundColor", 0); }
    /**
     * With no "color" set, the play icon takes the list background colour, not its opacity-mixed
     * value.
     */
    public static int getGbsettingsSectionsPlayIconColor(String nodeItem) { return getColor(getGbsettingsSectionsPlayIconNode(nodeItem), "color", getGbsettingsSectionsListbackgroundcolor(nodeItem)); }

    public static JsonNode getGbsettingsSectionsPauseIconNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "pauseIcon"); }

    /**
     * The default background is 0, which is transparent.
     */
    public static int getGbsettingsSectionsPauseIconBackgroundColor(String nodeItem) { return getColor(getGbsettingsSectionsPauseIconNode(nodeItem), "backgroundColor", 0); }
    /**
     * Same default as the play icon: the pause glyph takes the list background colour.
     */
    public static int getGbsettingsSectionsPauseIconColor(String nodeItem) { return getColor(getGbsettingsSectionsPauseIconNode(nodeItem), "color", getGbsettingsSectionsListbackgroundcolor(nodeItem)); }

    public static JsonNode getGbsettingsSectionsActionIconNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "actionIcon"); }

    /**
     * -0x1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
     */
    public static int getGbsettingsSectionsActionIconSelectedColor(String nodeItem) { return getColor(getGbsettingsSectionsActionIconNode(nodeItem),"selectedColor", -0x1); }

    /**
     * The default is again opaque white (-0x1).
     */
    public static int getGbsettingsSectionsActionIconColor(String nodeItem) { return getColor(getGbsettingsSectionsActionIconNode(nodeItem),"color", -0x1); }
}
